/*
 * Runs a process-wide singleton TCP server that hands each accepted socket to a ProxyConnection
 * worker, and rewrites media URLs so clients fetch them through it. start2() spawns acceptLoop,
 * which binds the socket, gives HostProxySelector its port, and checks that it can accept by
 * pinging itself through checkServerAlive; only after that does state move from NOT_START to
 * READY. buildProxyUrl reads that state, the port and the injected caches, and returns the first
 * candidate URL unchanged whenever the server is not usable. Live connections are tracked in two
 * group sets through taskListener, queried by containsTask, and cancelled together when stop()
 * moves state to STOPPED. Text constants come from decode helpers that XOR ranges of short tables.
 */
package com.bytedance.sdk.openadsdk.proxy;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.executor.PriorityFutureTask;
import com.bytedance.sdk.openadsdk.executor.PriorityTask;
import com.bytedance.sdk.openadsdk.cache3.LruFileCache;
import com.bytedance.sdk.openadsdk.cache3.SimpleFileCache;
import com.bytedance.sdk.openadsdk.cache4.Md5Utils;
import com.bytedance.sdk.openadsdk.cache4.ProxyUtils;
import com.bytedance.sdk.openadsdk.db.CacheDatabase;
import com.bytedance.sdk.openadsdk.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 代理服务端。
 */
public class LocalProxyServer {
    /**
     * Double-checked locking in getInstance relies on this field being volatile, so other threads
     * never see a partly constructed instance.
     */
    private static volatile LocalProxyServer instance;

    public static LocalProxyServer getInstance() {
        if (instance == null) {
            synchronized (LocalProxyServer.class) {
                if (instance == null) {
                    instance = new LocalProxyServer();
                }
            }
        }
        return instance;
    }

    /**
     * Written only by acceptLoop when it binds; also used by the ping responder on that thread and
     * closed by stop(), which other threads can reach.
     */
    private volatile ServerSocket serverSocket;
    private volatile LruFileCache config;
    private volatile SimpleFileCache cacheConfig;
    private volatile CacheDatabase storage;
    private volatile ProxyHandler handler;
    private volatile ProxyHandler fallbackHandler;

    /**
     * Ephemeral port chosen by the OS at bind time; it stays 0 until acceptLoop sets it and is
     * embedded into every proxied URL that buildProxyUrl returns.
     */
    private volatile int port;
    /**
     * Holds NOT_START, READY or STOPPED and changes only through compareAndSet; no transition in
     * this class leaves STOPPED.
     */
    private final AtomicInteger state = new AtomicInteger(0);

    /**
     * 所有活跃连接，按 {@link ProxyConnection#getGroupId()} 分为 0、1 两组。
     */
    private final SparseArray<Set<ProxyConnection>> taskSets = new SparseArray<>(2);

    /**
     * 连接打开/关闭时维护 {@link #taskSets}，通过 {@link ProxyConnection.Builder} 传入每条连接。
     */
    private final ProxyConnection.ConnectionListener taskListener = new ProxyConnection.ConnectionListener() {
        private final short[] encodedStrings = {8564, 8545, 8551, 8575, 8560, 8562, 8559, 8568, 8569, 8575, 8560, 8530, 8527, 8536,
                8537, 8563, 8517, 8530, 8534, 8517, 8530, 7689, 7694, 7708, 7693, 7706, 7725, 7696, 7693, 7691, 7709,
                7708, 7693, 7748, 7752, 7736, 7706, 7687, 7696, 7697, 7740, 7689, 7707, 7683, 7762, 7752};

        @Override
        public void onConnectionStart(ProxyConnection connection) {
            synchronized (taskSets) {
                // Only groups 0 and 1 have sets, so a connection reporting any other group id is
                // silently not tracked and is invisible to containsTask and cancelAllTasks.
                Set<ProxyConnection> set = taskSets.get(connection.getGroupId());
                if (set != null) set.add(connection);
            }
        }

        @Override
        public void onConnectionEnd(ProxyConnection connection) {
            // Logged only when ProxyManager.debug is on; the set removal below runs either way.
            if (ProxyManager.debug) Log.d(decode(0, 21, 8480), decode(21, 46, 7784) + connection);

            int groupId = connection.getGroupId();
            synchronized (taskSets) {
                Set<ProxyConnection> set = taskSets.get(groupId);
                if (set != null) set.remove(connection);
            }
        }

        // Builds a string of length end - start by XOR-ing each entry of encodedStrings in the
        // range [start, end) with key; the other decode helpers use the same scheme over their own
        // tables.
        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedStrings[start + i] ^ key);
            }
            return new String(chars);
        }
    };

    /**
     * 代理服务器尚未启动的默认状态
     */
    private static final int NOT_START = 0;
    /**
     * 处于服务监听
     */
    private static final int READY = 1;
    /**
     * 已停止
     */
    private static final int STOPPED = 2;

    /**
     * Returns null only when no candidate URL is given; every other failure falls back to
     * candidateUrls[0], so callers still get a direct URL. isTriple selects cacheConfig instead of
     * config as the cache that must be present and adds an extra path segment. keepSchemeCase
     * passes rawUrl itself as the key to ProxyConfig.buildUrl instead of its MD5. Example: if
     * state is STOPPED, the state check fails and the first candidate is returned untouched.
     */
    public String buildProxyUrl(boolean isTriple, boolean keepSchemeCase,
                                String rawUrl, String... candidateUrls) {
        if (candidateUrls == null || candidateUrls.length == 0) {
            logError(decode(291, 294, 4307),
                    decode(294, 306, 12));
            return null;
        }

        if (TextUtils.isEmpty(rawUrl)) {
            logError(decode(106, 109, 440),
                    decode(109, 121, 4327));
            return candidateUrls[0];
        }
        if (storage == null) {
            logError(decode(121, 123, 5314),
                    decode(123, 143, 215));
            return candidateUrls[0];
        }
        // The cache that is checked depends on isTriple, so one URL mode can work while the other
        // falls back.
        if ((isTriple ? cacheConfig : config) == null) {
            logError(decode(143, 148, 7028),
                    decode(148, 161, 8196));
            return candidateUrls[0];
        }
        // State is read once so that the value logged is the same one that was tested.
        int s = state.get();
        if (s != READY) {
            logError(decode(161, 166, 2078),
                    decode(166, 194, 1405) + s);
            return candidateUrls[0];
        }

        // Only the filtered candidate list reaches ProxyConfig.buildUrl; a null list makes the
        // method fall back to the first raw candidate.
        List<String> filtered = ProxyUtils.filterHttpUrls(candidateUrls);
        if (filtered == null) {
            logError(decode(194, 197, 5880),
                    decode(197, 226, 9484));
            return candidateUrls[0];
        }

        String localPath = ProxyConfig.buildUrl(rawUrl,
                keepSchemeCase ? rawUrl : Md5Utils.md5(rawUrl),
                filtered);
        if (localPath == null) {
            logError(decode(226, 229, 2584),
                    decode(229, 252, 3669));
            return candidateUrls[0];
        }
        // Both forms join a decoded prefix, the current port and localPath; the isTriple form also
        // inserts a decoded piece, a literal "1" and another decoded piece before localPath.
        return isTriple
                ? decode(252, 269, 6286) + port + decode(269, 272, 729) + "1" + decode(272, 273, 5838) + localPath
                : decode(273, 290, 3706) + port + decode(290, 291, 6216) + localPath;
    }

    /**
     * 停止代理服务器
     */
    private void stop() {
        // The two compareAndSet calls let stop() succeed from either NOT_START or READY. Whichever
        // caller wins closes the socket and cancels connections, so repeated or concurrent calls
        // do nothing further.
        if (state.compareAndSet(READY, STOPPED)
                || state.compareAndSet(NOT_START, STOPPED)) {
            ProxyUtils.closeServerSocket(serverSocket);
            cancelAllTasks();
        }
    }

    /**
     * 接受一个 ping 连接并应答
     */
    private void respondToPing() {
        Socket clientSocket = null;
        try {
            // No accept timeout is set on serverSocket here, so this thread waits until some
            // client connects; checkServerAlive submits the pinger before calling this for that
            // reason.
            clientSocket = serverSocket.accept();
            // A 2-second read timeout bounds readLine when the peer sends nothing; the timeout
            // surfaces as an IOException and is handled below.
            clientSocket.setSoTimeout(2_000);

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(clientSocket.getInputStream()));
            String ping = reader.readLine();

            // A reply is written only when the line equals the expected token; otherwise the
            // socket is closed without an answer and the pinger reads no matching line.
            if (decode(89, 93, 6823).equals(ping)) {
                OutputStream os = clientSocket.getOutputStream();
                os.write(decode(93, 96, 2954).getBytes(ProxyUtils.defaultCharset));
                os.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            logError(decode(96, 106, 919),
                    Log.getStackTraceString(e));
        } finally {
            // The accepted socket is closed on every path, including after a successful reply.
            ProxyUtils.closeSocket(clientSocket);
        }
    }

    /**
     * 取消所有活跃连接
     */
    private void cancelAllTasks() {
        // Connections are copied and the sets cleared while the lock is held, then cancelled
        // outside it, so the taskSets monitor is not held while cancel() runs.
        ArrayList<ProxyConnection> all = new ArrayList<>();
        synchronized (taskSets) {
            for (int i = 0, n = taskSets.size(); i < n; i++) {
                Set<ProxyConnection> set = taskSets.get(taskSets.keyAt(i));
                if (set != null) {
                    all.addAll(set);
                    set.clear();
                }
            }
        }
        for (ProxyConnection task : all) {
            task.cancel();
        }
    }

    private LocalProxyServer() {
        // These are the only two group ids with sets; for any other id, taskSets.get returns null,
        // which the listener and containsTask skip.
        taskSets.put(0, new HashSet<>());
        taskSets.put(1, new HashSet<>());
    }

    /**
     * 判断指定分组中是否有 uri 相同的活跃连接。
     */
    boolean containsTask(int groupId, String uri) {
        // A null uri yields false. Matching uses String.equals against each connection's uri
        // field, and the lock is held for the whole scan.
        if (uri == null) return false;
        synchronized (taskSets) {
            Set<ProxyConnection> set = taskSets.get(groupId);
            if (set != null) {
                for (ProxyConnection task : set) {
                    if (task != null && uri.equals(task.uri)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * 启动 HTTP 代理服务器，在后台线程中接受连接。只启动一次。
     */
    public void start2() {
        // Guarded by started, so only the first call spawns the accept thread; started is never
        // reset, so calling again after stop() does not restart the server.
        if (started.compareAndSet(false, true)) {
            Thread t = new Thread(acceptLoop);
            t.start();
        }
    }

    /**
     * 服务器主循环体。运行在独立线程，accept 失败超过 3 次后退出并调用 {@link #stop()}。
     */
    private final Runnable acceptLoop = new Runnable() {
        private final short[] encodedStrings = {-19129, -19132, -19135, -19112, -19130, -19112, -19130, -19112, -19129, -21745,
                -21741, -21729, -21737, -21735, -21752, -21668, -21742, -21741, -21752, -21668, -21730, -21741, -21751,
                -21742, -21736, -24487, -24486, -24481, -24506, -24488, -24506, -24488, -24506, -24487, -22838, -22817,
                -22823, -22847, -22834, -22836, -22831, -22842, -22841, -22847, -22834, -22804, -22799, -22810, -22809,
                -22835, -22789, -22804, -22808, -22789, -22804, -19627, -19625, -19638, -19619, -19620, -19707, -19626,
                -19648, -19625, -19629, -19648, -19625, -19707, -19626, -19631, -19644, -19625, -19631, -19708, -23360,
                -23358, -23358, -23356, -23343, -23339, -23423, -23356, -23341, -23341, -23346, -23341, -23720, -23731,
                -23733, -23725, -23716, -23714, -23741, -23724, -23723, -23725, -23716, -23682, -23709, -23692, -23691,
                -23713, -23703, -23682, -23686, -23703, -23682, -16858, -16860, -16839, -16850, -16849, -16778, -16859,
                -16845, -16860, -16864, -16845, -16860, -16778, -16843, -16860, -16841, -16859, -16834, -16845, -16846,
                -16777, -16778, -16778, -24040, -24049, -24049, -24046, -24049, -19719, -19732, -19734, -19726, -19715,
                -19713, -19742, -19723, -19724, -19726, -19715, -19745, -19774, -19755, -19756, -19714, -19768, -19745,
                -19749, -19768, -19745, -18118, -18120, -18139, -18126, -18125, -18070, -18119, -18129, -18120, -18116,
                -18129, -18120, -18070, -18135, -18138, -18139, -18119, -18129, -18130, -18069, -22778, -22765, -22763,
                -22771, -22782, -22784, -22755, -22774, -22773, -22771, -22782, -22752, -22723, -22742, -22741, -22783,
                -22729, -22752, -22748, -22729, -22752, -26268, -26251, -26270, -26266, -26253, -26270, -26329, -26284,
                -26270, -26251, -26255, -26270, -26251, -26284, -26264, -26268, -26260, -26270, -26253, -26329, -26270,
                -26251, -26251, -26264, -26251, -26330, -26329, -26329, -17794, -17809, -17800, -17796, -17815, -17800,
                -17859, -17842, -17800, -17809, -17813, -17800, -17809, -17842, -17806, -17794, -17802, -17800, -17815,
                -17859, -17800, -17809, -17809, -17806, -17809};

        @Override
        public void run() {
            try {
                // Port 0 asks the OS for a free ephemeral port, with a backlog of 50, on the
                // decoded address. A bind failure stops the server before it can ever become
                // READY.
                serverSocket = new ServerSocket(0, 50, InetAddress.getByName(decode(0, 9, -19082)));
            } catch (IOException e) {
                if (ProxyManager.debug) Log.e(decode(176, 197, -22702), decode(197, 225, -26361) + Log.getStackTraceString(e));
                logError(decode(225, 250, -17891), Log.getStackTraceString(e));
                stop();
                return;
            }

            port = serverSocket.getLocalPort();
            // getLocalPort reports -1 for an unbound socket; that case is treated like a bind
            // failure.
            if (port == -1) {
                logError(decode(9, 25, -21636), "");
                stop();
                return;
            }

            // HostProxySelector receives the decoded host and the bound port before the self-check
            // runs.
            HostProxySelector.install(decode(25, 34, -24472), port);

            // Ping 测试确认服务端存活
            if (!checkServerAlive()) return;
            // checkServerAlive already calls stop() when it fails. This compareAndSet fails if
            // stop() moved state to STOPPED in the meantime, so a concurrent stop wins over READY.
            if (!state.compareAndSet(NOT_START, READY)) return;

            if (ProxyManager.debug) Log.i(decode(34, 55, -22882), decode(55, 74, -19675));

            try {
                // count is not reset after a successful accept, so it totals all accept failures
                // over the loop's life. Failures 1 to 3 continue; the fourth makes count 4 > 3 and
                // ends the loop.
                int count = 0;
                while (state.get() == READY) {
                    Socket socket;
                    try {
                        socket = serverSocket.accept();
                    } catch (IOException e) {
                        e.printStackTrace();
                        logError(decode(74, 86, -23391), Log.getStackTraceString(e));
                        count++;
                        if (count > 3) {
                            break;
                        }
                        continue;
                    }
                    // storage is read into a local once per connection, so a concurrent setStorage
                    // cannot change it between the null check and the builder.
                    CacheDatabase storage = LocalProxyServer.this.storage;
                    if (storage != null) {
                        ProxyConnection cc = new ProxyConnection.Builder()
                                .setCache(storage)
                                .setSocket(socket)
                                .setListener(taskListener)
                                .build();
                        // Each connection runs on an executor worker (second argument 10), which
                        // keeps this thread free to accept the next socket.
                        ExecutorManager.getInstance().executeWorker(cc, 10);
                    } else {
                        // Without storage, the client socket is closed immediately instead of
                        // being served.
                        ProxyUtils.closeSocket(socket);
                    }
                }
            } catch (Throwable e) {
                // Any unexpected Throwable ends the loop. It is logged with Log.e even when debug
                // is off.
                String stack = Log.getStackTraceString(e);
                Log.e(decode(86, 107, -23796), decode(107, 130, -16810) + stack);
                logError(decode(130, 135, -23939), stack);
            }
            if (ProxyManager.debug) Log.i(decode(135, 156, -19795), decode(156, 176, -18102));
            // stop() runs after every exit from the loop: break, state change or exception.
            stop();
        }

        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedStrings[start + i] ^ key);
            }
            return new String(chars);
        }
    };

    /**
     * 向本地代理发送 ping 并校验应答。失败则 {@link #stop()}。
     * 运行在 acceptLoop 线程，单次失败直接停服。
     */
    private boolean checkServerAlive() {
        // 本地 TCP ping 探活（验证服务端能 accept 新连接）
        ProxyPinger pinger = new ProxyPinger(decode(0, 9, 5213), port);
        // Wrapping the pinger in a future lets this thread serve the ping through respondToPing
        // and then collect the result with get().
        PriorityFutureTask<Boolean> pingTask =
                new PriorityFutureTask<>(pinger, 5, 1);

        // The ping runs on the executor rather than here, because this thread must stay free to
        // accept the pinger's connection.
        ExecutorManager.getInstance().executeTask(new PriorityTask() {
            private final short[] encodedStrings = {-22283, -22283, -22300, -22311, -22332, -22334, -22316, -22315, -22322, -22317,
                    -19738, -19713, -19720, -19727, -19774, -19725, -19739, -19742, -19784, -19784, -19784, -19784,
                    -19784, -19740, -19741, -19720};

            @Override
            public void run() {
                Logger.log(decode(0, 10, -22367),
                        decode(10, 26, -19818));
                pingTask.run();
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }
        });
        // 在本线程接受 ping 连接并应答，使本地 ping 可成功返回
        respondToPing();

        try {
            // get() blocks until the pinger has connected, exchanged its line and closed its
            // socket.
            boolean result = pingTask.get();
            if (!result) {
                // A failed ping is logged with Log.e even outside debug, unlike the success
                // message below.
                Log.e(decode(9, 30, 8364), decode(30, 40, 2207));
                logError(decode(40, 50, 7642), "");
                stop();
                return false;
            }
            if (ProxyManager.debug) Log.i(decode(50, 71, 7116), decode(71, 79, 4761));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            // An exception from get(), whether the task failed or the thread was interrupted, is
            // treated like a failed ping.
            logError(decode(79, 89, 3114),
                    Log.getStackTraceString(e));
            stop();
            return false;
        }
    }

    /**
     * 错误上报，当前为空实现。
     */
    private static void logError(String tag, String message) {
    }

    /**
     * Called from ProxyManager.initialize. Until it is set, buildProxyUrl with isTriple false
     * always falls back.
     */
    void setConfig(LruFileCache config) {
        this.config = config;
    }

    /**
     * While storage is null, accepted sockets are closed at once and buildProxyUrl falls back, so
     * the proxy serves nothing until this is set.
     */
    void setStorage(CacheDatabase storage) {
        this.storage = storage;
    }

    /**
     * Guards start2 and is never reset, so the accept thread is created at most once per process.
     */
    private final AtomicBoolean started = new AtomicBoolean();

    ProxyHandler getHandler() {
        return handler;
    }

    ProxyHandler getFallbackHandler() {
        return fallbackHandler;
    }

    /**
     * Same XOR scheme as the nested helpers, applied to the class-level table at the bottom of
     * this class.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Client side of the self-check: connects to host:port, sends one token line, and reports
     * whether the reply line equals the expected token.
     */
    private static final class ProxyPinger implements Callable<Boolean> {
        private static short[] encodedStrings = {5114, 5059, 5060, 5069, 5024, 1667, 1671, 7309, 7316, 7315, 7322, 7389, 7320, 7311,
                7311, 7314, 7311};
        private final String host;
        private final int port;

        ProxyPinger(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public Boolean call() {
            return ping();
        }

        public Boolean ping() {
            Socket socket = null;
            try {
                socket = new Socket(host, port);
                // Uses the same 2-second read timeout as the responder. A timeout, a refused
                // connection or any other Throwable yields false.
                socket.setSoTimeout(2_000);
                OutputStream out = socket.getOutputStream();
                out.write(decode(0, 5, 5034).getBytes(ProxyUtils.defaultCharset));
                out.flush();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(socket.getInputStream()));
                String r = reader.readLine();
                // A null reply, meaning the peer closed without answering, never equals the token,
                // so the result is false.
                return decode(5, 7, 1740).equals(r);
            } catch (Throwable t) {
                t.printStackTrace();
                logError(decode(7, 17, 7421),
                        Log.getStackTraceString(t));
            } finally {
                ProxyUtils.closeSocket(socket);
            }
            return false;
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedStrings[start + i] ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * Every decode(start, end, key) call in LocalProxyServer reads the range [start, end) of this
     * table, so inserting or removing entries shifts every later string.
     */
    private static short[] encodedStrings = {5228, 5231, 5226, 5235, 5229, 5235, 5229, 5235, 5228, 8440, 8429, 8427, 8435, 8444,
            8446, 8419, 8436, 8437, 8435, 8444, 8414, 8387, 8404, 8405, 8447, 8393, 8414, 8410, 8393, 8414, 2255, 2294,
            2289, 2296, 2239, 2298, 2285, 2285, 2288, 2285, 7594, 7603, 7604, 7613, 7674, 7615, 7592, 7592, 7605, 7592,
            7064, 7053, 7051, 7059, 7068, 7070, 7043, 7060, 7061, 7059, 7068, 7102, 7075, 7092, 7093, 7071, 7081, 7102,
            7098, 7081, 7102, 4809, 4848, 4855, 4862, 4793, 4822, 4818, 4792, 3162, 3139, 3140, 3149, 3082, 3151, 3160,
            3160, 3141, 3160, 6903, 6862, 6857, 6848, 3013, 3009, 2944, 999, 1022, 1017, 1008, 951, 1010, 997, 997,
            1016, 997, 467, 477, 449, 4236, 4226, 4254, 4295, 4238, 4244, 4295, 4226, 4234, 4247, 4243, 4254, 5286,
            5280, 129, 190, 179, 178, 184, 135, 165, 184, 175, 174, 147, 149, 247, 190, 164, 247, 185, 162, 187, 187,
            6935, 6933, 6935, 6940, 6929, 8263, 8293, 8295, 8300, 8289, 8228, 8301, 8311, 8228, 8298, 8305, 8296, 8296,
            2157, 2154, 2175, 2154, 2171, 1325, 1295, 1298, 1285, 1284, 1326, 1304, 1295, 1291, 1304, 1295, 1373, 1300,
            1294, 1373, 1299, 1298, 1289, 1373, 1295, 1288, 1299, 1299, 1300, 1299, 1306, 1361, 1373, 5773, 5770, 5780,
            9593, 9598, 9568, 9516, 9570, 9571, 9592, 9516, 9599, 9592, 9581, 9598, 9592, 9516, 9595, 9573, 9592, 9572,
            9516, 9572, 9592, 9592, 9596, 9507, 9572, 9592, 9592, 9596, 9599, 2669, 2666, 2676, 3638, 3642, 3640, 3639,
            3644, 3643, 3632, 3701, 3621, 3623, 3642, 3629, 3628, 3701, 3616, 3623, 3641, 3701, 3632, 3623, 3623, 3642,
            3623, 6374, 6394, 6394, 6398, 6324, 6305, 6305, 6335, 6332, 6329, 6304, 6334, 6304, 6334, 6304, 6335, 6324,
            742, 703, 740, 5864, 3602, 3598, 3598, 3594, 3648, 3669, 3669, 3659, 3656, 3661, 3668, 3658, 3668, 3658,
            3668, 3659, 3648, 6263, 4262, 4257, 4287, 121, 126, 96, 44, 101, 127, 44, 105, 97, 124, 120, 117
    };
}
