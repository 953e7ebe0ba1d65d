/*
 * Runs one HTTP request at a time on its own HandlerThread, making at most two attempts.
 * startRequest stores the method code, header mode and body, starts the worker thread and posts a
 * message. The handler calls execute, which connects to the public url field, applies method and
 * headers, writes the body, reads the response and, on success, passes code and body to the
 * subclass's onResult. A failed attempt schedules another after timeout milliseconds. The running
 * flag, shared by caller and worker, keeps a second startRequest from starting while one is in
 * progress. Method names, header names and values, and the thread name are all decoded from
 * encodedChars by XOR with per-call keys.
 */
package com.welvarix.net;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public abstract class HttpRequest {
    private static short[] encodedChars = new short[]{7946, 7944, 7961, 9027, 9029, 9046, 9044, 9042, 5551, 5538, 
                                                      5542, 5539, 9407, 9406, 9399, 9406, 9391, 9406, 6756, 6753, 
                                                      6752, 663, 648, 660, 659, 7228, 7204, 7227, 7463, 7483, 
                                                      7483, 7487, 7484, 4223, 4206, 4206, 4210, 4215, 4221, 4223, 
                                                      4202, 4215, 4209, 4208, 4145, 4209, 4221, 4202, 4219, 4202, 
                                                      4147, 4205, 4202, 4204, 4219, 4223, 4211, 9614, 9631, 9631, 
                                                      9603, 9606, 9612, 9614, 9627, 9606, 9600, 9601, 9664, 9605, 
                                                      9628, 9600, 9601, 9684, 9679, 9612, 9607, 9614, 9629, 9628, 
                                                      9610, 9627, 9682, 9626, 9627, 9609, 9666, 9687, 4588, 4544, 
                                                      4545, 4571, 4554, 4545, 4571, 4482, 4603, 4566, 4575, 4554, 
                                                      9657, 9621, 9621, 9617, 9619, 9631, 8725, 8707, 8725, 8725, 
                                                      8719, 8713, 8712, 8719, 8706, 8795, 1450, 1464, 4142, 4108, 
                                                      4108, 4106, 4127, 4123, 4162, 4131, 4110, 4097, 4104, 4122, 
                                                      4110, 4104, 4106, 3846, 8058, 7984, 8060, 8049, 8047, 8056, 
                                                      4547, 4577, 4577, 4583, 4594, 4598, 4527, 4558, 4579, 4588, 
                                                      4581, 4599, 4579, 4581, 4583, 4131, 8561, 8507, 8567, 8570, 
                                                      8548, 8563, 8550, 8495, 8484, 8551, 8479, 8473, 8561, 8507, 
                                                      8567, 8570, 8548, 8572, 8550, 8495, 8484, 8561, 8507, 8567, 
                                                      8570, 8548, 8574, 2705, 2694, 2706, 2710, 2694, 2704, 
                                                      2711};

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }

    /**
     * Runs on the worker thread, and only after execute reached the end of its try block.
     * responseBody may be null there.
     */
    public abstract boolean onResult(int responseCode, byte[] responseBody);


    /**
     * Default hostname verifier, captured when the class loads and set on each HTTPS connection in
     * execute.
     */
    private static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Must hold a valid URL before startRequest; new URL throws on the empty default, which
     * execute counts as a failed attempt.
     */
    public String url = "";

    // 请求方法
    private int requestMethod;

    // 请求header类型
    private int headerMode;

    // 请求主体
    private byte[] body;

    /**
     * Created anew by each startRequest and quit once the request succeeds or its attempts run
     * out.
     */
    private HandlerThread workerThread;

    private Handler handler;

    // 响应码
    private int responseCode = -1;

    // 响应主体
    private byte[] responseBody = null;

    // 超时时间
    private int timeout = 10000;

    // 最大请求次数
    private int maxRetries = 1;

    // 实际请求次数
    private int retryCount = 0;

    /**
     * Set by the caller under the lock and cleared on the worker thread; volatile makes the clear
     * visible to later callers.
     */
    private volatile boolean running = false;

    private boolean trustAll = false;

    /**
     * Connection for the current attempt, opened in execute and nulled in its finally; applyMethod
     * and setHeaders need it open.
     */
    private HttpURLConnection connection = null;

    private Context context;

    private String appId;

    /**
     * 异步发起连接请求
     * @param method
     * @param headerMode
     * @param body
     */
    public void startRequest(int method, int headerMode, byte[] body) {
        synchronized (this) {
            // The lock covers only setup: a call made while running is true returns without
            // queuing anything, so its parameters are dropped.
            if (running == true) {
                return;
            }
            maxRetries = 2;
            // 1.贮存请求参数
            storeParams(method, headerMode, body);
            running = true;
            retryCount = 0;

            // 创建工作线程
            workerThread = new HandlerThread(decode(183,190,2787));
            workerThread.start();

            // 发起请求
            handler = new Handler(workerThread.getLooper(), new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    // Trace with maxRetries 2: the first message runs attempt one; if it fails,
                    // retryCount becomes 1 and a message is queued timeout ms later. Attempt two
                    // fails and retryCount becomes 2. The third message reaches this branch and
                    // stops without trying again.
                    if (retryCount >= maxRetries) {
                        // 1.无法连接服务器，停止所有请求
                        retryCount = 0;
                        workerThread.quit();
                        running = false;
                        return false;
                    } else {
                        // A true result means execute finished its try block and has already
                        // called onResult on this thread; onResult's return value is not
                        // consulted.
                        if (execute()) {
                            // 3.连接成功，停止所有请求
                            retryCount = 0;
                            workerThread.quit();
                            running = false;
                            return true;
                        } else {
                            // 2.一段时间后，重试连接
                            handler.sendEmptyMessageDelayed(1, 1 * timeout);
                            retryCount++;
                            return false;
                        }
                    }
                }
            });
            // Starts the first attempt at once on the worker thread.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 执行HTTP请求
     * @return 成功与否
     */
    private boolean execute() {
        boolean hasNext = false;

        try {
            URL url = new URL(this.url);
            // With trustAll, a new SSLContext set up with default key and trust managers has its
            // socket factory installed as the default for later HttpsURLConnection instances in
            // the process, and this connection bypasses any proxy.
            if (trustAll) {
                SSLContext context = SSLContext.getInstance(decode(25,28,7272));
                context.init(null, null, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
                connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            }
            else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // Compares the lowercased protocol with a decoded five-character name; the cast on the
            // next line relies on that match.
            if (decode(28,33,7503).equals(url.getProtocol().toLowerCase())) {
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }

            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);

            // 请求方法配置
            applyMethod(requestMethod);

            // 请求头配置
            setHeaders(headerMode);

            // 请求体写入
            if (body != null && body.length > 0) {
                connection.setDoOutput(true);
                OutputStream stream = connection.getOutputStream();
                stream.write(body);
                stream.flush();
                stream.close();
            }

            // 连接并读取数据
            connection.connect();
            // Reset on each attempt so values from an earlier attempt never reach onResult.
            responseCode = -1;
            responseBody = null;
            InputStream stream = null;
            try {
                responseCode = connection.getResponseCode();
                stream = connection.getInputStream();
                responseBody = readStream(stream);
            } catch (Throwable e) {
                // With a status of 400 or above, getInputStream throws; that case is kept as a
                // finished request with a null body. Lower codes, including -1 when
                // getResponseCode itself failed, are rethrown to the outer catch and count as a
                // failed attempt.
                if (responseCode < 400) {
                    throw e;
                }
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
            hasNext = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so each attempt disconnects and clears the field before any
            // retry.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

        // onResult is called outside the try, so an exception it throws is not caught here and
        // does not count as a failed attempt.
        if (hasNext) {
            onResult(responseCode, responseBody);
        }

        return hasNext;
    }

    public HttpRequest(Context context, String appId) {
        // A null or empty appId is stored as an empty string, so the header built in setHeaders
        // never contains null.
        if (appId != null && appId.length() > 0) {

        } else {
            appId = "";
        }
        this.context = context;
        this.appId = appId;
    }

    /**
     * 循环读取流数据并封装为byte数组返回
     * @param inputStream
     * @return 响应主体
     * @throws IOException
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Reads up to 1024 bytes per call until read returns 0 or -1; an empty stream gives an
        // empty array, and a 2500-byte body takes reads of 1024, 1024 and 452.
        while ((len = inputStream.read(buffer, 0, 1024)) > 0) {
            arrayOutputStream.write(buffer, 0, len);
        }
        return arrayOutputStream.toByteArray();
    }

    /**
     * 设置HTTP请求方法
     * @param requestMethod
     * @throws ProtocolException
     */
    private void applyMethod(int requestMethod) throws ProtocolException {
        String method = "";
        // Codes 1, 3, 4, 5 and 6 each map to their own decoded method name; every other code,
        // including 0 and 2, gets the default.
        switch (requestMethod) {
            case 1:
                method = decode(21,25,711);
                break;
            case 3:
                method = decode(18,21,6708);
                break;
            case 4:
                method = decode(12,18,9467);
                break;
            case 5:
                method = decode(8,12,5607);
                break;
            case 6:
                method = decode(3,8,8983);
                break;
            default:
                method = decode(0,3,8013);
                break;
        }
        connection.setRequestMethod(method);
    }

    /**
     * 为请求头更新必要的参数
     * @param headerMode
     */
    private void setHeaders(int headerMode) {
        String headerValue = "";
        switch (headerMode) {
            case 2:
                headerValue = decode(33,57,4126);
                break;
            case 1:
                headerValue = decode(57,88,9711);
                break;
            default:
                break;
        }

        // Only header modes 1 and 2 set a value; for any other mode headerValue stays empty and
        // this check skips the header.
        if (headerValue.length() > 0) {
            connection.addRequestProperty(decode(88,100,4527), headerValue);
        }

        //添加appId
        connection.addRequestProperty(decode(100,106,9722),decode(106,116,8806)+this.appId);

        // 根据系统语言添加语言相关的请求头
        String lang = "";
        try {
            lang = Locale.getDefault().getLanguage();
            // Picks one of two decoded layouts depending on whether the language matches a decoded
            // two-letter code; both begin with the full locale string and the language. Any
            // exception is swallowed, and the request proceeds without this header.
            if (lang.equalsIgnoreCase(decode(116,118,1488))) {
                connection.addRequestProperty(decode(118,133,4207), Locale.getDefault().toString() + decode(133,134,3882) + lang + decode(134,140,8001));
            } else {
                connection.addRequestProperty(decode(140,155,4482), Locale.getDefault().toString() + decode(155,156,4111) + lang + decode(156,183,8522));
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 变量贮存
     * @param method
     * @param headerMode
     * @param body
     */
    private void storeParams(int method, int headerMode, byte[] body) {
        this.requestMethod = method;
        this.headerMode = headerMode;
        this.body = body;
    }
}
