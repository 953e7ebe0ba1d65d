/*
 * Tracks the music-stream volume and pushes changes to a single listener. register installs a
 * broadcast receiver on the given context. When a matching broadcast for stream type 3 arrives,
 * the receiver finds the monitor through a weak reference, reads the current volume via getVolume
 * and calls the listener if the volume is non-negative. register, unregister, getVolume and
 * onReceive catch Throwable and only log it.
 */
package com.bytedance.sdk.openadsdk.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.bytedance.sdk.openadsdk.utils.Logger;

import java.lang.ref.WeakReference;

public class VolumeMonitor {
    private Context context;
    private AudioManager audioManager;
    private VolumeChangeListener listener;
    private VolumeChangeReceiver receiver;

    private boolean registered = false;

    /**
     * Holds the monitor only weakly, so a registered receiver does not keep the monitor alive.
     * Once the monitor is collected, broadcasts are ignored.
     */
    private static class VolumeChangeReceiver extends BroadcastReceiver {
        private static short[] encodedChars = {26369, 26382, 26372, 26386, 26383, 26377, 26372, 26446, 26381, 26373, 26372, 26377, 26369, 26446, 26422, 26415, 26412, 26421, 26413, 26405, 26431, 26403, 26408, 26401, 26414, 26407, 26405, 26404, 26431, 26401, 26403, 26420, 26409, 26415, 26414, 32376, 32375, 32381, 32363, 32374, 32368, 32381, 32311, 32372, 32380, 32381, 32368, 32376, 32311, 32348, 32321, 32333, 32331, 32344, 32326, 32335, 32342, 32341, 32332, 32340, 32348, 32326, 32330, 32333, 32331, 32348, 32344, 32340, 32326, 32333, 32320, 32329, 32348, 31099, 31042, 31041, 31064, 31040, 31048, 31086, 31045, 31052, 31043, 31050, 31048, 31074, 31055, 31070, 31048, 31071, 31067, 31048, 31071, 12137, 15016, -7672, -7116, 4290, 9763, -6687, 30165, 30165, 30165, 30165, 30165, 30165, 30165, 25797, 25852, 25855, 25830, 25854, 25846, 25808, 25851, 25842, 25853, 25844, 25846, 25820, 25841, 25824, 25846, 25825, 25829, 25846, 25825, 32143, 32142, 32182, 32143, 32140, 32149, 32141, 32133, 32163, 32136, 32129, 32142, 32135, 32133, 32132, 32165, 32146, 32146, 32143, 32146, 32218, 32192};

        private WeakReference<VolumeMonitor> monitorRef;

        private static String decode(int from, int to, int m) {
            char[] result = new char[to - from];
            for (int i = 0; i < to - from; ++i) {
                result[i] = (char) (VolumeChangeReceiver.encodedChars[from + i] ^ m);
            }
            return new String(result);
        }

        public VolumeChangeReceiver(VolumeMonitor monitor) {
            this.monitorRef = new WeakReference<>(monitor);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action and extra key are compared against decoded constants; a missing extra
                // reads as -1 and is ignored.
                if (decode(0, 35, 26464).equals(intent.getAction())) {
                    int sysMusicVal = intent.getIntExtra(decode(35, 73, 32281), -1);
                    // 3 equals AudioManager.STREAM_MUSIC, the stream getVolume reads, so changes
                    // to other streams do not reach the listener.
                    if (sysMusicVal == 3) {
                        Logger.logMessage(decode(73, 93, 31021), decode(93, 107, 30203));
                        VolumeMonitor monitor = monitorRef.get();
                        if (monitor != null) {
                            VolumeChangeListener listener = monitor.getListener();
                            if (listener != null) {
                                int volume = monitor.getVolume();
                                // getVolume returns -1 when there is no AudioManager or the read
                                // fails, and that value is never forwarded.
                                if (volume >= 0) {
                                    listener.onVolumeChanged(volume);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Catching Throwable keeps a failure in the listener or volume read from escaping
                // onReceive.
                Logger.logError(decode(107, 127, 25747), decode(127, 149, 32224), e);
            }
        }
    }

    public VolumeMonitor(Context context) {
        this.context = context;
        // The AudioManager comes from the application context, while the given context is kept so
        // register and unregister use the same one.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(decode(0, 5, 5620));
    }

    /**
     * Get current music stream volume
     *
     * @return volume index, or -1 if it is not available
     */
    public int getVolume() {
        try {
            // Returns the index on the device's music-stream scale, not a percentage.
            return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
        } catch (Throwable e) {
            Logger.logError(decode(128, 148, 211), decode(148, 176, 6723), e);
            return -1;
        }
    }

    public void register() {
        try {
            // Each call creates a fresh receiver and replaces the stored one. registered turns
            // true only after registerReceiver succeeds.
            receiver = new VolumeChangeReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(decode(5, 40, 593));
            context.registerReceiver(receiver, filter);
            registered = true;
        } catch (Throwable e) {
            Logger.logError(decode(40, 60, 3847), decode(60, 83, 2522), e);
        }
    }

    public void unregister() {
        // Does nothing unless register succeeded. If unregisterReceiver throws, registered stays
        // true and the listener is kept.
        if (registered) {
            try {
                context.unregisterReceiver(receiver);
                // Clearing the listener here means a later register delivers nothing until
                // setListener is called again.
                listener = null;
                registered = false;
            } catch (Throwable e) {
                Logger.logError(decode(83, 103, 3029), decode(103, 128, 1233), e);
            }
        }
    }

    public VolumeChangeListener getListener() {
        return listener;
    }

    public void setListener(VolumeChangeListener listener) {
        this.listener = listener;
    }

    private static short[] encodedChars = {5525, 5505, 5520, 5533, 5531, 560, 575, 565, 547, 574, 568, 565, 639, 572, 564, 565, 568, 560, 639, 519, 542, 541, 516, 540, 532, 526, 530, 537, 528, 543, 534, 532, 533, 526, 528, 530, 517, 536, 542, 543, 3921, 3944, 3947, 3954, 3946, 3938, 3908, 3951, 3942, 3945, 3936, 3938, 3912, 3941, 3956, 3938, 3957, 3953, 3938, 3957, 2472, 2495, 2493, 2483, 2473, 2478, 2495, 2472, 2440, 2495, 2489, 2495, 2483, 2476, 2495, 2472, 2463, 2472, 2472, 2485, 2472, 2528, 2554, 2947, 3002, 3001, 2976, 3000, 2992, 2966, 3005, 2996, 3003, 2994, 2992, 2970, 2999, 2982, 2992, 2983, 2979, 2992, 2983, 1188, 1215, 1187, 1204, 1206, 1208, 1186, 1189, 1204, 1187, 1155, 1204, 1202, 1204, 1208, 1191, 1204, 1187, 1172, 1187, 1187, 1214, 1187, 1259, 1265, 133, 188, 191, 166, 190, 182, 144, 187, 178, 189, 180, 182, 156, 177, 160, 182, 161, 165, 182, 161, 6692, 6694, 6711, 6656, 6710, 6705, 6705, 6694, 6701, 6711, 6670, 6710, 6704, 6698, 6688, 6677, 6700, 6703, 6710, 6702, 6694, 6662, 6705, 6705, 6700, 6705, 6777, 6755};

    private static String decode(int from, int to, int m) {
        char[] result = new char[to - from];
        for (int i = 0; i < to - from; ++i) {
            result[i] = (char) (VolumeMonitor.encodedChars[from + i] ^ m);
        }
        return new String(result);
    }
}
