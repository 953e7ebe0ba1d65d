/*
 * Paces install attempts made through ApkInstallHelper.tryInstall. A request runs at once when
 * forced, when the app is in the foreground, or when nothing is queued or in progress. Otherwise
 * its id is queued, and the queue drains one id at a time through processTask on a main-thread
 * handler. A drain step is triggered by the timer, by any download status change, or by entering
 * the foreground at most once per configured interval. lastInstallTime throttles attempts to one
 * per second, and processing stays true from a successful start until a drain step finds the queue
 * empty. The single instance is created lazily by the holder class.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.lifecycle.ForegroundTracker;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.util.ArrayDeque;
import java.util.Queue;

public class DownloadQueueManager {
   private static short[] encoded;
   /**
    * Time of the last foreground-triggered drain; it starts at 0, so the first foreground entry
    * always drains.
    */
   private long lastForegroundTime;
   /**
    * Updated by downloadNow after every attempt, whatever its result; isThrottled compares against
    * it.
    */
   private long lastInstallTime;
   private Handler handler;
   private Queue<Integer> pendingIds;
   /**
    * Set when tryInstall returns 1 and cleared only by processNextInQueue on an empty queue; while
    * true, new background requests are queued.
    */
   private boolean processing;
   /**
    * Kept as one instance so removeCallbacks can cancel the pending drain; at most one drain step
    * is scheduled at a time.
    */
   private Runnable processTask;

   static {
      encoded = new short[]{(short)407, (short)400, (short)397, (short)394, (short)415, (short)402, (short)402, (short)417, (short)399, (short)395, (short)411, (short)395, (short)411, (short)417, (short)397, (short)407, (short)388, (short)411, (short)6127, (short)6120, (short)6133, (short)6130, (short)6119, (short)6122, (short)6122, (short)6105, (short)6135, (short)6131, (short)6115, (short)6131, (short)6115, (short)6105, (short)6130, (short)6127, (short)6123, (short)6115, (short)6121, (short)6131, (short)6130};
   }

   private DownloadQueueManager() {
      this.pendingIds = new ArrayDeque<>();
      this.processing = false;
      this.handler = new Handler(Looper.getMainLooper());
      this.processTask = new Runnable() {
         @Override
         public void run() {
            DownloadQueueManager.this.processNextInQueue();
         }
      };
      // Registered once, because the constructor runs only through the singleton holder.
      ForegroundTracker.getInstance().addListener(new ForegroundTracker.ForegroundListener() {
         // This listener has its own table and decode, separate from the outer class; its one call
         // reads all 34 entries.
         private static short[] encoded;

         static {
            encoded = new short[]{(short)6421, (short)6418, (short)6415, (short)6408, (short)6429, (short)6416, (short)6416, (short)6435, (short)6419, (short)6418, (short)6435, (short)6414, (short)6425, (short)6415, (short)6409, (short)6417, (short)6425, (short)6435, (short)6421, (short)6418, (short)6415, (short)6408, (short)6429, (short)6416, (short)6416, (short)6435, (short)6421, (short)6418, (short)6408, (short)6425, (short)6414, (short)6410, (short)6429, (short)6416};
         }

         @Override
         public void onEnterForeground() {
            // Default interval is 300000 ms. For example, with a drain at time t, re-entering at t
            // + 60000 does nothing, while re-entering at t + 300000 drains.
            long interval = DownloadSettings.getEmpty().getLong(decode(0, 34, 6524), 300000L);
            if(System.currentTimeMillis() - DownloadQueueManager.this.lastForegroundTime < interval) {
               return;
            }

            DownloadQueueManager.this.lastForegroundTime = System.currentTimeMillis();
            DownloadQueueManager.this.processNextInQueue();
         }

         @Override
         public void onExitForeground() {
         }

         // Decodes a string from the XOR-encoded table.
         private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];

            for(int index = 0; index < end - start; ++index) {
               chars[index] = (char)(encoded[start + index] ^ key);
            }

            return new String(chars);
         }
      });
   }

   public static DownloadQueueManager getInstance() {
      return DownloadQueueManager.SingletonHolder.INSTANCE;
   }

   private void processNextInQueue() {
      // Polling and cancelling the timer happen on every call, so a status change or foreground
      // entry replaces the scheduled step.
      final Integer nextId = this.pendingIds.poll();
      this.handler.removeCallbacks(this.processTask);
      if(nextId != null) {
         final Context appContext = DownloadComponents.getAppContext();
         // tryInstall is always run on the main thread; off-main callers post it and continue at
         // once.
         if(Looper.myLooper() != Looper.getMainLooper()) {
            this.handler.post(new Runnable() {
               @Override
               public void run() {
                  DownloadQueueManager.this.downloadNow(appContext, nextId.intValue(), false);
               }
            });
         } else {
            this.downloadNow(appContext, nextId.intValue(), false);
         }

         // The next step is scheduled 20000 ms later even if this attempt failed, so a background
         // queue advances by at least one id per 20 seconds.
         this.handler.postDelayed(this.processTask, 20000L);
      } else {
         // Clearing the flag lets the next enqueueDownload start immediately instead of queueing.
         this.processing = false;
      }

   }

   /**
    * Returns tryInstall's result when run now, or 1 when deferred. The checks run in this order:
    * force, throttle, foreground, idle, queue.
    */
   public int enqueueDownload(final Context context, final int id, final boolean force) {
      if(force) {
         return this.downloadNow(context, id, force);
      }

      if(this.isThrottled()) {
         // A throttled call is retried as a whole after one second without entering the queue; the
         // id is not yet recorded anywhere.
         this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               DownloadQueueManager.this.enqueueDownload(context, id, force);
            }
         }, 1000L);
         return 1;
      }

      if(ForegroundTracker.getInstance().isForeground()) {
         return this.downloadNow(context, id, force);
      }

      if(this.pendingIds.isEmpty() && !this.processing) {
         return this.downloadNow(context, id, force);
      }

      // The default limit is 3; a limit of 0 or below empties the queue before the new id is
      // added.
      int maxQueueSize = DownloadSettings.getEmpty().getInt(decode(0, 18, 510), 3);

      // The queue is trimmed oldest-first below the limit, which is 3 by default. This runs
      // before the offer and leaves room for the new id, so the queue stays within the limit.
      while(!this.pendingIds.isEmpty() && this.pendingIds.size() >= maxQueueSize) {
         this.pendingIds.poll();
      }

      // Each queued request pushes the drain back to the per-task delay, by default 20000 ms, so a
      // burst of requests delays the first drain.
      this.handler.removeCallbacks(this.processTask);
      long delay = DownloadSettings.getForId(id).getLong(decode(18, 39, 6022), 20000L);
      this.handler.postDelayed(this.processTask, delay);
      // Duplicates are not re-added, but trimming ran first. For example, with limit 3 and queue
      // [1, 2, 3], enqueuing 2 drops 1 and leaves [2, 3].
      if(!this.pendingIds.contains(id)) {
         this.pendingIds.offer(id);
      }

      return 1;
   }

   void onDownloadStatusChanged(DownloadInfo2 info, String status) {
      // Any non-empty status, whatever its value or task, advances the queue by one id.
      if(info != null && !TextUtils.isEmpty(status)) {
         this.processNextInQueue();
      }

   }

   private boolean isThrottled() {
      // True within 1000 ms of the last downloadNow call, including failed attempts.
      return System.currentTimeMillis() - this.lastInstallTime < 1000L;
   }

   private int downloadNow(Context context, int id, boolean force) {
      // Only a result of 1 marks the queue as busy; other results leave processing unchanged.
      int result = ApkInstallHelper.tryInstall(context, id, force);
      if(result == 1) {
         this.processing = true;
      }

      this.lastInstallTime = System.currentTimeMillis();
      return result;
   }

   // Decodes a string from the XOR-encoded table.
   private static String decode(int start, int end, int key) {
      // Returns end - start chars, each encoded[start + i] XOR key; the two calls use slices 0 to
      // 18 and 18 to 39, which cover the whole table.
      char[] chars = new char[end - start];

      for(int index = 0; index < end - start; ++index) {
         chars[index] = (char)(encoded[start + index] ^ key);
      }

      return new String(chars);
   }

   private static class SingletonHolder {
      /**
       * Built on the first getInstance call; JVM class initialisation ensures one instance and
       * registers the foreground listener exactly once.
       */
      private static final DownloadQueueManager INSTANCE = new DownloadQueueManager();
   }
}
