/*
 * Setters that return this feed either infoBuilder or plain handler fields; start() then builds
 * info from the builder, registers the store with DownloadDispatcher, and getTaskId reads info's
 * id. Listeners enter through addTask and the put and add methods, which file them by id in the
 * list getTasksByKind picks, can mark them latest of their kind in taskMap, and record the kind in
 * typeByTaskId; removeTask, replaceTasks, copyFrom and mergeFrom change those same structures.
 * Each SparseArray is guarded by synchronizing on itself, while taskMap is a ConcurrentHashMap.
 */
package com.ss.android.socialbase.downloader.entity;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.ipc.AlarmScheduler;
import com.ss.android.socialbase.downloader.ipc.CallbackFilter;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.ipc.ExecutorConfig;
import com.ss.android.socialbase.downloader.ipc.ExtraOptions;
import com.ss.android.socialbase.downloader.ipc.FlagSupplier;
import com.ss.android.socialbase.downloader.ipc.IoStrategy;
import com.ss.android.socialbase.downloader.ipc.NetConfig;
import com.ss.android.socialbase.downloader.ipc.TaskChecker;
import com.ss.android.socialbase.downloader.downloader.DownloadCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadDispatcher;
import com.ss.android.socialbase.downloader.downloader.LongPairFunction;
import com.ss.android.socialbase.downloader.monitor.DownloadResultNotifier;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.status.DownloadOptions;
import com.ss.android.socialbase.downloader.status.SegmentKind;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Holds a download's settings before start() builds them into a DownloadInfo2, plus listeners kept in
 * three per-kind SparseArrays keyed by task id and in one per-kind map that keeps only the latest
 * listener of each kind.
 */
public class TaskStore {
   /**
    * Encoded text, read only through decodeString; clearAll takes three ranges of it, each with
    * its own key.
    */
   private static short[] strings = new short[]{(short) 4375, (short) 4412, (short) 4388, (short) 4413, (short) 4415, (short) 4412,
            (short) 4402, (short) 4407, (short) 4359, (short) 4402, (short) 4384, (short) 4408, (short) 675, (short) 689,
           (short) 701, (short) 693, (short) 752, (short) 676, (short) 689, (short) 675, (short) 699, (short) 752,
           (short) 698, (short) 677, (short) 675, (short) 676, (short) 752, (short) 676, (short) 674, (short) 681,
           (short) 660, (short) 703, (short) 679, (short) 702, (short) 700, (short) 703, (short) 689, (short) 692,
           (short) 697, (short) 702, (short) 695, (short) 764, (short) 752, (short) 675, (short) 703, (short) 752,
           (short) 689, (short) 692, (short) 692, (short) 752, (short) 700, (short) 697, (short) 675, (short) 676,
           (short) 693, (short) 702, (short) 693, (short) 674, (short) 752, (short) 697, (short) 702, (short) 752,
           (short) 700, (short) 689, (short) 675, (short) 676, (short) 752, (short) 676, (short) 689, (short) 675,
           (short) 699, (short) 752, (short) 697, (short) 702, (short) 675, (short) 676, (short) 693, (short) 689,
           (short) 692, (short) 752, (short) 703, (short) 694, (short) 752, (short) 676, (short) 674, (short) 681,
           (short) 660, (short) 703, (short) 679, (short) 702, (short) 700, (short) 703, (short) 689, (short) 692,
           (short) 485, (short) 492, (short) 510, (short) 429, (short) 492, (short) 483, (short) 482, (short) 505,
           (short) 485, (short) 488, (short) 511, (short) 429, (short) 510, (short) 492, (short) 480, (short) 488,
           (short) 429, (short) 505, (short) 492, (short) 510, (short) 486, (short) 417, (short) 429, (short) 492,
           (short) 489, (short) 489, (short) 429, (short) 449, (short) 484, (short) 510, (short) 505, (short) 488,
           (short) 483, (short) 488, (short) 511, (short) 429, (short) 505, (short) 482, (short) 429, (short) 482,
           (short) 481, (short) 489, (short) 429, (short) 505, (short) 492, (short) 510, (short) 486};
   private ExtraOptions extraOptions;
    private NetConfig netConfig;
   private ExecutorConfig executorConfig;
	/**
	 * At most one listener per kind, the one stored last; getTask reads from here rather than from
	 * the lists.
	 */
	private final Map<SegmentKind, DownloadListener2> taskMap = new ConcurrentHashMap<>();
	/**
	 * Kind each task id was last stored under, so removeTask by id can find the taskMap entry to
	 * drop.
	 */
	private final SparseArray<SegmentKind> typeByTaskId = new SparseArray<>();
	private boolean enabled;
	/**
	 * Every builder-backed setter writes here; info is assigned from it only in start().
	 */
	private DownloadInfo2.Builder infoBuilder = new DownloadInfo2.Builder();
	/**
	 * Null until start() or the DownloadInfo2 constructor sets it; getTaskId, isFinished and
	 * clearAll read it.
	 */
	private DownloadInfo2 info;
 private final SparseArray<DownloadListener2> mainListeners = new SparseArray<>();
    private final SparseArray<DownloadListener2> subListeners = new SparseArray<>();
  private final SparseArray<DownloadListener2> notificationListeners = new SparseArray<>();
    /**
     * A DownloadListener2 from the downloader package, separate from the per-kind listener type;
     * copyFrom copies it, mergeFrom does not.
     */
    private com.ss.android.socialbase.downloader.downloader.DownloadListener2 listener;
   private DownloadCallback downloadCallback;
   private CallbackFilter callbackFilter;
	private FlagSupplier interceptor;
	private IoStrategy ioStrategy;
    private AlarmScheduler alarmScheduler;
	private TaskChecker taskChecker;
	private LongPairFunction longPairFunction;

	/**
	 * With keepConfig the task id is ignored: the kind's taskMap entry is removed and, if one
	 * existed, that listener replaces callback as the one taken out of the list, matched by
	 * identity through indexOfValue. Without keepConfig the list entry for taskId is removed
	 * whatever it holds. A kind with no list only loses its taskMap entry, and only when
	 * keepConfig is set.
	 */
	public void removeTask(int taskId, DownloadListener2 callback, SegmentKind paramType, boolean keepConfig) {
    SparseArray<DownloadListener2> callbackList = getTasksByKind(paramType);
    if (callbackList == null) {
        if (keepConfig && taskMap.containsKey(paramType)) {
            taskMap.remove(paramType);
        }
        return;
    }
    // The else branch locks typeByTaskId inside the list's lock; no other method here holds both
    // at once.
    synchronized (callbackList) {
        if (keepConfig) {
            if (taskMap.containsKey(paramType)) {
                callback = taskMap.get(paramType);
                taskMap.remove(paramType);
            }
				if (callback != null) {
                int index = callbackList.indexOfValue(callback);
                // indexOfValue gives -1 when the listener is not in the list, and then nothing is
                // removed.
                if (index >= 0 && index < callbackList.size()) {
                    callbackList.removeAt(index);
                }
            }
        } else {
            // Read before removal so the listener can be matched against taskMap below.
            DownloadListener2 removed = callbackList.get(taskId);
            callbackList.remove(taskId);
				synchronized (typeByTaskId) {
                SegmentKind storedParamType = typeByTaskId.get(taskId);
                // The id mapping is dropped only when the kind is still in taskMap, and the
                // taskMap entry only when it is the listener removed for this id.
                if (storedParamType != null && taskMap.containsKey(storedParamType)) {
                    taskMap.remove(storedParamType, removed);
                    typeByTaskId.remove(taskId);
                }
            }
        }
    }
}

	/**
	 * Replaces the whole list of one kind with the non-null entries of newListeners; a null list
	 * or an unknown kind changes nothing, and any error is printed and swallowed.
	 */
	public void replaceTasks(final SparseArray<DownloadListener2> newListeners, SegmentKind paramType) {
    if (newListeners == null) return;
    try {
			if (paramType == SegmentKind.PRIMARY) {
            synchronized (mainListeners) {
					assignTasks(mainListeners, newListeners);
            }
        } else if (paramType == SegmentKind.SECONDARY) {
            synchronized (subListeners) {
					assignTasks(subListeners, newListeners);
            }
        } else if (paramType == SegmentKind.TERTIARY) {
            synchronized (notificationListeners) {
					assignTasks(notificationListeners, newListeners);
            }
        }
    } catch (Throwable e) {
        e.printStackTrace();
    }
}

	/**
	 * Makes this store mirror other's listeners and handlers. The SparseArrays are cleared
	 * and refilled rather than reassigned because they are final; the listener objects themselves
	 * are shared, not copied. info and the builder are left as they are.
	 */
	public void copyFrom(TaskStore other) {
    this.listener = other.listener;
    this.downloadCallback = other.downloadCallback;
    // taskMap is final as well, so it is cleared and refilled; typeByTaskId and enabled are not
    // copied, so removeTask by id here finds no recorded kind for ids stored only in other.
    this.taskMap.clear();
    this.taskMap.putAll(other.taskMap);

    synchronized (this.mainListeners) {
        this.mainListeners.clear();
		copyTasks(other.mainListeners, this.mainListeners);
    }
    synchronized (this.subListeners) {
        this.subListeners.clear();
		copyTasks(other.subListeners, this.subListeners);
    }
    synchronized (this.notificationListeners) {
        this.notificationListeners.clear();
		copyTasks(other.notificationListeners, this.notificationListeners);
    }

    this.executorConfig = other.executorConfig;
    this.netConfig = other.netConfig;
    this.interceptor = other.interceptor;
    this.ioStrategy = other.ioStrategy;

    this.callbackFilter = other.callbackFilter;
    this.alarmScheduler = other.alarmScheduler;
    this.longPairFunction = other.longPairFunction;
    this.taskChecker = other.taskChecker;
    this.extraOptions = other.extraOptions;
}

	/**
	 * Overlays store onto this one: store's taskMap entries fill only kinds missing here, and in
	 * each list store's ids replace this store's same ids while ids found only here stay. Example:
	 * here {1:A, 2:B}, store {2:C, 3:D} gives {1:A, 2:C, 3:D}. An empty list in store leaves that
	 * list untouched, and errors are printed and swallowed.
	 */
	public void mergeFrom(TaskStore store) {
    for (Map.Entry<SegmentKind, DownloadListener2> item:store.taskMap.entrySet()) {
        if (item == null || taskMap.containsKey(item.getKey())) continue;
        taskMap.put(item.getKey(), item.getValue());
    }

    try {
        if (store.mainListeners.size() != 0) {
				synchronized (mainListeners) {
                removeAllKeys(mainListeners, store.mainListeners);
					copyTasks(store.mainListeners, mainListeners);
            }
        }
        if (store.subListeners.size() != 0) {
				synchronized (subListeners) {
                removeAllKeys(subListeners, store.subListeners);
					copyTasks(store.subListeners, subListeners);
            }
        }
        if (store.notificationListeners.size() != 0) {
				synchronized (notificationListeners) {
                removeAllKeys(notificationListeners, store.notificationListeners);
					copyTasks(store.notificationListeners, notificationListeners);
            }
        }
    } catch (Throwable e) {
        e.printStackTrace();
    }
}

	/**
	 * storeGlobally makes callback the kind's latest in taskMap and records its kind for taskId,
	 * even for a kind with no list; the list entry, when there is a list, replaces any earlier
	 * listener under the same id. A null callback adds nothing.
	 */
	public void addTask(int taskId, DownloadListener2 callback, SegmentKind paramType, boolean storeGlobally) {
    if (callback == null) return;

    if (storeGlobally && taskMap != null) {
        taskMap.put(paramType, callback);
        synchronized (typeByTaskId) {
            typeByTaskId.put(taskId, paramType);
        }
    }

    SparseArray<DownloadListener2> callbackList = getTasksByKind(paramType);
    if (callbackList == null) return;

    synchronized (callbackList) {
        callbackList.put(taskId, callback);
    }
}

	public TaskStore setFirstChunkSize(int firstChunkSize) {
    infoBuilder.setFirstChunkSize(firstChunkSize);
    return this;
}

	/**
	 * A kind without a list counts as 0.
	 */
	public int countTasks(SegmentKind kind) {
    SparseArray<DownloadListener2> callbackList = getTasksByKind(kind);
    if (callbackList == null) return 0;
    synchronized (callbackList) {
        return callbackList.size();
    }
}

    /**
     * Asks the dispatcher to remove each listener of the kind under this store's task id, with
     * keepConfig false, while still holding the list's lock; null entries are passed over. Only
     * PRIMARY and SECONDARY are passed in, and both have lists.
     */
    private void notifyAllTasks(SegmentKind kind) {
    SparseArray<DownloadListener2> callbackList = getTasksByKind(kind);
    synchronized (callbackList) {
        for (int i = 0; i < callbackList.size(); i++) {
            int key = callbackList.keyAt(i);
            DownloadListener2 callback = callbackList.get(key);
				if (callback == null) continue;
            DownloadDispatcher.getInstance().removeTask(getTaskId(), callback, kind, false);
        }
    }
}

	/**
	 * Returns 0 until info exists, whether from start() or from the DownloadInfo2 constructor.
	 */
	public int getTaskId() {
    if (info == null) return 0;
    return info.getId();
}

	/**
	 * Same effect as addTask with storeGlobally set for SECONDARY, but returns this for chaining;
	 * the list and typeByTaskId are locked one after the other, never together.
	 */
	public TaskStore putSecondaryTask(int taskId, DownloadListener2 callback) {
    if (callback == null) return this;

    synchronized (subListeners) {
			subListeners.put(taskId, callback);
    }

    taskMap.put(SegmentKind.SECONDARY, callback);
		synchronized (typeByTaskId) {
			typeByTaskId.put(taskId, SegmentKind.SECONDARY);
    }
    return this;
}

	public ExtraOptions getExtraOptions() {
    return extraOptions;
}

	/**
	 * Returns the live list itself, not a copy made here; the methods in this class synchronize on
	 * it before touching it. Any kind other than the three gives null.
	 */
	public SparseArray<DownloadListener2> getTasksByKind(SegmentKind paramType) {
    if (paramType == SegmentKind.PRIMARY) {
        return mainListeners;
    }
    if (paramType == SegmentKind.SECONDARY) {
        return subListeners;
    }
    if (paramType == SegmentKind.TERTIARY) {
        return notificationListeners;
    }
    return null;
}

    /**
     * Tertiary counterpart of putSecondaryTask.
     */
    public TaskStore putTertiaryTask(int taskId, DownloadListener2 callback) {
    if (callback == null) return this;

    synchronized (notificationListeners) {
			notificationListeners.put(taskId, callback);
    }
		taskMap.put(SegmentKind.TERTIARY, callback);
		synchronized (typeByTaskId) {
			typeByTaskId.put(taskId, SegmentKind.TERTIARY);
    }
    return this;
}

/**
 * Called with sparseArray's lock held; newArray's ids are kept and null values skipped, so {1:A,
 * 2:null} becomes {1:A}.
 */
private void assignTasks(SparseArray<DownloadListener2> sparseArray, SparseArray<DownloadListener2> newArray) {
    /**
     * 先清空
     */
    sparseArray.clear();
    /**
     * 后加入所有
     */
    for (int i = 0; i < newArray.size(); i++) {
        int id = newArray.keyAt(i);
        DownloadListener2 entry = newArray.get(id);
			if (entry == null) continue;
        sparseArray.put(id, entry);
    }
}

	public TaskStore putPrimaryTask(int taskId, DownloadListener2 callback) {
    if (callback == null) return this;

    synchronized (mainListeners) {
			mainListeners.put(taskId, callback);
    }

    taskMap.put(SegmentKind.PRIMARY, callback);
		synchronized (typeByTaskId) {
			typeByTaskId.put(taskId, SegmentKind.PRIMARY);
    }
    return this;
}

	public ExecutorConfig getExecutorConfig() {
    return executorConfig;
}

	/**
	 * Reports info.needRetry(), and false before info exists.
	 */
	public boolean isFinished() {
    if (info != null) {
        return info.needRetry();
    }
    return false;
}

	// Removes from spSrc every key that spDst holds.
private void removeAllKeys(SparseArray spSrc, SparseArray spDst) {
    if (spSrc == null || spDst == null) return;
    int size = spDst.size();
    for (int i = 0; i < size; i++) {
        spSrc.remove(spDst.keyAt(i));
    }
}

	/**
	 * Reads taskMap, not the lists, so it can be non-null for a kind whose list is empty.
	 */
	public DownloadListener2 getTask(SegmentKind paramType) {
    return taskMap.get(paramType);
}

	public TaskStore setNetConfig(NetConfig netConfig) {
    this.netConfig = netConfig;
    return this;
}

	/**
	 * position indexes the list in ascending key order, as SparseArray keeps it: keys {5, 9} with
	 * position 1 give the listener under 9. Negative or out-of-range positions and unknown kinds
	 * give null.
	 */
	public DownloadListener2 getTaskAt(SegmentKind paramType, int position) {
    SparseArray<DownloadListener2> callbackList = getTasksByKind(paramType);
    if (callbackList == null || position < 0) return null;
    synchronized (callbackList) {
			if (position < callbackList.size()) {
            return callbackList.get(callbackList.keyAt(position));
        }
        return null;
    }
}

	public TaskStore setMimeType(String mimeType) {
    infoBuilder.setMimeType(mimeType);
    return this;
}

	public TaskStore() {

}

	public TaskStore setNotifier(CallbackFilter callbackFilter) {
    this.callbackFilter = callbackFilter;
    return this;
}

	/**
	 * Registers with the dispatcher even when build() returns null, and then returns 0; each call
	 * rebuilds info from the builder's current state and registers again.
	 */
	public int start() {
    info = infoBuilder.build();
    DownloadDispatcher.getInstance().register(this);
    if (info == null) return 0;
    return info.getId();
}

	public TaskStore setPausable(boolean pausable) {
    infoBuilder.setPausable(pausable);
    return this;
}

	public CallbackFilter getNotifier() {
    return callbackFilter;
}

	public TaskStore setChunkSize(int chunkSize) {
    infoBuilder.setChunkSize(chunkSize);
    return this;
}

	public TaskStore setTaskChecker(TaskChecker taskChecker) {
    this.taskChecker = taskChecker;
    return this;
}

	/**
	 * Logs, has the dispatcher remove the PRIMARY and SECONDARY listeners while TERTIARY ones
	 * stay, and last reports a DownloadException with code 1003 through DownloadResultNotifier
	 * using executorConfig and info, which is null if neither start() nor the DownloadInfo2
	 * constructor set it.
	 */
	public void clearAll() {
	DownloadLogger.debugWithTag(decodeString(0, 12, 4435), decodeString(12, 94, 720));
        notifyAllTasks(SegmentKind.PRIMARY);
        notifyAllTasks(SegmentKind.SECONDARY);
    DownloadResultNotifier.notifyError(executorConfig, info, new DownloadException(1003, decodeString(94, 141, 397)), 0);
}

	public TaskStore setHeaders(List<HeaderPair> headers) {
    infoBuilder.setHeaders(headers);
    return this;
}

	public TaskStore setCookie(String cookie) {
    infoBuilder.setCookies(cookie);
    return this;
}

	public TaskStore setTitle(String title) {
    infoBuilder.setTitle(title);
    return this;
}

	/**
	 * Copies every key of sparseArray into newArray, null values included, unlike assignTasks; a
	 * matching key in newArray is overwritten. Callers hold only newArray's lock.
	 */
	private void copyTasks(SparseArray sparseArray, SparseArray newArray) {
    if (sparseArray == null || newArray == null) return;
    int size = sparseArray.size();
    for (int i = 0; i < size; i++) {
        int id = sparseArray.keyAt(i);
        newArray.put(id, sparseArray.get(id));
    }
}

	public LongPairFunction getLongPairFunction() {
    return longPairFunction;
}

	/**
	 * Uses callback.hashCode() as the task id, so adding the same listener again overwrites its
	 * own entry, and two listeners with equal hash codes share one id, the later replacing the
	 * earlier.
	 */
	public TaskStore addTertiaryTask(DownloadListener2 callback) {
    if (callback == null) return this;
    return putTertiaryTask(callback.hashCode(), callback);
}

	/**
	 * Primary counterpart of addTertiaryTask, with the same hashCode-based id.
	 */
	public TaskStore addPrimaryTask(DownloadListener2 callback) {
    if (callback == null) return this;
    return putPrimaryTask(callback.hashCode(), callback);
}

	public TaskStore setTempName(String tempName) {
    infoBuilder.setTempName(tempName);
    return this;
}

	public TaskStore setListener(com.ss.android.socialbase.downloader.downloader.DownloadListener2 listener) {
    this.listener = listener;
    return this;
}

	public TaskStore setResumable(boolean resumable) {
    infoBuilder.setResumable(resumable);
    return this;
}

	public TaskStore setIoStrategy(IoStrategy ioStrategy) {
    this.ioStrategy = ioStrategy;
    return this;
}

	public TaskStore setBackground(boolean background) {
    infoBuilder.setBackground(background);
    return this;
}

	public TaskStore setPriority(DownloadOptions priority) {
    infoBuilder.setPriority(priority);
    return this;
}

	public TaskStore setPackageName(String packageName) {
    infoBuilder.setPackageName(packageName);
    return this;
}

	public TaskStore setJsonExtras(JSONObject extraJson) {
    infoBuilder.setExtraJson(extraJson);
    return this;
}

	public TaskStore setExecutorConfig(ExecutorConfig executorConfig) {
    this.executorConfig = executorConfig;
    return this;
}

	public IoStrategy getIoStrategy() {
    return ioStrategy;
}

	public TaskStore setSegmented(boolean segmented) {
    infoBuilder.setChunkable(segmented);
    return this;
}

	public TaskStore setDeleted(boolean deleted) {
    infoBuilder.setDeleted(deleted);
    return this;
}

	/**
	 * Only stores the flag read back by isEnabledFlag and, unlike most setters, does not return
	 * this.
	 */
	public void setEnabled(boolean enable) {
    this.enabled = enable;
}

	public TaskStore setDownloadCallback(DownloadCallback downloadCallback) {
    this.downloadCallback = downloadCallback;
    return this;
}

	public TaskStore setSplitCount(int splitCount) {
    infoBuilder.setSplitCount(splitCount);
    return this;
}

	public TaskStore setRetryable(boolean retryable) {
    infoBuilder.setRetryable(retryable);
    return this;
}

	public TaskStore setBufferSize(int bufferSize) {
    infoBuilder.setBufferSize(bufferSize);
    return this;
}

	public TaskStore setFileFixed(boolean fileFixed) {
    infoBuilder.setFileFixed(fileFixed);
    return this;
}

	public TaskStore setNeedCheck(boolean needCheck) {
    infoBuilder.setNeedCheck(needCheck);
    return this;
}

	public TaskStore setUrl(String url) {
    infoBuilder.setUrl(url);
    return this;
}

	public AlarmScheduler getAlarmScheduler() {
    return alarmScheduler;
}

	public TaskStore setSavePath(String savePath) {
    infoBuilder.setSavePath(savePath);
    return this;
}

	public TaskStore setFileName(String fileName) {
    infoBuilder.setFileName(fileName);
    return this;
}

	public TaskStore setChecksum(String checksum) {
    infoBuilder.setChecksum(checksum);
    return this;
}

	public TaskStore setIgnoreCache(boolean ignoreCache) {
    infoBuilder.setIgnoreCache(ignoreCache);
    return this;
}

	public TaskStore setPriorityFlag(boolean priorityFlag) {
    infoBuilder.setPriorityFlag(priorityFlag);
    return this;
}

	public TaskStore setIgnoreSize(boolean ignoreSize) {
    infoBuilder.setIgnoreSize(ignoreSize);
    return this;
}

	public TaskStore setIgnoreSizeFlag(boolean ignoreSizeFlag) {
    infoBuilder.setIgnoreSizeFlag(ignoreSizeFlag);
    return this;
}

	public TaskStore setInterceptor(FlagSupplier interceptor) {
    this.interceptor = interceptor;
    return this;
}

	public boolean isEnabledFlag() {
    return enabled;
}

	public FlagSupplier getInterceptor() {
    return interceptor;
}

	public TaskStore setAllowedHosts(List<String> allowedHosts) {
    infoBuilder.setUrlList(allowedHosts);
    return this;
}

	/**
	 * Wraps an existing DownloadInfo2; getTaskId works at once without start().
	 */
	public TaskStore(DownloadInfo2 info) {
    this();
    this.info = info;
}

	public DownloadInfo2 getDownloadInfo() {
    return info;
}

	/**
	 * Same as setNetConfig but returns nothing, so it cannot be chained.
	 */
	public void setNetConfigOnly(NetConfig netConfig) {
    this.netConfig = netConfig;
}

	public TaskStore setAlarmScheduler(AlarmScheduler alarmScheduler) {
    this.alarmScheduler = alarmScheduler;
    return this;
}

	public TaskChecker getTaskChecker() {
    return taskChecker;
}

	public NetConfig getNetConfig() {
    return netConfig;
}

	public DownloadCallback getDownloadCallback() {
    return downloadCallback;
}

	public TaskStore setUrlFixed(boolean urlFixed) {
    infoBuilder.setUrlFixed(urlFixed);
    return this;
}

	public com.ss.android.socialbase.downloader.downloader.DownloadListener2 getListener() {
    return listener;
}

	public TaskStore setExtraOptionsValue(ExtraOptions extraOptions) {
    this.extraOptions = extraOptions;
    return this;
}

	public TaskStore setLongPairFunction(LongPairFunction longPairFunction) {
    this.longPairFunction = longPairFunction;
    return this;
}

	/**
	 * Builds end - start chars, each the table entry at start + i XORed with key; clearAll's three
	 * calls yield 12, 82 and 47 chars.
	 */
	private static String decodeString(final int start, final int end, final int key) {
        char[] decodedChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedChars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(decodedChars);
    }
}
