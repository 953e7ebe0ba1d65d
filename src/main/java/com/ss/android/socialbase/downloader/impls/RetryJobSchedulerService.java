/*
 * Schedules download retries through the platform JobScheduler and acts on them when the job
 * fires. scheduleRetry replaces any job carrying the download's id with a new one. The new job's
 * latency, deadline and network requirement depend on the backoff flag and the failure count. When
 * the system starts the job, onStartJob passes the job id, which equals the download id, to
 * DownloadRetryManager.scheduleRetryCheck and reports the work as finished.
 */
package com.ss.android.socialbase.downloader.impls;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.log.DownloadLogger;

@TargetApi(21)
public class RetryJobSchedulerService extends JobService {
    private static short[] encoded = {6573, 6568, 6565, 6580, 6564, 6575, 6562, 6563, 6578, 6571, 6562, 6581, 8111, 8088,
            8073, 8079, 8068, 8110, 8094, 8085, 8088, 8089, 8072, 8081, 8088, 8079, 8110, 8088, 8079, 8075, 8084, 8094,
            8088, 3146, 3162, 3153, 3164, 3165, 3148, 3157, 3164, 3097, 3164, 3147, 3147, 3097, 3164, 3147, 3147, 3194,
            3158, 3165, 3164, 3097, 3076, 3097, -21240, -21185, -21202, -21208, -21213, -21239, -21191, -21198, -21185,
            -21186, -21201, -21194, -21185, -21208, -21239, -21185, -21208, -21204, -21197, -21191, -21185, -25823,
            -25824, -25827, -25798, -25809, -25796, -25798, -25852, -25823, -25812, -25758, -25746, -25817, -25814,
            -25746, -25741, -25746};

    static void scheduleRetry(DownloadInfo2 downloadInfo, long delay, boolean backoff, int failCount) {
        // Nothing is scheduled for a null download or a delay of 0 or less, even though the delay
        // may be replaced with 1000 below.
        if (downloadInfo != null && delay > 0) {
            final Context context = DownloadComponents.getAppContext();
            if (context == null) {
                return;
            }
            try {
                final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(decode(0, 12, 6599));
                if (jobScheduler == null) {
                    return;
                }
                try {
                    // Cancels the existing job for this download first. A failure is logged and
                    // scheduling continues.
                    jobScheduler.cancel(downloadInfo.getId());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                long deadline = 0;
                // With a 30000 ms delay: failCount 0, or backoff with failCount 3, gives 1000 ms
                // latency and no deadline. Backoff with failCount 2, or no backoff with failCount
                // 3, keeps the 30000 ms latency and sets a 90000 ms deadline.
                if (failCount == 0 || (backoff && failCount != 2)) {
                    delay = 1000;
                } else {
                    deadline = delay + 60000L; // 1 min
                }
                ComponentName jobService = new ComponentName(context.getPackageName(), RetryJobSchedulerService.class.getName());
                JobInfo.Builder builder = new JobInfo.Builder(downloadInfo.getId(), jobService)
                        .setMinimumLatency(delay)
                        .setRequiredNetworkType(backoff ? JobInfo.NETWORK_TYPE_UNMETERED : JobInfo.NETWORK_TYPE_ANY)
                        .setRequiresCharging(false)
                        .setRequiresDeviceIdle(false);
                // Only the else branch above yields a positive deadline.
                if (deadline > 0) {
                    builder.setOverrideDeadline(deadline);
                }
                final int result = jobScheduler.schedule(builder.build());
                // JobScheduler returns RESULT_FAILURE, which is 0, when it does not accept the
                // job, and that case is only logged.
                if (result <= 0) {
                    DownloadLogger.error(decode(12, 33, 8189), decode(33, 56, 3129) + result);
                }

            } catch (Throwable t) {
                // Any throwable from scheduling is printed and swallowed, so callers never see a
                // failure.
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DownloadComponents.init(this);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (params != null) {
            final int jobId = params.getJobId();
            DownloadLogger.info(decode(56, 77, -21158), decode(77, 94, -25778) + jobId);
            DownloadRetryManager.getInstance().scheduleRetryCheck(jobId);
        }
        // Returning false tells the system the job's work is already done, so jobFinished need not
        // be called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to reschedule a stopped job.
        return false;
    }

    // XOR-decodes a slice of the encoded table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
