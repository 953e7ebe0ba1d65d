/*
 * Serves one client socket of a local caching proxy. It reads the client's request, picks a cache
 * manager, and streams the resource back either from a cache file on disk or straight from the
 * network, trying upstream hosts in turn until one works. run drives the life cycle: parseRequest
 * builds a ResponseWriter, serveWithRetries loops over hosts calling dispatch, and dispatch sends
 * either a header-only reply or goes through writeCached, which picks streamWithCache or
 * streamFromNetwork. The ResponseWriter is shared by every retry, so a later host resumes at the
 * byte the client last received. When the disk file is incomplete, a background DownloadTask fills
 * it while this connection reads behind it, and the two meet on the task's lock.
 */
package com.bytedance.sdk.openadsdk.proxy;

import android.os.SystemClock;
import android.util.Log;

import com.bytedance.sdk.exception.IntentException;
import com.bytedance.sdk.exception.SdkException;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.executor.PriorityFutureTask;
import com.bytedance.sdk.openadsdk.executor.PriorityTask;
import com.bytedance.sdk.openadsdk.cache3.CacheManager;
import com.bytedance.sdk.openadsdk.db.CacheDatabase;
import com.bytedance.sdk.openadsdk.db.CacheEntry;
import com.bytedance.sdk.openadsdk.proxy.exception.ClientWriteException;
import com.bytedance.sdk.openadsdk.proxy.exception.FatalDownloadException;
import com.bytedance.sdk.openadsdk.proxy.exception.ResponseException;
import com.bytedance.sdk.openadsdk.proxy.exception.TaskCancelledException;
import com.bytedance.sdk.openadsdk.proxy.net.HttpResponse;
import com.bytedance.sdk.openadsdk.cache4.ProxyUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * One instance handles one accepted socket and closes it when run ends. Fields it uses but does
 * not declare here, such as url, filePath, connectionQueue, headers, connection, cache,
 * cacheManager and the downloadedBytes and elapsedMs counters, come from BaseDownloadTask or
 * above.
 */
class ProxyConnection extends BaseDownloadTask
{
    
    /**
     * Source table for decode: each log tag and message in this class is a slice of these values,
     * XORed char by char with a per-call key. The slices are packed end to end, so changing one
     * string means adding values and adjusting the start and end indexes of every call that uses
     * that range.
     */
    private static short[] encodedStrings = {8857, 8844, 8842, 8850, 8861, 8863, 8834, 8853, 8852, 8850, 8861, 8895, 8866, 8885,
            8884, 8857, 8876, 8894, 8870, 7858, 7861, 7869, 7864, 7857, 7856, 7924, 7840, 7867, 7924, 7859, 7857, 7840,
            7924, 7842, 7869, 7856, 7857, 7867, 7924, 7868, 7857, 7861, 7856, 7857, 7846, 7924, 7869, 7866, 7858, 7867,
            7924, 7858, 7846, 7867, 7865, 7924, 7856, 7862, 4778, 4781, 4773, 4768, 4777, 4776, 4844, 4792, 4771, 4844,
            4779, 4777, 4792, 4844, 4772, 4777, 4781, 4776, 4777, 4798, 4832, 4844, 4798, 4781, 4795, 4743, 4777, 4789,
            4854, 4844, 6419, 6431, 6474, 6477, 6483, 6405, 6431, 4380, 4361, 4367, 4375, 4376, 4378, 4359, 4368, 4369,
            4375, 4376, 4410, 4391, 4400, 4401, 4380, 4393, 4411, 4387, 5071, 5056, 5083, 5068, 5001, 5069, 5062, 5086,
            5063, 5061, 5062, 5064, 5069, 5001, 5056, 5063, 5001, 5081, 5083, 5062, 5066, 5068, 5082, 5082, 5001, 5066,
            5064, 5066, 5057, 5068, 5001, 5085, 5064, 5082, 5058, 7622, 3958, 3939, 3941, 3965, 3954, 3952, 3949, 3962,
            3963, 3965, 3954, 3920, 3917, 3930, 3931, 3958, 3907, 3921, 3913, 5919, 5908, 5900, 5909, 5911, 5908, 5914,
            5919, 5979, 5903, 5914, 5896, 5904, 5979, 5907, 5914, 5896, 5979, 5917, 5906, 5909, 5906, 5896, 5907, 5918,
            5919, 5978, 5978, 5978, 7125, 7120, 7120, 7129, 7131, 7133, 7120, 7068, 7119, 7112, 7133, 7112, 7129, 7068,
            7128, 7123, 7115, 7122, 7120, 7123, 7133, 7128, 7068, 7112, 7133, 7119, 7127, 7068, 7124, 7133, 7119, 7068,
            7130, 7125, 7122, 7125, 7119, 7124, 7129, 7128, 7056, 7068, 7118, 7133, 7115, 7159, 7129, 7109, 7046, 7068,
            2194, 2206, 2251, 2252, 2258, 2180, 2206, 5678, 5691, 5693, 5669, 5674, 5672, 5685, 5666, 5667, 5669, 5674,
            5640, 5653, 5634, 5635, 5678, 5659, 5641, 5649, 7258, 7245, 7241, 7244, 7176, 7243, 7241, 7243, 7232, 7245,
            7176, 7246, 7233, 7236, 7245, 7176, 7243, 7239, 7237, 7256, 7236, 7245, 7260, 7245, 7186, 7176, 7350, 7354,
            7607, 7610, 7614, 7611, 882, 871, 865, 889, 886, 884, 873, 894, 895, 889, 886, 852, 841, 862, 863, 882, 839,
            853, 845, 8135, 8146, 8148, 8140, 8131, 8129, 8156, 8139, 8138, 8140, 8131, 8161, 8188, 8171, 8170, 8135,
            8178, 8160, 8184, 2757, 2768, 2774, 2766, 2753, 2755, 2782, 2761, 2760, 2766, 2753, 2787, 2814, 2793, 2792,
            2757, 2800, 2786, 2810, 5235, 5222, 5216, 5240, 5239, 5237, 5224, 5247, 5246, 5240, 5239, 5205, 5192, 5215,
            5214, 5235, 5190, 5204, 5196, 7472, 7461, 7459, 7483, 7476, 7478, 7467, 7484, 7485, 7483, 7476, 7446, 7435,
            7452, 7453, 7472, 7429, 7447, 7439, 3680, 3650, 3661, 3648, 3654, 3663, 3654, 3655, 9271, 9250, 9252, 9276,
            9267, 9265, 9260, 9275, 9274, 9276, 9267, 9233, 9228, 9243, 9242, 9271, 9218, 9232, 9224, 8183, 8179, 8176,
            8172, 8172, 8168, 8120, 8187, 8185, 8180, 8180, 8120, 8187, 8185, 8182, 8187, 8189, 8180, 8189, 8188, 6110,
            6091, 6093, 6101, 6106, 6104, 6085, 6098, 6099, 6101, 6106, 6136, 6117, 6130, 6131, 6110, 6123, 6137, 6113,
            1121, 1140, 1138, 1130, 1125, 1127, 1146, 1133, 1132, 1130, 1125, 1095, 1114, 1101, 1100, 1121, 1108, 1094,
            1118, 9595, 9593, 9576, 9532, 9588, 9593, 9597, 9592, 9593, 9582, 9532, 9594, 9582, 9587, 9585, 9532, 9592,
            9598, 3177, 3172, 3168, 3173, 3196, 3177, 3183, 3191, 3192, 3194, 3175, 3184, 3185, 3191, 3192, 3162, 3143,
            3152, 3153, 3196, 3145, 3163, 3139, 3749, 3751, 3766, 3810, 3754, 3751, 3747, 3750, 3751, 3760, 3810, 3748,
            3760, 3757, 3759, 3810, 3756, 3751, 3766, 3765, 3757, 3760, 3753, 6076, 6064, 6114, 6129, 6119, 6107, 6133,
            6121, 6058, 6064, 4456, 4452, 4401, 4406, 4392, 4478, 4452, 8200, 8221, 8219, 8195, 8204, 8206, 8211, 8196,
            8197, 8195, 8204, 8238, 8243, 8228, 8229, 8200, 8253, 8239, 8247, 7623, 7621, 7623, 7628, 7617, 7556, 7628,
            7629, 7632, 7560, 7556, 7638, 7617, 7625, 7621, 7629, 7626, 7671, 7629, 7646, 7617, 7582, 7556, 9041, 9043,
            9026, 5937, 5924, 5922, 5946, 5941, 5943, 5930, 5949, 5948, 5946, 5941, 5911, 5898, 5917, 5916, 5937, 5892,
            5910, 5902, 1482, 1510, 1511, 1533, 1516, 1511, 1533, 1444, 1477, 1516, 1511, 1518, 1533, 1505, 1449, 1511,
            1510, 1533, 1449, 1508, 1512, 1533, 1514, 1505, 1445, 1449, 1510, 1509, 1517, 1459, 1449, 2582, 2586, 8069,
            8073, 8130, 8140, 8144, 8083, 8073, 1799, 1835, 1834, 1840, 1825, 1834, 1840, 1897, 1800, 1825, 1834, 1827,
            1840, 1836, 1892, 1834, 1835, 1840, 1892, 1833, 1829, 1840, 1831, 1836, 1896, 1892, 1835, 1832, 1824, 1892,
            1832, 1825, 1834, 1827, 1840, 1836, 1918, 1892, 2822, 2826, 2884, 2895, 2909, 2826, 2886, 2895, 2884, 2893,
            2910, 2882, 2832, 2826, 1933, 1921, 2003, 1984, 2006, 2026, 1988, 2008, 1947, 1921, 5030, 5034, 5097, 5119,
            5112, 5112, 5103, 5092, 5118, 5087, 5112, 5094, 5040, 5034, 519, 523, 603, 601, 590, 605, 578, 580, 606,
            600, 610, 581, 589, 580, 529, 523, 987, 990, 973, 2022, 2035, 2037, 2029, 2018, 2016, 2045, 2026, 2027,
            2029, 2018, 1984, 2013, 1994, 1995, 2022, 2003, 1985, 2009, 1572, 1574, 1577, 1639, 1584, 1589, 1582, 1587,
            1570, 1639, 1587, 1576, 1639, 1572, 1574, 1572, 1583, 1570, 1639, 1569, 1582, 1579, 1570, 1639, 1582, 1577,
            1639, 1577, 1570, 1587, 1584, 1576, 1589, 1580, 1639, 1587, 1574, 1588, 1580, 1643, 1639, 1572, 1574, 1572,
            1583, 1570, 1639, 1569, 1582, 1579, 1570, 1639, 1588, 1582, 1597, 1570, 1661, 1639, 7406, 7394, 7332, 7344,
            7341, 7343, 7416, 7394, 6229, 6208, 6214, 6238, 6225, 6227, 6222, 6233, 6232, 6238, 6225, 6259, 6254, 6265,
            6264, 6229, 6240, 6258, 6250, 7790, 7788, 7779, 7722, 7801, 7725, 7802, 7807, 7780, 7801, 7784, 7725, 7801,
            7778, 7725, 7790, 7788, 7790, 7781, 7784, 7725, 7787, 7780, 7777, 7784, 7725, 7780, 7779, 7725, 7779, 7784,
            7801, 7802, 7778, 7807, 7782, 7725, 7801, 7788, 7806, 7782, 7713, 7725, 7790, 7788, 7790, 7781, 7784, 7725,
            7787, 7780, 7777, 7784, 7725, 7806, 7780, 7799, 7784, 7735, 7725, 3394, 3406, 3336, 3356, 3329, 3331, 3412,
            3406, 4797, 4776, 4782, 4790, 4793, 4795, 4774, 4785, 4784, 4790, 4793, 4763, 4742, 4753, 4752, 4797, 4744,
            4762, 4738, 8183, 8166, 8166, 8179, 8184, 8178, 8118, 8162, 8185, 8118, 8181, 8183, 8181, 8190, 8179, 8118,
            8176, 8191, 8186, 8179, 8118, 8179, 8164, 8164, 8185, 8164, 8118, 8191, 8184, 8118, 8184, 8179, 8162, 8161,
            8185, 8164, 8189, 8118, 8162, 8183, 8165, 8189, 8119, 8119, 8119, 8118, 1484, 1497, 1503, 1479, 1480, 1482,
            1495, 1472, 1473, 1479, 1480, 1514, 1527, 1504, 1505, 1484, 1529, 1515, 1523, 2660, 2675, 2679, 2674, 2614,
            2672, 2660, 2681, 2683, 2614, 2680, 2675, 2658, 2614, 2677, 2681, 2683, 2662, 2682, 2675, 2658, 2675, 2615,
            3137, 3149, 3103, 3084, 3098, 3110, 3080, 3092, 3159, 3149, 4929, 4941, 4888, 4895, 4865, 4951, 4941, 7478,
            7459, 7461, 7485, 7474, 7472, 7469, 7482, 7483, 7485, 7474, 7440, 7437, 7450, 7451, 7478, 7427, 7441, 7433,
            5631, 5629, 5631, 5620, 5625, 5564, 5621, 5615, 5564, 5618, 5609, 5616, 5616, 6780, 6761, 6767, 6775, 6776,
            6778, 6759, 6768, 6769, 6775, 6776, 6746, 6727, 6736, 6737, 6780, 6729, 6747, 6723, 4331, 4348, 4328, 4332,
            4348, 4330, 4333, 4281, 4351, 4331, 4342, 4340, 4281, 4308, 4348, 4349, 4336, 4344, 4297, 4341, 4344, 4320,
            4348, 4331, 4259, 4281, 4281, 4281, 4281, 484, 497, 503, 495, 480, 482, 511, 488, 489, 495, 480, 450, 479,
            456, 457, 484, 465, 451, 475, 8855, 8834, 8836, 8860, 8851, 8849, 8844, 8859, 8858, 8860, 8851, 8881, 8876,
            8891, 8890, 8855, 8866, 8880, 8872, -17939, -17928, -17922, -17946, -17943, -17941, -17930, -17951, -17952,
            -17946, -17943, -17973, -17962, -17983, -17984, -17939, -17960, -17974, -17966, -20680, -20691, -20693,
            -20685, -20676, -20674, -20701, -20684, -20683, -20685, -20676, -20706, -20733, -20716, -20715, -20680,
            -20723, -20705, -20729};
    
    /**
     * Client socket. run closes it in every path, and parseRequest also closes it on its failure
     * paths.
     */
    private final Socket socket;
    
    /**
     * Optional listener. run checks it for null before each callback.
     */
    private final ConnectionListener connectionListener;
    
    /**
     * Cleared by serveWithRetries after a FileAccessException, so later host attempts skip disk
     * caching: writeCached goes straight to the network, and streamFromNetwork writes no cache
     * file.
     */
    private volatile boolean cacheable = true;
    
    
    /**
     * Background filler started by streamWithCache. It is volatile because the serving loop
     * rereads it while stopDownloadTask may swap it to null.
     */
    private volatile DownloadTask downloadTask;
    
    private final SdkManager sdkManager;

    /** The requested resource (its original url), set once the request is parsed. */
    volatile String uri;
    
    
    /**
     * onConnectionStart fires only after parseRequest succeeds. onConnectionEnd fires after the
     * socket is closed. A failed parse triggers neither.
     */
    public interface ConnectionListener
    {
        
        void onConnectionStart(ProxyConnection connection);
        
        
        void onConnectionEnd(ProxyConnection connection);
    }
    
    
    /**
     * Collects the socket, cache database and listener before construction. The socket and cache
     * are required, and the listener may stay null.
     */
    static final class Builder
    {
        
        /**
         * Separate table used only by Builder.decodeMessage for the two null-argument exception
         * messages.
         */
        private static short[] encodedMessages = {4581, 4579, 4513, 4540, 4540, 4513, 4591, 4596, 4589, 4589, 9572, 9592,
                9588, 9596, 9586, 9571, 9527, 9514, 9514, 9527, 9593, 9570, 9595, 9595};
        
        CacheManager cacheManager;
        
        CacheDatabase cache;
        
        Socket socket;
        
        ConnectionListener connectionListener;
        
        
        Builder setSocket(Socket socket)
        {
            if (socket == null)
            {
                // Rejects null at once, so a bad caller fails here rather than later in run.
                throw new IllegalArgumentException(decodeMessage(10, 24, 9495));
            }
            this.socket = socket;
            return this;
        }
        
        
        Builder setCache(CacheDatabase cache)
        {
            if (cache == null)
            {
                throw new IllegalArgumentException(decodeMessage(0, 10, 4481));
            }
            this.cache = cache;
            return this;
        }
        
        
        ProxyConnection build()
        {
            // Checked again because build can be called without either setter ever being used.
            if (cache == null || socket == null)
            {
                throw new IllegalArgumentException();
            }
            return new ProxyConnection(this);
        }
        
        
        /**
         * Unlike the other setters, this one accepts null, which simply means no callbacks.
         */
        Builder setListener(ConnectionListener listener)
        {
            this.connectionListener = listener;
            return this;
        }
        
        // Decodes the characters [start, end) of encodedMessages with the given XOR key.
        private static String decodeMessage(int start, int end, int key)
        {
            // The result has end minus start chars. For example, start 10 and end 24 give a
            // 14-char string read from indexes 10 through 23.
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++)
            {
                chars[index] = (char) (encodedMessages[start + index] ^ key);
            }
            return new String(chars);
        }
    }
    
    
    /**
     * Wraps the client's output stream and keeps the absolute byte offset of the resource that has
     * been sent so far. The same instance lives across all retries of one connection.
     */
    private static class ResponseWriter
    {
        
        /**
         * Ensures the response header goes out at most once, even if several hosts are tried.
         */
        private boolean headerWritten;
        
        private final OutputStream outputStream;
        
        /**
         * Starts at the request's start offset, not at zero. If minValue is 1000 and one 8192-byte
         * chunk is written, position becomes 9192. Reads from the cache file seek to this value,
         * and network range requests start from it.
         */
        private int position;
        
        
        /**
         * Any client-side IOException becomes a ClientWriteException so that serveWithRetries can
         * tell a lost client from a failing upstream.
         */
        void write(byte[] data, int offset, int length) throws ClientWriteException
        {
            try
            {
                outputStream.write(data, offset, length);
                // The position advances only after a successful write, so a failed write leaves it
                // at the last byte the client actually received.
                position += length;
            }
            catch (IOException e)
            {
                throw new ClientWriteException(e);
            }
        }
        
        
        /**
         * Header bytes do not advance position, since position counts body bytes only. Later calls
         * are silently ignored once a header has been sent.
         */
        void writeHeader(byte[] data, int offset, int length) throws ClientWriteException
        {
            if (!headerWritten)
            {
                try
                {
                    outputStream.write(data, offset, length);
                    // The flag is set only when the write succeeds, so a failed header write can
                    // be retried by the next host.
                    headerWritten = true;
                }
                catch (IOException e)
                {
                    throw new ClientWriteException(e);
                }
            }
        }
        
        
        ResponseWriter(OutputStream outputStream, int position)
        {
            this.outputStream = outputStream;
            this.position = position;
        }
        
        
        boolean isHeaderWritten()
        {
            return headerWritten;
        }
        
        
        int getPosition()
        {
            return position;
        }
    }
    
    
    ProxyConnection(Builder builder) {
        // The cacheManager passed to super comes from the Builder. run uses the one parseRequest
        // later assigns from ProxyManager.
        super(builder.cacheManager, builder.cache);
        this.socket = builder.socket;
        this.connectionListener = builder.connectionListener;
        this.sdkManager = SdkManager.getInstance();
    }
    
    
    /**
     * Runs the whole connection. Parse the request, pin the file, serve with host retries, then
     * release the file, notify, cancel any background download, close the socket, and report the
     * end. Exceptions from serving are caught so that the cleanup steps after the try always run.
     */
    @Override
    public void run()
    {
        final ResponseWriter responseWriter = this.parseRequest();
        // parseRequest has already closed the socket and reported the error, so no listener call
        // and no cleanup is needed here.
        if (responseWriter == null)
        {
            return;
        }
        if (connectionListener != null)
        {
            connectionListener.onConnectionStart(this);
        }
        // Pins the file path for the duration of the connection. The release after the try is its
        // matching call, and both must stay paired.
        cacheManager.acquire(filePath);
        // Announces a pending download only when the file is missing data. That means there is no
        // cache entry yet, or the file on disk is shorter than the entry's recorded length. For
        // example, an entry of 500000 bytes against a 120000-byte file notifies, while a complete
        // file does not.
        if (ProxyManager.maxRetries != 0)
        {
            CacheEntry cacheEntry = cache.get(filePath, connection.endpoint.mode);
            if (cacheEntry == null || cacheManager.getOrCreate(filePath).length() < cacheEntry.length)
            {
                sdkManager.notifyDownload(shouldNotifyProgress(), filePath);
            }
        }
        try
        {
            // The boolean result is not used here. Success and failure both go through the same
            // cleanup below.
            this.serveWithRetries(responseWriter);
        }
        catch (TaskCancelledException e)
        {
            if (ProxyManager.debug)
            {
                Log.e(decode(1199, 1218, -20628), Log.getStackTraceString(e));
            }
        }
        catch (SdkException e)
        {
            e.printStackTrace();
        }
        catch (Throwable throwable)
        {
            if (ProxyManager.debug)
            {
                Log.e(decode(1180, 1199, -17991), Log.getStackTraceString(throwable));
            }
        }
        cacheManager.release(filePath);
        // Passing null for the path after serving marks the end of this connection's download
        // activity.
        sdkManager.notifyDownload(shouldNotifyProgress(), null);
        // Cancelling here also stops any background DownloadTask still filling the cache, through
        // the override below.
        this.cancel();
        ProxyUtils.closeSocket(socket);
        if (connectionListener != null)
        {
            connectionListener.onConnectionEnd(this);
        }
    }
    
    
    /** The connection's group: its cache type, 0 or 1. */
    int getGroupId() {
        return getRequestMode();
    }

    /**
     * Extends the inherited cancel so that a background cache filler started by streamWithCache
     * stops with this connection.
     */
    @Override
    public void cancel() {
        super.cancel();
        stopDownloadTask();
    }
    
    
    /**
     * Tries each host from connectionQueue until one serves the request. It returns true on
     * success or when the client has gone away, and false when hosts run out or a fatal download
     * error occurs. Most upstream failures record the error and move on to the next host. Because
     * the ResponseWriter is shared, a retry continues from the current position instead of
     * restarting.
     */
    private boolean serveWithRetries(ResponseWriter responseWriter)
            throws TaskCancelledException, SdkException
    {
        while (connectionQueue.hasMore())
        {
            // Checked before each host so that a cancelled connection leaves the loop by exception
            // rather than trying the remaining hosts.
            throwIfCancelled();
            HostRotator.HostEntry hostEntry = this.connectionQueue.next();
            try
            {
                dispatch(responseWriter, hostEntry);
                return true;
            }
            catch (ResponseException e)
            {
                // A bad response marks the host as failed in the rotator before the next one is
                // tried.
                hostEntry.markFailed();
                onError(shouldNotifyProgress(), this.url, e);
            }
            catch (IOException e)
            {
                // A timeout marks the host as slow, which is separate from failed, and then the
                // error is handled like any other IOException.
                if (e instanceof SocketTimeoutException)
                {
                    hostEntry.markSlow();
                }
                // A read aborted by cancellation is only logged, not reported as an error. The
                // next loop pass then throws TaskCancelledException from throwIfCancelled.
                if (isCancelled())
                {
                    if (ProxyManager.debug)
                    {
                        if (decode(401, 409, 3619).equalsIgnoreCase(e.getMessage()))
                        {
                            Log.w(decode(409, 428, 9315), decode(428, 448, 8088));
                        }
                        else
                        {
                            Log.e(decode(448, 467, 6026), Log.getStackTraceString(e));
                        }
                    }
                }
                else
                {
                    onError(shouldNotifyProgress(), this.url, e);
                }
            }
            catch (ClientWriteException e)
            {
                if (ProxyManager.debug)
                {
                    Log.e(decode(382, 401, 7524), Log.getStackTraceString(e));
                }
                // The client can no longer receive data, so trying another host would be
                // pointless. It returns true to stop the loop.
                return true;
            }
            catch (FileAccessor.FileAccessException e)
            {
                if (ProxyManager.debug)
                {
                    Log.e(decode(363, 382, 5159), Log.getStackTraceString(e));
                }
                // The disk cache could not be used, so caching is turned off for the remaining
                // attempts. The next host is then served from the network only.
                this.cacheable = false;
                onError(shouldNotifyProgress(), this.url, e);
            }
            catch (FatalDownloadException e)
            {
                if (ProxyManager.debug)
                {
                    Log.e(decode(344, 363, 2705), Log.getStackTraceString(e));
                }
                // A fatal error, such as a content length that conflicts with the cache entry,
                // ends all retries at once.
                return false;
            }
            catch (IntentException e)
            {
                if (ProxyManager.debug)
                {
                    Log.e(decode(325, 344, 8083), Log.getStackTraceString(e));
                }
            }
            catch (Exception e)
            {
                if (ProxyManager.debug)
                {
                    Log.e(decode(306, 325, 806), Log.getStackTraceString(e));
                }
            }
        }
        // Reached only after every host has been tried without success.
        return false;
    }
    
    
    /**
     * Streams the resource from one host to the client, starting at the writer's position. The
     * same bytes are copied into the cache file when that file is usable and already covers
     * everything before the position. The header is sent if still missing. Bytes read and elapsed
     * time are added to the shared counters in every exit path.
     */
    private void streamFromNetwork(ResponseWriter responseWriter, HostRotator.HostEntry hostEntry)
            throws TaskCancelledException, FatalDownloadException, ClientWriteException, IOException,
            FileAccessor.FileAccessException, IntentException
    {
        // Any background filler from an earlier attempt is stopped first, because this method
        // writes the cache file itself.
        stopDownloadTask();
        // This is elapsedRealtime, so the value is in milliseconds since boot. It is used only for
        // the elapsed-time counter in the finally block.
        long nanoCurrentTime = SystemClock.elapsedRealtime();
        int position = responseWriter.getPosition();
        // Requests the range from the client's current position up to the endpoint's maxValue, so
        // a retry after a partial transfer fetches only the missing part.
        HttpResponse response = openRequest(hostEntry, position, this.connection.endpoint.maxValue,
                decode(609, 612, 8982));
        if (response == null)
        {
            // A null response returns normally, and serveWithRetries then treats the attempt as
            // served.
            return;
        }
        FileAccessor fileAccessor = null;
        int bytesRead = 0;
        try
        {
            String reason = ProxyUtils.validateResponse(response, false, true);
            if (reason != null)
            {
                throw new ResponseException(reason + decode(1045, 1055, 3181) + this.url + decode(1055, 1062, 4973) + hostEntry);
            }
            CacheEntry cacheEntry = this.cache.get(this.filePath, getRequestMode());
            int contentLength = ProxyUtils.getContentLength(response);
            // The upstream length must match what is already cached, or the cached bytes and new
            // bytes would belong to different content. For example, an entry of 500000 and a
            // Content-Length of 499000 throws a FatalDownloadException, which ends the retries.
            if (cacheEntry != null && cacheEntry.length != contentLength)
            {
                if (ProxyManager.debug)
                {
                    Log.e(decode(612, 631, 5989),
                            decode(631, 662, 1417) + cacheEntry.length
                            + decode(662, 664, 2618) + contentLength + decode(664, 671, 8105) + this.filePath);
                }
                throw new FatalDownloadException(decode(671, 709, 1860) + cacheEntry.length
                        + decode(709, 723, 2858) + contentLength + decode(723, 733, 1953) + this.url + decode(733, 747, 5002) + hostEntry
                        + decode(747, 763, 555) + cacheEntry.key);
            }
            // Headers are built for the current position, so a request resuming mid-file gets a
            // header that matches its starting point.
            if (!responseWriter.isHeaderWritten())
            {
                String responseHeaders = ProxyUtils.buildResponseHeaders(response, position);
                throwIfCancelled();
                byte[] headerBytes = responseHeaders.getBytes(ProxyUtils.defaultCharset);
                responseWriter.writeHeader(headerBytes, 0, headerBytes.length);
            }
            throwIfCancelled();
            File file = cacheManager.getIfCached(this.filePath);
            // The cache file is written only if caching is still on, the file exists, and it
            // already reaches the client's position. A 50000-byte file with position 100000 would
            // otherwise leave a gap, so in that case the client is served without caching.
            if (!cacheable || file == null || file.length() < responseWriter.getPosition())
            {
                if (ProxyManager.debug)
                {
                    Log.w(decode(851, 870, 6145), decode(870, 930, 7693) + (file == null ? 0 : file.length())
                            + decode(930, 938, 3438) + responseWriter.getPosition());
                }
            }
            else
            {
                // Makes sure a cache entry exists for this response before the file is written.
                ProxyUtils.getOrCreateCacheEntry(response, this.cache, this.filePath,
                        this.connection.endpoint.mode);
                try
                {
                    fileAccessor = new FileAccessor(file, decode(763, 766, 937));
                    // The file write starts at the same offset the client is at, so every chunk
                    // lands at its true place in the resource.
                    fileAccessor.seek(responseWriter.getPosition());
                }
                catch (FileAccessor.FileAccessException e)
                {
                    e.printStackTrace();
                    // A file that cannot be opened only turns off caching for this attempt.
                    // Serving still goes ahead.
                    fileAccessor = null;
                }
                if (ProxyManager.debug)
                {
                    Log.i(decode(766, 785, 1970), decode(785, 843, 1607) + file.length() + decode(843, 851, 7362) + responseWriter.getPosition());
                }
            }
            CacheEntry cacheEntry2 = cache.get(filePath, getRequestMode());
            // The expected total for progress reports. It is 0 when no cache entry exists.
            int targetLength = cacheEntry2 == null ? 0 : cacheEntry2.length;
            byte[] data = new byte[8192];
            InputStream inputStream = response.getBody();
            while (true)
            {
                int count = inputStream.read(data);
                // End of stream marks the task done. A read of zero bytes just loops again without
                // writing.
                if (count < 0)
                {
                    if (ProxyManager.debug)
                    {
                        Log.i(decode(1003, 1022, 1432), decode(1022, 1045, 2582));
                    }
                    markDone();
                    break;
                }
                this.throwIfCancelled();
                if (count > 0)
                {
                    // The client is written before the cache file, so a cache failure never holds
                    // back data the client is waiting for.
                    responseWriter.write(data, 0, count);
                    bytesRead += count;
                    if (fileAccessor != null)
                    {
                        try
                        {
                            fileAccessor.write(data, 0, count);
                        }
                        catch (Throwable throwable)
                        {
                            // Stop caching but keep serving the client.
                            fileAccessor.close();
                            if (ProxyManager.debug)
                            {
                                Log.e(decode(938, 957, 4841), decode(957, 1003, 8086) + Log.getStackTraceString(throwable));
                            }
                            fileAccessor = null;
                        }
                    }
                    // Progress uses the writer's absolute position against the cached total, not
                    // the bytes read in this attempt.
                    this.updateProgress(targetLength, responseWriter.getPosition());
                }
                throwIfCancelled();
            }
        }
        finally
        {
            ProxyUtils.closeQuietly(response.getBody());
            if (fileAccessor != null)
            {
                fileAccessor.close();
            }
            // Only the bytes read during this attempt are added. The counters are shared with
            // background tasks through onTaskFinished.
            this.downloadedBytes.addAndGet(bytesRead);
            this.elapsedMs.addAndGet(SystemClock.elapsedRealtime() - nanoCurrentTime);
        }
    }
    
    
    /**
     * Serves the request from the on-disk cache file, reading behind a background DownloadTask
     * when the file is still shorter than the cached length. It sends the header if needed, makes
     * sure a cache entry exists, starts a filler task if none is alive, then copies file bytes to
     * the client up to the range limit. If the method started a task, it waits for that task
     * before returning.
     */
    private void streamWithCache(CacheEntry cacheEntry, File file, ResponseWriter responseWriter, HostRotator.HostEntry hostEntry)
            throws TaskCancelledException, FatalDownloadException, ClientWriteException, IOException,
            FileAccessor.FileAccessException, IntentException
    {
        PriorityFutureTask priorityFutureTask = null;
        // The header comes from the cache entry when there is one. Otherwise fetchBytes makes a
        // network request that creates the entry.
        if (!responseWriter.isHeaderWritten())
        {
            byte[] headers = fetchBytes(cacheEntry, responseWriter, hostEntry);
            this.throwIfCancelled();
            if (headers == null)
            {
                return;
            }
            responseWriter.writeHeader(headers, 0, headers.length);
        }
        // A null entry here means the header was already sent on an earlier attempt, or fetchBytes
        // was just called with null. The database is checked again before any fallback.
        if (cacheEntry == null)
        {
            cacheEntry = this.cache.get(this.filePath, this.connection.endpoint.mode);
            if (cacheEntry == null)
            {
                if (ProxyManager.debug)
                {
                    Log.e(decode(0, 19, 8909), decode(19, 58, 7892));
                }
                // The returned header is thrown away. The call is made so that a network request
                // creates and stores the cache entry.
                fetchBytes(null, responseWriter, hostEntry);
                cacheEntry = this.cache.get(this.filePath, this.connection.endpoint.mode);
                if (cacheEntry == null)
                {
                    throw new ResponseException(decode(58, 88, 4812) + this.url + decode(88, 95, 6463) + hostEntry);
                }
            }
        }
        // A file shorter than the entry's length still needs data, so a background download may be
        // needed to finish it.
        if (file.length() < cacheEntry.length)
        {
            DownloadTask currentTask = this.downloadTask;
            // Only one live filler is kept. A new one is created only when none exists or the old
            // one has been cancelled or has finished.
            if (currentTask == null || currentTask.isCancelled() || currentTask.isDone())
            {
                // Start a background download that fills the cache file while it is being served.
                final DownloadTask task = this.downloadTask = new DownloadTask.Builder()
                        .setSource(this.cacheManager)
                        .setCache(this.cache)
                        .setUrl(this.url)
                        .setFilePath(this.filePath)
                        .setProvider(new HostRotator(hostEntry.host))
                        .setHeaders(this.headers)
                        .setConnection(this.connection)
                        .setListener(new DownloadTask.TaskCallback()
                        {
                            
                            @Override
                            public void onTaskFinished(DownloadTask finishedTask)
                            {
                                // The background task's byte and time counts are added to this
                                // connection's totals.
                                ProxyConnection.this.downloadedBytes.addAndGet(finishedTask.downloadedBytes.get());
                                ProxyConnection.this.elapsedMs.addAndGet(finishedTask.elapsedMs.get());
                                // Wakes the serving loop below if it is blocked waiting on this
                                // task's lock for more data.
                                synchronized (finishedTask.lock)
                                {
                                    finishedTask.lock.notifyAll();
                                }
                                if (finishedTask.isDone())
                                {
                                    ProxyConnection.this.sdkManager.notifyDownload(ProxyConnection.this.shouldNotifyProgress(), null);
                                }
                            }
                        })
                        .build();
                // The future is kept so that the finally block can wait on the task this call
                // started.
                priorityFutureTask = new PriorityFutureTask<>(task, null, 10, 1);
                final PriorityFutureTask future = priorityFutureTask;
                ExecutorManager.getInstance().executeTask(new PriorityTask()
                {
                    @Override
                    public void run()
                    {
                        future.run();
                    }
                });
                if (ProxyManager.debug)
                {
                    Log.e(decode(95, 114, 4424), decode(114, 149, 5033));
                }
            }
        }
        byte[] bytes = new byte[8192];
        FileAccessor fileAccessor = null;
        try
        {
            // The file is opened with a mode string and then seeked to the writer's position, so
            // that reading resumes exactly where the client left off.
            fileAccessor = new FileAccessor(file, decode(149, 150, 7604));
            fileAccessor.seek(responseWriter.getPosition());
            int rangeLimit;
            // A positive maxValue caps the range, otherwise the whole cached length is served.
            // With a length of 1000000 and maxValue 300000, the copy stops at 300000, while
            // maxValue 0 or below serves all 1000000.
            if (this.connection.endpoint.maxValue > 0)
            {
                rangeLimit = Math.min(cacheEntry.length, this.connection.endpoint.maxValue);
            }
            else
            {
                rangeLimit = cacheEntry.length;
            }
            while (responseWriter.getPosition() < rangeLimit)
            {
                this.throwIfCancelled();
                int n2 = fileAccessor.read(bytes);
                // Nothing more is on disk yet. Any error recorded by the background task is
                // rethrown so that serveWithRetries can handle it like a direct failure.
                if (n2 <= 0)
                {
                    DownloadTask runningTask = this.downloadTask;
                    if (runningTask != null)
                    {
                        FatalDownloadException fatalError = runningTask.getFatalError();
                        if (fatalError != null)
                        {
                            throw fatalError;
                        }
                        FileAccessor.FileAccessException error = runningTask.getError();
                        if (error != null)
                        {
                            throw error;
                        }
                    }
                    // With no live filler there is nothing more to wait for, so a short file
                    // becomes a ResponseException and the next host is tried.
                    if (runningTask == null || runningTask.isCancelled() || runningTask.isDone())
                    {
                        if (ProxyManager.debug)
                        {
                            Log.e(decode(150, 169, 3874), decode(169, 198, 6011));
                        }
                        throw new ResponseException(decode(198, 248, 7100) + this.url + decode(248, 255, 2238) + hostEntry);
                    }
                    this.throwIfCancelled();
                    // Wait for the background download to append more data.
                    synchronized (runningTask.lock)
                    {
                        try
                        {
                            // Waits up to one second for more data, waking early when
                            // onTaskFinished notifies this lock. The loop then rereads from the
                            // file.
                            runningTask.lock.wait(1000L);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    responseWriter.write(bytes, 0, n2);
                }
                this.throwIfCancelled();
            }
            if (ProxyManager.debug)
            {
                Log.i(decode(255, 274, 5754), decode(274, 300, 7208) + responseWriter.getPosition() + decode(300, 302, 7322) + rangeLimit);
            }
            // Reached only when the position has met the range limit.
            markDone();
        }
        finally
        {
            if (fileAccessor != null)
            {
                fileAccessor.close();
            }
            // The future exists only if this call started a filler. Waiting here keeps the
            // connection from ending while its own download is still running, and any failure is
            // only printed.
            if (priorityFutureTask != null)
            {
                try
                {
                    priorityFutureTask.get();
                }
                catch (Throwable priorityTaskExc)
                {
                    priorityTaskExc.printStackTrace();
                }
            }
        }
    }
    
    
    /**
     * Requests whose method matches one specific name get headers only through writeDirect. Every
     * other method gets a full body through writeCached.
     */
    private void dispatch(ResponseWriter responseWriter, HostRotator.HostEntry hostEntry)
            throws TaskCancelledException, FatalDownloadException, ClientWriteException, IOException,
            FileAccessor.FileAccessException, IntentException
    {
        if (decode(302, 306, 7679).equalsIgnoreCase(connection.requestLine.method))
        {
            writeDirect(responseWriter, hostEntry);
        }
        else
        {
            writeCached(responseWriter, hostEntry);
        }
    }
    
    
    /**
     * Reads and parses the client's request, selects the cache manager for the endpoint's mode,
     * and fills in url, uri, filePath, the host rotator and headers. It returns a writer
     * positioned at the requested start offset. On any failure it closes the socket, logs and
     * reports the error, and returns null, so that run skips everything else.
     */
    private ResponseWriter parseRequest()
    {
        try
        {
            this.connection = ProxyConfig.parse(this.socket.getInputStream());
            OutputStream outputStream = this.socket.getOutputStream();
            // Mode 1 uses ProxyManager.cacheConfig and every other mode uses ProxyManager.config.
            // If the chosen one is not set up, the request cannot be served.
            CacheManager cacheManager = this.connection.endpoint.mode == 1 ? ProxyManager.cacheConfig : ProxyManager.config;
            if (cacheManager == null)
            {
                if (ProxyManager.debug)
                {
                    Log.e(decode(1062, 1081, 7522), decode(1081, 1094, 5532));
                }
                ProxyUtils.closeSocket(this.socket);
                return null;
            }
            this.cacheManager = cacheManager;
            this.url = this.connection.endpoint.host;
            this.uri = this.url;
            this.filePath = this.connection.endpoint.path;
            // The rotator holds every upstream URL of the endpoint, and serveWithRetries walks
            // through them in order.
            this.connectionQueue = new HostRotator(this.connection.endpoint.urls);
            this.headers = this.connection.headers;
            if (ProxyManager.debug)
            {
                Log.i(decode(1094, 1113, 6696), decode(1113, 1142, 4249) + this.connection.toString());
            }
            // minValue becomes the writer's first position, so a range request that starts at byte
            // 1000 sends its body from offset 1000.
            return new ResponseWriter(outputStream, this.connection.endpoint.minValue);
        }
        catch (IOException ioexception)
        {
            ProxyUtils.closeSocket(this.socket);
            if (ProxyManager.debug)
            {
                Log.e(decode(1161, 1180, 8899), Log.getStackTraceString(ioexception));
            }
            // If no cache manager has been assigned yet, null is passed instead of calling
            // shouldNotifyProgress.
            onError(cacheManager == null ? null : shouldNotifyProgress(), this.url, ioexception);
        }
        catch (ProxyConfig.ConfigException configException)
        {
            ProxyUtils.closeSocket(this.socket);
            if (ProxyManager.debug)
            {
                Log.e(decode(1142, 1161, 432), Log.getStackTraceString(configException));
            }
            onError(cacheManager == null ? null : shouldNotifyProgress(), this.url, configException);
        }
        return null;
    }
    
    
    /**
     * Decides between disk and network for the current position. It serves from the cache file
     * when caching is on and the file already holds bytes past the position, and otherwise streams
     * from the network. reportStatus receives the remaining, expected, on-disk and start figures
     * either way.
     */
    private void writeCached(ResponseWriter responseWriter, HostRotator.HostEntry hostEntry)
            throws TaskCancelledException, FatalDownloadException, ClientWriteException, IOException,
            FileAccessor.FileAccessException, IntentException
    {
        if (this.cacheable)
        {
            File file = cacheManager.getOrCreate(filePath);
            long nanLength = file.length();
            CacheEntry cacheEntry = this.cache.get(this.filePath, this.connection.endpoint.mode);
            int position = responseWriter.getPosition();
            // Bytes on disk beyond the client's position. A 400000-byte file with position 100000
            // gives 300000.
            long mNanLength = nanLength - position;
            // Expected total from the cache entry, or -1 when no entry exists yet.
            int contentoffset = cacheEntry == null ? -1 : cacheEntry.length;
            // Any on-disk data past the position sends the request to streamWithCache, even if the
            // file is incomplete, because that method can wait for a filler.
            if (nanLength > responseWriter.getPosition())
            {
                if (ProxyManager.debug)
                {
                    Log.i(decode(567, 586, 8284), decode(586, 609, 7588) + mNanLength);
                }
                this.reportStatus(true, (int) mNanLength, contentoffset, (int) nanLength,
                        position);
                this.streamWithCache(cacheEntry, file, responseWriter, hostEntry);
                return;
            }
            this.reportStatus(false, (int) mNanLength, contentoffset, (int) nanLength,
                    position);
        }
        else
        {
            this.reportStatus(false, 0, 0, 0, responseWriter.getPosition());
        }
        // Reached when caching is off or the file ends at or before the position.
        this.streamFromNetwork(responseWriter, hostEntry);
    }
    
    
    /**
     * Answers a header-only request. The header comes from the cache entry when one exists, or
     * else from a network request that also records the entry. No body bytes are written.
     */
    private void writeDirect(ResponseWriter responseWriter, HostRotator.HostEntry hostEntry)
            throws ClientWriteException, IOException
    {
        CacheEntry cacheEntry = this.cache.get(this.filePath, this.connection.endpoint.mode);
        byte[] headers = this.fetchBytes(cacheEntry, responseWriter, hostEntry);
        if (headers == null)
        {
            return;
        }
        responseWriter.writeHeader(headers, 0, headers.length);
    }
    
    
    /**
     * Returns header bytes for the current position. A cache entry is described directly, without
     * touching the network. Without one, it requests the resource from the given host, checks the
     * response, stores a cache entry built from it, and describes that entry. It returns null only
     * when the request could not be opened.
     */
    private byte[] fetchBytes(CacheEntry cacheEntry, ResponseWriter responseWriter, HostRotator.HostEntry hostEntry)
            throws IOException
    {
        if (cacheEntry != null)
        {
            if (ProxyManager.debug)
            {
                Log.i(decode(467, 486, 1077), decode(486, 504, 9500));
            }
            return ProxyUtils.describeCacheEntry(cacheEntry, responseWriter.getPosition())
                    .getBytes(ProxyUtils.defaultCharset);
        }
        // Opens a request from offset 0 with no upper bound. Only the response headers are used,
        // and the body is closed unread in the finally block.
        HttpResponse response = openRequest(hostEntry, 0, -1, decode(504, 508, 3105));
        if (response == null)
        {
            return null;
        }
        try
        {
            // The validation flags differ from streamFromNetwork's call. A failure becomes a
            // ResponseException naming the url and host.
            String reason = ProxyUtils.validateResponse(response, false, false);
            if (reason != null)
            {
                throw new ResponseException(reason + decode(550, 560, 6032) + this.url + decode(560, 567, 4420) + hostEntry);
            }
            // The entry is created or fetched from the response and saved under this file path and
            // mode, so that later calls find it in the cache database.
            CacheEntry cacEntry = ProxyUtils.getOrCreateCacheEntry(response, this.cache, this.filePath,
                    this.connection.endpoint.mode);
            if (ProxyManager.debug)
            {
                Log.w(decode(508, 527, 3112), decode(527, 550, 3778));
            }
            return ProxyUtils.describeCacheEntry(cacEntry, responseWriter.getPosition()).getBytes(ProxyUtils.defaultCharset);
        }
        finally
        {
            ProxyUtils.closeQuietly(response.getBody());
        }
    }
    
    
    private void reportStatus(boolean cachedAvailable, int Remaining, int target, int reported, int start)
    {
    }
    
    
    /**
     * Cancels and forgets the current background filler, if there is one.
     */
    private void stopDownloadTask()
    {
        DownloadTask task = this.downloadTask;
        // The field is cleared before cancelling, so the serving loop stops seeing the task even
        // while it shuts down.
        this.downloadTask = null;
        if (task != null)
        {
            task.cancel();
        }
    }
    
    // Decodes the characters [start, end) of encodedStrings with the given XOR key.
    private static String decode(int start, int end, int key)
    {
        // Same scheme as Builder.decodeMessage, but over encodedStrings. Start 3 and end 7 produce
        // four chars from indexes 3 through 6, each XORed with the key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++)
        {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
