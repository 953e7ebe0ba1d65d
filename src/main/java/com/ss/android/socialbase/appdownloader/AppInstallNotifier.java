/*
 * Forwards download lifecycle events to the base notification listener, suppressing them for tasks
 * whose checksum has background install enabled. On a pause it also tries an install and reports
 * the APK's package name. createNotification returns either an item given to the constructor or a
 * DownloadNotification built from the stored title, description, icon path and extra info.
 * onPaused works in two phases. It works out the install result on the calling thread, then posts
 * a task to the background pool. That task parses the saved APK and passes a package name to the
 * manager's DeleteListener and to the task's NetConfig. The context is held as an application
 * context, and each path that uses it checks it for null first.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.dialogapi.DeleteListener;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.ipc.NetConfig;
import com.ss.android.socialbase.downloader.ipc.NotificationDownloadListener;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationItem;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.File;

public class AppInstallNotifier extends NotificationDownloadListener {
   /**
    * Shared by every decode call, which reads a slice with its own key; onPaused reads two slices,
    * 0 to 39 and 39 to 63, each with a different key.
    */
   private static short[] encoded;
   /**
    * Null only if no context was given and DownloadComponents has none; createNotification,
    * onPaused and onWarning then do nothing of their own.
    */
   private Context context;
   private String description;
   private String extraInfo;
   private String iconPath;
   private int notificationId;
   /**
    * Set only by the single-argument constructor; when non-null, createNotification returns it and
    * ignores the id, title and other fields.
    */
   private DownloadNotificationItem notificationItem;
   private String title;

   static {
      encoded = new short[]{(short)6959, (short)6974, (short)6974, (short)6946, (short)6951, (short)6957, (short)6959, (short)6970, (short)6951, (short)6945, (short)6944, (short)7009, (short)6968, (short)6944, (short)6954, (short)7008, (short)6959, (short)6944, (short)6954, (short)6972, (short)6945, (short)6951, (short)6954, (short)7008, (short)6974, (short)6959, (short)6957, (short)6949, (short)6959, (short)6953, (short)6955, (short)7011, (short)6959, (short)6972, (short)6957, (short)6950, (short)6951, (short)6968, (short)6955, (short)5675, (short)5695, (short)5694, (short)5669, (short)5653, (short)5667, (short)5668, (short)5689, (short)5694, (short)5675, (short)5670, (short)5670, (short)5653, (short)5693, (short)5666, (short)5679, (short)5668, (short)5653, (short)5688, (short)5679, (short)5689, (short)5695, (short)5671, (short)5679};
   }

   /**
    * Leaves the id at 0 and the strings null; they are not needed, because createNotification
    * returns the given item whenever it is non-null.
    */
   public AppInstallNotifier(DownloadNotificationItem notificationItem) {
      this.context = DownloadComponents.getAppContext();
      this.notificationItem = notificationItem;
   }

   /**
    * Stores the values for createNotification to use later; a null context falls back to the
    * global application context rather than failing.
    */
   public AppInstallNotifier(Context context, int notificationId, String title, String description, String iconPath, String extraInfo) {
      if(context != null) {
         this.context = context.getApplicationContext();
      } else {
         this.context = DownloadComponents.getAppContext();
      }

      this.notificationId = notificationId;
      this.title = title;
      this.description = description;
      this.iconPath = iconPath;
      this.extraInfo = extraInfo;
   }

   @Override
   public DownloadNotificationItem createNotification() {
      DownloadNotificationItem item;
      // A new item is built only when none was supplied and a context exists; with neither, the
      // method returns null.
      if(this.notificationItem == null && this.context != null) {
         item = new DownloadNotification(this.context, this.notificationId, this.title, this.description, this.iconPath, this.extraInfo);
      } else {
         item = this.notificationItem;
      }

      return item;
   }

   @Override
   public void onPaused(final DownloadInfo2 info) {
      if(info != null && this.context != null) {
         // The base pause handling runs only for tasks that need a retry and lack background
         // install; the install attempt below runs either way.
         if(info.needRetry() && !ApkInstallHelper.isBackgroundInstallEnabled(info.getChecksum())) {
            super.onPaused(info);
         }

         // 2 means the install was skipped; otherwise the install helper's result.
         final int installResult = ((info.isUrlFixed() && !info.isRedirectedFlag() || ApkInstallHelper.isSilentInstallAllowed(info.getChecksum()) || TextUtils.isEmpty(info.getMimeType()) || !info.getMimeType().equals(decode(0, 39, 6990))) && DownloadSettings.getForId(info.getId()).getInt(decode(39, 63, 5706), 0) != 1) ? 2 : ApkInstallHelper.installDownloadedTask(this.context, info.getId(), false);
         // The result computed just above is 2 when any skip condition holds: a fixed URL that was
         // not redirected, silent install allowed, or a MIME type that is empty or differs from
         // the decoded value. A per-task integer setting of 1 overrides those and always calls
         // installDownloadedTask. That call runs on the calling thread, while reporting is moved
         // to the background pool.
         DownloadComponents.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
               // Both are looked up inside the task, so the values used are current when it runs;
               // if both are null, the file is not even read.
               DeleteListener deleteListener = AppDownloadManager.getInstance().getNotifier();
               NetConfig netConfig = DownloadManager.getInstance(AppInstallNotifier.this.context).getTaskDetail(info.getId());
               if(deleteListener != null || netConfig != null) {
                  // The APK path is savePath joined with name; when the file is missing, nothing
                  // is reported.
                  File file = new File(info.getSavePath(), info.getName());
                  if(file.exists()) {
                     try {
                        // getPackageArchiveInfo returns null for a file that cannot be parsed as a
                        // package, in which case no event is sent.
                        PackageInfo packageArchiveInfo = AppInstallNotifier.this.context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), ApkInstallHelper.getPackageFlags());
                        if(packageArchiveInfo != null) {
                           String packageName = packageArchiveInfo.packageName;
                           // The task's own package name wins unless the install result is 1 or
                           // that name is empty. For example, result 2 with a stored name gives
                           // the stored name, while result 1 always gives the parsed one.
                           String reportedName = installResult != 1 && !TextUtils.isEmpty(info.getPackageName()) ? info.getPackageName() : packageName;
                           if(deleteListener != null) {
                              // The codes 1 and -3 are passed through unchanged along with the
                              // task id and duration.
                              deleteListener.onDownloadEvent(info.getId(), 1, reportedName, -3, info.getDuration());
                           }

                           if(netConfig != null) {
                              netConfig.onEvent(1, info, reportedName, "");
                           }
                        }
                     } catch (Exception e) {
                        // Any exception from parsing or from either callback is printed and
                        // swallowed; if the DeleteListener throws, the NetConfig call is skipped.
                        e.printStackTrace();
                     }
                  }
               }
            }
         });
      }
   }

   @Override
   public void onProgress(DownloadInfo2 info) {
      // Null info is ignored; progress updates reach the notification only when background install
      // is off for this checksum.
      if(info != null && !ApkInstallHelper.isBackgroundInstallEnabled(info.getChecksum())) {
         super.onProgress(info);
      }

   }

   @Override
   public void onStarted(DownloadInfo2 info) {
      // Applies the same checksum gate as onProgress to the start event.
      if(info != null && !ApkInstallHelper.isBackgroundInstallEnabled(info.getChecksum())) {
         super.onStarted(info);
      }

   }

   @Override
   public void onSuccessful(DownloadInfo2 info) {
      if(info != null) {
         // Success is shown through the base class only without background install; nothing else
         // happens here on success.
         if(!ApkInstallHelper.isBackgroundInstallEnabled(info.getChecksum())) {
            super.onSuccessful(info);
         }

      }
   }

   @Override
   public void onPending(DownloadInfo2 info) {
      // Applies the same checksum gate to the pending event.
      if(info != null && !ApkInstallHelper.isBackgroundInstallEnabled(info.getChecksum())) {
         super.onPending(info);
      }

   }

   @Override
   public void onWarning(DownloadInfo2 info, DownloadException exception) {
      // Stricter than the other events: it also needs a context and a task that needs a retry
      // before the warning is forwarded.
      if(info != null && this.context != null && info.needRetry() && !ApkInstallHelper.isBackgroundInstallEnabled(info.getChecksum())) {
         super.onWarning(info, exception);
      }

   }

   // Decodes a string from the XOR-encoded table.
   private static String decode(int start, int end, int key) {
      // The result has end - start chars, each being encoded[start + i] XOR key. An end past the
      // table throws ArrayIndexOutOfBoundsException, and an end below start throws
      // NegativeArraySizeException.
      char[] chars = new char[end - start];

      for(int index = 0; index < end - start; ++index) {
         chars[index] = (char)(encoded[start + index] ^ key);
      }

      return new String(chars);
   }
}
