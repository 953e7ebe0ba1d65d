/*
 * Small playback helpers for video views. They format a millisecond position as zero-padded
 * minutes and seconds, hide or restore the system bars with flags chosen by platform level, and
 * turn a position and a duration into a percentage clamped to 0–100. The separator between minutes
 * and seconds comes from decodeText.
 */
package com.bytedance.sdk.openadsdk.core.video.utils;

import android.os.Build;
import android.view.View;

public class VideoUtils {
    private static short[] encodedChars = {3302};
    /**
     * Read once when the class loads and reused by every visibility call.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Minutes are total minutes with no hour split. For 3,725,000 ms this gives 62 minutes and
     * 3,725,000 % 60000 / 1000 = 5 seconds, so the text is "62", the separator, then "05". The %
     * 3600000 step does not change the seconds, because 60000 divides 3600000. Negative input
     * falls to the else branches and prints as zeros.
     */
    public static String formatTime(long timeMs) {
        StringBuilder timeText = new StringBuilder();

        long minutes = timeMs / 60000;
        long seconds = timeMs % 3600000 % 60000 / 1000;

        // Pads to two digits: 5 gives "05" and 0 gives "00". Values of 10 or more are appended as
        // they are, so 100 or more minutes print three digits.
        if (minutes >= 10) timeText.append(minutes);
        else if (minutes > 0) timeText.append(0).append(minutes);
        else timeText.append(0).append(0);

        timeText.append(decodeText(0, 1, 3292));
        if (seconds >= 10) timeText.append(seconds);
        else if (seconds > 0) timeText.append(0).append(seconds);
        else timeText.append(0).append(0);

        return timeText.toString();
    }

    /**
     * A null view is ignored. When visible is true, every flag is cleared so the bars come back.
     * Otherwise the flag set is picked by API level.
     */
    public static void applySystemUiVisibility(View view, boolean visible) {
        if (view == null) return;

        if (visible) {
            view.setSystemUiVisibility(0);
            return;
        }

        final int flags;

        // From API 19 on, the layout flags keep content laid out as if the bars were hidden. This
        // way the view does not resize when the bars appear or disappear.
        if (sdkVersion >= 19) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | //隐藏导航栏
                    View.SYSTEM_UI_FLAG_FULLSCREEN | //全屏
                    View.SYSTEM_UI_FLAG_IMMERSIVE; //防止点击屏幕，状态栏/导航栏显示
        } else if (sdkVersion >= 16) {
            // API 16–18 have no immersive mode, so the bars are dimmed and the status bar is
            // hidden.
            flags = View.SYSTEM_UI_FLAG_LOW_PROFILE |//状态栏显示处于低能显示状态(low profile模式)，状态栏上一些图标显示会被隐藏
                    View.SYSTEM_UI_FLAG_FULLSCREEN;//隐藏状态栏
        } else {
            // Below API 16, only low-profile dimming is available.
            flags = View.SYSTEM_UI_FLAG_LOW_PROFILE; //状态栏显示处于低能显示状态(low profile模式)，状态栏上一些图标显示会被隐藏
        }

        view.setSystemUiVisibility(flags);
    }

    /**
     * Uses double division, then truncates and clamps. For example, 1500 of 4000 gives 37.5, which
     * becomes 37. A duration of zero or less gives 0, and a time past the duration gives 100.
     */
    public static int getPercent(long time, long duration) {
        final int percent;
        if (duration > 0) percent = (int) ((time * 1.0 / duration) * 100);
        else percent = 0;
        return Math.min(Math.max(0, percent), 100);
    }

    /**
     * Same XOR decoding as the other helpers. end is exclusive.
     */
    private static String decodeText(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

}
