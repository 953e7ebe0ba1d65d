package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadCacheSource;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.log.DownloadLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide registry of download notification items, keyed by download id, which hands show and
 * cancel requests to DownloadNotificationService through intents.
 */
public class DownloadNotificationManager {

  /**
   * Volatile so that the double-checked lazy init in getInstance never publishes a half-built
   * instance to another thread.
   */
  private static volatile DownloadNotificationManager instance;
  private static short[] encodedStrings = {4271, 4256, 4266, 4284, 4257, 4263, 4266, 4320, 4285, 4285, 4320, 4263, 4256, 4282,
      4267, 4256, 4282, 4320, 4271, 4269, 4282, 4263, 4257, 4256, 4320, 4234, 4225, 4249, 4224, 4226, 4225, 4239,
      4234, 4241, 4224, 4225, 4250, 4231, 4232, 4231, 4237, 4239, 4250, 4231, 4225, 4224, 4241, 4224, 4225, 4250,
      4231, 4232, 4247, 243, 248, 224, 249, 251, 248, 246, 243, 232, 249, 248, 227, 254, 241, 254, 244, 246, 227,
      254, 248, 249, 232, 245, 226, 249, 243, 251, 242, 232, 242, 239, 227, 229, 246, 617, 610, 634, 611, 609,
      610, 620, 617, 626, 611, 610, 633, 612, 619, 612, 622, 620, 633, 612, 610, 611, 626, 616, 629, 633, 639,
      620, 626, 638, 633, 620, 633, 632, 638, 9328, 9339, 9315, 9338, 9336, 9339, 9333, 9328, 9323, 9338, 9339,
      9312, 9341, 9330, 9341, 9335, 9333, 9312, 9341, 9339, 9338, 9323, 9334, 9313, 9338, 9328, 9336, 9329, 9323,
      9329, 9324, 9312, 9318, 9333, 9323, 9341, 9328, 4884, 4891, 4881, 4871, 4890, 4892, 4881, 4955, 4870, 4870,
      4955, 4892, 4891, 4865, 4880, 4891, 4865, 4955, 4884, 4886, 4865, 4892, 4890, 4891, 4955, 4913, 4922, 4898,
      4923, 4921, 4922, 4916, 4913, 4906, 4923, 4922, 4897, 4924, 4915, 4924, 4918, 4916, 4897, 4924, 4922, 4923,
      4906, 4918, 4916, 4923, 4918, 4912, 4921, 602, 593, 585, 592, 594, 593, 607, 602, 577, 592, 593, 586, 599,
      600, 599, 605, 607, 586, 599, 593, 592, 577, 604, 587, 592, 602, 594, 603, 577, 603, 582, 586, 588, 607,
      577, 599, 602, 862, 841, 833, 835, 858, 841, 866, 835, 856, 837, 842, 837, 847, 845, 856, 837, 835, 834,
      869, 840, 780};
  private static final Object LOCK = new Object();

  /**
   * Double-checked locking: the unlocked check keeps the common path lock-free, and the locked
   * re-check stops two threads from both creating an instance.
   */
  public static DownloadNotificationManager getInstance() {
    if (instance == null) {
      synchronized (DownloadNotificationManager.class) {
        if (instance == null) {
          instance = new DownloadNotificationManager();
        }
      }
    }
    return instance;
  }

  private final Set<String> keys = new HashSet<>();
  private final SparseArray<DownloadNotificationItem> items =
      new SparseArray<>();

  private DownloadNotificationManager() {
  }

  /**
   * A null item is ignored. An item with an id already present replaces the earlier one.
   */
  public void addNotificationItem(DownloadNotificationItem item) {
    if (item == null) {
      return;
    }
    synchronized (items) {
      items.put(item.getNotifyId(), item);
    }
  }

  /**
   * Does nothing if the task is unknown. Otherwise it first stores the status that
   * removeIfNotifiable then checks.
   */
  public void updateTaskNotification(int downloadId) {
    DownloadInfo2 info = DownloadManager.getInstance(DownloadComponents.getAppContext()).getTaskInfo(downloadId);
    if (info == null) {
      return;
    }
    // Must run before removeIfNotifiable: for notification-enabled tasks it sets status 3, which
    // isNotifiableStatus accepts.
    markTaskPaused(info);
    removeIfNotifiable(info);
  }

  public DownloadNotificationItem getNotificationItem(int downloadId) {
    // Id 0 is never looked up and always yields null, matching the guards in the other id-based
    // methods.
    if (downloadId == 0) {
      return null;
    }
    synchronized (items) {
      return items.get(downloadId);
    }
  }

  /**
   * Returns the removed item, or null if none was stored or the id is 0. Only an actual removal is
   * logged.
   */
  public DownloadNotificationItem removeNotificationItem(int downloadId) {
    if (downloadId == 0) {
      return null;
    }
    synchronized (items) {
      DownloadNotificationItem item = items.get(downloadId);
      if (item != null) {
        items.remove(downloadId);
        DownloadLogger.debug(decodeString(248, 269, 812) + downloadId);
      }
      return item;
    }
  }

  /**
   * Only notification-enabled tasks are changed. If no dispatcher is available, nothing happens,
   * not even the in-memory status change.
   */
  void markTaskPaused(DownloadInfo2 info) {
    DownloadCacheSource source = DownloadComponents.getDispatcher();
    if (source == null) {
      return;
    }
    if (info.needRetry()) {
      info.setStatus(3);
      try {
        // A database failure is printed and swallowed. The in-memory status stays 3 even if it was
        // not persisted.
        source.updateDownloadInfo(info);
      } catch (SQLiteException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Only statuses 1 and 3 count as notifiable.
   */
  static boolean isNotifiableStatus(int status) {
    return status == 1
        || status == 3;
  }

  /**
   * Returns the live map itself, not a copy. The lock covers only the read of the field, so
   * callers must lock on the map themselves while iterating.
   */
  SparseArray<DownloadNotificationItem> getNotificationMap() {
    synchronized (items) {
      return items;
    }
  }

  void removeIfNotifiable(DownloadInfo2 info) {
    if (shouldNotify(info)) {
      removeAndCancelNotification(info.getId());
    }
  }

  /**
   * Both conditions are needed: notifications enabled on the task and a notifiable status.
   */
  static boolean shouldNotify(DownloadInfo2 info) {
    return info.needRetry() && isNotifiableStatus(info.getStatusCode());
  }

  public void showNotification(int downloadId, int nid, Notification notification) {
    Context context = DownloadComponents.getAppContext();
    // Without a context there is no way to start the service. Id 0 and a null notification are
    // treated as nothing to show.
    if (context == null || downloadId == 0 || notification == null) {
      return;
    }
    try {
      Intent intent = new Intent(context, DownloadNotificationService.class);
      intent.setAction(decodeString(0, 53, 4302));
      intent.putExtra(decodeString(53, 87, 183), notification);
      intent.putExtra(decodeString(87, 121, 557), nid);
      intent.putExtra(decodeString(121, 158, 9268), downloadId);
      // Any failure to start the service, including a throwable raised by the platform, is printed
      // and swallowed, so callers never see it.
      context.startService(intent);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void cancelNotification(int downloadId) {
    Context context = DownloadComponents.getAppContext();
    if (context == null || downloadId == 0) {
      return;
    }
    try {
      Intent intent = new Intent(context, DownloadNotificationService.class);
      intent.setAction(decodeString(158, 211, 4981));
      intent.putExtra(decodeString(211, 248, 542), downloadId);
      context.startService(intent);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * The local item is dropped first. The service cancel is skipped for id 0, since
   * cancelNotification would ignore it anyway.
   */
  public void removeAndCancelNotification(int downloadId) {
    removeNotificationItem(downloadId);
    if (downloadId != 0) {
      DownloadNotificationManager.getInstance().cancelNotification(downloadId);
    }
  }

  /**
   * Builds a string by XOR-ing each element of encodedStrings in [start, end) with key. With start
   * 10 and end 15 the result has 5 chars.
   */
  private static String decodeString(int start, int end, int key) {
    char[] cArr = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      int encodedChar = encodedStrings[start + index] ^ key;
      cArr[index] = (char) encodedChar;
    }
    return new String(cArr);
  }

}
