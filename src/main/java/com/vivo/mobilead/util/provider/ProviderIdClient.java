/*
 * Fetches string values from a content provider on a dedicated worker thread and caches them in
 * static fields for synchronous callers. init builds the single instance, starts the worker,
 * creates the ProviderReader and reads a system property that sets enabled. init must run before
 * any getter, because the getters rely on workerHandler and appContext. A getter returns its
 * cached value or calls requestValue, which numbers the request, posts it to the worker and blocks
 * on lock until the reply with that number arrives or two seconds pass. All state is static and
 * shared through lock, and after a first fetch a content observer may be registered for the
 * queried URI.
 */
package com.vivo.mobilead.util.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

public class ProviderIdClient {
    /**
     * Context from the first init call; later init calls keep it, and registerObserver uses it for
     * the content resolver.
     */
    private static Context appContext;
    /**
     * Set once by checkEnabled during init; while false, both getters return null without
     * querying.
     */
    private static boolean enabled;
    private static ProviderIdClient instance;
    private static MetaEntry keyObserver;
    private static MetaEntry packageObserver;
    private static ProviderReader reader;
    private static MetaEntry rootObserver;
    /**
     * Guards pendingResult, requestSeq and resultSeq, and is the monitor that the caller waits on
     * and the worker notifies.
     */
    private static Object lock = new Object();
    private static HandlerThread workerThread = null;
    private static Handler workerHandler = null;
    /**
     * Reply written by the worker; requestValue moves it into one of the four cached fields and
     * clears it.
     */
    private static String pendingResult = null;
    /**
     * Incremented for each request under lock and sent as the message's arg1; the worker echoes it
     * into resultSeq, so equality tells a waiter its own reply has come, e.g. a reply tagged 3 is
     * ignored by a waiter on request 4.
     */
    private static int requestSeq = 0;
    private static int resultSeq = 0;
    /**
     * Cached results by request type 0 to 3; a null field counts as not fetched, so the matching
     * getter queries again.
     */
    private static String primaryValue = null;
    private static String secondaryValue = null;
    private static String tertiaryValue = null;
    private static String quaternaryValue = null;
    private static short[] encodedStrings = {4009, 4006, 4012, 4026, 4007, 4001, 4012,
            4070, 4007, 4027, 4070, 3995, 4017, 4027, 4028, 4013, 4005, 3992, 4026, 4007,
            4024, 4013, 4026, 4028, 4001, 4013, 4027, 7002, 7000, 6985, 5339, 5312, 5317,
            5312, 5313, 5337, 5312, 6140, 6128, 6129, 6123, 6138, 6129, 6123, 6053, 6064,
            6064, 6140, 6128, 6130, 6065, 6121, 6134, 6121, 6128, 6065, 6121, 6130, 6124,
            6065, 6102, 6139, 6095, 6125, 6128, 6121, 6134, 6139, 6138, 6125, 6064, 6102,
            6139, 6138, 6129, 6123, 6134, 6137, 6134, 6138, 6125, 6102, 6139, 6064, 1952,
            1964, 1965, 1975, 1958, 1965, 1975, 2041, 2028, 2028, 1952, 1964, 1966, 2029,
            1973, 1962, 1973, 1964, 2029, 1973, 1966, 1968, 2029, 1930, 1959, 1939, 1969,
            1964, 1973, 1962, 1959, 1958, 1969, 2028, 1930, 1959, 1958, 1965, 1975, 1962,
            1957, 1962, 1958, 1969, 1930, 1959, 2028, 1941, 1922, 1930, 1927, 1948, 8880,
            8892, 8893, 8871, 8886, 8893, 8871, 8937, 8956, 8956, 8880, 8892, 8894, 8957,
            8869, 8890, 8869, 8892, 8957, 8869, 8894, 8864, 8957, 8858, 8887, 8835, 8865,
            8892, 8869, 8890, 8887, 8886, 8865, 8956, 8858, 8887, 8886, 8893, 8871, 8890,
            8885, 8890, 8886, 8865, 8858, 8887, 8956, 8860, 8850, 8858, 8855, 7763, 7774,
            7767, 7746, 4933, 4948, 4948, 4941, 4928, 4634, 7419, 7406, 7417, 7416, 7394,
            7416, 7423, 7333, 7416, 7410, 7416, 7333, 7394, 7407, 7406, 7397, 7423, 7394,
            7405, 7394, 7406, 7417, 7394, 7407, 7333, 7416, 7422, 7419, 7419, 7396, 7417,
            7423, 7406, 7407, 1857, 7604, 7574, 7563, 7600, 7560, 7573, 7564, 7603, 7567,
            7573, 7554, 7558, 7555, 7675, 7648, 7678, 7666, 7652, 7657, 7649, 7658, 7666,
            7678, 7657, 7654, 7666, 7662, 7617, 7620, 7624, 7619, 7641, 3833, 3835, 3818,
            3774, 3819, 3834, 3831, 3834, 3774, 3832, 3839, 3831, 3826, 3835, 3834, 7526,
            7549, 7523, 7535, 7545, 7540, 7548, 7543, 7535, 7523, 7540, 7547, 7535, 7539,
            7516, 7513, 7509, 7518, 7492, 4307, 4305, 4288, 4244, 4309, 4309, 4317,
            4304, 4244, 4306, 4309, 4317, 4312, 4305, 4304, 7279, 7284, 7274, 7270,
            7280, 7293, 7285, 7294, 7270, 7274, 7293, 7282, 7270, 7290, 7253, 7248,
            7260, 7255, 7245, 2474, 2472, 2489, 2541, 2491, 2476, 2468, 2473, 2541,
            2475, 2476, 2468, 2465, 2472, 2473, 5259, 5264, 5262, 5250, 5268, 5273,
            5265, 5274, 5250, 5262, 5273, 5270, 5250, 5278, 5297, 5300, 5304, 5299,
            5289, 8882, 8886, 8870, 8881, 8890, 8931, 8887, 8874, 8878, 8870, 8876,
            8886, 8887, 9876, 9867, 9876, 9869, 8614, 8633, 8614, 8639};

    private ProviderIdClient() {
    }

    /**
     * Not synchronized; the first caller's context is kept and later contexts are ignored. The
     * worker starts before reader is created, which works because its handler reads reader only
     * when a message arrives, and messages are only posted by requestValue.
     */
    public static ProviderIdClient init(Context context) {
        if (instance == null) {
            instance = new ProviderIdClient();
            appContext = context;
            initWorker();
            reader = new ProviderReader(appContext);
            checkEnabled();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Posts a query to the worker thread and waits up to two seconds for its result.
     */
    public void requestValue(int type, String param) {
        // The whole request runs under lock, and lock.wait releases it so the worker can store the
        // reply. Called on the worker thread itself, this would block the looper that must process
        // the message, so such a call always ends by timeout.
        synchronized (lock) {
            // seq is this request's number; sendRequest reads requestSeq, which still holds the
            // same value because the lock is held.
            int seq = ++requestSeq;
            sendRequest(type, param);
            long uptimeMillis = SystemClock.uptimeMillis();
            try {
                // wait may also return spuriously or for another request's reply; the loop waits
                // until this request's reply is seen or 2000 ms have passed.
                long remaining = 2000;
                while (resultSeq != seq && remaining > 0) {
                    lock.wait(remaining);
                    // Recomputed from uptime so that a wakeup does not restart the two seconds:
                    // woken at 1500 ms by another reply, it waits only 500 ms more.
                    remaining = 2000 - (SystemClock.uptimeMillis() - uptimeMillis);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and returns without storing anything, so the cached
                // field keeps its earlier value.
                Thread.currentThread().interrupt();
                return;
            }

            // Only the reply to this request is stored; otherwise the wait is treated as a
            // timeout and only logged.
            if (resultSeq == seq) {
                switch (type) {
                    // Type 0 stores the reply even when it is null, so the next getPrimaryValue
                    // call queries again.
                    case 0:
                        primaryValue = pendingResult;
                        pendingResult = null;
                        break;
                    case 1:
                        // Types 1 to 3 keep any earlier value and only log when the reply is null.
                        if (pendingResult != null) {
                            secondaryValue = pendingResult;
                            pendingResult = null;
                        } else {
                            Log.e(decodeString(313, 332, 7225), decodeString(332, 347, 2509));
                        }
                        break;
                    case 2:
                        if (pendingResult != null) {
                            tertiaryValue = pendingResult;
                            pendingResult = null;
                        } else {
                            Log.e(decodeString(279, 298, 7472), decodeString(298, 313, 4276));
                        }
                        break;
                    case 3:
                        if (pendingResult != null) {
                            quaternaryValue = pendingResult;
                            pendingResult = null;
                        } else {
                            Log.e(decodeString(245, 264, 7597), decodeString(264, 279, 3742));
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // A reply that comes after this timeout carries an older number, so no later
                // waiter takes it; the next reply overwrites pendingResult.
                Log.d(decodeString(347, 366, 5341), decodeString(366, 379, 8899));
            }
        }
    }

    /**
     * Creates a MetaEntry for the type and registers it on a URI built from a decoded prefix. Type
     * 0 also watches descendant URIs, type 1 appends param, and type 2 appends this app's package
     * name while param goes only to the MetaEntry. Any other type registers nothing.
     */
    private static void registerObserver(Context context, int type, String param) {
        switch (type) {
            case 0:
                rootObserver = new MetaEntry(instance, 0, null);
                context.getContentResolver().registerContentObserver(Uri.parse(decodeString(136, 187, 8915)), true, rootObserver);
                break;
            case 1:
                keyObserver = new MetaEntry(instance, 1, param);
                context.getContentResolver().registerContentObserver(Uri.parse(decodeString(84, 136, 1987) + param), false, keyObserver);
                break;
            case 2:
                packageObserver = new MetaEntry(instance, 2, param);
                context.getContentResolver().registerContentObserver(Uri.parse(decodeString(37, 84, 6047) + context.getPackageName()), false, packageObserver);
                break;
        }
    }

    private static void initWorker() {
        workerThread = new HandlerThread(decodeString(232, 245, 7655));
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            // The handler decodes its strings from this table through its own decodeString, which
            // shadows the outer one.
            private final short[] messageStrings = {26373, 26376, 26369, 26388, 32109, 32124,
                    32124, 32101, 32104, 26902, 26893, 26899, 26911, 26889, 26884, 26892, 26887,
                    26911, 26899, 26884, 26891, 26911, 26883, 26924, 26921, 26917, 26926, 26932,
                    18768, 18776, 18766, 18766, 18780, 18778, 18776, 18717, 18761, 18756, 18765,
                    18776, 18717, 18763, 18780, 18769, 18772, 18777};

            @Override
            public void handleMessage(Message message) {
                // Only message code 11, the code sendRequest uses, is handled; any other code is
                // logged as an error.
                if (message.what == 11) {
                    int type = message.getData().getInt(decodeString(0, 4, 26481));
                    // Bundle.getString yields null for types 0 and 3, whose requests carry no
                    // param.
                    String param = message.getData().getString(decodeString(4, 9, 32012));
                    // Stored under the lock together with the request number, so a waiter only
                    // takes the reply to its own request.
                    String result = reader.queryValue(type, param);
                    synchronized (lock) {
                        pendingResult = result;
                        // arg1 carries the request number that sendRequest set; notifyAll wakes
                        // every waiter, and each compares resultSeq with its own number.
                        resultSeq = message.arg1;
                        lock.notifyAll();
                    }
                } else {
                    Log.e(decodeString(9, 28, 26944), decodeString(28, 46, 18749));
                }
            }

            private String decodeString(int x, int y, int z) {
                char[] b = new char[y - x];
                for (int i = 0; i < y - x; i++) {
                    b[i] = (char) (messageStrings[x + i] ^ z);
                }
                return new String(b);
            }
        };
    }

    /**
     * Builds y - x chars by XOR-ing each table entry from index x up to y with z; x must not
     * exceed y and y must not exceed the table length, or an exception is thrown.
     */
    private static String decodeString(int x, int y, int z) {
        char[] b = new char[y - x];
        for (int i = 0; i < y - x; i++) {
            b[i] = (char) (encodedStrings[x + i] ^ z);
        }
        return new String(b);
    }

    /**
     * Reads a system property by reflection; returns defaultValue only if the lookup fails.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String result = defaultValue;
        try {
            // Looks up a class and a two-string method by decoded names and invokes it with clazz
            // as the receiver, which a static method ignores. The method's own default argument is
            // a fixed decoded string rather than defaultValue.
            Class clazz = Class.forName(decodeString(0, 27, 4040));
            result = (String) clazz.getMethod(decodeString(27, 30, 6973), String.class, String.class).invoke(clazz, key, decodeString(30, 37, 5294));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void checkEnabled() {
        // enabled is true only when the property's value equals a one-character decoded string; a
        // failed lookup yields the one-character default passed here.
        enabled = decodeString(196, 197, 4651).equals(getSystemProperty(decodeString(197, 231, 7307), decodeString(231, 232, 1905)));
    }

    /**
     * Builds the message the worker reads: code 11, the request number in arg1 and the type in the
     * bundle. Only types 1 and 2 carry param, matching the types whose query URI appends it.
     */
    private void sendRequest(int type, String param) {
        Message message = workerHandler.obtainMessage();
        message.what = 11;
        message.arg1 = requestSeq;
        Bundle bundle = new Bundle();
        bundle.putInt(decodeString(187, 191, 7719), type);
        if (type == 1 || type == 2) {
            bundle.putString(decodeString(191, 196, 4900), param);
        }
        message.setData(bundle);
        workerHandler.sendMessage(message);
    }

    /**
     * Returns the cached value when present. Otherwise it queries type 0 and, if no root observer
     * exists yet, registers one whether or not a value came back.
     */
    public String getPrimaryValue() {
        if (!isEnabled()) {
            return null;
        }
        if (primaryValue != null) {
            return primaryValue;
        }
        String secondary = (String) null;
        requestValue(0, secondary);
        if (rootObserver == null) {
            registerObserver(appContext, 0, secondary);
        }
        return primaryValue;
    }

    /**
     * Queries type 1 with a fixed decoded param and registers the key observer only once a value
     * has been cached, so a null reply leads to another query on the next call.
     */
    public String getSecondaryValue() {
        if (!isEnabled()) {
            return null;
        }
        if (secondaryValue != null) {
            return secondaryValue;
        }
        requestValue(1, decodeString(379, 383, 9954));
        if (keyObserver == null && secondaryValue != null) {
            registerObserver(appContext, 1, decodeString(383, 387, 8656));
        }
        return secondaryValue;
    }
}
