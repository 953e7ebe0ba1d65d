/*
 * Reacts to connectivity broadcasts by waking queued network work in NetworkTaskManager the first
 * time the device reports a nonzero network type. After that first success, this receiver instance
 * ignores every later broadcast and only logs that it did so. A broadcast that arrives while the
 * type is zero leaves the flag unset, so a later broadcast can still trigger the work.
 */
package com.vivo.mobilead.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.ic.NetUtils;
import com.vivo.mobilead.manager.NetworkTaskManager;
import com.vivo.mobilead.util.VADLog;

public class NetworkReceiver extends BroadcastReceiver {

    private static short[] encoded = {27610, 27629, 27640, 27623, 27642, 27644, 27629, 27642, 27590, 27629, 27644, 27595,
            27616, 27625, 27622, 27631, 27629, 27642, 27610, 27629, 27627, 27629, 27617, 27646, 27629, 27642, 22399,
            22398, 22338, 22389, 22387, 22389, 22393, 22374, 22389, 22320, 22398, 22389, 22372, 22320, 22387, 22392,
            22385, 22398, 22391, 22389, 28407, 28352, 28373, 28362, 28375, 28369, 28352, 28375, 28395, 28352, 28369,
            28390, 28365, 28356, 28363, 28354, 28352, 28375, 28407, 28352, 28358, 28352, 28364, 28371, 28352, 28375,
            26664, 26657, 26675, 26720, 26660, 26661, 26657, 26668, 26732, 26720, 26674, 26661, 26676, 26677, 26674,
            26670, 30793, 30846, 30827, 30836, 30825, 30831, 30846, 30825, 30805, 30846, 30831, 30808, 30835, 30842,
            30837, 30844, 30846, 30825, 30793, 30846, 30840, 30846, 30834, 30829, 30846, 30825, 27573, 27582, 27567,
            27564, 27572, 27561, 27568, 27643, 27576, 27572, 27573, 27573, 27582, 27576, 27567, 27582, 27583};

    /**
     * Per-instance flag, not static, so another receiver instance starts with it unset and would
     * run the resume and flush again.
     */
    private boolean reported = false;

    @Override
    public void onReceive(Context context, Intent intent) {
      VADLog.i(decode(0, 26, 27528), decode(26, 46, 22288));

      if (this.reported) {
        VADLog.w(decode(46, 72, 28325), decode(72, 88, 26688));
        return;
      }

      int networkType = NetUtils.getNetworkType(context);
      if (networkType != 0) {
        VADLog.i(decode(88, 114, 30747), decode(114, 131, 27611));
        this.reported = true;
        // 有网络时只处理一次
        NetworkTaskManager.getInstance().resumePending();
        NetworkTaskManager.getInstance().flushPending();
      }
    }

    // 异或解码 encoded 中 [start, end) 段的字符
    private static String decode(int start, int end, int key) {
        // The range must lie within encoded, with start not above end; each short is XORed with
        // key and cast to char, which keeps its low 16 bits.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
