/*
 * Keeps the latest battery percentage, fed by a broadcast receiver registered when the monitor is
 * constructed. Any failure to register is swallowed, which leaves the level at its initial 0.
 */
package com.bytedance.tea.crash.collector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class BatteryMonitor {
    private int level;

    private void registerReceiver(Context context) {
        BroadcastReceiver receiver = new LevelReceiver();
        context.registerReceiver(receiver, new IntentFilter(decode(0, 37, 6487)));
    }

    public int getLevel() {
        return this.level;
    }

    BatteryMonitor(Context context) {
        try {
            registerReceiver(context);
        } catch (Throwable e) {

        }
    }
    private class LevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose action matches the registered filter string update the level.
            if (decode(0, 37, 32496).equals(intent.getAction())) {

                // If the extras are absent, level defaults to 0 and scale defaults to 100, which
                // yields 0 percent.
                int level = intent.getIntExtra(decode(37, 42, 31892), 0);
                int scale = intent.getIntExtra(decode(42, 47, 30049), 100);

                // The percentage is computed in float and truncated, for example level 37 with
                // scale 50 gives 74. If scale is 0, level 0 gives NaN, which becomes 0, and a
                // positive level gives Infinity, which becomes Integer.MAX_VALUE.
                BatteryMonitor.this.level = (int) (level * 100f / scale);
            }
        }
        private static short[] encodedChars = {32401, 32414, 32404, 32386, 32415, 32409, 32404, 32478, 32409, 32414, 32388, 32405, 32414, 32388, 32478, 32401, 32403, 32388, 32409, 32415, 32414, 32478, 32434, 32433, 32420, 32420, 32437, 32418, 32425, 32431, 32435, 32440, 32433, 32446, 32439, 32437, 32436, 31992, 31985, 31970, 31985, 31992, 29970, 29954, 29952, 29965, 29956};private static String decode(int i, int i2, int i3) {char[] cArr = new char[i2 - i];for (int i4 = 0; i4 < i2 - i; i4++) { cArr[i4] = (char) (encodedChars[i + i4] ^ i3);}return new String(cArr);}
    }
    private static short[] encodedChars = {6454, 6457, 6451, 6437, 6456, 6462, 6451, 6521, 6462, 6457, 6435, 6450, 6457, 6435, 6521, 6454, 6452, 6435, 6462, 6456, 6457, 6521, 6421, 6422, 6403, 6403, 6418, 6405, 6414, 6408, 6420, 6431, 6422, 6425, 6416, 6418, 6419};private static String decode(int i, int i2, int i3) {char[] cArr = new char[i2 - i];for (int i4 = 0; i4 < i2 - i; i4++) { cArr[i4] = (char) (encodedChars[i + i4] ^ i3);}return new String(cArr);}

}
