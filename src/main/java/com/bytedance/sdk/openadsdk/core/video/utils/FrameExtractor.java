/*
 * Grabs one video frame at a given millisecond offset away from the UI thread and hands it to a
 * callback. extractFrame builds a FrameTask holding the callback and the offset, then starts it
 * with the URL. doInBackground delegates to decodeFrame, which opens a MediaMetadataRetriever on
 * the URL, asks for the frame closest to the offset and releases the retriever on every path.
 * AsyncTask then runs onPostExecute on the main thread, which passes the bitmap, or null after any
 * failure, to the callback. The prefix check and the log texts are rebuilt at run time from a
 * shared short array by decodeText.
 */
package com.bytedance.sdk.openadsdk.core.video.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.bytedance.sdk.openadsdk.utils.Logger;

import java.util.HashMap;

public class FrameExtractor {
    /**
     * Receives the extracted frame. The bitmap is null when the source could not be opened, the
     * task failed, or the retriever found no frame.
     */
    public interface FrameCallback {
        void onFrame(final Bitmap bitmap);
    }

    /**
     * Each call creates a new task because an AsyncTask instance can only be executed once. timeMs
     * is in milliseconds.
     */
    public static void extractFrame(final long timeMs,
                                    final String videoUrl,
                                    final FrameCallback callback) {
        final FrameTask frameTask = new FrameTask(callback, timeMs);
        frameTask.execute(videoUrl);
    }

    public static class FrameTask extends AsyncTask<String, Integer, Bitmap> {
        private long timeMs = 0;
        private FrameCallback callback;
        /**
         * Encoded characters read by decodeText. Each string is a slice of this array XORed with
         * its own key.
         */
        private static short[] encodedStrings = {1058, 1086, 1086, 1082, 5224, 5184, 5185, 5196, 5188, 5232, 5201, 5196, 5193, 5206, 5280, 5256, 5257, 5252, 5260, 5304, 5273, 5252, 5249, 5278, 5325, 5257, 5250, 5284, 5251, 5295, 5260, 5262, 5254, 5258, 5279, 5250, 5272, 5251, 5257, 5325, 5335, 5325};

        /**
         * Runs from onPostExecute. With a null callback the result is dropped.
         */
        protected void deliverResult(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            if (callback != null) {
                callback.onFrame(bitmap);
            }
        }

        public FrameTask(FrameCallback callback, long timeMs) {
            this.callback = callback;
            this.timeMs = timeMs;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeFrame(params);
        }

        /**
         * Only params[0] is read. An empty array or a null URL throws inside the try, so the
         * method logs and returns null instead of crashing the task.
         */
        protected Bitmap decodeFrame(String... params) {

            Bitmap frame = null;
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                final String url = params[0];
                // Remote sources need the header-map overload
                if (url.startsWith(decodeText(0, 4, 1098))) {
                    retriever.setDataSource(url, new HashMap<String, String>());
                } else {
                    retriever.setDataSource(url);
                }

                // getFrameAtTime takes microseconds, so milliseconds are scaled by 1000. For
                // example, 2500 ms becomes 2,500,000 µs.
                final long time = this.timeMs * 1000;
                // OPTION_CLOSEST returns the frame nearest the time, which need not be a sync
                // frame.
                frame = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);
                // The retriever is released below whether or not getFrameAtTime throws.
            } catch (Throwable e) {
                // Every failure lands here and leaves frame null, so the callback still fires with
                // null.
                Logger.warn(decodeText(4, 14, 5157), decodeText(14, 42, 5357), e);
            } finally {
                if (retriever != null) {
                    try {
                        // An error from release is swallowed so that it cannot replace a frame
                        // that was already decoded.
                        retriever.release();
                    } catch (Throwable ignored) {
                    }
                }
            }

            return frame;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverResult(bitmap);
        }

        /**
         * Builds a string from entries start (inclusive) to end (exclusive), each XORed with key.
         * For example, (0, 4, k) yields four characters from the first four entries.
         */
        private static String decodeText(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedStrings[start + i] ^ key);
            }
            return new String(chars);
        }
    }
}
