/*
 * Process-wide singleton that decides when to fetch remote configuration. It tries each configured
 * URL in turn until one succeeds, then saves the fetch time and passes the data to the
 * HostFailover store. In the main process, refresh or requestRefresh leads to fetchIfDue, then
 * fetch, which starts a thread running doFetch, then requestConfig(index), which moves on through
 * the URLs on failure. The outcome is posted as message 101 (success) or 102 (failure) to a
 * main-looper handler, and handleMessage clears the busy flags. Other processes only refresh the
 * store at most hourly through refreshIfStale. As the SdkCallback, getConfigValue rewrites URLs
 * through HostFailover.
 */
package com.bytedance.sdk.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.sdk.core.FeatureSwitch;
import com.bytedance.sdk.config.AddressConfigProvider;
import com.bytedance.sdk.config.HostFailover;
import com.bytedance.sdk.config.SdkCallback;
import com.bytedance.sdk.volley.Response2;
import com.bytedance.sdk.volley.RetryPolicy;
import com.bytedance.sdk.imagecache.PostRequest;
import com.bytedance.sdk.net.util.Logger;
import com.bytedance.sdk.net.util.MainHandler;
import com.bytedance.sdk.net.util.NetworkUtil;
import com.bytedance.sdk.net.util.ProcessUtil;
import com.bytedance.sdk.net.util.UrlParams;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshScheduler implements SdkCallback, MainHandler.MessageListener {
    /**
     * Created once by getInstance under the class lock and never replaced.
     */
    private static RefreshScheduler instance;
    private final boolean isMainProcess;
    private final Context context;
    private volatile boolean debugMode = false;
    /**
     * fetchIfDue clears this on its first call; handleMessage runs refresh again after a fetch
     * only while it is still true.
     */
    private boolean firstRun = true;
    /**
     * Set by doFetch and cleared by handleMessage or by a doFetch exception; while true,
     * fetchIfDue returns without checking times.
     */
    private boolean fetchDone = false;
    /**
     * Milliseconds of the last successful fetch. It is loaded from preferences (clamped to now),
     * set on message 101, and also bumped by refreshIfStale.
     */
    private long lastFetchTime = 0L;
    /**
     * Recorded only when fetch is called with isDegraded true; fetchIfDue uses it to keep attempts
     * at least 2 minutes apart.
     */
    private long lastAttemptTime = 0L;
    /**
     * compareAndSet in fetch lets only one fetch thread run at a time. It is cleared in
     * handleMessage or when doFetch fails before posting a message.
     */
    private AtomicBoolean inFlight = new AtomicBoolean(false);
    /**
     * Becomes true once loadLastFetchTime has run, and never goes back to false.
     */
    private volatile boolean initialized = false;
    /**
     * Bound to the main looper, so the flag resets in handleMessage always run on the main thread,
     * whatever thread posted 101 or 102.
     */
    final MainHandler handler = new MainHandler(Looper.getMainLooper(), this);

    private void fetchIfDue(boolean isDebug) {
        if (this.fetchDone) {
            return;
        }

        // Zeroing both times on the first call in a process makes that first check due, even if
        // loadLastFetchTime just loaded a recent time.
        if (this.firstRun) {
            this.firstRun = false;
            this.lastFetchTime = 0L;
            this.lastAttemptTime = 0L;
        }
        // 12 hours between fetches, 3 hours when isDebug is set
        long interval = 43200000L;
        if (isDebug) {
            interval = 10800000L;
        }
        long now = System.currentTimeMillis();
        // Both gaps must be exceeded. For example, with isDebug false, a last fetch 13 hours ago
        // and a last attempt 60,000 ms ago, the second test fails (60,000 ≤ 120,000) and nothing
        // happens.
        if (now - this.lastFetchTime > interval && now - this.lastAttemptTime > 120000L) {
            // isDegraded holds the result of NetworkUtil.isNetworkConnected and is passed on
            // unchanged to fetch.
            boolean isDegraded = NetworkUtil.isNetworkConnected(this.context);
            // Once initialized, a false result skips fetching. Before initialization, fetch still
            // runs with false, and doFetch then reports failure through message 102.
            if (initialized && !isDegraded) {
                return;
            }
            fetch(isDegraded);
        }
    }

    private RefreshScheduler(Context context, boolean isMainProcess) {
        this.context = context;
        this.isMainProcess = isMainProcess;
    }

    /**
     * Does nothing until getInstance has created the singleton. The main process goes through the
     * 3-hour interval check; other processes call refresh, which uses requestRefresh(false).
     */
    public static void notifyForeground(Context context) {
        RefreshScheduler scheduler = instance;
        if (scheduler != null) {
            if (ProcessUtil.isMainProcess(context)) {
                scheduler.requestRefresh(true);
            } else {
                scheduler.refresh();
            }
        }
    }

    /**
     * Returns null for an empty base URL, which requestConfig treats as failure (102). Otherwise
     * it wraps the base in decoded prefix and suffix strings, then appends location, debug flag,
     * CPU ABI and provider identifiers.
     */
    private String buildRequestUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        } else {
            String path = decode(83, 91, 1803);
            String query = decode(91, 107, 1084);
            Address address = FeatureSwitch.getProvider().getLocation(context);
            UrlParams UrlParams = new UrlParams(path + baseUrl + query);
            // Location parameters are added only when both coordinates are present; the locality
            // is added only if non-empty and is URI-encoded first.
            if (address != null && address.hasLatitude() && address.hasLongitude()) {
                UrlParams.addParam(decode(107, 115, 5959), address.getLatitude());
                UrlParams.addParam(decode(115, 124, 8389), address.getLongitude());
                String cityName = address.getLocality();
                if (!TextUtils.isEmpty(cityName)) {
                    UrlParams.addParam(decode(124, 128, 3752), Uri.encode(cityName));
                }
            }

            if (debugMode) {
                UrlParams.addParam(decode(128, 133, 338), 1);
            }

            try {
                // Uses SUPPORTED_ABIS[0] on API 21 and later and CPU_ABI before; if the lookup
                // throws, only this parameter is left out.
                String cpuAbi = Build.VERSION.SDK_INT < 21 ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0];
                UrlParams.addParam(decode(133, 136, 7011), cpuAbi);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            UrlParams.addParam(decode(136, 139, 2233), FeatureSwitch.getProvider().getAppId());
            UrlParams.addParam(decode(139, 154, 7615), FeatureSwitch.getProvider().getPlatform());
            UrlParams.addParam(decode(154, 161, 8251), FeatureSwitch.getProvider().getChannel());
            UrlParams.addParam(decode(161, 173, 1242), FeatureSwitch.getProvider().getVersionName());
            UrlParams.addParam(decode(173, 182, 7344), FeatureSwitch.getProvider().getDeviceId());
            // The address setting, when set, replaces the scheme and host; path and query stay.
            String setting = System.getProperty(AddressConfigProvider.ADDRESS_SETTING);
            if (!TextUtils.isEmpty(setting)) {
                Uri server = Uri.parse(setting);
                return Uri.parse(UrlParams.toString()).buildUpon().scheme(server.getScheme())
                        .encodedAuthority(server.getEncodedAuthority()).build().toString();
            }
            return UrlParams.toString();
        }
    }

    /**
     * Runs at most once per instance under the instance lock. For example, with a saved time of
     * 5000 and now at 3000, lastFetchTime becomes 3000, so a saved time in the future cannot hold
     * off fetches. It also loads the HostFailover store when one exists.
     */
    public void loadLastFetchTime() {
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;
            SharedPreferences sp = this.context.getSharedPreferences(decode(348, 361, 7673), 0);
            long savedTime = sp.getLong(decode(361, 378, 5770), 0L);
            long now = System.currentTimeMillis();
            this.lastFetchTime = savedTime > now ? now : savedTime;
            if (HostFailover.getInstance().getStore() != null) {
                HostFailover.getInstance().getStore().load();
            }
        }
    }

    /**
     * The first caller fixes the application context and the main-process flag for the whole
     * process; contexts passed later are ignored.
     */
    public static RefreshScheduler getInstance(Context context) {
        synchronized (RefreshScheduler.class) {
            if (instance == null) {
                boolean isMainProcess = ProcessUtil.isMainProcess(context);
                instance = new RefreshScheduler(context.getApplicationContext(), isMainProcess);
                FeatureSwitch.setCallback(instance);
            }
            return instance;
        }
    }

    /**
     * Tries the URL at index; a missing index, an empty URL or an empty built URL ends the chain
     * with 102. For example, with two URLs where the first errors and the second returns a valid
     * body, the listener calls requestConfig(1) and that call posts 101. If both fail,
     * requestConfig(2) finds no URL and posts 102.
     */
    private void requestConfig(final int index) {
        String[] urls = this.getUrls();
        if (urls != null && urls.length > index) {
            String url = urls[index];
            if (TextUtils.isEmpty(url)) {
                sendHandlerMessage(102);
                return;
            }

            try {
                url = this.buildRequestUrl(url);
                if (TextUtils.isEmpty(url)) {
                    sendHandlerMessage(102);
                    return;
                }

                JSONObject params = new JSONObject();
                PostRequest request = new PostRequest(
                        0, url, params, new Response2.Listener<JSONObject>() {
                    // This listener keeps its own table and decode, which hide the outer class's
                    // inside these methods.
                    private final short[] encodedChars = new short[] {9639, 9647, 9657, 9657, 9643, 9645, 9647, 9227, 9229, 9243, 9243, 9245, 9227, 9227};

                    @Override
                    public void onResponse(Response2<JSONObject> response) {
                        JSONObject responseJson = response.result;
                        if (responseJson == null) {
                            RefreshScheduler.this.requestConfig(index + 1);
                        } else {
                            String retCode = null;
                            try {
                                // A missing or unreadable field leaves retCode null, so the check
                                // below fails and the next URL is tried.
                                retCode = responseJson.getString(decode(0, 7, 9674));
                            } catch (Exception e) {
                            }
                            if (!decode(7, 14, 9336).equals(retCode)) {
                                RefreshScheduler.this.requestConfig(index + 1);
                                return;
                            }
                            try {
                                // handleResponse runs on the listener's thread; only its true
                                // result posts success, and a false result or an exception falls
                                // through to the next URL.
                                if (RefreshScheduler.this.handleResponse(responseJson)) {
                                    RefreshScheduler.this.sendHandlerMessage(101);
                                } else {
                                    RefreshScheduler.this.requestConfig(index + 1);
                                }
                            } catch (Exception e) {
                                RefreshScheduler.this.requestConfig(index + 1);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(Response2<JSONObject> errorResponse) {
                        RefreshScheduler.this.requestConfig(index + 1);
                    }

                    // XOR-decodes the slice [start, end) of this listener's encodedChars with key
                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encodedChars[start + i] ^ key);
                        }
                        return new String(chars);
                    }

                }
                );
                // A 10,000 ms timeout with no retries, because moving on to the next URL is how
                // this class retries.
                request.setRetryPolicy(new RetryPolicy().setTimeout(10000).setRetryCount(0)).build(
                        FeatureSwitch.getDataStore(this.context)
                );
            } catch (Throwable t) {
                // Any Throwable while building or sending the request is logged and ends the chain
                // with 102, without trying later URLs.
                Logger.debug(decode(0, 9, 5686), decode(9, 35, 1741) + t);
                this.sendHandlerMessage(102);
            }

        } else {
            this.sendHandlerMessage(102);
        }
    }

    /**
     * Empty input comes back unchanged. On the main thread it only resolves through HostFailover,
     * with no preference or store work. On other threads it first loads the saved time (main
     * process) or refreshes a stale store (other processes). Any Throwable returns the input.
     */
    @Override
    public String getConfigValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                return HostFailover.getInstance().resolveUrl(value);
            } catch (Throwable ignored) {
                return value;
            }
        } else {
            try {
                if (this.isMainProcess) {
                    this.loadLastFetchTime();
                } else {
                    this.refreshIfStale();
                }
                return HostFailover.getInstance().resolveUrl(value);
            } catch (Throwable ignored) {
                return value;
            }
        }
    }

    /**
     * Returns false without side effects when another fetch is in flight. Otherwise it records the
     * attempt time (only when isDegraded is true) and runs doFetch on a new named thread.
     */
    public boolean fetch(final boolean isDegraded) {
        boolean started;
        Logger.debug(decode(262, 272, 2995), decode(272, 297, 3968) + this.inFlight.get());
        if (!this.inFlight.compareAndSet(false, true)) {
            Logger.debug(decode(297, 307, 5413), decode(307, 333, 5171));
            started = false;
        } else {
            if (isDegraded) {
                this.lastAttemptTime = System.currentTimeMillis();
            }
            new Thread(decode(333, 348, 4480)) {
                @Override
                public void run() {
                    RefreshScheduler.this.doFetch(isDegraded);
                }
            }.start();
            started = true;
        }
        return started;
    }

    /**
     * Sets fetchDone before any network work so fetchIfDue will not start a second fetch. With
     * false it posts 102 at once. If requestFirstUrl throws, no message is posted, so both flags
     * are reset here directly.
     */
    void doFetch(boolean isDegraded) {
        Logger.debug(decode(378, 388, 8002), decode(388, 413, 7391));
        this.loadLastFetchTime();
        this.fetchDone = true;
        if (!isDegraded) {
            handler.sendEmptyMessage(102);
        } else {
            try {
                this.requestFirstUrl();
            } catch (Exception e) {
                this.inFlight.set(false);
                this.fetchDone = false;
            }

        }
    }

    /**
     * Both outcomes clear fetchDone and inFlight. Only 101 updates lastFetchTime, so after a 102
     * the next due check still passes the time test and is held back only by lastAttemptTime.
     * Other message codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                this.fetchDone = false;
                this.lastFetchTime = System.currentTimeMillis();
                Logger.debug(decode(208, 218, 48), decode(218, 233, 372));
                if (this.firstRun) {
                    this.refresh();
                }
                this.inFlight.set(false);
                break;
            case 102:
                this.fetchDone = false;
                if (this.firstRun) {
                    this.refresh();
                }
                Logger.debug(decode(182, 192, 2477), decode(192, 208, 8891));
                this.inFlight.set(false);
        }
    }

    /**
     * Runs at most once per 3,600,000 ms (one hour). lastFetchTime is updated before the store
     * refresh, so a refresh that throws still waits a full hour before the next try; exceptions
     * are swallowed.
     */
    void refreshIfStale() {
        synchronized (this) {
            if (System.currentTimeMillis() - this.lastFetchTime > 3600000L) {
                this.lastFetchTime = System.currentTimeMillis();
                try {
                    if (HostFailover.getInstance().getStore() != null) {
                        HostFailover.getInstance().getStore().refresh();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Turns a null or empty provider list into an empty array, so callers only need a length
     * check.
     */
    public String[] getUrls() {
        String[] urls = FeatureSwitch.getProvider().getConfigUrls();
        return (urls == null || urls.length <= 0) ? new String[0] : urls;
    }

    /**
     * In the main process this applies the interval rules of fetchIfDue. Elsewhere it starts a
     * refreshIfStale thread only while lastFetchTime is 0 or less, that is, before a time has been
     * loaded or set.
     */
    public void requestRefresh(boolean isDebuggable) {
        synchronized (this) {
            if (this.isMainProcess) {
                fetchIfDue(isDebuggable);
            } else if (this.lastFetchTime <= 0L) {
                try {
                    new Thread(decode(233, 262, 1781)) {
                        @Override
                        public void run() {
                            RefreshScheduler.this.refreshIfStale();
                        }
                    }.start();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * A String body is parsed and its return code checked here. A JSONObject is used as is, since
     * the listener has already checked its code. Any other type, or an empty string, gives false.
     * A missing data object throws JSONException to the caller, which then tries the next URL.
     */
    private boolean handleResponse(Object response) throws JSONException {
        JSONObject json = null;
        if (response instanceof String) {
            String raw = (String) response;
            if (TextUtils.isEmpty(raw)) {
                return false;
            }
            json = new JSONObject(raw);
            String retCode = json.getString(decode(35, 42, 2469));
            if (!decode(42, 49, 4652).equals(retCode)) {
                return false;
            }
        } else if (response instanceof JSONObject) {
            json = (JSONObject) response;
        }

        if (json == null) {
            return false;
        }
        JSONObject data = json.getJSONObject(decode(49, 53, 3648));
        synchronized (this) {
            // The success time is written to preferences before the data is saved. The method
            // returns true even when no HostFailover store exists.
            SharedPreferences.Editor editor = this.context.getSharedPreferences(decode(53, 66, 5473), 0).edit();
            long now = System.currentTimeMillis();
            editor.putLong(decode(66, 83, 9570), now);
            editor.apply();
        }

        if (HostFailover.getInstance().getStore() != null) {
            HostFailover.getInstance().getStore().save(data);
        }
        return true;
    }

    /**
     * An empty URL list posts 102 so that inFlight and fetchDone are released.
     */
    private boolean requestFirstUrl() {
        String[] urls = this.getUrls();
        if (urls != null && urls.length != 0) {
            this.requestConfig(0);
            return false;
        } else {
            this.sendHandlerMessage(102);
            return false;
        }
    }

    private void sendHandlerMessage(int what) {
        if (this.handler != null) {
            this.handler.sendEmptyMessage(what);
        }

    }

    /**
     * Uses requestRefresh(false), so in the main process the 12-hour interval applies.
     */
    public void refresh() {
        this.requestRefresh(false);
    }

    /**
     * Holds the log, preference and parameter strings of this class as slices, each read with its
     * own key through decode.
     */
    private static short[] encodedChars = new short[] {5751, 5702, 5702, 5749, 5721, 5720, 5712, 5727, 5713, 1721, 1727, 1716, 1773, 1708, 1725, 1725, 1773, 1710, 1698, 1699, 1707, 1700, 1706, 1773, 1704, 1717, 1710, 1704, 1725, 1721, 1700, 1698, 1699, 1783, 1773, 2504, 2496, 2518, 2518, 2500, 2498, 2496, 4703, 4697, 4687, 4687, 4681, 4703,
            4703, 3620, 3617, 3636, 3617, 5394, 5394, 5438, 5376, 5393, 5393, 5438, 5378, 5390, 5391, 5383, 5384, 5382, 9486, 9475, 9489, 9494, 9533, 9488, 9479, 9476, 9488, 9479, 9489, 9482, 9533, 9494, 9483, 9487, 9479, 1891, 1919, 1919, 1915, 1912, 1841, 1828, 1828,
            1043, 1115, 1113, 1096, 1123, 1112, 1107, 1105, 1117, 1109, 1106, 1103, 1043, 1098, 1032, 1043, 5931, 5926, 5939, 5934, 5939, 5938, 5923, 5922, 8361, 8362, 8363, 8354, 8364, 8369, 8368, 8353, 8352, 3787, 3777, 3804, 3793, 308, 317, 288, 305, 311, 6914, 6913,
            6922, 2264, 2256, 2269, 7643, 7642, 7625, 7638, 7644, 7642, 7648, 7631, 7635, 7646, 7627, 7641, 7632, 7629, 7634, 8280, 8275, 8282, 8277, 8277, 8286, 8279, 1196, 1215, 1192, 1193, 1203, 1205, 1204, 1157, 1209, 1205, 1214, 1215, 7380, 7381, 7366, 7385,
            7379, 7381, 7407, 7385, 7380, 2553, 2531, 2542, 2528, 2508, 2499, 2508, 2506, 2504, 2527, 8927, 8916, 8937, 8926, 8925, 8905, 8926, 8904, 8915, 8855, 8859, 8926, 8905, 8905, 8916, 8905, 100, 126, 115, 125, 81, 94, 81, 87, 85, 66, 272, 283, 294, 273, 274, 262,
            273, 263, 284, 344, 340, 263, 257, 279, 279, 1721, 1690, 1684, 1681, 1713, 1690, 1688, 1684, 1692, 1691, 1718, 1690, 1691, 1683, 1692, 1682, 1729, 1722, 1665, 1693, 1680, 1671, 1752, 1697, 1693, 1671, 1680, 1684, 1681, 3047, 3069, 3056, 3070, 3026,
            3037, 3026, 3028, 3030, 3009, 4068, 4079, 4050, 4069, 4070, 4082, 4069, 4083, 4072, 4026, 4000, 4085, 4080, 4068, 4065, 4084, 4073, 4078, 4071, 4000, 4083, 4084, 4065, 4084, 4069, 5489, 5483, 5478, 5480, 5444, 5451, 5444, 5442, 5440, 5463,
            5207, 5212, 5217, 5206, 5205, 5185, 5206, 5184, 5211, 5151, 5139, 5202, 5215, 5185, 5206, 5202, 5207, 5194, 5139, 5185, 5190, 5213, 5213, 5210, 5213, 5204, 4545, 4592, 4592, 4547, 4591, 4590, 4582, 4585, 4583, 4564, 4584, 4594, 4581, 4577, 4580, 7562,
            7562, 7590, 7576, 7561, 7561, 7590, 7578, 7574, 7575, 7583, 7568, 7582, 5862, 5867, 5881, 5886, 5845, 5880, 5871, 5868, 5880, 5871, 5881, 5858, 5845, 5886, 5859, 5863, 5871, 7958, 7948, 7937, 7951, 7971, 7980, 7971, 7973, 7975, 7984, 7355, 7344,
            7309, 7354, 7353, 7341, 7354, 7340, 7351, 7411, 7423, 7358, 7356, 7339, 7338, 7358, 7347, 7423, 7341, 7354, 7342, 7338, 7354, 7340, 7339};
// XOR-decodes the slice [start, end) of encodedChars with key
private static String decode(int start,int end,int key){
    // Builds end - start chars; a slice outside encodedChars throws
    // ArrayIndexOutOfBoundsException.
    char[] chars = new char[end-start];
    int index = 0;
    while(true){
        if(index>=end-start){
            return new String(chars);
        }
        chars[index] = (char)(encodedChars[start+index]^key);
        index++;
    }
}

}
