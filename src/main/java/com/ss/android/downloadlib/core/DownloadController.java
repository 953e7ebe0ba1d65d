/*
 * Drives one download for a bound request model. Callers bind a context, model, extra parameters
 * and event options, register listeners, then call start, which runs a background lookup for an
 * existing download matching the model's URL and file name. The result is applied on the main
 * thread, where the controller adopts the found record, registers a status listener and notifies
 * listeners through the helper. handleAction accepts action 1 or 2: it first tries to open the
 * model's app link and schedules a delayed follow-up message, and otherwise falls to download,
 * resume or install paths. Removing the last listener stops the controller and clears its per-task
 * state.
 */
package com.ss.android.downloadlib.core;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.model.ComponentInfo;
import com.ss.android.download.info.DownloadInfo;
import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.api.model.ManifestLoader;
import com.ss.android.download.support.TaskKey;
import com.ss.android.download.model.DownloadOptions;
import com.ss.android.download.model.DownloadTask;
import com.ss.android.b.a.model.DownloadRecord;
import com.ss.android.downloadlib.cache.DownloadCacheManager;
import com.ss.android.downloadlib.cache.DownloadModelStore;
import com.ss.android.downloadlib.cache2.FailureTracker;
import com.ss.android.downloadlib.event2.DownloadEventSender;
import com.ss.android.downloadlib.util.AsyncTaskUtils;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.downloadlib.util.IntentLauncher;
import com.ss.android.downloadlib.util.LogHelper;
import com.ss.android.downloadlib.util.MessageHandler;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.appdownloader.dialogapi.DeleteListener;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONObject;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handler messages arrive in onMessage on the main looper. The downloadInfo updates that come from
 * what-3 messages are only applied there, and only while started is true.
 */
public class DownloadController implements DownloadActions, MessageHandler.MessageListener {

	/**
	 * Shared table read by the static decodeString. Each call reads a half-open slice [start, end)
	 * and XORs every entry with the key it is given, so different slices use different keys.
	 */
	private static short[] encodedChars = {2675, 2662, 2673, 2661, 2668, 2673, 2670, 2634, 2679, 2662, 2670, 2624, 2671, 2666, 2656, 2664, 2644, 2666, 2679, 2667, 2637, 2662, 2676, 2631, 2668, 2676, 2669, 2671, 2668, 2658, 2663, 2662, 2673, 7415, 7394, 7413, 7393, 7400, 7413, 7402, 7374, 7411, 7394, 7402, 7364, 7403, 7406, 7396, 7404, 7376, 7406, 7411, 7407, 7369, 7394, 7408, 7363, 7400, 7408, 7401, 7403, 7400, 7398, 7395, 7394, 7413, 7335, 7365, 7410, 7411, 7411, 7400, 7401, 7364, 7403, 7406, 7396, 7404, 2271, 2250, 2269, 2249, 2240, 2269, 2242, 2278, 2267, 2250, 2242, 2284, 2243, 2246, 2252, 2244, 2296, 2246, 2267, 2247, 2273, 2250, 2264, 2283, 2240, 2264, 2241, 2243, 2240, 2254, 2251, 2250, 2269, 2191, 2240, 2241, 2278, 2267, 2250, 2242, 2284, 2243, 2246, 2252, 2244, 3289, 3276, 3291, 3279, 3270, 3291, 3268, 3307, 3292, 3293, 3293, 3270, 3271, 3306, 3269, 3264, 3274, 3266, 3326, 3264, 3293, 3265, 3303, 3276, 3294, 3309, 3270, 3294, 3271, 3269, 3270, 3272, 3277, 3276, 3291, 5809, 5796, 5811, 5799, 5806, 5811, 5804, 5763, 5812, 5813, 5813, 5806, 5807, 5762, 5805, 5800, 5794, 5802, 5782, 5800, 5813, 5801, 5775, 5796, 5814, 5765, 5806, 5814, 5807, 5805, 5806, 5792, 5797, 5796, 5811, 5857, 5794, 5806, 5807, 5813, 5800, 5807, 5812, 5796, 5857, 5797, 5806, 5814, 5807, 5805, 5806, 5792, 5797, 5869, 5857, 5810, 5813, 5792, 5813, 5812, 5810, 5883, 5519, 5530, 5517, 5529, 5520, 5517, 5522, 5565, 5514, 5515, 5515, 5520, 5521, 5564, 5523, 5526, 5532, 5524, 5544, 5526, 5515, 5527, 5553, 5530, 5512, 5563, 5520, 5512, 5521, 5523, 5520, 5534, 5531, 5530, 5517, 5599, 5521, 5520, 5515, 5599, 5516, 5515, 5534, 5517, 5515, 1545, 1549, 1553, 1563, 1555, 1575, 1561, 1544, 1544, 1575, 1565, 1558, 1561, 1562, 1556, 1565, 1575, 1547, 1551, 1553, 1548, 1563, 1552, 2311, 2304, 2306, 2316, 2315, 2337, 2314, 2322, 2315, 2313, 2314, 2308, 2305, 2354, 2316, 2321, 2317, 2347, 2304, 2322, 2337, 2314, 2322, 2315, 2313, 2314, 2308, 2305, 2304, 2327, 2373, 2316, 2305, 2399, 8540, 8539, 8526, 8541, 8539, 8463, 8523, 8512, 8536, 8513, 8515, 8512, 8526, 8523, 8463, 8521, 8526, 8518, 8515, 8522, 8523, 8451, 8463, 8518, 8523, 8466, 8479, 4305, 4310, 4308, 4314, 4317, 4343, 4316, 4292, 4317, 4319, 4316, 4306, 4311, 4324, 4314, 4295, 4315, 4349, 4310, 4292, 4343, 4316, 4292, 4317, 4319, 4316, 4306, 4311, 4310, 4289, 4243, 4316, 4317, 4346, 4295, 4310, 4318, 4336, 4319, 4314, 4304, 4312, 4243, 4314, 4311, 4233, 8539, 8536, 8538, 8530, 8550, 8524, 8522, 8540, 8550, 8522, 8534, 8543, 8525, 8523, 8540, 8543, 8550, 8533, 8528, 8522, 8525, 8540, 8535, 8540, 8523, 28, 11, 11, 22, 11, 89, 24, 26, 13, 16, 22, 23, 45, 0, 9, 28, 2035, 2042, 2037, 2047, 2039, 2046, 2015, 2036, 2028, 2037, 2039, 2036, 2042, 2047, 1979, 2034, 2047, 1953, 4938, 4882, 4884, 4895, 4918, 4867, 4884, 4864, 4873, 4884, 4875, 4900, 4883, 4882, 4882, 4873, 4872, 4901, 4874, 4879, 4869, 4877, 4956, 797, 788, 795, 785, 793, 784, 817, 794, 770, 795, 793, 794, 788, 785, 853, 796, 785, 847, 7379, 7307, 7309, 7302, 7343, 7322, 7309, 7321, 7312, 7309, 7314, 7350, 7307, 7322, 7314, 7356, 7315, 7318, 7324, 7316, 7365, 9687, 9688, 9682, 9668, 9689, 9695, 9682, 9624, 9669, 9669, 9624, 9695, 9688, 9666, 9683, 9688, 9666, 9624, 9687, 9685, 9666, 9695, 9689, 9688, 9624, 9714, 9721, 9697, 9720, 9722, 9721, 9719, 9714, 9705, 9714, 9715, 9722, 9715, 9698, 9715, 9271, 9258, 9254, 9248, 9267, 9229, 9265, 9278, 9275, 9265, 9273, 9229, 9270, 9277, 9253, 9276, 9278, 9277, 9267, 9270, 9229, 9275, 9270, 9249, 2337, 2336, 2331, 2336, 2348, 2343, 2336, 2346, 2414, 2364, 2347, 2339, 2337, 2360, 2347, 2317, 2351, 2338, 2338, 2348, 2351, 2349, 2341, 2365, 2319, 2336, 2346, 2307, 2347, 2365, 2365, 2351, 2345, 2347, 2365, 2402, 2414, 2346, 2337, 2361, 2336, 2338, 2337, 2351, 2346, 2331, 2364, 2338, 2420, 1032};

	/**
	 * Held weakly so the controller does not keep the caller's context alive; getContext falls
	 * back to the application context once it is cleared.
	 */
	private WeakReference<Context> contextRef;

	/**
	 * Created lazily by getPendingResult, and reset to null by removeListener when the controller
	 * goes idle.
	 */
	private TaskKey pendingResult;

	/**
	 * Latest known download record. It is set from what-3 messages and from the lookup result, and
	 * is null when there is no usable record; hasTask only reports whether it is non-null.
	 */
	private DownloadInfo2 downloadInfo;

	/**
	 * Starts at -1 until setModel or handleAction supplies a model id. It is the cache key for
	 * extras and event options.
	 */
	private long downloadId;

	/**
	 * True when the extra parameters' state is 0. It is computed in setExtraParams and passed to
	 * the helper's action and install-flag checks.
	 */
	private boolean isFirstTime;

	/**
	 * Gate for onMessage. start sets it, and removeListener clears it when the last listener goes.
	 */
	private boolean started;

	private final MessageHandler handler;

	private DownloadRequestSource model;

	private DownloadInfoSource extraParams;

	private ComponentInfo adEventListener;

	/**
	 * At most one lookup is kept live; startInfoTask and removeListener cancel an unfinished one.
	 */
	private InfoFetchTask infoTask;

	/**
	 * Time at which the listener map last became empty. It stays 0 until then and is returned by
	 * getStartTime.
	 */
	private long idleSince;

	private DownloadController2 taskHelper;

	// Values are either listeners or SoftReferences to them, depending on settings
	private final Map<Integer, Object> listeners = new ConcurrentHashMap<>();

	private static String TAG = decodeString(629, 630, 1134);

	/**
	 * Built around the main-looper handler. It is the listener registered with the download
	 * manager and passed to startDownload.
	 */
	private final DownloadListener2 downloadListener;

	public DownloadController() {
		// Using the main looper makes onMessage and every posted runnable run on the main thread.
		handler = new MessageHandler(Looper.getMainLooper(), this);
		downloadListener = new DownloadController2.StatusListener(handler);
		downloadId = -1;
		model = null;
		extraParams = null;
		adEventListener = null;
		taskHelper = new DownloadController2();
	}

	@Override
	public DownloadActions addListener(int key, ManifestLoader listener) {
		return putListener(key, listener);
	}

	// Tries to open the model's app link and schedules a delayed follow-up message on success
	private boolean tryStartAction(int action) {
		// Returns false without sending any event when the settings switch disables the attempt or
		// either helper check fails.
		if (!checkAllowed()) {
			return false;
		}
		// Action 1 maps to message 5 and action 2 to message 4. onMessage routes 5 to
		// startDownloadWithEvent and 4 to startOrDownload, the same fallbacks handleAction uses.
		// Any other action leaves -1.
		int actionType = -1;
		String url = model.getAppLink().getStatus();
		switch (action) {
			case 1:
				actionType = 5;
				break;
			case 2:
				actionType = 4;
				break;
			default:
				break;
		}

		DownloadEventSender.getInstance().sendActionEvent(downloadId, action);
		boolean startResult = IntentLauncher.tryStartUrl(DownloadGlobals.getAppContext(), url);
		if (startResult) {
			Message message = Message.obtain();
			message.what = actionType;
			message.obj = model.getModelId();
			// The delayed message carries the model id. If it fires while started and no enabled
			// app status listener exists, onMessage reports a status and takes the download path
			// without a second action event.
			handler.sendMessageDelayed(message, TimeoutHandler.getInstance().getTimeoutMillis());
			TimeoutHandler.getInstance().scheduleTimeout(actionType, model, extraParams);
		} else {
			// A failed launch is reported with code 0, and the caller then falls back to
			// downloading.
			DownloadEventSender.getInstance().sendStatusEvent(downloadId, false, 0);
		}
		return startResult;
	}

	@Override
	public boolean removeListener(int key) {
		// Key 0 clears every listener; it does not remove only the entry stored under 0.
		if (key == 0) {
			listeners.clear();
		} else {
			listeners.remove(Integer.valueOf(key));
		}

		// Teardown happens only when no listener remains, and only then does the method return
		// true.
		if (listeners.isEmpty()) {
			started = false;
			idleSince = System.currentTimeMillis();
			if (downloadInfo != null) {
				DownloadManager.getInstance(DownloadGlobals.getAppContext()).resetTask(downloadInfo.getId());
			}

			// Cancelling the lookup keeps its result from being applied after teardown, because
			// handleResult checks isCancelled.
			if (infoTask != null && infoTask.getStatus() != AsyncTask.Status.FINISHED) {
				infoTask.cancel(true);
			}

			taskHelper.onTaskUpdate(downloadInfo);
			LogHelper.logInfo(TAG, decodeString(580, 629, 2382) + (downloadInfo == null ? "" : downloadInfo.getUrl()), null);
			// Drops pending what-3, 4 and 5 messages and posted runnables, including the delayed
			// app-link follow-ups.
			handler.removeCallbacksAndMessages(null);
			pendingResult = null;
			// downloadInfo is cleared last because the helper call and the log line above both
			// read it.
			downloadInfo = null;
			return true;
		}
		return false;
	}

	@Override
	public void cancelDownload(boolean tryHard) {
		if (downloadInfo != null) {
			// With tryHard set, the notifier is told (if one exists) and a flag is set on the
			// manager. Otherwise an intent carrying the record id goes to DownloadHandlerService.
			// With no record, nothing happens.
			if (tryHard) {
				DeleteListener deleteListener = AppDownloadManager.getInstance().getNotifier();
				if (deleteListener != null) {
					deleteListener.onDownloadCreated(downloadInfo);
				}
				DownloadManager.getInstance(DownloadComponents.getAppContext()).setTaskFlag(downloadInfo.getId(), true);
			} else {
				Intent intent = new Intent(DownloadGlobals.getAppContext(), DownloadHandlerService.class);
				intent.setAction(decodeString(516, 556, 9654));
				intent.putExtra(decodeString(556, 580, 9298), downloadInfo.getId());
				DownloadGlobals.getAppContext().startService(intent);
			}
		}
	}

	@Override
	public void commitEvent() {
		// Drops every cache entry held under the current downloadId.
		DownloadCacheManager.getInstance().removeAll(downloadId);
	}

	public void postReadyNotice() {
		// Posted to the main handler so each listener receives onReady on the main thread.
		// collectHandlers turns the map's values into listeners.
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (ManifestLoader handler : DownloadController2.collectHandlers(listeners)) {
					handler.onReady(getPendingResult());
				}
			}
		});
	}

	@Override
	public void handleAction(long id, int action) {
		// Only actions 1 and 2 are accepted; any other value throws IllegalArgumentException.
		if (action != 2 && action != 1) {
			throw new IllegalArgumentException(decodeString(420, 436, 121));
		}
		// A positive id loads the cached model and rebinds to it; an id missing from the cache
		// keeps the current model. A non-positive id only reports a stack trace, and the method
		// goes on with the current model.
		if (id > 0) {
			DownloadRequestSource task = DownloadCacheManager.getInstance().getTask(id);
			if (task != null) {
				model = task;
				downloadId = id;
				taskHelper.setDownloadId(downloadId);
			}
		} else {
			DownloadUtils.reportStackTrace();
		}

		// When the helper fully handles the action, no app link attempt is made.
		if (taskHelper.handleDownloadAction(getContext(), action, isFirstTime)) {
			return;
		}

		boolean tryStartResult = tryStartAction(action);
		// If the app link could not be opened, action 1 falls back to startDownloadWithEvent and
		// action 2 to startOrDownload, both sending action events.
		switch (action) {
			case 1:
				if (!tryStartResult) {
					LogHelper.logInfo(TAG, decodeString(477, 495, 885) + id + decodeString(495, 516, 7423), null);
					startDownloadWithEvent(true);
				}
				break;
			case 2:
				if (!tryStartResult) {
					LogHelper.logInfo(TAG, decodeString(436, 454, 1947) + id + decodeString(454, 477, 4966), null);
					startOrDownload(true);
				}
				break;
			default:
				break;
		}
	}

	private void startOrResume(final boolean needEvent) {
		LogHelper.logInfo(TAG, decodeString(123, 158, 3241), null);
		// Resumes when a record exists with status -3 or the manager already holds its task.
		// Otherwise it requests permission and starts a new download once permission is granted.
		if (downloadInfo != null && (downloadInfo.getStatusCode() == -3 || DownloadManager.getInstance(DownloadGlobals.getAppContext()).hasTask(downloadInfo.getId()))) {
			LogHelper.logInfo(TAG, decodeString(158, 220, 5825) + downloadInfo.getStatusCode(), null);
			taskHelper.handleDownloadState(downloadInfo);
			if (downloadInfo != null && model != null) {
				// The model's thread count is copied onto the existing record before the
				// notification action is sent.
				downloadInfo.setThreadCount(model.getThreadCount());
			}

			AppDownloadManager.getInstance().onNotificationAction(DownloadGlobals.getAppContext(), downloadInfo.getId(), downloadInfo.getStatusCode());

		} else {
			// The action event is sent only in the new-download branch.
			if (needEvent) {
				DownloadEventSender.getInstance().sendActionEvent(downloadId, 2);
			}
			LogHelper.logInfo(TAG, decodeString(220, 265, 5631), null);
			// onGranted leads to onCheckPassed and continueAfterCheck. onDenied only logs, so no
			// download starts.
			taskHelper.prepareDownload(new PermissionCallback() {

				// This anonymous callback has its own table, read by its own decodeString with the
				// same XOR scheme.
				private final short[] encodedChars = {7394, 7415, 7392, 7412, 7421, 7392, 7423, 7376, 7399, 7398, 7398, 7421, 7420, 7377, 7422, 7419, 7409, 7417, 7365, 7419, 7398, 7418, 7388, 7415, 7397, 7382, 7421, 7397, 7420, 7422, 7421, 7411, 7414, 7415, 7392, 7346, 7393, 7398, 7411, 7392, 7398, 7346, 7414, 7421, 7397, 7420, 7422, 7421, 7411, 7414, 1279, 1258, 1277, 1257, 1248, 1277, 1250, 1229, 1274, 1275, 1275, 1248, 1249, 1228, 1251, 1254, 1260, 1252, 1240, 1254, 1275, 1255, 1217, 1258, 1272, 1227, 1248, 1272, 1249, 1251, 1248, 1262, 1259, 1258, 1277, 1199, 1248, 1249, 1227, 1258, 1249, 1254, 1258, 1259};

				@Override
				public void onDenied(String permission) {
					LogHelper.logInfo(TAG, decodeString(50, 94, 1167), null);
				}

				@Override
				public void onGranted() {
					LogHelper.logInfo(TAG, decodeString(0, 50, 7314), null);
					onCheckPassed();
				}

				private String decodeString(int start, int end, int key) {
					char[] chars = new char[(end - start)];
					int index = 0;
					while (index < (end - start)) {
						chars[index] = (char) (encodedChars[start + index] ^ key);
						index++;
					}
					return new String(chars);
				}
			});
		}
	}

	private void startDownloadWithEvent(boolean need) {
		if (need) {
			// Sends action event 1 before checking, so both the app-link fallback and the delayed
			// follow-up go through checkAndDownload.
			DownloadEventSender.getInstance().sendActionEvent(downloadId, 1);
		}

		checkAndDownload(need);
	}

	private void startOrDownload(boolean need) {
		// An install flag of 1 installs directly through the app installer; any other value goes
		// to restartDownload.
		if (taskHelper.getInstallFlag(isFirstTime) != 1) {
			restartDownload(need);
		} else {
			if (need) {
				DownloadEventSender.getInstance().sendActionEvent(downloadId, 1);
			}
			DownloadGlobals.getAppInstaller().install(getContext(), model, getEventOrDefault(), getExtraParamsOrDefault());
		}
	}

	private void checkAndDownload(boolean need) {
		LogHelper.logInfo(TAG, decodeString(0, 33, 2563), null);
		// When canInstallNow returns true the download is started or resumed; otherwise the app
		// installer is called.
		if (taskHelper.canInstallNow(downloadInfo)) {
			LogHelper.logInfo(TAG, decodeString(33, 78, 7303), null);
			startOrResume(need);
		} else {
			LogHelper.logInfo(TAG, decodeString(78, 123, 2223), null);
			DownloadGlobals.getAppInstaller().install(getContext(), model, getEventOrDefault(), getExtraParamsOrDefault());
		}
	}

	private void continueAfterCheck() {
		// Listeners get onStart before the download is requested.
		for (ManifestLoader handler : DownloadController2.collectHandlers(listeners)) {
			handler.onStart(model, getEventOrDefault());
		}

		// This local downloadId shadows the field; the failure event below uses this.downloadId.
		int downloadId = taskHelper.startDownload(DownloadGlobals.getAppContext(), downloadListener);
		LogHelper.logInfo(TAG, decodeString(288, 322, 2405) + downloadId, null);
		// A nonzero id means the download started. With no record yet, the helper ensures a
		// listener; otherwise it handles the existing record's state. The new record is cached
		// under the returned id.
		if (downloadId != 0) {
			if (downloadInfo == null) {
				taskHelper.ensureListener();
			} else {
				taskHelper.handleDownloadState(downloadInfo);
			}

			DownloadCacheManager.getInstance().putModel(new DownloadRecord(model, getExtraParamsOrDefault(), getEventOrDefault(), downloadId));

		} else {
			// An id of 0 builds a record with status -1 and sends it as a what-3 message, so
			// listeners learn of the failure through the same path as status updates. An exception
			// event with code 2 is also sent.
			DownloadInfo2 failedInfo = new DownloadInfo2.Builder(model.getUrl()).build();
			failedInfo.setStatus(-1);
			sendDownloadInfo(failedInfo);
			DownloadEventSender.getInstance().sendDownloadListenerEvent(this.downloadId, new DownloadException(2, decodeString(322, 349, 8495)));
			DownloadUtils.reportStackTrace();
		}

		// The failure-tracker entry for the returned id is removed in both branches, including
		// when the id is 0.
		FailureTracker.getInstance().getPathsById().remove(downloadId);
		if (taskHelper.canShowPrompt(hasTask())) {
			DownloadGlobals.getAppInstaller().install(getContext(), model, getEventOrDefault(), getExtraParamsOrDefault());
			LogHelper.logInfo(TAG, decodeString(349, 395, 4275) + downloadId, null);
		}
	}

	public DownloadController setModel(DownloadRequestSource downloadRequest) {
		if (downloadRequest != null) {
			// A null request is ignored. Otherwise the request is cached and downloadId becomes
			// its model id.
			DownloadCacheManager.getInstance().putTask(downloadRequest);
			downloadId = downloadRequest.getModelId();
			model = downloadRequest;
			// When isNativeAdCandidate accepts the request, it is cast to DownloadTask, so such
			// requests must be DownloadTask instances. Its progress is set to 3, and a cached
			// record for the id gets end time 3 and is saved, unless its end time is already 3.
			if (DownloadEventHelper.isNativeAdCandidate(downloadRequest)) {
				((DownloadTask) downloadRequest).setProgress(3L);

				DownloadRecord downloadRecord = DownloadCacheManager.getInstance().getModel(downloadId);
				if (downloadRecord != null && downloadRecord.getEndTime() != 3L) {
					downloadRecord.setEndTime(3L);
					DownloadModelStore.getInstance().saveModel(downloadRecord);
				}
			}
		}
		return this;
	}

	public void pause() {
		// Does nothing when there are no listeners.
		if (listeners.size() == 0) {
			return;
		}
		for (ManifestLoader handler : DownloadController2.collectHandlers(listeners)) {
			handler.onPause();
		}

		if (downloadInfo != null) {
			// Status -4 makes a later lookup result drop this record instead of adopting the found
			// one.
			downloadInfo.setStatus(-4);
		}
	}

	@Override
	public void start() {
		started = true;
		// Extras and event options are cached under downloadId before the lookup starts. A model
		// must already be bound, because startInfoTask reads its URL and name.
		DownloadCacheManager.getInstance().putExtra(downloadId, getExtraParamsOrDefault());
		DownloadCacheManager.getInstance().putInfo(downloadId, getEventOrDefault());
		taskHelper.setDownloadId(downloadId);
		startInfoTask();
	}

	@Override
	public void onMessage(Message msg) {
		// Messages delivered before start or after teardown are ignored.
		if (msg == null || !started) {
			return;
		}

		switch (msg.what) {
			case 3:
				// A what-3 message replaces downloadInfo with the record it carries before the
				// helper dispatches it to listeners.
				downloadInfo = (DownloadInfo2) msg.obj;
				taskHelper.handleDownloadMessage(msg, getPendingResult(), DownloadController2.collectHandlers(listeners));
				break;
			case 4:
				// The app-link follow-ups are skipped whenever an enabled app status listener is
				// present.
				if (DownloadGlobals.getAppStatusListener() != null && DownloadGlobals.getAppStatusListener().isEnabled()) {
					return;
				}
				// Status code 2 marks the what-4 follow-up, and 1 below marks what-5.
				DownloadEventSender.getInstance().sendStatusEvent(downloadId, false, 2);
				startOrDownload(false);
				break;
			case 5:
				if (DownloadGlobals.getAppStatusListener() != null && DownloadGlobals.getAppStatusListener().isEnabled()) {
					return;
				}
				DownloadEventSender.getInstance().sendStatusEvent(downloadId, false, 1);
				startDownloadWithEvent(false);
				break;
			default:
				break;
		}
	}

	private void sendDownloadInfo(DownloadInfo2 info) {
		// Sends the record through the handler instead of applying it directly, so it goes through
		// onMessage's started check.
		Message message = Message.obtain();
		message.what = 3;
		message.obj = info;
		handler.sendMessage(message);
	}

	private void startInfoTask() {
		// Cancels any unfinished earlier lookup so that only the newest result counts.
		if (infoTask != null && infoTask.getStatus() != AsyncTask.Status.FINISHED) {
			infoTask.cancel(true);
		}

		infoTask = new InfoFetchTask();
		// The parameter order is URL then name; fetchInfo only reads the first.
		AsyncTaskUtils.executeTask(infoTask, new String[]{model.getUrl(), model.getName()});
	}

	private boolean checkAllowed() {
		JSONObject settings = DownloadGlobals.getMergedSettings();
		// Any nonzero value of this settings key disables app-link attempts.
		boolean disabled = settings.optInt(decodeString(265, 288, 1656), 0) != 0;
		if (disabled) {
			return false;
		}
		return TimeoutHandler.hasAppInfo(model) && TimeoutHandler.isIdle(downloadInfo);
	}

	private DownloadInfoSource getExtraParamsOrDefault() {
		// When nothing is bound, a fresh default object is built on each call and is not stored.
		return extraParams == null ? new DownloadInfo.DownloadInfoBuilder().build() : extraParams;
	}

	private ComponentInfo getEventOrDefault() {
		return adEventListener == null ? new DownloadOptions.OptionsBuilder().build() : adEventListener;
	}

	public DownloadController putListener(int key, ManifestLoader manifestBinder) {
		if (manifestBinder != null) {
			JSONObject settings = DownloadGlobals.getMergedSettings();
			// A flag of 1 stores the listener directly. Any other value, including a missing key
			// that optInt reads as 0, stores a SoftReference that the collector may clear when
			// memory is low.
			int flag = settings.optInt(decodeString(395, 420, 8505));
			if (flag == 1) {
				listeners.put(key, manifestBinder);
			} else {
				listeners.put(key, new SoftReference<>(manifestBinder));
			}
		}
		return this;
	}

	public DownloadController setAdEventListener(ComponentInfo optionsInfo) {
		adEventListener = optionsInfo;
		// The options are cached under the current downloadId, which is still -1 if no model has
		// been bound yet.
		DownloadCacheManager.getInstance().putInfo(downloadId, getEventOrDefault());
		return this;
	}

	@Override
	public DownloadActions bindContext(Context ctx) {
		return setContext(ctx);
	}

	@Override
	public DownloadActions bindModel(DownloadRequestSource downloadTask) {
		return setModel(downloadTask);
	}

	@Override
	public DownloadActions bindAdEventListener(ComponentInfo optionsInfo) {
		return setAdEventListener(optionsInfo);
	}

	@Override
	public DownloadActions bindExtraParams(DownloadInfoSource params) {
		return setExtraParams(params);
	}

	public DownloadController setContext(Context ctx) {
		// A null context keeps the earlier reference but is still passed to
		// initAppContextIfAbsent.
		if (ctx != null) {
			contextRef = new WeakReference<>(ctx);
		}

		DownloadGlobals.initAppContextIfAbsent(ctx);
		return this;
	}

	private Context getContext() {
		if (contextRef != null && contextRef.get() != null) {
			return contextRef.get();
		}
		return DownloadGlobals.getAppContext();
	}

	private TaskKey getPendingResult() {
		if (pendingResult == null) {
			pendingResult = new TaskKey();
		}
		return pendingResult;
	}

	public DownloadController setExtraParams(DownloadInfoSource downloadInfo) {
		extraParams = downloadInfo;
		// For example, extras whose state is 0 set isFirstTime to true; when no extras are bound,
		// the default object's state decides.
		isFirstTime = getExtraParamsOrDefault().getState() == 0;
		DownloadCacheManager.getInstance().putExtra(downloadId, getExtraParamsOrDefault());
		return this;
	}

	public boolean hasTask() {
		return downloadInfo != null;
	}

	private void onCheckPassed() {
		continueAfterCheck();
	}

	private void restartDownload(final boolean need) {
		startOrResume(need);
		// The helper's cacheAppInfo runs after startOrResume returns, including when permission is
		// still pending.
		taskHelper.cacheAppInfo();
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	@Override
	public long getStartTime() {
		return idleSince;
	}

	// Decodes a string from the XOR-encoded table
	private static String decodeString(int start, int end, int key) {
		// Produces end minus start chars. An end below start throws NegativeArraySizeException,
		// and a slice past the table throws ArrayIndexOutOfBoundsException.
		char[] chars = new char[(end - start)];
		int index = 0;
		while (index < (end - start)) {
			chars[index] = (char) (encodedChars[start + index] ^ key);
			index++;
		}
		return new String(chars);
	}

	/**
	 * Looks up the download off the main thread, then applies the result on the main thread in
	 * onPostExecute.
	 */
	private class InfoFetchTask extends AsyncTask<String, Void, DownloadInfo2> {

		/**
		 * This task's own table, read by its decodeString with the same XOR scheme.
		 */
		private final short[] encodedChars = {1817, 1806, 1820, 1821, 1810, 1795, 1828, 1801, 1822, 1814, 1812, 1805, 1822, 1828, 1815, 1810, 1800, 1807, 1822, 1813, 1822, 1801};

		@Override
		protected DownloadInfo2 doInBackground(String[] params) {
			return fetchInfo(params);
		}

		@Override
		protected void onPostExecute(DownloadInfo2 result) {
			handleResult(result);
		}

		protected DownloadInfo2 fetchInfo(String[] params) {
			DownloadInfo2 info = null;
			if (params != null && (params.length < 1 || !TextUtils.isEmpty(params[0]))) {
				String url = params[0];
				// The lookup by URL and file name runs only when the model has a file name. If it
				// finds nothing, the lookup falls back to AppDownloadManager using the URL alone.
				if (model != null && !TextUtils.isEmpty(model.getFileName())) {
					info = DownloadManager.getInstance(DownloadGlobals.getAppContext()).findTask(url, model.getFileName());
				}

				return info == null ? AppDownloadManager.getInstance().findDownloadInfo(DownloadGlobals.getAppContext(), url) : info;
			}
			return null;
		}

		protected void handleResult(DownloadInfo2 info) {
			super.onPostExecute(info);
			// Nothing is applied if the task was cancelled or the model is gone.
			if (isCancelled() || model == null) {
				return;
			}

			try {
				boolean installResult = DownloadUtils.isModelInstalled(model);
				DownloadManager manager;
				// This branch runs when there is no usable record (null, or id 0), or when the
				// model is not installed and addTask returns true; otherwise the else branch
				// adopts the found record.
				if (info == null || info.getId() == 0 || (!installResult && DownloadManager.getInstance(DownloadGlobals.getAppContext()).addTask(info))) {
					if (info != null && DownloadManager.getInstance(DownloadGlobals.getAppContext()).addTask(info)) {
						DownloadNotificationManager.getInstance().removeAndCancelNotification(info.getId());
						downloadInfo = null;
					}

					if (downloadInfo != null) {
						DownloadManager.getInstance(DownloadGlobals.getAppContext()).resetTask(downloadInfo.getId());
						DownloadManager.getInstance(getContext()).registerListener(downloadInfo.getId(), downloadListener);
					}

					// If the model is installed, a new record with status -3 is built;
					// startOrResume treats that status as an existing download.
					if (installResult) {
						downloadInfo = new DownloadInfo2.Builder(model.getUrl()).build();
						downloadInfo.setStatus(-3);
						taskHelper.notifyDownloadStatus(downloadInfo, getPendingResult(), DownloadController2.collectHandlers(listeners));
					} else {
						// If the model is not installed, listeners get onPause and the record is
						// cleared.
						for (ManifestLoader binder : DownloadController2.collectHandlers(listeners)) {
							binder.onPause();
						}

						downloadInfo = null;
					}
				} else {
					manager = DownloadManager.getInstance(DownloadGlobals.getAppContext());
					manager.resetTask(info.getId());
					// The settings boolean defaults to true, so forceResume is false unless that
					// setting is turned off for this id.
					boolean forceResume = !DownloadSettings.getForId(info.getId()).getBoolean(decodeString(0, 22, 1915), true);
					// A current record paused at -4 is dropped. One failed at -1 is also dropped
					// unless forceResume is set. Otherwise the found record is adopted and the
					// status listener is registered for it.
					if (downloadInfo != null && (downloadInfo.getStatusCode() == -4 || (!forceResume && downloadInfo.getStatusCode() == -1))) {
						downloadInfo = null;
					} else {
						downloadInfo = info;
						DownloadManager.getInstance(DownloadGlobals.getAppContext()).registerListener(downloadInfo.getId(), downloadListener);
					}

					taskHelper.notifyDownloadStatus(downloadInfo, getPendingResult(), DownloadController2.collectHandlers(listeners));
				}
				// Runs on whatever record remains, which may be null.
				taskHelper.showInstallTip(downloadInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		private String decodeString(int start, int end, int key) {
			char[] chars = new char[(end - start)];
			int index = 0;
			while (index < (end - start)) {
				chars[index] = (char) (encodedChars[start + index] ^ key);
				index++;
			}
			return new String(chars);
		}
	}

}
