/*
 * Sends HTTP requests on a thread pool through one shared instance, with each request wrapped in a
 * priority-ordered future task. The per-request callable opens the connection, applies headers and
 * timeouts, writes any POST body, follows up to three redirects and lets the request build the
 * Response. Results reach the caller either through the returned Future or through a
 * NetworkCallBack, and the callback path may run on an executor the caller supplies.
 */
package com.qq.e.comm.net;

import com.qq.e.comm.net.rr.Request;
import com.qq.e.comm.net.rr.Response;
import com.qq.e.comm.util.GDTLogger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkClientImpl implements NetworkClient {

	private static short[] encoded = { 17355, 17352, 17348, 17350, 17363, 17358, 17352, 17353, 18833, 18861, 18861,
			18857, 18828, 18827, 18837, 18842, 18870, 18871, 18871, 18876, 18874, 18861, 18864, 18870, 18871, 18937,
			18876, 18849, 18874, 18876, 18876, 18877, 18937, 18868, 18872, 18849, 18937, 18859, 18876, 18877, 18864,
			18859, 18876, 18874, 18861, 18937, 16464, 19119, 19083, 19099, 19083, 19099, 19117, 19095, 19076, 19099,
			19140, 17741, 17771, 17788, 17779, 17783, 17770, 17726, 17784, 17791, 17783, 17778, 17787, 17786, 17726,
			17784, 17777, 17772, 17726, 17776, 17777, 17726, 17787, 17766, 17787, 17789, 17771, 17770, 17777, 17772,
			25052, 25080, 25064, 25080, 25064, 25054, 25060, 25079, 25064, 25015 };

	private static final NetworkClient instance = new NetworkClientImpl();

	/**
	 * The queue is unbounded, so offers to it never fail and the pool never grows past its 5 core
	 * threads; tasks waiting here leave in priority order.
	 */
	private PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(15);
	private final ExecutorService executor = new ThreadPoolExecutor(5, 10, 180L, TimeUnit.SECONDS, queue);

	@Override
	public Future<Response> submit(Request request) {
		return submit(request, Priority.Mid);
	}

	@Override
	public Future<Response> submit(Request request, Priority priority) {
		NetFutureTask<Response> future = new NetFutureTask<Response>(new TaskCallable(request), priority);
		// execute is used rather than submit so the NetFutureTask itself, which is Comparable, is
		// what lands in the priority queue.
		executor.execute(future);
		GDTLogger.d(decode(47, 57, 19198) + queue.size());
		return future;
	}

	@Override
	public void submit(Request request, NetworkCallBack call_back) {
		submit(request, Priority.Mid, call_back);
	}

	@Override
	public void submit(Request request, Priority priority, NetworkCallBack call_back) {
		submit(request, priority, call_back, executor);
	}

	@Override
	public void submit(Request request, Priority priority, NetworkCallBack call_back, Executor executor) {
		// With no executor the request is dropped after logging, and the callback is never
		// invoked.
		if (executor == null) {
			GDTLogger.e(decode(57, 86, 17694));
			return;
		}
		NetFutureTask<Response> future = new NetFutureTask<Response>(new TaskCallable(request, call_back), priority);
		executor.execute(future);
		// The logged size is that of this client's own queue, whichever executor ran the task.
		GDTLogger.d(decode(86, 96, 24973) + queue.size());
	}

	/**
	 * Connects up to three times: a 301, 302 or 303 closes the connection and opens a new one at
	 * the Location target, while any other status returns the current connection. For example 302,
	 * 302, 200 returns at the third pass, while three redirects in a row end the loop with i at 3
	 * and throw.
	 */
	public static HttpURLConnection followRedirect(HttpURLConnection conn) {
		try {
			if (conn == null) {
				return null;
			}
			int i = 0;
			URL url;
			// Timeouts are captured once so every follow-up connection reuses the original values;
			// the new connections keep their default settings for everything else, including the
			// GET method and no extra headers.
			int connectTimeOut = conn.getConnectTimeout();
			int readTimeOut = conn.getReadTimeout();
			for (i = 0; i < 3; i++) {
				// connect is ignored when the connection is already open, as it is after a POST
				// body has been written.
				conn.connect();
				int response_code = conn.getResponseCode();
				switch (response_code) {
				case HttpURLConnection.HTTP_MOVED_PERM:
				case HttpURLConnection.HTTP_MOVED_TEMP:
				case HttpURLConnection.HTTP_SEE_OTHER:
					String location = conn.getHeaderField(decode(0, 8, 17319));
					conn.disconnect();
					url = new URL(location);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(connectTimeOut);
					conn.setReadTimeout(readTimeOut);
					break;
				default:
					return conn;
				}
			}
			if (i == 3) {
				conn.disconnect();
				throw new IOException(decode(8, 46, 18905) + 3 + decode(46, 47, 16496) + conn.getURL());
			} else {
				return conn;
			}
		} catch (IOException e) {
			// The IOException leaves this method unchecked, so callers see it without a throws
			// clause.
			throw sneakyThrow(e);
		}
	}

	/**
	 * The constructor is private so the single static instance from getInstance is the only
	 * client.
	 */
	private NetworkClientImpl() {

	}

	public static NetworkClient getInstance() {
		return instance;
	}

	/**
	 * Same slice-and-XOR scheme as the other tables: end minus start characters read from encoded
	 * starting at start.
	 */
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (encoded[start + i] ^ key);
		}
		return new String(chars);
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At call sites T is inferred as RuntimeException, and the cast is unchecked after
		// erasure, so the original throwable propagates unchanged.
		throw (T) thrown;
	}

	private static class TaskCallable implements Callable<Response> {
		private static short[] encoded = { 3391, 3353, 3343, 3352, 3399, 3371, 3341, 3343, 3332, 3358, 5136, 5139,
				5123, 5142, 5139, 5145, 5170, 5155, 5140, 5179, 5182, 5170, 5177, 5155, 5242, 5132, 6068, 6056, 6056,
				6060, 6130, 6077, 6075, 6073, 6066, 6056, 2913, 28900, 28879, 28894, 28893, 28869, 28888, 28865, 28905,
				28870, 28867, 28879, 28868, 28894, 28911, 28882, 28873, 28879, 28890, 28894, 28867, 28869, 28868 };

		private Request request;
		/**
		 * A null callback means the result is delivered only through the Future.
		 */
		private NetworkCallBack call_back;

		public TaskCallable(Request request) {
			this(request, null);
		}

		public TaskCallable(Request request, NetworkCallBack call_back) {
			this.request = request;
			this.call_back = call_back;
		}

		@Override
		public Response call() {
			HttpURLConnection conn = null;
			OutputStream os = null;
			Response response = null;
			// The exception is kept rather than rethrown at once so the callback or Future
			// decision below can be made after cleanup.
			Exception exception = null;
			try {
				final URL url = new URL(request.getUrlWithParas());
				conn = (HttpURLConnection) url.openConnection();
				configureConnection(conn);
				switch (request.getMethod()) {
				case GET:
					break;
				case POST:
					conn.setDoOutput(true);
					// A chunk length of 0 selects the default chunk size, so the body is streamed
					// rather than buffered to compute a length.
					conn.setChunkedStreamingMode(0);

					byte[] post_data = request.getPostData();
					// A null or empty body opens no output stream; the request still goes out as a
					// POST.
					if (post_data != null && post_data.length > 0) {
						os = new BufferedOutputStream(conn.getOutputStream());
						os.write(post_data);
						os.flush();
						// The stream is closed before followRedirect reads the status code.
						os.close();
					}
					break;
				default:
					break;
				}
				// conn is replaced only if followRedirect returns, so on failure the cleanup below
				// disconnects whichever connection was last assigned.
				conn = followRedirect(conn);
				response = request.initResponse(conn);
			} catch (Exception e) {
				exception = e;
				if (os != null) {
					try {
						os.close();
					} catch (IOException ignored) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			// On success the callback fires first, then the response is closed unless the request
			// asks to keep it open; without a callback it is left open for the Future's caller.
			if (exception == null) {
				if (call_back != null) {
					call_back.onResponse(request, response);
				}
				if (call_back == null || !request.isAutoClose()) {
					return response;
				}
			} else {
				if (call_back != null) {
					GDTLogger.w(decode(37, 59, 28842), exception);
					call_back.onException(exception);
				} else {
					// Without a callback the exception leaves call, and FutureTask reports it from
					// Future.get wrapped in an ExecutionException.
					throw sneakyThrow(exception);
				}
				// response is set only by the last statement of the try, so on this path it is
				// still null and null is returned.
				if (response == null) {
					return response;
				}
			}
			// Reached only when a callback was run and the request asks for auto-close.
			response.close();
			return response;
		}

		private void configureConnection(HttpURLConnection conn) {
			for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
			// Set after the request's own headers, so a request header with the same name is
			// replaced by this value built around a system property.
			conn.setRequestProperty(decode(0, 10, 3434),
					decode(10, 26, 5207) + System.getProperty(decode(26, 36, 6108)) + decode(36, 37, 2876));
			// Zero or negative timeouts fall back to 30000 ms for both connect and read.
			if (request.getConnectionTimeOut() > 0) {
				conn.setConnectTimeout(request.getConnectionTimeOut());
			} else {
				conn.setConnectTimeout(30000);
			}
			if (request.getSocketTimeOut() > 0) {
				conn.setReadTimeout(request.getSocketTimeOut());
			} else {
				conn.setReadTimeout(30000);
			}
		}

		/**
		 * Same decoding as the outer class but over this class's own table.
		 */
		private static String decode(int start, int end, int key) {
			char[] chars = new char[end - start];
			for (int i = 0; i < end - start; i++) {
				chars[i] = (char) (encoded[start + i] ^ key);
			}
			return new String(chars);
		}
	}

	/**
	 * 基于线程池的网络异步请求任务，根据传入的优先级进行抢占
	 */
	private class NetFutureTask<T> extends FutureTask<T> implements Comparable<NetFutureTask<T>> {

		/**
		 * A null argument makes this task compare as greater; otherwise tasks compare by priority
		 * value, so values 1 and 3 give -2 and the first is taken from the queue earlier.
		 */
		@Override
		public int compareTo(NetFutureTask<T> another) {
			if (another == null) {
				return 1;
			}
			return priority.value() - another.priority.value();
		}

		public NetFutureTask(Callable<T> callable, Priority priority) {
			super(callable);
			this.priority = priority;
		}

		/**
		 * Fixed at construction, so a task's place in the queue never changes while it waits.
		 */
		private final Priority priority;
	}
}
