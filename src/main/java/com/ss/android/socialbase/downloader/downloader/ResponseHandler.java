/*
 * Streams one connection's response body into the task's output file, starting at a stored offset,
 * and records progress while it runs. The constructor takes its offsets from the chunk info and
 * reads the save-throttling settings. startDownload reads chunks through a prefetching or a direct
 * reader, trims any chunk that would pass the byte limit, writes it, pushes the new offset to the
 * cache sources and saves progress from time to time. pause and cancel set volatile flags that the
 * loop checks between chunks, and they cancel the connection off the calling thread. The throttle
 * object is the lock that both the loop and pause take.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.os.SystemClock;

import com.ss.android.socialbase.downloader.cache.SqliteDownloadStore;
import com.ss.android.socialbase.downloader.entity.BufferedFileWriter;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.DownloadException2;
import com.ss.android.socialbase.downloader.exception.DownloadFailedException;
import com.ss.android.socialbase.downloader.impls.DefaultDownloadCacheSource;
import com.ss.android.socialbase.downloader.impls.DownloadManagerFactory;
import com.ss.android.socialbase.downloader.lifecycle.ForegroundTracker;
import com.ss.android.socialbase.downloader.listener.TaskCallback;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.network.DownloadConnection;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.stream.ChunkReader;
import com.ss.android.socialbase.downloader.stream.DataChunk;
import com.ss.android.socialbase.downloader.stream.DirectInputReader;
import com.ss.android.socialbase.downloader.stream.PrefetchInputReader;
import com.ss.android.socialbase.downloader.util.CapabilityUtils;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

public class ResponseHandler {
   private static String logTag = "ResponseHandler";
   /**
    * Table that decode slices; each call site passes its own start, end and key, so the ranges
    * must stay in step with this array.
    */
   private static short[] encodedStrings = {1178, 1168, 1159, 1162, 1206, 1178, 1181, 1179, 1160, 1181, 1164, 1166, 1168, 5621,
         5631, 5608, 5605, 5593, 5615, 5608, 5618, 5603, 5620, 5616, 5607, 5610, 5593, 5611, 5621, 5593, 5600, 5601,
         4049, 4059, 4044, 4033, 4093, 4043, 4044, 4054, 4039, 4048, 4052, 4035, 4046, 4093, 4047, 4049, 4093, 4032,
         4037, 8218, 8223, 8247, 8203, 8199, 8198, 8203, 8221, 8218, 8218, 8205, 8198, 8220, 2120, 2125, 2149, 2137,
         2133, 2132, 2137, 2127, 2120, 2120, 2143, 2132, 2126, 2149, 2135, 2139, 2114, 2149, 2136, 2127, 2140, 2140,
         2143, 2120, 2149, 2137, 2133, 2127, 2132, 2126, 8817, 8827, 8802, 8804, 8831, 8776, 8821, 8802, 8817, 8817,
         8818, 8805, 8776, 8804, 8830, 8813, 8818, 8776, 8821, 8814, 8803, 8818, 9948, 9947, 9925, 9920, 9921, 9958,
         9921, 9927, 9936, 9940, 9944, 9877, 9948, 9926, 9877, 9947, 9920, 9945, 9945, 2513, 2520, 2519, 2525, 2517,
         2524, 2539, 2524, 2506, 2505, 2518, 2519, 2506, 2524, 2435, 2457, 2524, 2457, 2436, 2457, 3161, 3186, 3178,
         3187, 3185, 3186, 3196, 3193, 3151, 3192, 3182, 3181, 3186, 3187, 3182, 3192, 3157, 3196, 3187, 3193, 3185,
         3192, 3183, 2405, 2412, 2403, 2409, 2401, 2408, 2349, 2409, 2412, 2425, 2412, 2349, 2401, 2408, 2403, 2410,
         2425, 2405, 2390, 2344, 2409, 2384, 2349, 2348, 2352, 2349, 2414, 2402, 2403, 2425, 2408, 2403, 2425, 2349,
         2401, 2408, 2403, 2410, 2425, 2405, 2390, 2344, 2409, 2384, 2349, 2409, 2402, 2426, 2403, 2401, 2402, 2412,
         2409, 2382, 2405, 2424, 2403, 2406, 2382, 2402, 2403, 2425, 2408, 2403, 2425, 2369, 2408, 2403, 2390, 2344,
         2409, 2384, 2337, 2349, 2431, 2412, 2403, 2410, 2408, 2390, 2344, 2409, 2337, 2349, 2344, 2409, 2340, 2349,
         2337, 2349, 2414, 2424, 2431, 2431, 2408, 2403, 2425, 2349, 2402, 2411, 2411, 2430, 2408, 2425, 2390, 2344,
         2409, 2384, 2349, 2337, 2349, 2405, 2412, 2403, 2409, 2401, 2408, 2349, 2430, 2425, 2412, 2431, 2425, 2349,
         2411, 2431, 2402, 2400, 2349, 2344, 2409, 2625, 2632, 2631, 2637, 2629, 2636, 2683, 2636, 2650, 2649, 2630,
         2631, 2650, 2636, 2579, 2569, 2667, 2632, 2650, 2636, 2668, 2641, 2634, 2636, 2649, 2653, 2624, 2630, 2631,
         2569, 2636, 2569, 2580, 2569, 7797, 7803, 7794, 7795, 7790, 7801, 7747, 7806, 7805, 7791, 7801, 7747, 7801,
         7780, 7747, 7795, 7794, 7747, 7791, 7784, 7795, 7788, 7747, 7791, 7784, 7805, 7784, 7785, 7791, 6464, 6492,
         6481, 6420, 6487, 6491, 6490, 6464, 6481, 6490, 6464, 6425, 6488, 6481, 6490, 6483, 6464, 6492, 6420, 6493,
         6471, 6420, 6404};
   /**
    * Set from capability flag 65536; when true, progress updates and the final save are skipped
    * once paused is set, and they run under the throttle lock.
    */
   private final boolean bufferedWrite;
   private final DownloadConnection connection;
   /**
    * Absolute file position of the next byte to write; the write limit and the mismatch check
    * measure it against startOffset.
    */
   private long currentOffset;
   private final long fallbackIntervalMs;
   private final ForegroundTracker globalConfig;
   private volatile boolean paused;
   private boolean usingBufferedReader;
   private BufferedFileWriter outputFile;
   private final TaskCallback throttle;
   private final boolean timeThrottleEnabled;
   /**
    * Only reported in the length-mismatch message; it limits nothing.
    */
   private volatile long expectedLength;
   private DownloadCacheApi fallbackNotifier;
   /**
    * Uptime millis of the last save; it starts at 0, so the first time-based check measures from
    * boot uptime.
    */
   private volatile long lastSaveTime;
   private final DownloadInfo2 task;
   private volatile boolean cancelled;
   private DownloadCacheSource listener;
   private volatile long lastSavedOffset;
   /**
    * Used while the app is in the foreground; fallbackIntervalMs is used otherwise. Both are 0
    * when time throttling is off.
    */
   private final long throttleIntervalMs;
   /**
    * Byte limit for this response, counted from startOffset; a negative value means no limit, and
    * the loop then runs to end of stream.
    */
   private volatile long serverOffset;
   private long startOffset;
   private final DownloadSettings settingsStore;
   private final DownloadInfo info;
   /**
    * Left null unless the dispatcher is a DefaultDownloadCacheSource; notifyListener does nothing
    * for null.
    */
   private DownloadCacheSource speedCalculator;

   /**
    * Runs on the download thread until end of stream, the byte limit, a stop flag or an error;
    * every Throwable is rethrown unchecked at the end.
    */
   public void startDownload() {
      try {
         if (!this.isStopped() && this.info != null) {
            long totalLength = DownloadUtils.getContentLength(this.connection);
            // A reported length of exactly zero ends the download with code 1004 before any file
            // is opened.
            if (totalLength == 0L) {
               String message = decode(372, 395, 6452);
               throw new DownloadException2(1004, message);
            }

            // Captured before the loop only so the mismatch message can report it.
            long chunkStartOffset = this.info.getStartOffset();
            ChunkReader reader = null;

            try {
               this.outputFile = DownloadUtils.createOutputFile(this.task.getSaveDir(), this.task.getFileName(), this.settingsStore.getInt(decode(94, 116, 8727), -1));

               try {
                  // Seeking to currentOffset makes a resumed download continue where the saved
                  // bytes end; a failed seek is reported as code 1054.
                  this.outputFile.seek(this.currentOffset);
               } catch (IOException seekError) {
                  throw new DownloadException(1054, seekError);
               }

               InputStream stream = this.connection.getInputStream();
               // A null stream is reported as code 1042 wrapping an IOException.
               if (stream == null) {
                  String message = decode(116, 135, 9909);
                  IOException cause = new IOException(message);
                  throw new DownloadException(1042, cause);
               }

               this.task.markPauseStart();
               reader = this.createChunkReader(stream);
               this.task.setExtraBoolean(this.usingBufferedReader);

               do {
                  // Stop flags are polled once per chunk, so a pause or cancel takes effect after
                  // at most one more write; returning here still runs the finally block.
                  if (this.isStopped()) {
                     return;
                  }

                  DataChunk chunk = reader.read();
                  int size = chunk.length;
                  if (size == -1) {
                     break;
                  }

                  // never write past the number of bytes expected for this range
                  if (!this.task.isNoRetry() && this.serverOffset > this.currentOffset - this.startOffset && this.serverOffset < this.currentOffset - this.startOffset + size) {
                     // Example: startOffset 1000, currentOffset 1900, serverOffset 1000, chunk
                     // 8192 bytes; 1000 lies between 900 and 9092, so size becomes 100 and the
                     // loop condition then fails.
                     size = (int)(this.serverOffset - (this.currentOffset - this.startOffset));
                  }

                  this.outputFile.writeBytes(chunk.data, 0, size);
                  // The chunk goes back to the reader only after its bytes are written.
                  reader.recycle(chunk);
                  this.currentOffset += size;
                  // pause sets paused under this same lock, so in buffered mode no progress update
                  // starts after the pause has been recorded.
                  synchronized(this.throttle) {
                     if (this.bufferedWrite) {
                        if (!this.paused) {
                           // onProgress's result is passed on as the force flag, which
                           // maybeSaveProgress only honours when time throttling is off.
                           boolean saveNow = this.throttle.onProgress(size);
                           this.notifyListener(this.speedCalculator);
                           this.maybeSaveProgress(saveNow);
                        }
                     } else {
                        boolean saveNow = this.throttle.onProgress(size);
                        this.notifyListener(this.speedCalculator);
                        this.maybeSaveProgress(saveNow);
                     }
                  }

                  // Checked after the chunk is written and counted, so the aborted download's
                  // offset includes it.
                  if (!this.task.isDownloadAllowed()) {
                     throw new DownloadFailedException();
                  }
               } while (this.task.isNoRetry() || this.serverOffset < 0L || this.serverOffset > this.currentOffset - this.startOffset);
            } catch (DownloadException downloadError) {
               DownloadLogger.debugWithTag(logTag, decode(309, 343, 2601) + downloadError);
               // A DownloadException is swallowed only when the setting flag is on and the handler
               // was stopped; in every other case it is rethrown.
               if (!this.settingsStore.getFlag(decode(343, 372, 7708)) || !this.isStopped()) {
                  if (DownloadLogger.isDebugEnabled()) {
                     downloadError.printStackTrace();
                  }

                  throw downloadError;
               }

               return;
            } catch (Throwable error) {
               DownloadLogger.debugWithTag(logTag, decode(135, 155, 2489) + error);
               // Errors that arrive after a pause or cancel are usually the cancelled connection
               // failing, so they are dropped; other errors go to parseException.
               if (this.isStopped()) {
                  return;
               }

               if (DownloadLogger.isDebugEnabled()) {
                  error.printStackTrace();
               }

               DownloadUtils.parseException(error, decode(155, 178, 3101));
            } finally {
               // The reader is closed first, then offsets are pushed, the file is flushed and
               // progress is saved, and the file is closed last.
               if (reader != null) {
                  reader.close();
               }

               try {
                  if (this.bufferedWrite) {
                     synchronized(this.throttle) {
                        if (!this.paused) {
                           this.notifyListener(this.speedCalculator);
                           if (this.outputFile != null) {
                              // Flushing is skipped when stopped, but saveProgress still runs and
                              // tries its own flush.
                              if (!this.isStopped()) {
                                 try {
                                    this.outputFile.flushAndSync();
                                 } catch (Exception flushError) {
                                    DownloadUtils.parseException(flushError, decode(155, 178, 3101));
                                 }
                              }
                              this.saveProgress();
                           }
                        }
                     }
                  } else {
                     this.notifyListener(this.speedCalculator);
                     if (this.outputFile != null) {
                        if (!this.isStopped()) {
                           try {
                              this.outputFile.flushAndSync();
                           } catch (Exception flushError) {
                              DownloadUtils.parseException(flushError, decode(155, 178, 3101));
                           }
                        }
                        this.saveProgress();
                     }
                  }
               } catch (Throwable finishError) {
                  // If the final save throws, the file is still closed before the error
                  // propagates; on success it is closed below.
                  if (this.outputFile != null) {
                     try {
                        this.outputFile.close();
                     } catch (IOException closeError) {
                        closeError.printStackTrace();
                     }
                  }

                  throw finishError;
               }

               if (this.outputFile != null) {
                  try {
                     this.outputFile.close();
                  } catch (IOException closeError) {
                     closeError.printStackTrace();
                  }
               }
            }

            // No-retry tasks skip the length check, since they run without a byte limit.
            if (this.task.isNoRetry()) {
               return;
            }

            long downloaded = this.currentOffset - this.startOffset;
            // Example: startOffset 0, currentOffset 500, serverOffset 800 gives 500 ≠ 800, so code
            // 1051 is thrown with all seven values formatted in.
            if (downloaded >= 0L && this.serverOffset >= 0L && this.serverOffset != downloaded) {
               Object[] formatArgs = {downloaded, totalLength, this.serverOffset, chunkStartOffset, this.expectedLength, this.currentOffset, this.startOffset};
               String message = String.format(decode(178, 309, 2317), formatArgs);
               throw new DownloadException(1051, message);
            }
         }
      } catch (Throwable thrown) {
         // The helper always throws, so this throw statement is never reached; it only tells the
         // compiler the method ends here.
         throw rethrowUnchecked(thrown);
      }
   }

   /**
    * Writes currentOffset into a cache source. For a SqliteDownloadStore the writes go through the
    * engine instead, and nothing is written if no engine exists.
    */
   private void notifyListener(DownloadCacheSource target) {
      if (target != null) {
         DownloadEngine engine = null;
         boolean isSqliteStore = target instanceof SqliteDownloadStore;
         if (isSqliteStore) {
            engine = DownloadManagerFactory.getEngine(DownloadUtils.getAppContext());
            if (engine == null) {
               return;
            }
         }

         DownloadInfo chunk;
         // A child chunk reports into its parent's info; a root task reports into its own.
         if (!this.info.isRootTask()) {
            chunk = this.info.getParentInfo();
         } else {
            chunk = this.info;
         }

         if (chunk != null) {
            chunk.setDownloadedBytes(this.currentOffset);
            if (isSqliteStore && engine != null) {
               engine.updateSubChunkBytes(chunk.getDownloadId(), chunk.getChunkIndex(), chunk.getStatus(), this.currentOffset);
            } else {
               target.updateChunkOffset(chunk.getDownloadId(), chunk.getChunkIndex(), chunk.getStatus(), this.currentOffset);
            }

            if (chunk.isRootTask()) {
               boolean savedMaxOffset = false;
               if (chunk.hasChildren()) {
                  // Keeps the task offset from going backwards: if the stored value is 5000 and
                  // currentOffset is 3000, 5000 is written.
                  long maxOffset = chunk.getCurrentBytes();
                  if (maxOffset > this.currentOffset) {
                     savedMaxOffset = true;
                     if (isSqliteStore && engine != null) {
                        engine.updateTaskBytes(chunk.getDownloadId(), chunk.getChunkIndex(), maxOffset);
                     } else {
                        target.updateSegmentOffset(chunk.getDownloadId(), chunk.getChunkIndex(), maxOffset);
                     }
                  }
               }

               if (!savedMaxOffset) {
                  if (isSqliteStore && engine != null) {
                     engine.updateTaskBytes(chunk.getDownloadId(), chunk.getChunkIndex(), this.currentOffset);
                  } else {
                     target.updateSegmentOffset(chunk.getDownloadId(), chunk.getChunkIndex(), this.currentOffset);
                  }
               }
            }
         } else if (!this.info.isRootTask()) {
            if (isSqliteStore && engine != null) {
               engine.updateTaskBytes(this.info.getDownloadId(), this.info.getChunkIndex(), this.currentOffset);
            } else {
               target.updateSegmentOffset(this.info.getDownloadId(), this.info.getChunkIndex(), this.currentOffset);
            }
         }
      }

   }

   /**
    * Offsets start from the info's current bytes; the limit is total bytes for a child and
    * remaining bytes for a root task. Throttling is on when the mode setting equals 1.
    */
   public ResponseHandler(DownloadInfo2 task, DownloadConnection connection, DownloadInfo info, TaskCallback throttle) {
      this.lastSavedOffset = 0L;
      this.lastSaveTime = 0L;
      this.task = task;
      this.listener = DownloadComponents.getDispatcher();
      if (this.listener instanceof DefaultDownloadCacheSource) {
         DefaultDownloadCacheSource progressListener = (DefaultDownloadCacheSource)this.listener;
         this.speedCalculator = progressListener.getSpeedCalculator();
         this.fallbackNotifier = progressListener.getCacheApi();
      }

      this.connection = connection;
      this.info = info;
      this.throttle = throttle;
      this.currentOffset = info.getCurrentBytes();
      this.startOffset = this.currentOffset;
      if (!info.isRootTask()) {
         this.serverOffset = info.getTotalBytes();
      } else {
         this.serverOffset = info.getRemainingBytes(false);
      }

      this.expectedLength = info.getTotalBytes();
      this.globalConfig = ForegroundTracker.getInstance();
      this.settingsStore = DownloadSettings.getForId(task.getId());
      int throttleMode = this.settingsStore.getInt(decode(0, 13, 1257), 0);
      this.timeThrottleEnabled = throttleMode == 1;
      if (this.timeThrottleEnabled) {
         long configuredThrottle = this.settingsStore.getInt(decode(13, 32, 5510), 5000);
         long configuredFallback = this.settingsStore.getInt(decode(32, 51, 4002), 1000);
         long interval;
         // Intervals below 500 ms are raised to 500: a setting of 200 gives 500, while the default
         // 5000 is kept.
         if (configuredThrottle < 500L) {
            interval = 500L;
         } else {
            interval = configuredThrottle;
         }

         this.throttleIntervalMs = interval;
         if (configuredFallback < 500L) {
            interval = 500L;
         } else {
            interval = configuredFallback;
         }

         this.fallbackIntervalMs = interval;
      } else {
         this.throttleIntervalMs = 0L;
         this.fallbackIntervalMs = 0L;
      }

      this.bufferedWrite = CapabilityUtils.hasCapability(65536);
   }

   /**
    * Restarts measurement at currentOffset, so the write limit and the mismatch check count only
    * bytes written after this call.
    */
   public void updateOffsets(long currentOffset, long expectedLength, long serverOffset) {
      this.currentOffset = currentOffset;
      this.startOffset = currentOffset;
      this.expectedLength = expectedLength;
      this.serverOffset = serverOffset;
   }

   private boolean isStopped() {
      return this.cancelled || this.paused;
   }

   /**
    * Picks the prefetching reader only when the setting is 1, the task runs on one thread and has
    * more than 20971520 bytes; a second setting (default 4) goes to its constructor. With two
    * threads the direct reader is always used.
    */
   private ChunkReader createChunkReader(InputStream stream) {
      int bufferSize = DownloadComponents.getBufferSize();
      int setting = this.settingsStore.getInt(decode(51, 64, 8296), 0);
      if (setting == 1 && this.task.getThreadCount() == 1 && this.task.getTotalBytes() > 20971520L) {
         setting = this.settingsStore.getInt(decode(64, 94, 2106), 4);

         try {
            PrefetchInputReader prefetchReader = new PrefetchInputReader(stream, bufferSize, setting);
            this.usingBufferedReader = true;
            return prefetchReader;
         } catch (Throwable error) {
            error.printStackTrace();
         }
      }

      DirectInputReader directReader = new DirectInputReader(stream, bufferSize);
      this.usingBufferedReader = false;
      return directReader;
   }

   /**
    * Persists progress only after a successful flush; if the flush fails, lastSavedOffset stays
    * unchanged, so the unsaved byte count keeps growing and the next check retries.
    */
   private void saveProgress() {
      boolean flushed = false;

      try {
         this.outputFile.flushAndSync();
         flushed = true;
      } catch (Exception ignored) {
         ;
      }

      if (flushed) {
         this.task.updateRealDownloadTime(true);
         // A multi-threaded task saves the whole task's bytes; a single-threaded one saves this
         // info's offset when no engine exists.
         boolean multiThreaded = this.task.getThreadCount() > 1;
         DownloadEngine engine = DownloadManagerFactory.getEngine(DownloadUtils.getAppContext());
         if (multiThreaded) {
            this.notifyListener(this.fallbackNotifier);
            if (engine != null) {
               engine.updateTaskInfo(this.task);
            } else {
               this.fallbackNotifier.onDownloadProgress(this.task.getId(), this.task.getCurBytes());
            }
         } else if (engine != null) {
            engine.updateTaskInfo(this.task);
         } else {
            this.fallbackNotifier.onDownloadProgress(this.info.getDownloadId(), this.currentOffset);
         }

         this.lastSavedOffset = this.currentOffset;
      }
   }

   /**
    * With time throttling the force flag is ignored. Example: foreground interval 5000, last save
    * at 10000, now 15001 gives 5001 > 5000, so it saves.
    */
   private void maybeSaveProgress(boolean force) {
      long now = SystemClock.uptimeMillis();
      long elapsed = now - this.lastSaveTime;
      boolean shouldSave;
      if (this.timeThrottleEnabled) {
         long interval;
         if (this.globalConfig.isForeground()) {
            interval = this.throttleIntervalMs;
         } else {
            interval = this.fallbackIntervalMs;
         }

         shouldSave = elapsed > interval;
      } else {
         long unsavedBytes = this.currentOffset - this.lastSavedOffset;
         shouldSave = force || this.isSaveDue(unsavedBytes, elapsed);
      }

      if (shouldSave) {
         this.saveProgress();
         this.lastSaveTime = now;
      }

   }

   /**
    * Both conditions must hold: 70000 unsaved bytes after 600 ms is due, but the same bytes after
    * 400 ms are not.
    */
   private boolean isSaveDue(long unsavedBytes, long elapsedMs) {
      boolean due;
      if (unsavedBytes > 65536L && elapsedMs > 500L) {
         due = true;
      } else {
         due = false;
      }

      return due;
   }

   /**
    * Cancels the connection on the background pool, off the calling thread. Failures are ignored,
    * and without a pool the connection is not cancelled here.
    */
   private void runOnExecutor() {
      if (this.connection != null) {
         ExecutorService executor = DownloadComponents.getBackgroundPool();
         if (executor != null) {
            executor.execute(new Runnable() {
               @Override
               public void run() {
                  try {
                     ResponseHandler.this.connection.cancel();
                  } catch (Throwable ignored) {
                     ;
                  }

               }
            });
         }
      }

   }

   public long getCurrentOffset() {
      return this.currentOffset;
   }

   /**
    * Only the first call acts; the flag stops the loop at its next check.
    */
   public void cancel() {
      if (!this.cancelled) {
         this.cancelled = true;
         this.runOnExecutor();
      }
   }

   /**
    * Taking the throttle lock waits for any progress update in progress to finish before paused
    * becomes visible.
    */
   public void pause() {
      if (!this.paused) {
         synchronized(this.throttle) {
            this.paused = true;
         }

         this.runOnExecutor();
      }
   }

   /**
    * Changes the limit without moving startOffset, unlike updateOffsets.
    */
   public void setExpectedOffsets(long expectedLength, long serverOffset) {
      this.expectedLength = expectedLength;
      this.serverOffset = serverOffset;
   }

   /**
    * Offset recorded by the last flush that succeeded in saveProgress.
    */
   public long getLastSavedOffset() {
      return this.lastSavedOffset;
   }

   // XOR-decodes the slice [start, end) of the encoded string table with the given key
   private static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];

      for(int index = 0; index < end - start; ++index) {
         chars[index] = (char)(encodedStrings[start + index] ^ key);
      }

      return new String(chars);
   }

   // lets checked exceptions leave a method that declares none
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, and the cast is erased, so the
      // original Throwable propagates unchanged without a throws clause.
      throw (T) thrown;
   }
}
