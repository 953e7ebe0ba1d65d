/*
 * Forwards download-cache reads and writes to a cache service living behind a binder, and adapts
 * the service connection to the DownloadCacheApi contract. The constructor starts the service, and
 * onServiceConnected later stores the binder proxy in cacheService; until then, and after a
 * disconnect, every forwarding method returns null or false, or does nothing. A listener
 * registered before the binder arrives is parked in pendingCallback and handed over on connect,
 * under the same lock that setListener takes. If the binder dies, tryReconnect may schedule a
 * delayed rebind, and otherwise reconnectTask tells the ReadyListener that the connection was not
 * restored. connectLatch lets the background initialize path wait for the first connection before
 * asking the service to deliver its stored tasks.
 */
package com.ss.android.socialbase.downloader.cache;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.CompletionCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadCacheApi;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.SqlDownloadCacheService;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CacheServiceClient implements ServiceConnection, DownloadCacheApi {

	/**
	 * Binder proxy set in onServiceConnected and cleared in onServiceDisconnected; each forwarding
	 * method reads it once into a local and treats null as "not bound".
	 */
	private ISqlDownloadCache cacheService;
	/**
	 * Main-thread handler; both the delayed rebind and reconnectTask run on the main looper.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Listener registered while cacheService was still null; guarded by the lock on this, and
	 * forwarded to the service in onServiceConnected.
	 */
	private IDownloadCallback pendingCallback = null;
	/**
	 * Count of one, released in the finally block of onServiceConnected; later connections count
	 * down a latch already at zero, so awaitConnection only ever waits for the first connection.
	 */
	private CountDownLatch connectLatch = new CountDownLatch(1);
    /**
     * Encoded log text for tryReconnect and onServiceConnected; each call site passes its own
     * slice bounds and key to decodeString.
     */
    private static short[] encodedStrings = {9677, 9711, 9714, 9690, 9713, 9705, 9712, 9714,
            9713, 9727, 9722, 9693,
            9727, 9725, 9718, 9723, 9695,
            9719, 9722, 9714, 9673, 9708,
            9727, 578, 585, 590, 580,
            621, 577, 585, 590, 624,
            594, 591, 579, 581, 595,
            595, 538, 512, 578, 585,
            590, 580, 512, 596, 591,
            591, 512, 589, 577, 590,
            601, 512, 596, 585, 589,
            581, 595, 513, 513, 513,
            512, 5662, 5692, 5665,
            5641, 5666, 5690, 5667,
            5665, 5666, 5676, 5673,
            5646, 5676, 5678, 5669,
            5672, 5644, 5668, 5673,
            5665, 5658, 5695, 5676,
            3548, 3543, 3536, 3546,
            3571, 3551, 3543, 3536,
            3566, 3532, 3537, 3549,
            3547, 3533, 3533, 3460,
            3486, 3530, 3543, 3539,
            3547, 3486, 3530, 3537,
            3537, 3486, 3533, 3542,
            3537, 3532, 3530, 3486,
            3533, 3543, 3536, 3549,
            3547, 3486, 3538, 3551,
            3533, 3530, 3486, 3548,
            3543, 3536, 3546, 3487,
            3487, 3487, 3486, -25997,
            -26031, -26036, -26012, -26033,
            -26025, -26034, -26036, -26033,
            -26047, -26044, -26013, -26047,
            -26045, -26040, -26043, -26015,
            -26039, -26044, -26036, -25993,
            -26030, -26047, -22356, -22355,
            -22384, -22362, -22351, -22347,
            -22358, -22368, -22362, -22400,
            -22356, -22355, -22355, -22362,
            -22368, -22345, -22362, -22361,
            -22301, -22363, -22366, -22358,
            -22353};
    // XOR-decodes the slice [beginIndex, endIndex) of encodedStrings
    private static String decodeString(int beginIndex, int endIndex, int secretKey)
    {
        char[] stringArray = new char[endIndex - beginIndex];
        for (int index = 0; index < endIndex - beginIndex; index++)
        {
            // Each short is XORed with the key and then narrowed to a char, keeping the low 16
            // bits, so negative entries also yield valid chars.
            stringArray[index] = (char) (encodedStrings[beginIndex + index] ^ secretKey);
        }
        return new String(stringArray);
    }

	/**
	 * Static, so the retry budget and throttle are shared by every instance in the process; this
	 * class never resets the count.
	 */
	private static int retryCount = 0;
	private static long lastRetryTime = 0L;
	/**
	 * Static flag set true on connect and false on binder death or disconnect; tryReconnect and
	 * reconnectTask both read it.
	 */
	private static boolean connected = false;

	/**
	 * Passes this as the ServiceConnection, so cacheService is filled only when onServiceConnected
	 * runs later; calls made right after construction get the default results.
	 */
	public CacheServiceClient() {
		SqlDownloadCacheService.startCacheService(DownloadComponents.getAppContext(), this);
	}

	/**
	 * Called from reconnectTask and from the failure path of onServiceConnected, in both cases
	 * when no working connection is available.
	 */
	public interface ReadyListener {
		void onReady();
	}

	private ReadyListener readyListener;

	public void setReadyListener(ReadyListener listener) {
		this.readyListener = listener;
	}

	/**
	 * Posted two seconds after binder death when no rebind was scheduled, and removed again in
	 * onServiceConnected; it re-checks connected when it runs, so a reconnect within the delay
	 * silences it.
	 */
	private Runnable reconnectTask = new Runnable() {
		@Override
		public void run() {
			if (!connected && readyListener != null) {
				readyListener.onReady();
			}
		}
	};

	@Override
	public boolean isRecovered() {
		boolean available = false;
		try {
			// Copying the field first means a concurrent onServiceDisconnected that nulls
			// cacheService cannot cause a NullPointerException between the check and the call.
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				available = service.isRecovered();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Returns false both when unbound and when the remote call throws, so callers cannot tell
		// "not recovered" apart from "service unreachable".
		return available;
	}

	@Override
	public void clearData() {
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				service.clearData();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public DownloadInfo2 onDownloadError(int downloadId, long currentBytes) {
		DownloadInfo2 info2 = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				// Result is null when unbound or on RemoteException; the same pattern holds for
				// every DownloadInfo2-returning method below.
				info2 = service.onDownloadError(downloadId, currentBytes);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2;
	}

	@Override
	public void updateSegmentOffset(int downloadId, int index, long currentBytes) {
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				service.updateSegmentOffset(downloadId, index, currentBytes);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void syncChunks(int downloadId, List<DownloadInfo> chunkList) {
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				service.syncChunks(downloadId, chunkList);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addSegment(DownloadInfo info) {
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				service.addSegment(info);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateChunkOffset(int downloadId, int chunkIndex, int hostIndex, long offset) {
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				service.updateChunkOffset(downloadId, chunkIndex, hostIndex, offset);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public DownloadInfo2 getDownloadInfo(int downloadId) {
		DownloadInfo2 info2 = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				info2 = service.getDownloadInfo(downloadId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2;
	}

	@Override
	public void removeTaskInfo(DownloadInfo2 info2) {
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				service.removeTaskInfo(info2);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeChunks(int downloadId) {
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				service.removeChunks(downloadId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void insertChunk(DownloadInfo info) {
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				service.insertChunk(info);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public DownloadInfo2 onDownloadPause(int downloadId, long currentBytes) {
		DownloadInfo2 info2 = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				info2 = service.onDownloadPause(downloadId, currentBytes);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2;
	}

	@Override
	public List<DownloadInfo2> getFailedDownloadInfos(String mimeType) {
		List<DownloadInfo2> info2s = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				// The list is null, not empty, when no service is bound, so callers must
				// null-check it.
				info2s = service.getFailedDownloadInfos(mimeType);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2s;
	}

	@Override
	public List<DownloadInfo> getChunks(int downloadId) {
		List<DownloadInfo> chunkList = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				chunkList = service.getChunks(downloadId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return chunkList;
	}

	@Override
	public void replaceChunks(int downloadId, List<DownloadInfo> chunkList) {
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				service.replaceChunks(downloadId, chunkList);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateChunkThreads(int downloadId, int chunkIndex, int hostIndex, int threadIndex) {
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				service.updateChunkThreads(downloadId, chunkIndex, hostIndex, threadIndex);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initialize(SparseArray<DownloadInfo2> infoArray, SparseArray<List<DownloadInfo>> infoListArray, CompletionCallback callback) {
		// Runs on the background pool because awaitConnection blocks for up to five seconds, and
		// onServiceConnected is delivered on the main thread.
		DownloadComponents.getBackgroundPool().submit(new Runnable() {
			@Override
			public void run() {
				// The callback is registered before awaitConnection sends initialize, so the
				// service's delivery finds a listener; before connection it waits in
				// pendingCallback.
				setListener(new IDownloadCallback.CallbackStub() {
					@Override
					public void deliverMaps(Map infoMap, Map infoListMap) {
						// The first map is merged into infoArray and the second into
						// infoListArray, matching the argument order the service uses in
						// deliverMaps.
						DownloadUtils.mergeInto(infoArray, infoMap);
						DownloadUtils.mergeInto(infoListArray, infoListMap);
						callback.onComplete();
						// Unregisters by passing null once the single delivery has been merged, so
						// later deliveries do not reach this one-shot callback.
						setListener(null);
					}
				});
				awaitConnection();
			}
		});
	}

	@Override
	public DownloadInfo2 onDownloadConnected(int downloadId, long totalBytes, String eTag, String name) {
		DownloadInfo2 info2 = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				info2 = service.onDownloadConnected(downloadId, totalBytes, eTag, name);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2;
	}

	@Override
	public DownloadInfo2 onDownloadStart(int downloadId) {
		DownloadInfo2 info2 = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				info2 = service.onDownloadStart(downloadId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2;
	}

	@Override
	public DownloadInfo2 onDownloadRetry(int downloadId) {
		DownloadInfo2 info2 = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				info2 = service.onDownloadRetry(downloadId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2;
	}

	@Override
	public boolean hasDownloadInfo(int downloadId) {
		boolean exists = false;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				exists = service.hasDownloadInfo(downloadId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return exists;
	}

	@Override
	public boolean needsResync() {
		boolean resync = false;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				resync = service.needsResync();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return resync;
	}

	@Override
	public boolean removeDownloadInfo(int downloadId) {
		boolean removed = false;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				removed = service.removeDownloadInfo(downloadId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return removed;
	}

	@Override
	public List<DownloadInfo2> getSuccessfulDownloadInfos(String mimeType) {
		List<DownloadInfo2> info2s = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				info2s = service.getSuccessfulDownloadInfos(mimeType);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2s;
	}

	@Override
	public DownloadInfo2 onDownloadPrepare(int downloadId) {
		DownloadInfo2 info2 = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				info2 = service.onDownloadPrepare(downloadId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2;
	}

	@Override
	public List<DownloadInfo2> getUnfinishedDownloadInfos(String mimeType) {
		List<DownloadInfo2> info2s = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				info2s = service.getUnfinishedDownloadInfos(mimeType);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2s;
	}

	@Override
	public List<DownloadInfo2> getDownloadInfoList(String url) {
		List<DownloadInfo2> info2s = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				info2s = service.getDownloadInfoList(url);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2s;
	}

	@Override
	public DownloadInfo2 onDownloadWaiting(int downloadId) {
		DownloadInfo2 info2 = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				info2 = service.onDownloadWaiting(downloadId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2;
	}

	@Override
	public DownloadInfo2 onDownloadProgress(int downloadId, long currentBytes) {
		DownloadInfo2 info2 = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				info2 = service.onDownloadProgress(downloadId, currentBytes);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2;
	}

	@Override
	public DownloadInfo2 onDownloadSuccess(int downloadId, long currentBytes) {
		DownloadInfo2 info2 = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				info2 = service.onDownloadSuccess(downloadId, currentBytes);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2;
	}

	@Override
	public DownloadInfo2 updateStatus(int downloadId, int status) {
		DownloadInfo2 info2 = null;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				info2 = service.updateStatus(downloadId, status);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return info2;
	}

	@Override
	public boolean updateDownloadInfo(DownloadInfo2 downloadInfo) {
		boolean updated = false;
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				updated = service.updateDownloadInfo(downloadInfo);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return updated;
	}

	/** Asks the service to load the stored tasks; they reach the listener set with setListener. */
	@Override
	public void initialize() {
		// Unlike awaitConnection, this does not wait for the binder; if cacheService is still
		// null, nothing is sent.
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				service.initialize();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public DownloadInfo2 onDownloadCancel(int downloadId, long currentBytes) {
		try {
			ISqlDownloadCache service = cacheService;
			// Same contract as the longer methods: null when unbound or when the remote call
			// fails.
			return service == null ? null : service.onDownloadCancel(downloadId, currentBytes);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean removeDownloadTask(int downloadId) {
		try {
			ISqlDownloadCache service = cacheService;
			// Short-circuits to false when unbound, without a remote call.
			return service != null && service.removeDownloadTask(downloadId);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	// Schedules a rebind of the cache service: not on API 26+, at most a few times and not more often than every 15 s.
	private boolean tryReconnect() {
		// On API 26 and later no rebind is scheduled; the false result makes binderDied fall back
		// to reconnectTask.
		if (Build.VERSION.SDK_INT >= 26) {
			return false;
		}
		if (connected) {
			return false;
		}
		// Checked before the increment, so the check passes while retryCount is 0 through 5, which
		// allows at most six scheduled rebinds per process.
		if (retryCount > 5) {
            DownloadLogger.warn(decodeString(0, 23, 9630), decodeString(23, 63, 544));
			return false;
		}
		long now = System.currentTimeMillis();
		// Throttle example: with the last attempt at 100000 ms and now at 110000 ms, the gap of
		// 10000 is under 15000, so this attempt is refused and logged.
		if (now - lastRetryTime < 15000L) {
            DownloadLogger.warn(decodeString(63, 86, 5709), decodeString(86, 137, 3518));
			return false;
		}
		// The counter and timestamp are recorded when the rebind is scheduled, not when it
		// succeeds, so a failed rebind still uses up budget.
		retryCount++;
		lastRetryTime = now;
		// The rebind runs one second later on the main looper and starts the service again with
		// this same connection object.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SqlDownloadCacheService.startCacheService(DownloadComponents.getAppContext(), CacheServiceClient.this);
			}
		}, 1000L);
		// True tells binderDied that a rebind is pending, so it does not post reconnectTask.
		return true;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Set before taking the lock, so a reconnectTask running at the same moment sees the
		// connection and stays silent.
		connected = true;
		handler.removeCallbacks(reconnectTask);
		// Synchronized with setListener. A callback registered just before the binder arrived
		// is either forwarded here from pendingCallback or sent directly, never lost between the
		// two.
		synchronized (this) {
			try {
				// asInterface gives a local object in the same process, or a proxy across
				// processes.
				cacheService = ISqlDownloadCache.Stub.asInterface(service);
				if (pendingCallback != null && cacheService != null) {
					cacheService.setListener(pendingCallback);
				}
				// Registers a death handler on the raw binder; on death it clears connected, tries
				// a rebind, and otherwise posts reconnectTask when a ReadyListener is set.
				service.linkToDeath(new IBinder.DeathRecipient() {
					@Override
					public void binderDied() {
						connected = false;
						boolean retrying = tryReconnect();
						if (!retrying && readyListener != null) {
							handler.postDelayed(reconnectTask, 2000L);
						}
					}
				}, 0);
			} catch (Throwable e) {
                DownloadLogger.errorWithThrowable(decodeString(137, 160, -26080), decodeString(160, 183, -22333), e);
				if (readyListener != null) {
					readyListener.onReady();
				}
			} finally {
				// In finally so that a thread in awaitConnection is released on failure as well as
				// on success.
				connectLatch.countDown();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only clears state; rebinding is scheduled only from the death handler, so after this,
		// calls return defaults until a new connection arrives.
		cacheService = null;
		connected = false;
	}

	/**
	 * Blocks the calling thread, so it must not run on the main thread: it would then hold up the
	 * very onServiceConnected callback it is waiting for, until the timeout.
	 */
	public void awaitConnection() {
		try {
			// The boolean result of await is ignored; after a timeout the code goes on and sends
			// initialize only if a binder has arrived by then.
			connectLatch.await(5000L, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			ISqlDownloadCache service = cacheService;
			if (service != null) {
				service.initialize();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setListener(IDownloadCallback callback) {
		// Same monitor as onServiceConnected, so a callback is either parked before the binder is
		// stored or sent to the stored binder, never dropped in between.
		synchronized (this) {
			if (cacheService != null) {
				try {
					cacheService.setListener(callback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				// Replaces any earlier parked callback; passing null here clears the parked one.
				pendingCallback = callback;
			}
		}
	}
}
