/*
 * Reads the app's channel from its own installed APK in a background task and reports the result
 * to a ChannelInfoCallback. LanlaTiaTask finds the package's APK path and asks ChannelDetector for
 * a source type and a default reading. It replaces that reading with the zip comment reader for
 * type 1 or the channel record reader for type 2. A successful outcome passes its channel to the
 * callback, while an unsuccessful one or any exception passes an empty string, so the callback
 * hears back on failure as well as on success.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lanlatia.core.reader.ChannelDetector;
import com.lanlatia.core.reader.ChannelRecordReader;
import com.lanlatia.core.reader.LanlaTiaReader;
import com.lanlatia.core.zip.model.ReadOutcome;
import com.vivo.unionsdk.TaskExecutor;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.LogUtils;

import java.io.File;

public class ChannelReader {

    private static class LanlaTiaTask implements Runnable {
        private static short[] ENCODED = {-25587, -25562, -25553, -25568, -25568, -25557, -25566, -25593, -25568, -25560,
                -25567, -25573, -25542, -25561, -25566, -25539, -24013, -24008, -24015, -24002, -24002, -24011, -24004,
                -24039, -24002, -24010, -24001, -24061, -24028, -24030, -23952, -23955, -23952, -20056, -20093, -20086,
                -20091, -20091, -20082, -20089, -20062, -20091, -20083, -20092, -20034, -20065, -20094, -20089, -20072,
                -19721, -19748, -19755, -19750, -19750, -19759, -19752, -19820, -19747, -19750, -19758, -19749, -19820,
                -19770, -19759, -19755, -19760, -19820, -19759, -19764, -19753, -19759, -19772, -19776, -19747, -19749,
                -19750, -19814, -25958, -25935, -25928, -25929, -25929, -25924, -25931, -25968, -25929, -25921, -25930,
                -25972, -25939, -25936, -25931, -25942, -17935, -17958, -17965, -17956, -17956, -17961, -17954, -18030,
                -17957, -17956, -17964, -17955, -18030, -17984, -17961, -17965, -17962, -18030, -17979, -17984, -17955,
                -17956, -17963, -18018, -18030, -17968, -17977, -17978, -18030, -17967, -17965, -17956, -18027, -17978,
                -18030, -17954, -17955, -17965, -17962, -18030, -17961, -17974, -17967, -17961, -17982, -17978, -17957,
                -17955, -17956, -18020, -17951, -17974, -17981, -17972, -17972, -17977, -17970, -17941, -17972, -17980,
                -17971, -17929, -17962, -17973, -17970, -17967, -18386, -18407, -18403, -18408, -18392, -18403, -18417,
                -18409, -18340, -18407, -18428, -18401, -18407, -18420, -18424, -18411, -18413, -18414};

        private Context context;
        private String packageName;
        private ChannelInfoCallback callback;

        public LanlaTiaTask(Context context, String packageName, ChannelInfoCallback callback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = callback;
        }

        @Override
        public void run() {
            // With no callback there is nothing to report to, so no reading is attempted.
            if(callback == null){
                return;
            }
            try {
                // Throws NameNotFoundException if the package is not installed, and the catch
                // below turns that into an empty result.
                ApplicationInfo appInfo = this.context.getPackageManager().getApplicationInfo(this.packageName, 0);
                // sourceDir is the path of the installed base APK, which each reader receives as a
                // File.
                File sourceFile = new File(appInfo.sourceDir);
                // The type decides which reader's result is used; for types other than 1 or 2 the
                // detector's result stands.
                int launchType = ChannelDetector.detectChannelSource(sourceFile, this.packageName);
                ReadOutcome componentInfo = ChannelDetector.readChannelInfo(sourceFile, this.packageName);
                if (launchType == 1) {
                    componentInfo = LanlaTiaReader.readZipComment(sourceFile, this.packageName);
                }else if (launchType == 2){
                    componentInfo = ChannelRecordReader.readChannel(sourceFile, this.packageName);
                }
                if (componentInfo.isSuccess()) {
                    String channel = componentInfo.getChannel();
                    LogUtils.debug(decode(0, 16, -25522), decode(16, 33, -23984) + channel);
                    callback.onReadResult(channel);
                } else {
                    // The outcome's error, when present, is logged with the message; either way
                    // the caller gets an empty channel.
                    if (componentInfo.error != null){
                        LogUtils.debug(decode(33, 49, -19989), decode(49, 77, -19788), componentInfo.error);
                    }else {
                        LogUtils.debug(decode(77, 93, -25895), decode(93, 143, -17998));
                    }
                    // An empty string is how failure reaches ChannelInfoLoader, which stores it
                    // and then skips the server query because the channel is empty.
                    callback.onReadResult("");
                }
            } catch (Exception e) {
                LogUtils.error(decode(143, 159, -18014), decode(159, 177, -18308), e);
                // Any exception ends here with one more call using an empty string, whether it
                // comes from a failed lookup, a reader error or the callback itself throwing on
                // success.
                callback.onReadResult("");
            }
        }

        // Decodes the XOR-obfuscated characters ENCODED[start, end) with the given key.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * Returns at once; the result arrives later on whichever thread TaskExecutor uses to run the
     * task.
     */
    public static void readChannel(Context context, ChannelInfoCallback callback){
        TaskExecutor.execute(new LanlaTiaTask(context, context.getPackageName(), callback));
    }
}
