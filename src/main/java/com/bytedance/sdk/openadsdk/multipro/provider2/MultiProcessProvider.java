/*
 * Implements MultiProcessHandler so that work crosses processes as content-provider type lookups.
 * The static senders build a URI from a base prefix, a command fragment and encoded query
 * parameters, then pass it to ContentResolver.getType. On the provider side, getType takes a
 * command from the URI path and hands it to lazily created singletons: three cache workers from
 * CacheFactory, an EventReporter from ServiceHolder and an EventManager from ConfigHolder. The
 * query, insert, update and delete hooks do nothing and return null or 0. Every literal string is
 * decoded from a $ table at the point of use.
 */
package com.bytedance.sdk.openadsdk.multipro.provider2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.cache2.BaseEventUploader;
import com.bytedance.sdk.openadsdk.cache2.BatchEventCache;
import com.bytedance.sdk.openadsdk.cache2.CacheRecord;
import com.bytedance.sdk.openadsdk.cache2.CacheWorker;
import com.bytedance.sdk.openadsdk.cache2.EventCache;
import com.bytedance.sdk.openadsdk.cache2.LogEventCache;
import com.bytedance.sdk.openadsdk.cache2.SqliteCacheStore;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.event.payload.ReportEvent;
import com.bytedance.sdk.openadsdk.event.store.EventManager;
import com.bytedance.sdk.openadsdk.event.store.EventManager.PendingEvent;
import com.bytedance.sdk.openadsdk.eventreport.DatabaseEventStore;
import com.bytedance.sdk.openadsdk.eventreport.EventReporter;
import com.bytedance.sdk.openadsdk.eventreport.EventReporterApi;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessHandler;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessConstants;
import com.bytedance.sdk.openadsdk.multipro.UrlCodec;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MultiProcessProvider implements MultiProcessHandler {
    /**
     * Encoded character table for the outer $ helper; command names, parameter names, separators
     * and log text below are all slices of it.
     */
    private static short[] $ = {2648, 2685, 2652, 2671, 2684, 2679, 2669, 2633, 2667, 2678, 2671, 2672, 2685, 2684,
            2667, 2640, 2676, 2665, 2677, 435, 446, 420, 423, 438, 419, 436, 447, 503, 434, 417, 434, 441, 419, 5052,
            5049, 5016, 5035, 5048, 5043, 5033, 5017, 5044, 5038, 5037, 5052, 5033, 5054, 5045, 9491, 9545, 9562, 9545,
            9538, 9560, 9489, 868, 833, 864, 851, 832, 843, 849, 885, 855, 842, 851, 844, 833, 832, 855, 876, 840, 853,
            841, 5017, 5012, 5006, 5005, 5020, 5001, 5022, 5013, 5085, 5016, 5003, 5016, 5011, 5001, 5085, 5033, 5013,
            5007, 5010, 5002, 5020, 5023, 5009, 5016, 5063, 6271, 7669, 7598, 7587, 7598, 7671, 186, 232, 238, 253, 255,
            247, 161, 3631, 3707, 3692, 3705, 3685, 3688, 3690, 3692, 3636, 5374, 5368, 5355, 5353, 5345, 5343, 5368,
            5350, 1128, 1074, 1057, 1074, 1081, 1059, 1130, 8244, 8315, 8289, 8256, 8311, 8307, 8318, 8262, 8315, 8319,
            8311, 8239, 9794, 9793, 9801, 9853, 9818, 9807, 9818, 9819, 9821, 9834, 9799, 9821, 9822, 9807, 9818, 9805,
            9798, 4942, 4888, 4866, 4899, 4884, 4880, 4893, 4901, 4888, 4892, 4884, 4940, 8719, 8716, 8708, 8752, 8727,
            8706, 8727, 8726, 8720, 8752, 8727, 8706, 8721, 8727, 3374, 3368, 3387, 3385, 3377, 3356, 3387, 3379, 3382,
            3391, 3390, 5327, 5268, 5273, 5268, 5325, 1025, 1028, 1061, 1046, 1029, 1038, 1044, 1075, 1044, 1025, 1042,
            1044, 7729, 7730, 7738, 7694, 7721, 7740, 7721, 7720, 7726, 7688, 7725, 7729, 7730, 7740, 7737, 1033, 1107,
            1088, 1107, 1112, 1090, 1035, 2958, 2957, 2949, 2993, 2966, 2947, 2966, 2967, 2961, 2987, 2956, 2955, 2966,
            9795, 1341, 1302, 1324, 1343, 1324, 1319, 1341, 1302, 1320, 1325, 1302, 1324, 1343, 1324, 1319, 1341, 7507,
            3503, 3460, 3518, 3501, 3518, 3509, 3503, 3460, 3514, 3519, 3460, 3518, 3501, 3518, 3509, 3503, 1277, 5050,
            5055, 5022, 5037, 5054, 5045, 5039, 5000, 5039, 5050, 5033, 5039, 976, 1013, 980, 999, 1012, 1023, 997, 961,
            995, 1022, 999, 1016, 1013, 1012, 995, 984, 1020, 993, 1021, 2351, 2351, 2351, 2351, 2419, 2422, 2354, 2423,
            2404, 2423, 2428, 2406, 2354, 2420, 2407, 2428, 2417, 2406, 2427, 2429, 2428, 2354, 2405, 2427, 2430, 2430,
            2354, 2416, 2423, 2354, 2401, 2406, 2419, 2400, 2406, 2351, 2351, 2351, 2351, 7988, 7991, 7999, 7947, 7980,
            7993, 7980, 7981, 7979, 7947, 7980, 7993, 7978, 7980, 293, 256, 289, 274, 257, 266, 272, 308, 278, 267, 274,
            269, 256, 257, 278, 301, 265, 276, 264, 4124, 4124, 4124, 4124, 4173, 4174, 4166, 4097, 4178, 4181, 4160,
            4181, 4178, 4097, 4167, 4180, 4175, 4162, 4181, 4168, 4174, 4175, 4097, 4182, 4168, 4173, 4173, 4097, 4163,
            4164, 4097, 4178, 4181, 4160, 4179, 4181, 4124, 4124, 4124, 4124, 5302, 5292, 5261, 5306, 5310, 5299, 5259,
            5302, 5298, 5306, 2273, 2276, 2245, 2294, 2277, 2286, 2292, 2244, 2281, 2291, 2288, 2273, 2292, 2275, 2280,
            9067, 9038, 9071, 9052, 9039, 9028, 9054, 9082, 9048, 9029, 9052, 9027, 9038, 9039, 9048, 9059, 9031, 9050,
            9030, 3786, 3783, 3805, 3806, 3791, 3802, 3789, 3782, 3726, 3816, 3835, 3808, 3825, 3823, 3818, 3825, 3819,
            3832, 3819, 3808, 3834, 3825, 3818, 3815, 3837, 3838, 3823, 3834, 3821, 3814, 4964, 4983, 4964, 4975, 4981,
            2362, 2361, 2353, 2309, 2338, 2359, 2338, 2339, 2341, 2322, 2367, 2341, 2342, 2359, 2338, 2357, 2366, 622,
            628, 597, 610, 614, 619, 595, 622, 618, 610, 9103, 9116, 9103, 9092, 9118, 6680, 6686, 6669, 6671, 6663,
            6713, 6686, 6656, 6196, 6201, 6196, 9640, 9663, 9642, 9654, 9659, 9657, 9663, 8176, 8182, 8165, 8167, 8175,
            6740, 6816, 6822, 6837, 6839, 6847, 6802, 6837, 6845, 6840, 6833, 6832, 6108, 6097, 6108, 561, 532, 565,
            518, 533, 542, 516, 544, 514, 543, 518, 537, 532, 533, 514, 569, 541, 512, 540, 3509, 3507, 3488, 3490,
            3498, 3553, 3495, 3488, 3496, 3501, 3492, 3493, 3579, 3553, 2681, 2682, 2674, 2630, 2657, 2676, 2657, 2656,
            2662, 2652, 2683, 2684, 2657, 8944, 8947, 8955, 8911, 8936, 8957, 8936, 8937, 8943, 8905, 8940, 8944, 8947,
            8957, 8952, 8245, 8230, 8245, 8254, 8228};
    private Context mContext;

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getName() {
        // Returns a fixed 16-character name decoded from the table.
        return $(272, 288, 3547);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public void init() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    // Dispatches a request by the third segment of the URI path.
    @Override
    public String getType(Uri uri) {
        // The command is the piece at index 2 after splitting the path on a one-character pattern
        // from the table; the arguments travel as query parameters, not in the path.
        String command = uri.getPath().split($(288, 289, 1234))[2];
        if ($(289, 301, 5083).equals(command)) {
            Logger.debug($(301, 320, 913), $(320, 359, 2322));
            // Starts the SQLite-backed ad worker, creating it on first use.
            CacheFactory.getAdStore().start();
        } else if ($(359, 373, 8024).equals(command)) {
            Logger.debug($(373, 392, 356), $(392, 432, 4129));
            // Boolean.valueOf is true only for the text true in any letter case, so a missing
            // parameter (null) or any other text selects the local store.
            if (Boolean.valueOf(uri.getQueryParameter($(432, 442, 5343)))) {
                CacheFactory.getRemoteStore().start();
            } else {
                CacheFactory.getLocalStore().start();
            }
        } else if ($(442, 457, 2176).equals(command)) {
            Logger.debug($(457, 476, 9002), $(476, 506, 3758));
            // The payload parameter is decoded and parsed into a CacheRecord; a null result is
            // dropped without being enqueued.
            CacheRecord record = CacheRecord.fromJson(UrlCodec.decode(uri.getQueryParameter($(506, 511, 4865))));
            if (record != null) {
                CacheFactory.getAdStore().enqueue(record);
            }
        } else if ($(511, 528, 2390).equals(command)) {
            // Boolean.valueOf never returns null for a String argument, so unboxing useRemote in
            // the if below cannot throw.
            Boolean useRemote = Boolean.valueOf(uri.getQueryParameter($(528, 538, 519)));
            PendingEvent event = PendingEvent.parse(UrlCodec.decode(uri.getQueryParameter($(538, 543, 9194))));
            if (event == null) {
                // A payload that does not parse stops here; the result is null on this path as on
                // every other.
                return null;
            }
            if (useRemote) {
                CacheFactory.getRemoteStore().enqueue(event);
            } else {
                CacheFactory.getLocalStore().enqueue(event);
            }
        } else if ($(543, 551, 6764).equals(command)) {
            // Any Throwable from decoding, splitting or sending is swallowed, so a malformed
            // request simply sends nothing.
            try {
                String entrance = uri.getQueryParameter($(551, 554, 6224));
                boolean enableCacheBuster = Boolean.valueOf(uri.getQueryParameter($(554, 561, 9690)));
                // The list parameter is decoded once and split, and each piece is decoded again,
                // matching the two layers putStringList builds; String.split drops trailing empty
                // strings, so the separator after the last value adds no entry.
                String[] split = UrlCodec.decode(uri.getQueryParameter($(561, 566, 8068))).split($(566, 567, 6776));
                if (split.length > 0) {
                    List<String> events = new ArrayList<>();
                    for (String encodedEvent : split) {
                        String decodedEvent = UrlCodec.decode(encodedEvent);
                        // Empty pieces are skipped, so two adjacent separators add nothing to the
                        // list.
                        if (!TextUtils.isEmpty(decodedEvent)) {
                            events.add(decodedEvent);
                        }
                    }
                    // entrance is null when its parameter is absent and is passed on as is.
                    ServiceHolder.getInstance().sendEvents(entrance, events, enableCacheBuster);
                }
            } catch (Throwable th) {
            }
        } else if ($(567, 578, 6868).equals(command)) {
            String queryParameter2 = uri.getQueryParameter($(578, 581, 6072));
            // The parameter is passed as given (null when absent) and also appended to the debug
            // log text.
            ServiceHolder.getInstance().flushCache(queryParameter2);
            Logger.debug($(581, 600, 624), $(600, 614, 3521) + queryParameter2);
        } else if ($(614, 627, 2581).equals(command)) {
            // Takes no parameters; it only triggers a flush on the shared EventManager.
            ConfigHolder.getInstance().flush();
        } else if ($(627, 642, 8860).equals(command)) {
            String json = UrlCodec.decode(uri.getQueryParameter($(642, 647, 8272)));
            // Only a non-empty payload is reported; if it is not valid JSON, JsonResponse keeps a
            // null object and is still handed to reportEvent.
            if (!TextUtils.isEmpty(json)) {
                ConfigHolder.getInstance().reportEvent(JsonResponse.parse(json));
            }
        }
        return null;
    }

    /**
     * Nothing is sent when the key is empty or the list is null or empty.
     */
    public static void putStringList(final String key, final List<String> values, final boolean ensureSingle) {
        if (TextUtils.isEmpty(key) || values == null || values.isEmpty()) {
            return;
        }

        try {
            final StringBuilder builder = new StringBuilder();
            for (final String value : values) {
                // Each value is encoded and followed by a one-character separator, so [a, b]
                // becomes enc(a) sep enc(b) sep before the whole text is encoded again below.
                builder.append(UrlCodec.encode(value)).append($(99, 100, 6227));
            }

            final String encoded = UrlCodec.encode(builder.toString());
            // The query text joins three table fragments with the key, the doubly encoded list and
            // the flag's true or false text.
            final String queryParams = $(100, 105, 7626) + key + $(105, 112, 156) + encoded + $(112, 121, 3593)
                    + String.valueOf(ensureSingle);

            // getResolver returns null when there is no SDK context, and then nothing is sent.
            final ContentResolver resolver = getResolver();
            if (resolver != null) {
                final Uri uri = Uri.parse(buildBaseUri() + $(121, 129, 5258) + queryParams);
                // ContentResolver.getType hands the URI to the provider that owns its authority;
                // it is called only for that side effect, and its result is ignored.
                resolver.getType(uri);
            }
        } catch (final Throwable e) {
        }
    }

    /**
     * Sends the encoded key and the flag's true or false text under one command; an empty key
     * sends nothing.
     */
    public static void putStringFlag(final String key, final boolean ensureSingle) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                final String encoded = UrlCodec.encode(key);
                final String queryParams = $(129, 136, 1111) + encoded + $(136, 148, 8210) + String.valueOf(ensureSingle);

                final Uri uri = Uri.parse(buildBaseUri() + $(148, 165, 9774) + queryParams);
                resolver.getType(uri);
            }
        } catch (final Throwable e) {
        }
    }

    public static void removeString(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            final ContentResolver resolver = getResolver();
            if (resolver != null) {
                final String encoded = UrlCodec.encode(key);
                // The key is encoded once and appended directly after a fixed path and query
                // fragment.
                final Uri uri = Uri.parse(buildBaseUri() + $(219, 234, 7773) + $(234, 241, 1078) + encoded);

                resolver.getType(uri);
            }
        } catch (final Throwable e) {
        }
    }

    public static void removeEntry(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            final ContentResolver resolver = getResolver();
            if (resolver != null) {
                // Unlike removeString, the key is appended without UrlCodec.encode, so it enters
                // the URI exactly as given.
                final Uri uri = Uri.parse(buildBaseUri() + $(191, 202, 3418) + $(202, 207, 5360) + key);

                resolver.getType(uri);
            }
        } catch (final Throwable e) {
        }
    }

    public static void clearAll() {
        // Returns early without an SDK context; getResolver checks the context again below.
        if (SdkContext.getContext() == null) {
            return;
        }

        try {
            final ContentResolver resolver = getResolver();
            // The URI is built before the resolver check, but it is only sent when a resolver
            // exists.
            final Uri uri = Uri.parse(buildBaseUri() + $(207, 219, 1120));
            if (resolver != null) {
                resolver.getType(uri);
            }
        } catch (final Throwable e) {
            // no-op
        }
    }

    public static void putString(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // This sender alone logs on entry and logs failures with the exception text; the others
        // fail silently.
        Logger.debug($(0, 19, 2585), $(19, 33, 471));

        try {
            final ContentResolver resolver = getResolver();
            if (resolver != null) {
                final String encoded = UrlCodec.encode(key);

                resolver.getType(Uri.parse(buildBaseUri() + $(33, 48, 5085) + $(48, 55, 9516) + encoded));
            }
        } catch (final Throwable e) {
            Logger.error($(55, 74, 805), $(74, 99, 5117) + e.toString());
        }
    }

    /**
     * There is no context guard here; a missing context makes getResolver return null, so nothing
     * is sent.
     */
    public static void clearCache() {
        try {
            final ContentResolver resolver = getResolver();

            final Uri uri = Uri.parse(buildBaseUri() + $(241, 254, 3042));

            if (resolver != null) {
                resolver.getType(uri);
            }
        } catch (final Throwable e) {
            // no-op
        }
    }

    private static String buildBaseUri() {
        // Rebuilt on every call: the shared BASE_URI constant followed by three table fragments,
        // to which each sender adds its own command.
        return MultiProcessConstants.BASE_URI + $(254, 255, 9836) + $(255, 271, 1353) + $(271, 272, 7548);
    }

    public static void putFlag(final boolean ensureSingle) {
        if (SdkContext.getContext() == null) {
            return;
        }

        try {
            final ContentResolver resolver = getResolver();

            if (resolver != null) {
                // The flag's true or false text is the only argument this command carries.
                final String queryParams = $(165, 177, 4977) + String.valueOf(ensureSingle);
                final Uri uri = Uri.parse(buildBaseUri() + $(177, 191, 8803) + queryParams);

                resolver.getType(uri);
            }
        } catch (final Throwable e) {
            // no-op
        }
    }

    private static ContentResolver getResolver() {
        try {
            // Null when no SDK context is set; any Throwable from getContentResolver is swallowed
            // and also yields null.
            return SdkContext.getContext() != null ? SdkContext.getContext().getContentResolver() : null;
        } catch (final Throwable e) {
            // no-op
        }

        return null;
    }

    // Decodes a string from the XOR-encoded table.
    private static String $(int start, int end, int key) {
        // start is inclusive and end exclusive, so slice (288, 289) gives the one-character split
        // pattern used by getType.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) ($[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Lazily builds one EventManager with double-checked locking: the volatile field lets the
     * unlocked first check see a fully built instance, and the second check inside the lock stops
     * two threads from both creating one.
     */
    private static class ConfigHolder {
        private volatile static EventManager instance;

        public static EventManager getInstance() {
            if (instance != null) {
                return instance;
            }
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
            return instance;
        }
    }

    /**
     * Same double-checked pattern for the reporter, built from the SDK context current at the
     * first call, with a database-backed event store.
     */
    private static class ServiceHolder {
        private volatile static EventReporterApi instance;

        public static EventReporterApi getInstance() {
            if (instance != null) {
                return instance;
            }
            synchronized (EventReporterApi.class) {
                if (instance == null) {
                    instance = new EventReporter(SdkContext.getContext(), new DatabaseEventStore(SdkContext.getContext()));
                }
            }
            return instance;
        }
    }

    /**
     * Wraps a JSON string as a ReportEvent so that a raw payload from getType can be passed to
     * EventManager.reportEvent.
     */
    private static class JsonResponse implements ReportEvent {
        JSONObject json;

        /**
         * A parse failure is swallowed and leaves json null, so toJson can return null.
         */
        private JsonResponse(String rawJson) {
            try {
                this.json = new JSONObject(rawJson);
            } catch (Throwable ignored) {
            }
        }

        private static JsonResponse parse(String rawJson) {
            return new JsonResponse(rawJson);
        }

        @Override
        public JSONObject toJson() {
            return json;
        }
    }

    /**
     * Creates the three cache workers getType uses; each is built lazily once and then reused for
     * every later request in this process.
     */
    private static class CacheFactory {
        /**
         * Separate table for this class's own $ helper; the config keys and callback names passed
         * to createStore are slices of it.
         */
        private static short[] $ = {1595, 1595, 1582, 1579, 1552, 1581, 1572, 1552, 1581, 1582, 1595, 1580, 1575, 1552,
                1596, 1595, 1582, 1595, 1596, 1926, 1955, 1940, 1971, 1958, 1971, 1972, 1922, 1969, 1954, 1961, 1971,
                1925, 1958, 1971, 1956, 1967, 1939, 1967, 1973, 1954, 1958, 1955, 1660, 1660, 1641, 1644, 1623, 1642,
                1635, 1623, 1659, 1660, 1641, 1660, 1659, 963, 998, 977, 1014, 995, 1014, 1009, 967, 1012, 999, 1004,
                1014, 982, 1002, 1008, 999, 995, 998};
        /**
         * volatile so the unlocked null checks in the getters see only fully constructed workers.
         */
        private volatile static CacheWorker<PendingEvent> remoteStore;
        private volatile static CacheWorker<PendingEvent> localStore;

        static CacheWorker<CacheRecord> getAdStore() {
            if (adStore == null) {
                // All three workers lock on SdkContext.class, so building one blocks building the
                // others until it finishes.
                synchronized (SdkContext.class) {
                    if (adStore == null) {

                        // The ad worker pairs a SQLite store with the SDK uploader, the primary
                        // success listener and a network check.
                        adStore = new CacheWorker<>(new SqliteCacheStore(SdkContext.getContext()), SdkContext.getUploader(),
                                BaseEventUploader.CacheSuccessListener.primary(),
                                createNetworkChecker());
                    }
                }
            }
            return adStore;
        }

        private volatile static CacheWorker<CacheRecord> adStore;

        /**
         * Builds a worker around an event store chosen by storeSuccess; both the worker and its
         * BatchEventCache get a null uploader.
         */
        public static CacheWorker<PendingEvent> createStore(
                final String configKey, final String callback, final boolean storeSuccess) {
            BaseEventUploader.CacheSuccessListener storeListener;
            EventCache eventStore;
            // true selects EventCache with the primary success listener; false selects
            // LogEventCache with the secondary one.
            if (storeSuccess) {
                eventStore = new EventCache(SdkContext.getContext());
                storeListener = BaseEventUploader.CacheSuccessListener.primary();
            } else {
                storeListener = BaseEventUploader.CacheSuccessListener.secondary();
                eventStore = new LogEventCache(SdkContext.getContext());
            }
            BaseEventUploader.CacheErrorListener failListener = createNetworkChecker();

            // The worker and its BatchEventCache share one store instance and the same two
            // listeners, so both work on the same stored events.
            return new CacheWorker<>(eventStore, null, storeListener, failListener,
                    new BatchEventCache(configKey, callback, eventStore, null, storeListener, failListener));
        }

        public static CacheWorker<PendingEvent> getRemoteStore() {
            if (remoteStore == null) {
                synchronized (SdkContext.class) {
                    if (remoteStore == null) {
                        // The remote worker uses EventCache (storeSuccess is true).
                        remoteStore = createStore($(42, 55, 1544), $(55, 73, 898), true);
                    }
                }
            }
            return remoteStore;
        }

        public static CacheWorker<PendingEvent> getLocalStore() {
            if (localStore == null) {
                synchronized (SdkContext.class) {
                    if (localStore == null) {
                        // The local worker uses LogEventCache (storeSuccess is false).
                        localStore = createStore($(0, 19, 1615), $(19, 42, 1991), false);
                    }
                }
            }
            return localStore;
        }

        private static BaseEventUploader.CacheErrorListener createNetworkChecker() {
            // isAvailable queries the network state on every call rather than remembering a
            // result.
            return new BaseEventUploader.CacheErrorListener() {
                @Override
                public boolean isAvailable() {
                    return NetworkUtils.isNetworkAvailable(SdkContext.getContext());
                }
            };
        }

        // Decodes a string from the XOR-encoded table.
        private static String $(int start, int end, int key) {
            // Reads this class's own table, not the outer one; the bounds and XOR step are the
            // same as in the outer helper.
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) ($[start + i] ^ key);
            }
            return new String(chars);
        }
    }
}
