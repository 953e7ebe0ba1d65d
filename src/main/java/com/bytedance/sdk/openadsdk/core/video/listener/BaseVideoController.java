/*
 * Holds one optional listener for each kind of video event and passes controller events on to
 * them, so subclasses only call the protected notify and dispatch methods. The public final
 * setters store one listener per slot and replace any earlier one, and clearListeners empties
 * every slot. Each notify or dispatch method checks its slot for null, calls the listener with
 * this controller as the source, and catches any Throwable the listener throws. Instead of passing
 * that Throwable to the caller, it logs it with two strings decoded from a shared char table.
 */
package com.bytedance.sdk.openadsdk.core.video.listener;

import com.bytedance.sdk.openadsdk.utils.Logger;

public abstract class BaseVideoController implements VideoEventListener {

    /**
     * The log strings in this class are read from this table. The slices used by the catch blocks
     * cover it end to end, from index 0 to its length of 455. Each slice is read with its own key,
     * so changing one value changes only that slice's text.
     */
    private static short[] encryptedChars = {4236, 4271, 4286, 4281, 4287, 4268, 4270, 4281, 4224, 4264,
            4265, 4260, 4268, 4253, 4257, 4268, 4276, 4264, 4287, 4323,
            4288, 4305, 4310, 4304, 4291, 4289, 4310, 4335, 4295, 4294,
            4299, 4291, 4338, 4302, 4291, 4315, 4295, 4304, 4236, 4300,
            4301, 4310, 4299, 4292, 4315, 4333, 4300, 4320, 4311, 4292,
            4292, 4295, 4304, 4299, 4300, 4293, 4343, 4306, 4294, 4291,
            4310, 4295, 4226, 4295, 4304, 4304, 4301, 4304, 4248, 4226,
            8110, 8077, 8092, 8091, 8093, 8078, 8076, 8091, 8098, 8074,
            8075, 8070, 8078, 8127, 8067, 8078, 8086, 8074, 8093, 3868,
            3903, 3886, 3881, 3887, 3900, 3902, 3881, 3856, 3896, 3897,
            3892, 3900, 3853, 3889, 3900, 3876, 3896, 3887, 3955, 3891,
            3890, 3881, 3892, 3899, 3876, 3858, 3891, 3851, 3892, 3897,
            3896, 3890, 3854, 3892, 3879, 3896, 3870, 3893, 3900, 3891,
            3898, 3896, 3897, 3965, 3896, 3887, 3887, 3890, 3887, 3943,
            3965, 8242, 8209, 8192, 8199, 8193, 8210, 8208, 8199, 8254,
            8214, 8215, 8218, 8210, 8227, 8223, 8210, 8202, 8214, 8193,
            3924, 3959, 3942, 3937, 3943, 3956, 3958, 3937, 3928, 3952,
            3953, 3964, 3956, 3909, 3961, 3956, 3948, 3952, 3943, 3899,
            3963, 3962, 3937, 3964, 3955, 3948, 3930, 3963, 3920, 3943,
            3943, 3962, 3943, 3893, 3952, 3943, 3943, 3962, 3943, 3887,
            3893, 4201, 4170, 4187, 4188, 4186, 4169, 4171, 4188, 4197,
            4173, 4172, 4161, 4169, 4216, 4164, 4169, 4177, 4173, 4186,
            6293, 6326, 6311, 6304, 6310, 6325, 6327, 6304, 6297, 6321,
            6320, 6333, 6325, 6276, 6328, 6325, 6317, 6321, 6310, 6394,
            6330, 6331, 6304, 6333, 6322, 6317, 6299, 6330, 6276, 6310,
            6321, 6308, 6325, 6310, 6321, 6320, 6388, 6321, 6310, 6310,
            6331, 6310, 6382, 6388, 6376, 6347, 6362, 6365, 6363, 6344,
            6346, 6365, 6372, 6348, 6349, 6336, 6344, 6393, 6341, 6344,
            6352, 6348, 6363, 1913, 1882, 1867, 1868, 1866, 1881, 1883,
            1868, 1909, 1885, 1884, 1873, 1881, 1896, 1876, 1881, 1857,
            1885, 1866, 1814, 1878, 1879, 1868, 1873, 1886, 1857, 1911,
            1878, 1905, 1878, 1886, 1879, 1816, 1885, 1866, 1866, 1879,
            1866, 1794, 1816, 1271, 1236, 1221, 1218, 1220, 1239, 1237,
            1218, 1275, 1235, 1234, 1247, 1239, 1254, 1242, 1239, 1231,
            1235, 1220, 3565, 3534, 3551, 3544, 3550, 3533, 3535, 3544,
            3553, 3529, 3528, 3525, 3533, 3580, 3520, 3533, 3541, 3529,
            3550, 3458, 3522, 3523, 3544, 3525, 3530, 3541, 3555, 3522,
            3567, 3523, 3521, 3548, 3520, 3529, 3544, 3525, 3523, 3522,
            3468, 3529, 3550, 3550, 3523, 3550, 3478, 3468, 3413, 3446,
            3431, 3424, 3430, 3445, 3447, 3424, 3417, 3441, 3440, 3453,
            3445, 3396, 3448, 3445, 3437, 3441, 3430, 4336, 4307, 4290,
            4293, 4291, 4304, 4306, 4293, 4348, 4308, 4309, 4312, 4304,
            4321, 4317, 4304, 4296, 4308, 4291, 4255, 4319, 4318, 4293,
            4312, 4311, 4296, 4350, 4319, 4322, 4308, 4308, 4314, 4338,
            4318, 4316, 4289, 4317, 4308, 4293, 4308, 4241, 4308, 4291,
            4291, 4318, 4291, 4235, 4241};
    /**
     * Each slot holds at most one listener. A null slot makes the matching notify call do nothing.
     */
    private VideoEventListener.PlayStateListener playStateListener;
    private VideoEventListener.ProgressListener progressListener;
    private VideoEventListener.ReleaseListener releaseListener;
    private VideoEventListener.PrepareListener prepareListener;
    private VideoEventListener.SizeChangeListener sizeChangeListener;

    private VideoEventListener.ErrorListener errorListener;
    private VideoEventListener.InfoListener infoListener;

    /**
     * Passes no state value, only this controller as the source of the change.
     */
    protected final void notifyStateChanged() {
        try {
            if (playStateListener != null) {
                playStateListener.onStateChanged(this);
            }
        } catch (Throwable throwable) {
            // Catching Throwable keeps a failing listener from breaking the controller's own
            // caller. The two slices give 19 and 44 characters for the first and second log
            // arguments.
            Logger.error(decrypt(201, 220, 4136), decrypt(220, 264, 6356), throwable);
        }
    }

    /**
     * Passes both sizes on unchanged, in the order video width, video height, screen width, screen
     * height.
     */
    protected final void notifySizeChanged(int videoWidth, int videoHeight, int screenWidth, int screenHeight) {
        try {
            if (sizeChangeListener != null) {
                sizeChangeListener.onSizeChanged(this, videoWidth, videoHeight, screenWidth, screenHeight);
            }
        } catch (Throwable throwable) {
            Logger.error(decrypt(70, 89, 8175), decrypt(89, 141, 3933), throwable);
        }
    }

    /**
     * The progress value is passed on as given, with no clamping or range check.
     */
    protected final void notifyProgress(int progress) {
        try {
            if (progressListener != null) {
                progressListener.onProgress(this, progress);
            }
        } catch (Throwable throwable) {
            Logger.error(decrypt(0, 19, 4301), decrypt(19, 70, 4258), throwable);
        }
    }

    protected final void notifyPrepare() {
        try {
            if (prepareListener != null) {
                prepareListener.onPrepared(this);
            }
        } catch (Throwable throwable) {
            Logger.error(decrypt(323, 342, 1206), decrypt(342, 388, 3500), throwable);
        }
    }

    protected final void notifyRelease() {
        try {
            if (releaseListener != null) {
                releaseListener.onReleased(this);
            }
        } catch (Throwable throwable) {
            Logger.error(decrypt(388, 407, 3348), decrypt(407, 455, 4273), throwable);
        }
    }

    /**
     * Returns the listener's result. It returns false when no listener is set or when the listener
     * throws, so callers cannot tell a throwing listener from a missing one.
     */
    protected final boolean dispatchError(int errorCode, int extra) {
        try {
            // The && short-circuit means onError is only called when a listener is present.
            return errorListener != null && errorListener.onError(this, errorCode, extra);
        } catch (Throwable throwable) {
            Logger.error(decrypt(141, 160, 8307), decrypt(160, 201, 3861), throwable);
        }

        // Reached only after the catch block has logged a Throwable from the listener.
        return false;
    }

    /**
     * Works like dispatchError: false for a missing or throwing listener, otherwise the listener's
     * own result.
     */
    protected final boolean dispatchInfo(int what, int extra) {
        try {
            return infoListener != null && infoListener.onInfo(this, what, extra);
        } catch (Throwable throwable) {
            Logger.error(decrypt(264, 283, 6313), decrypt(283, 323, 1848), throwable);
        }
        return false;
    }

    /**
     * After this call, every notify method does nothing and both dispatch methods return false
     * until the setters attach new listeners.
     */
    public void clearListeners() {
        playStateListener = null;
        progressListener = null;
        prepareListener = null;
        releaseListener = null;
        sizeChangeListener = null;
        errorListener = null;
        infoListener = null;
    }

    /**
     * The setters are final, so subclasses cannot override how listeners are stored. Passing null
     * clears only that one slot.
     */
    @Override
    public final void setPlayStateListener(VideoEventListener.PlayStateListener listener) {
        playStateListener = listener;
    }

    @Override
    public final void setProgressListener(VideoEventListener.ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public final void setPrepareListener(VideoEventListener.PrepareListener listener) {
        prepareListener = listener;
    }

    @Override
    public final void setReleaseListener(VideoEventListener.ReleaseListener listener) {
        releaseListener = listener;
    }

    @Override
    public final void setSizeChangeListener(VideoEventListener.SizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    @Override
    public final void setErrorListener(VideoEventListener.ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public final void setInfoListener(VideoEventListener.InfoListener listener) {
        infoListener = listener;
    }

    // XOR-decodes the slice [start, end) of the string table with the given key.
    private static String decrypt(int start, int end, int key) {
        // The result has end minus start characters, for example 19 for decrypt(0, 19, 4301). An
        // end below start would throw NegativeArraySizeException.
        char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Each short is XORed with the key and narrowed to a char. Reading a slice with a
            // different key gives different text.
            data[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(data);
    }
}
