/*
 * Builds an intent with a fixed decoded action that carries data as a string extra plus two
 * boolean extras set to true, launched in a new, cleared task.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

public class SystemSettingsIntentProvider extends BaseIntentProvider {
    private static short[] encodedChars = {1803, 1799, 1797, 1862, 1801, 1798, 1804, 1818, 1799, 1793, 1804, 1862, 1806, 1793, 1796, 1805, 1797, 1801, 1798, 1801, 1807, 1805, 1818, 1862, 1838, 1825, 1828, 1837, 1847, 1831, 1848, 1837, 1830, 7290, 7253, 7248, 7257, 7276, 7261, 7240, 7252, 7272, 7251, 7294, 7257, 7283, 7244, 7257, 7250, 7293, 7258, 7240, 7257, 7246, 7279, 7263, 7261, 7250, 5120, 5132, 5134, 5197, 5130, 5138, 5132, 5132, 5197, 5136, 5126, 5120, 5142, 5137, 5126, 9265, 9230, 9243, 9232, 9262, 9247, 9228, 9243, 9232, 9226, 9279, 9232, 9242, 9266, 9233, 9245, 9247, 9226, 9239, 9233, 9232, 9274, 9243, 9229, 9226, 9272, 9239, 9234, 9243};

    @Override // com.ss.android.socialbase.appdownloader.intent.IntentProvider
    public Intent buildIntent() {
        Intent intent = new Intent(decode(0, 33, 1896));
        // From createIntentProvider this is the save path exactly as stored in DownloadInfo2, not
        // made absolute; from canHandleIntent it is the download path.
        intent.putExtra(decode(33, 58, 7228), this.data);
        intent.putExtra(decode(58, 73, 5219), true);
        intent.putExtra(decode(73, 102, 9342), true);
        // Same launch flags as the other providers: FLAG_ACTIVITY_NEW_TASK (0x10000000),
        // FLAG_ACTIVITY_CLEAR_TASK (0x8000) and FLAG_ACTIVITY_NO_HISTORY (0x40000000).
        intent.addFlags(268435456);
        intent.addFlags(32768);
        intent.addFlags(1073741824);
        return intent;
    }

    public SystemSettingsIntentProvider(Context context, String data) {
        super(context, data);
    }

    // XOR-decodes a slice of encodedChars
    private static String decode(int from, int to, int key) {
        // Each of the to - from characters is the matching element XORed with key.
        char[] ret = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            ret[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(ret);
    }
}
