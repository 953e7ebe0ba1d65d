/*
 * Connects a Cocos2d-x JavaScript game to the VivoVideoAd video ad SDK. playAd233 runs a script in
 * the JS engine, and VideoListener receives the SDK's ad events. Each script, log tag, log message
 * and tip text is stored as an XOR-encoded short array and rebuilt at call time from a [start,
 * end) slice and a key; each of the three classes has its own table. VideoListener callbacks pass
 * tip text to Ad233.showTip and write log lines with Log.i. onAdLoad shows the shared static
 * mVivoVideoAd on AppActivity.instance when it is set. onVideoCloseAfterComplete posts a
 * CloseAfterCompleteTask to the GL thread, which evaluates a second decoded script through the
 * same JS bridge.
 */
package com.config;

import android.app.Activity;
import android.util.Log;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Every member is static, so mVivoVideoAd and the listener are shared by all callers in the
 * process.
 */
public class Ad233 {
    /**
     * Read by VideoListener.onAdLoad through getVideoAd and getVideoAdInstance. While it is null,
     * a finished load shows the not-ready tip instead of the ad. It is package-private, so other
     * code in com.config can set it.
     */
    static VivoVideoAd mVivoVideoAd;

    /**
     * Index 0 is read after each script evaluation as the condition of playAd233's do-while loop.
     */
    private static int[] guardValues = {76292792, 38636943};

    /**
     * Index 0 is read by loadVideoAd after it calls loadAd.
     */
    private static int[] guardValue = {3854404};

    /**
     * One encoded character per short. decodeChars turns a slice into text with a per-call key.
     * playAd233 reads entries 0 through 53 with key -27809.
     */
    private static short[] encodedStringsA = {-27844, -27844, -27791, -27842, -27855, -27845, -27859, -27856, -27850, -27845, -27880, -27853, -27856, -27843, -27842, -27853, -27791, -27844, -27842, -27853, -27853, -27875, -27842, -27844, -27852, -27876, -27853, -27842, -27860, -27860, -27791, -27842, -27855, -27845, -27859, -27856, -27850, -27845, -27891, -27846, -27864, -27842, -27859, -27845, -27876, -27842, -27853, -27853, -27875, -27842, -27844, -27852, -27785, -27786, -26380, -26382, -26456, -26381, -26382, -26455, -26456, -26382, -26460, -26383, -26383, -26383, -26460, -26460, -26456, -26457, -26456, -26459, -26459, -26460, -26380, -26378, -26456, -26460, -26457, -26463, -26463, -26381, -26382, -26378, -26459, -26458};

    /**
     * Built once during class initialization. Static initializers run in text order, so the tables
     * above already exist when createAdListener constructs the VideoListener.
     */
    private static VideoAdListener mVideoAdListener = createAdListener();

    /**
     * Decodes the 54-character script at encodedStringsA[0..54) and hands it to the Cocos2d-x
     * bridge to run in the JS engine. The do-while always evaluates it once and repeats the
     * evaluation while the guardValues[0] test holds, so that value controls how many times the
     * script runs.
     */
    public static void playAd233(String page) {
        // 在 JS 端执行编码表中的脚本
        int guardState;
        do {
            // Runs on whichever thread calls playAd233. The completion script, by contrast, is
            // posted to the GL thread before it is evaluated.
            evalScript(decryptFragment(0, 54, -27809));
            guardState = guardValues[0];
        } while (guardState >= 0 && (guardState & (0x58afa11 ^ guardState)) == 0);
    }

    /**
     * Every show…Tip helper in VideoListener passes its text here. With the body empty, those
     * calls produce no output, and only the Log.i lines leave a trace.
     */
    protected static void showTip(String tip) {
    }

    // 按异或密钥解码字符串表中的一段
    private static String decodeChars(int start, int end, int key) {
        // Result length is end - start: decodeChars(0, 54, k) yields 54 chars from indexes 0 to
        // 53. If end < start, NegativeArraySizeException is thrown. If end is past the table,
        // ArrayIndexOutOfBoundsException is thrown inside the loop.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The short is widened to int and XORed with the int key. The char cast keeps only the
            // low 16 bits, so two keys that differ only above bit 15 decode a slice identically.
            chars[i] = (char) (encodedStringsA[start + i] ^ key);
        }
        return charsToString(chars);
    }

    public static String charsToString(char[] chars) {
        return new String(chars);
    }

    /**
     * Returns the concrete VideoListener, which implements VideoAdListener, so its result can
     * initialize mVideoAdListener directly.
     */
    public static VideoListener createAdListener() {
        return new VideoListener();
    }

    /**
     * Same result as decryptFragmentAlt: both delegate to decodeChars on encodedStringsA with the
     * given range and key.
     */
    public static String decryptFragment(int start, int end, int key) {
        return decodeChars(start, end, key);
    }

    /**
     * Returns the bridge's int result. playAd233 discards it.
     */
    public static int evalScript(String script) {
        return Cocos2dxJavascriptJavaBridge.evalString(script);
    }

    public static String decryptFragmentAlt(int start, int end, int key) {
        return decodeChars(start, end, key);
    }

    /**
     * Returns builder.build(), so the VideoAdParams carry whatever was set on the builder before
     * this call.
     */
    public static VideoAdParams buildAdParams(VideoAdParams.Builder builder) {
        return builder.build();
    }

    /**
     * Starts an SDK load on the given ad. The outcome comes back through the VideoAdListener
     * callbacks, such as VideoListener.onAdLoad or onAdFailed, not through this method.
     * guardValue[0] is read after the call.
     */
    public static void loadVideoAd(VivoVideoAd ad) {
        ad.loadAd();
        int guardState = guardValue[0];
        if (guardState >= 0) {
            while (guardState % (0x24b064c ^ guardState) <= 0) {
            }
        }
    }

    /**
     * Every callback follows the same steps. It decodes tip text and passes it to Ad233.showTip,
     * then decodes a log tag and message and writes them with Log.i. The slices the callbacks use
     * in encodedStringsC run back to back from 0 to 259, each with its own key.
     */
    static final class VideoListener implements VideoAdListener {

        private static int[] guardVideoCloseTip = {58181792};

        private static int[] guardAdFailedTip = {24605043};

        private static int[] guardAdLoadTip = {79678782};

        private static int[] guardVideoCloseLog = {39394679};

        private static int[] guardCompletionTip = {19917858};

        private static int[] guardGlThread = {39827988};

        private static int[] guardVideoStart = {62317017};

        /**
         * Four entries, read at indexes 0 to 3, in order, during onVideoError.
         */
        private static int[] guardVideoError = {49718045, 15994662, 95835218, 61927852};

        private static int[] guardCompletion = {31888656, 55765005};

        /**
         * Three entries, read at indexes 0 to 2 during onVideoCloseAfterComplete, one after each
         * of its three steps.
         */
        private static int[] guardCloseAfterComplete = {25882483, 32403522, 1007411};

        private static int[] guardVideoClose = {94641238, 21482922};

        private static int[] guardCloseAfterCompleteTip = {82319488};

        private static int[] guardNetErrorTip = {29791374};

        private static int[] guardRequestLimit = {14808374};

        private static int[] guardNetError = {62756306, 51933237};

        private static int[] guardFrequency = {33776827, 12286013};

        /**
         * Four entries, read at indexes 0 to 3 in onAdLoad: two in the tip-and-log loop, one per
         * branch of the ad null check.
         */
        private static int[] guardAdLoad = {59433743, 53377921, 31809696, 42587917};

        private static int[] guardFrequencyTip = {86139887};

        /**
         * Six entries, read at indexes 0 to 5 in onAdFailed, one after each step of building,
         * showing and logging.
         */
        private static int[] guardAdFailed = {45408113, 63089227, 82822502, 79527719, 83170875, 53352524};

        private static int[] guardAdNotReadyTip = {52643112};

        private static int[] guardShowAd = {83316689};

        /**
         * Each call site hard-codes a [start, end) pair and the key that slice was encoded with.
         * Moving a range or changing a key without re-encoding garbles the text. Example:
         * onFrequency decodes 54..62 (8 chars) for its tip, 62..67 (5) for the log tag and 67..78
         * (11) for the message.
         */
        private static short[] encodedStringsC = {-25565, -27114, 18859, -20962, -25747, 20345, 15686, -4209, -4208, -4195, -4196, -4202, -25058, -27605, 19350, -21469, -26288, 19780, 16251, -16370, -16369, -16352, -16379, -16345, -16384, -16376, -16371, -16380, -16379, 1538, 3127, -11382, 13375, 14957, 2786, 17174, 17161, 17156, 17157, 17167, 24456, 24457, 24486, 24451, 24491, 24456, 24454, 24451, 13042, 750, 14719, 13015, 2977, 404, -25220, -26807, 18676, -20671, 19652, -29299, 23442, -17086, -11151, -11154, -11165, -11166, -11160, -8593, -8594, -8634, -8590, -8603, -8591, -8587, -8603, -8594, -8605, -8583, -9047, -9034, -9029, -9030, -9040, -10044, -10043, -10011, -10034, -10017, -10002, -10023, -10023, -10044, -10023, 4451, 4476, 4465, 4464, 4474, 10493, 10492, 10432, 10487, 10467, 10471, 10487, 10465, 10470, 10462, 10491, 10495, 10491, 10470, 18668, 22971, -23161, -23532, 18817, -19454, -23779, -28921, -23417, -9941, -9932, -9927, -9928, -9934, -9094, -9093, -9149, -9092, -9103, -9104, -9094, -9130, -9095, -9094, -9114, -9104, -22671, -18906, 18970, 19337, 30011, 19623, 30825, 31879, 16527, 19640, 23547, -17963, 11931, 11927, 29111, 30588, 32102, 19337, 30689, 31750, 11926, 10786, 10813, 10800, 10801, 10811, 2493, 2492, 2436, 2491, 2486, 2487, 2493, 2449, 2494, 2493, 2465, 2487, 2451, 2484, 2470, 2487, 2464, 2449, 2493, 2495, 2466, 2494, 2487, 2470, 2487, -31664, -27385, 26939, 26792, 22042, 28550, 3511, 4348, 4323, 4334, 4335, 4325, 2342, 2343, 2335, 2336, 2349, 2348, 2342, 2314, 2342, 2340, 2361, 2341, 2348, 2365, 2336, 2342, 2343, 26687, 31080, -31404, -31545, 29920, 27158, 7907, -9450, -9463, -9468, -9467, -9457, -10328, -10327, -10351, -10322, -10333, -10334, -10328, -10366, -10315, -10315, -10328, -10315, -28586, -28599, -28604, -28603, -28593, -26752, -26751, -26695, -26746, -26741, -26742, -26752, -26692, -26725, -26738, -26723, -26725};

        @Override
        public void onNetError(String error) {
            // The SDK error text becomes the tip as is. The log line written afterwards uses only
            // the fixed tag 78..83 and message 83..93, so the error value itself does not reach
            // the log.
            showNetErrorTip(error);
            int guardState = guardNetError[0];
            if (guardState >= 0 && guardState % (0x26e0d1d ^ guardState) == 1467444) {
            }
            logNetError(netErrorLogTag(78, 83, -8993), netErrorLogMessage(83, 93, -10069));
            int nextGuard = guardNetError[1];
            if (nextGuard >= 0) {
                while ((nextGuard & (0x60f4b3 ^ nextGuard)) <= 0) {
                }
            }
        }

        @Override
        public void onFrequency() {
            // Tip comes from slice 54..62. The tip is shown before the log line is written.
            showFrequencyTip(frequencyTip(54, 62, -15613));
            int guardState = guardFrequency[0];
            if (guardState >= 0 && guardState % (0x118582 ^ guardState) == 33776827) {
            }
            logFrequency(frequencyLogTag(62, 67, -11257), frequencyLogMessage(67, 78, -8704));
            int nextGuard = guardFrequency[1];
            if (nextGuard >= 0 && nextGuard % (0x2ae2a43 ^ nextGuard) == 12286013) {
            }
        }

        @Override
        public void onVideoError(String info) {
            // Each pass builds a fresh StringBuilder, so when continue restarts the loop the
            // prefix is not appended twice. The method returns only from inside the tipGuard
            // branch. When that test fails, building, showing the tip and the check all run again.
            while (true) {
                StringBuilder builder = createVideoErrorBuilder();
                // Tip text is the 7-character prefix from 218..225 followed by info.
                // StringBuilder.append with a null String adds the four letters "null".
                appendVideoErrorPrefix(builder, videoErrorPrefix(218, 225, -7687));
                int guardState = guardVideoError[0];
                if (guardState >= 0 && guardState % (0xca4daa ^ guardState) == 0) {
                    continue;
                }
                appendVideoErrorDetail(builder, info);
                int detailGuard = guardVideoError[1];
                showVideoErrorTip(toStringVideoError(builder));
                int tipGuard = guardVideoError[2];
                if (tipGuard < 0 || (tipGuard & (0x156718c ^ tipGuard)) != 0) {
                    // Log tag comes from slice 225..230 and the message from 230..242. The info
                    // text is shown in the tip but not written to the log.
                    logVideoError(videoErrorLogTag(225, 230, -9376), videoErrorLogMessage(230, 242, -10297));
                    int logGuard = guardVideoError[3];
                    return;
                }
            }
        }

        @Override
        public void onAdFailed(String code) {
            StringBuilder adFailBuilder;
            int guardState;
            // The builder is recreated on each pass, so a repeat does not append the prefix and
            // code twice. The tip is shown once, after the loop exits.
            do {
                adFailBuilder = createAdFailedBuilder();
                // Tip text is the prefix from 0..7 followed by code. A null code appends "null".
                appendAdFailedPrefix(adFailBuilder, adFailedPrefix(0, 7, -15780));
                int prefixGuard = guardAdFailed[0];
                if (prefixGuard >= 0) {
                    while (prefixGuard % (0x39cdddc ^ prefixGuard) <= 0) {
                    }
                }
                appendAdFailedDetail(adFailBuilder, code);
                guardState = guardAdFailed[1];
            } while (guardState >= 0 && guardState % (0x21bafde ^ guardState) == 0);
            showAdFailedTip(toStringAdFailed(adFailBuilder));
            int tipGuard = guardAdFailed[2];
            // A second builder holds the log message: fixed text from 12..29 followed by code,
            // logged under tag 7..12. The tip and the log line are therefore assembled separately
            // and can differ.
            String tag = adFailedTag(7, 12, -4103);
            StringBuilder adFailMsg = createAdFailedBuilderSecond();
            appendAdFailedMessageTag(adFailMsg, adFailedMessage(12, 29, -16287));
            int messageGuard = guardAdFailed[3];
            if (messageGuard >= 0) {
                while (messageGuard % (0x55b2c04 ^ messageGuard) <= 0) {
                }
            }
            appendAdFailedMessage(adFailMsg, code);
            int codeGuard = guardAdFailed[4];
            if (codeGuard >= 0) {
                while (codeGuard % (0x5c1050d ^ codeGuard) <= 0) {
                }
            }
            // Written only after both appends to adFailMsg, so the logged message always ends with
            // code.
            logAdFailed(tag, toStringAdFailedMessage(adFailMsg));
            int logGuard = guardAdFailed[5];
            if (logGuard >= 0) {
                int masked;
                do {
                    masked = logGuard & (0x3547834 ^ logGuard);
                    logGuard = 2752584;
                } while (masked != 2752584);
                return;
            }
        }

        @Override
        public void onVideoClose(int code) {
            // Tip comes from slice 112..121. Log tag comes from 121..126 and the message from
            // 126..138.
            showVideoCloseTip(videoCloseTip(112, 121, -16086));
            int guardState = guardVideoClose[0];
            if (guardState >= 0) {
                while ((guardState & (0x26d907b ^ guardState)) <= 0) {
                }
            }
            logVideoClose(videoCloseLogTag(121, 126, -9891), videoCloseLogMessage(126, 138, -9195));
            int nextGuard = guardVideoClose[1];
            if (nextGuard >= 0) {
                int remainder;
                do {
                    remainder = nextGuard % (0x11032b6 ^ nextGuard);
                    nextGuard = 4182102;
                } while (remainder != 4182102);
                return;
            }
        }

        @Override
        public void onAdLoad() {
            int guardState;
            // The tip (29..35) and the log line (tag 35..40, message 40..48) sit inside the
            // do-while, so both repeat while the guardAdLoad[1] test holds.
            do {
                showAdLoadTip(adLoadTip(29, 35, 22653));
                int tipGuard = guardAdLoad[0];
                logAdLoad(adLoadLogTag(35, 40, 17248), adLoadLogMessage(40, 48, 24551));
                guardState = guardAdLoad[1];
            } while (guardState >= 0 && guardState % (0x3605e0d ^ guardState) == 0);
            // The null check and the show each read the static mVivoVideoAd again, through two
            // different getters that return the same field.
            if (getVideoAd() != null) {
                // Uses AppActivity.instance as the host Activity passed to the SDK's showAd.
                showVideoAd(getVideoAdInstance(), AppActivity.instance);
                int showGuard = guardAdLoad[2];
                if (showGuard >= 0 && showGuard % (0x1d060ed ^ showGuard) == 548331) {
                }
            } else {
                // Reached when no ad instance is stored. Shows the tip decoded from 48..54 and
                // does not show an ad.
                showAdNotReadyTip(adNotReadyTip(48, 54, 21982));
                int notReadyGuard = guardAdLoad[3];
                if (notReadyGuard >= 0) {
                    int masked;
                    do {
                        masked = notReadyGuard & (0xbe2612 ^ notReadyGuard);
                        notReadyGuard = 33673485;
                    } while (masked != 33673485);
                    return;
                }
            }
        }

        @Override
        public void onVideoStart() {
            // Writes a log line only, with tag 242..247 and message 247..259; this event shows no
            // tip.
            logVideoStart(videoStartLogTag(242, 247, -28640), videoStartLogMessage(247, 259, -26641));
            int guardState = guardVideoStart[0];
            if (guardState >= 0 && guardState % (0x4564dc6 ^ guardState) == 62317017) {
            }
        }

        @Override
        public void onVideoCloseAfterComplete() {
            // Tip comes from the 21-character slice 138..159.
            showCloseAfterCompleteTip(closeAfterCompleteTip(138, 159, 11959));
            int guardState = guardCloseAfterComplete[0];
            if (guardState >= 0) {
                int remainder;
                do {
                    remainder = guardState % (0x5a384fd ^ guardState);
                    guardState = 25882483;
                } while (remainder != 25882483);
            }
            // Log tag comes from 159..164 and the 25-character message from 164..189. The tip and
            // the log are both written before the GL task is posted, so they come before the
            // script runs.
            logCloseAfterComplete(closeAfterCompleteLogTag(159, 164, 10836), closeAfterCompleteLogMessage(164, 189, 2514));
            int logGuard = guardCloseAfterComplete[1];
            if (logGuard >= 0) {
                int remainder;
                do {
                    remainder = logGuard % (0xcb53f ^ logGuard);
                    logGuard = 764613;
                } while (remainder != 764613);
            }
            // Notify the JS side on the GL thread
            runOnGlThread(AppActivity.instance, createCompletionRunnable(this));
            int runGuard = guardCloseAfterComplete[2];
            if (runGuard >= 0) {
                int masked;
                do {
                    masked = runGuard & (0x5d8ea6a ^ runGuard);
                    runGuard = 464145;
                } while (masked != 464145);
                return;
            }
        }

        @Override
        public void onVideoCompletion() {
            int guardState;
            do {
                showCompletionTip(completionTip(189, 196, 3478));
                int tipGuard = guardCompletion[0];
                if (tipGuard >= 0) {
                    int masked;
                    do {
                        masked = tipGuard & (0x1d30427 ^ tipGuard);
                        tipGuard = 2396432;
                    } while (masked != 2396432);
                }
                logVideoCompletion(completionLogTag(196, 201, 4234), completionLogMessage(201, 218, 2377));
                guardState = guardCompletion[1];
            } while (guardState >= 0 && guardState % (0x566cbac ^ guardState) == 0);
        }

        @Override
        public void onRequestLimit() {
            int guardState;
            do {
                logRequestLimit(requestLimitTag(93, 98, 4373), requestLimitMessage(98, 112, 10386));
                guardState = guardRequestLimit[0];
            } while (guardState >= 0 && (guardState & (0x1766e1 ^ guardState)) == 0);
        }

        // XOR-decodes a slice of the string table
        private static String decodeString(int start, int end, int offset) {
            // Same rules as Ad233.decodeChars: output length is end - start, and out-of-range
            // slices throw. The slices come from encodedStringsC.
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                // The char cast keeps the low 16 bits of short XOR key, so only the key's low 16
                // bits affect the result.
                chars[i] = (char) (encodedStringsC[start + i] ^ offset);
            }
            return charsToStringAd(chars);
        }

        public static String toStringAdFailedMessage(StringBuilder sb) {
            return sb.toString();
        }

        /**
         * Log.i returns the number of bytes written. onAdFailed discards it.
         */
        public static int logAdFailed(String tag, String message) {
            return Log.i(tag, message);
        }

        public static String adLoadTip(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        /**
         * The same text may reach showTip more than once, because the call sits inside the
         * do-while that re-checks guardAdLoadTip[0].
         */
        public static void showAdLoadTip(String text) {
            int guardState;
            do {
                Ad233.showTip(text);
                guardState = guardAdLoadTip[0];
            } while (guardState >= 0 && (guardState & (0x3151fd4 ^ guardState)) == 0);
        }

        public static String adLoadLogTag(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static String adLoadLogMessage(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static int logAdLoad(String tag, String message) {
            return Log.i(tag, message);
        }

        /**
         * Returns the shared static field. onAdLoad uses it only for the null test.
         */
        public static VivoVideoAd getVideoAd() {
            return Ad233.mVivoVideoAd;
        }

        /**
         * Reads the same static field as getVideoAd; onAdLoad uses this one to fetch the ad it
         * shows.
         */
        public static VivoVideoAd getVideoAdInstance() {
            return Ad233.mVivoVideoAd;
        }

        /**
         * Each pass of the do-while calls ad.showAd on the given activity again. A repeat of the
         * guardShowAd test therefore asks the SDK to show once more.
         */
        public static void showVideoAd(VivoVideoAd ad, Activity activity) {
            int guardState;
            do {
                ad.showAd(activity);
                guardState = guardShowAd[0];
            } while (guardState >= 0 && guardState % (0x320eec1 ^ guardState) == 0);
        }

        public static String adNotReadyTip(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static void showAdNotReadyTip(String text) {
            int guardState;
            do {
                Ad233.showTip(text);
                guardState = guardAdNotReadyTip[0];
            } while (guardState >= 0 && guardState % (0x2973377 ^ guardState) == 0);
        }

        public static String frequencyTip(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        /**
         * Passes the text to Ad233.showTip before guardFrequencyTip[0] is examined.
         */
        public static void showFrequencyTip(String text) {
            Ad233.showTip(text);
            int guardState = guardFrequencyTip[0];
            if (guardState >= 0) {
                int masked;
                do {
                    masked = guardState & (0x5af286b ^ guardState);
                    guardState = 17284;
                } while (masked != 17284);
                return;
            }
        }

        public static String frequencyLogTag(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static String frequencyLogMessage(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static int logFrequency(String tag, String message) {
            return Log.i(tag, message);
        }

        /**
         * The raw SDK error string arrives here unchanged from onNetError.
         */
        public static void showNetErrorTip(String text) {
            Ad233.showTip(text);
            int guardState = guardNetErrorTip[0];
            if (guardState >= 0) {
                while (guardState % (0x147f181 ^ guardState) <= 0) {
                }
            }
        }

        public static String netErrorLogTag(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static String netErrorLogMessage(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static int logNetError(String tag, String message) {
            return Log.i(tag, message);
        }

        public static String requestLimitTag(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static String requestLimitMessage(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static int logRequestLimit(String tag, String message) {
            return Log.i(tag, message);
        }

        public static String videoCloseTip(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        /**
         * Passes the text to Ad233.showTip. The method then reads guardVideoCloseLog[0].
         */
        public static void showVideoCloseTip(String text) {
            Ad233.showTip(text);
            int guardState = guardVideoCloseLog[0];
            if (guardState >= 0 && guardState % (0x19a1a98 ^ guardState) == 39394679) {
            }
        }

        /**
         * Turns the decoded chars into the String that decodeString returns.
         */
        public static String charsToStringAd(char[] values) {
            return new String(values);
        }

        /**
         * Gives the tip text its own builder, kept apart from createAdFailedBuilderSecond's log
         * builder, so the two texts never share state.
         */
        public static StringBuilder createAdFailedBuilder() {
            return new StringBuilder();
        }

        public static String adFailedPrefix(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static StringBuilder appendAdFailedPrefix(StringBuilder sb, String text) {
            return sb.append(text);
        }

        public static StringBuilder appendAdFailedDetail(StringBuilder sb, String text) {
            return sb.append(text);
        }

        public static String toStringAdFailed(StringBuilder sb) {
            return sb.toString();
        }

        public static void showAdFailedTip(String text) {
            int guardState;
            do {
                Ad233.showTip(text);
                guardState = guardAdFailedTip[0];
            } while (guardState >= 0 && guardState % (0x789918 ^ guardState) == 0);
        }

        public static String adFailedTag(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static StringBuilder createAdFailedBuilderSecond() {
            return new StringBuilder();
        }

        public static String adFailedMessage(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static StringBuilder appendAdFailedMessageTag(StringBuilder sb, String text) {
            return sb.append(text);
        }

        public static StringBuilder appendAdFailedMessage(StringBuilder sb, String text) {
            return sb.append(text);
        }

        public static int logVideoStart(String tag, String message) {
            return Log.i(tag, message);
        }

        public static String videoCloseLogTag(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static String videoCloseLogMessage(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static int logVideoClose(String tag, String message) {
            return Log.i(tag, message);
        }

        public static String closeAfterCompleteTip(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        /**
         * Passes the text to Ad233.showTip before guardCloseAfterCompleteTip[0] is examined.
         */
        public static void showCloseAfterCompleteTip(String text) {
            Ad233.showTip(text);
            int guardState = guardCloseAfterCompleteTip[0];
            if (guardState >= 0) {
                int remainder;
                do {
                    remainder = guardState % (0x5e23336 ^ guardState);
                    guardState = 12544424;
                } while (remainder != 12544424);
                return;
            }
        }

        public static String closeAfterCompleteLogTag(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static String closeAfterCompleteLogMessage(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static int logCloseAfterComplete(String tag, String message) {
            return Log.i(tag, message);
        }

        /**
         * The new task stores the listener it is given in its outer field.
         */
        public static CloseAfterCompleteTask createCompletionRunnable(VideoListener listener) {
            return new CloseAfterCompleteTask(listener);
        }

        /**
         * AppActivity.runOnGLThread queues the runnable for the Cocos2d-x GL thread instead of
         * running it here, so the JS script runs after this callback returns.
         */
        public static void runOnGlThread(AppActivity activity, Runnable runnable) {
            activity.runOnGLThread(runnable);
            int guardState = guardGlThread[0];
            if (guardState >= 0) {
                int masked;
                do {
                    masked = guardState & (0x431be45 ^ guardState);
                    guardState = 38666256;
                } while (masked != 38666256);
                return;
            }
        }

        public static String completionTip(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        /**
         * Called from inside onVideoCompletion's do-while, so a repeat of that loop shows the tip
         * again.
         */
        public static void showCompletionTip(String text) {
            Ad233.showTip(text);
            int guardState = guardCompletionTip[0];
            if (guardState >= 0) {
                int masked;
                do {
                    masked = guardState & (0x41a275c ^ guardState);
                    guardState = 19253282;
                } while (masked != 19253282);
                return;
            }
        }

        public static String completionLogTag(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static String completionLogMessage(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static int logVideoCompletion(String tag, String message) {
            return Log.i(tag, message);
        }

        public static StringBuilder createVideoErrorBuilder() {
            return new StringBuilder();
        }

        public static String videoErrorPrefix(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static StringBuilder appendVideoErrorPrefix(StringBuilder sb, String text) {
            return sb.append(text);
        }

        public static StringBuilder appendVideoErrorDetail(StringBuilder sb, String text) {
            return sb.append(text);
        }

        public static String toStringVideoError(StringBuilder sb) {
            return sb.toString();
        }

        /**
         * Shows the combined prefix-and-info text. Repeats while the test on guardVideoCloseTip[0]
         * holds.
         */
        public static void showVideoErrorTip(String text) {
            int guardState;
            do {
                Ad233.showTip(text);
                guardState = guardVideoCloseTip[0];
            } while (guardState >= 0 && guardState % (0x3c29b8a ^ guardState) == 0);
        }

        public static String videoErrorLogTag(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static String videoErrorLogMessage(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static int logVideoError(String tag, String message) {
            return Log.i(tag, message);
        }

        public static String videoStartLogTag(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        public static String videoStartLogMessage(int start, int end, int offset) {
            return decodeString(start, end, offset);
        }

        /**
         * Runnable posted by onVideoCloseAfterComplete. On the GL thread it evaluates the
         * 54-character script at encodedStringsB[0..54) with key -18937, through the same bridge
         * call playAd233 uses.
         */
        static class CloseAfterCompleteTask implements Runnable {
            private static int[] guardValueRun = {33589744};

            /**
             * Separate table with its own keys; only decodeCharsRun reads it.
             */
            private static short[] encodedStringsB = {-18844, -18844, -18903, -18842, -18839, -18845, -18827, -18840, -18834, -18845, -18880, -18837, -18840, -18843, -18842, -18837, -18903, -18844, -18842, -18837, -18837, -18875, -18842, -18844, -18836, -18876, -18837, -18842, -18828, -18828, -18903, -18842, -18839, -18845, -18827, -18840, -18834, -18845, -18859, -18846, -18832, -18842, -18827, -18845, -18876, -18842, -18837, -18837, -18875, -18842, -18844, -18836, -18897, -18898};

            /**
             * Set once by the constructor from the listener that createCompletionRunnable
             * receives.
             */
            final VideoListener outer;

            CloseAfterCompleteTask(VideoListener listener) {
                this.outer = listener;
            }

            @Override
            public void run() {
                int guardState;
                do {
                    // Evaluated on the GL thread because the task reaches here through
                    // runOnGLThread. The do-while re-evaluates the script while the
                    // guardValueRun[0] test holds.
                    evalScriptRun(decryptFragmentRun(0, 54, -18937));
                    guardState = guardValueRun[0];
                } while (guardState >= 0 && (guardState & (0x10ce4dd ^ guardState)) == 0);
            }

            // XOR-decodes a slice of the string table
            private static String decodeCharsRun(int start, int end, int key) {
                // Output length is end - start. A range outside encodedStringsB throws, as in
                // decodeChars.
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStringsB[start + i] ^ key);
                }
                return charsToStringRun(chars);
            }

            public static String charsToStringRun(char[] chars) {
                return new String(chars);
            }

            public static String decryptFragmentRun(int start, int end, int key) {
                return decodeCharsRun(start, end, key);
            }

            /**
             * Returns the bridge's int result. run discards it.
             */
            public static int evalScriptRun(String script) {
                return Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        }
    }
}
