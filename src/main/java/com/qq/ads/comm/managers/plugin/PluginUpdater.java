/*
 * Downloads a plugin file over HTTP, checks its digest against an expected value and, on a match,
 * moves the file and a version marker to the final names from PluginFiles, then reports the
 * outcome to a listener. downloadPlugin reads a version from the URL, skips versions below 1081,
 * and submits a GET request with the executor given at construction. PluginDownloadCallback
 * streams the body into the temp plugin file while hashing it, verifies the digest, and writes the
 * temp marker. It then renames the temp plugin file and then the temp marker onto their final
 * names. The shared listener gets onSuccess only when every step passes, and onFailure on a
 * non-200 status, an exception, a mismatch, or a failed write or rename.
 */
package com.qq.ads.comm.managers.plugin;

import android.content.Context;

import com.qq.e.comm.net.NetworkCallBack;
import com.qq.e.comm.net.NetworkClient;
import com.qq.e.comm.net.NetworkClientImpl;
import com.qq.e.comm.net.rr.PlainRequest;
import com.qq.e.comm.net.rr.Request;
import com.qq.e.comm.net.rr.Response;
import com.qq.e.comm.util.FileUtil;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.IntegrityVerifier;
import com.qq.e.comm.util.Md5Util;
import com.qq.e.comm.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PluginUpdater {
	/**
	 * Handles one download: it keeps the digest and version it was created with and uses the
	 * enclosing updater's appContext and listener.
	 */
	final class PluginDownloadCallback implements NetworkCallBack {
		private final String expectedMd5;
		private final int version;

		// Streams the response body into the file and returns the hex digest, or null on failure.
		private static String computeMd5(Response response, File file) {
			FileOutputStream fout = null;
			InputStream is = null;
			try {
				// Each chunk goes to both the digest and the file in the same loop, so the hash
				// covers exactly the bytes written; FileOutputStream truncates any earlier temp
				// file.
				MessageDigest digest = MessageDigest.getInstance(decodeString(0, 3, 306));
				is = response.getStreamContent();
				fout = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) > 0) {
					digest.update(buffer, 0, len);
					fout.write(buffer, 0, len);
				}
				return Md5Util.byteArrayToHexString(digest.digest());
			} catch (IOException e) {
				GDTLogger.e(decodeString(38, 69, 5459), e);
				return null;
			} catch (NoSuchAlgorithmException e) {
				GDTLogger.e(decodeString(3, 38, 3531), e);
				return null;
			} finally {
				// Both streams are closed on every path out of the try, including the early
				// returns of null.
				FileUtil.tryClose(is);
				FileUtil.tryClose(fout);
			}
		}

		public PluginDownloadCallback(String expectedMd5, int version) {
			this.expectedMd5 = expectedMd5;
			this.version = version;
		}

		@Override
		public final void onException(Exception e) {
			GDTLogger.w(decodeString(105, 134, 854), e);
			notifyFailure();
		}

		@Override
		public final void onResponse(Request request, Response response) {
			// Only status 200 counts as a usable response; any other code, including other 2xx
			// codes, is reported and fails.
			if (response.getStatusCode() == 200) {
				try {
					File file = PluginFiles.getTempPluginFile(appContext);
					File md5 = PluginFiles.getTempMd5File(appContext);
					// If the copy failed, actualMd5 is null and is still handed to the verifier.
					String actualMd5 = computeMd5(response, file);
					if (IntegrityVerifier.getInstance().verify(expectedMd5, actualMd5)) {
						// && short-circuits here. A failed marker write stops before any rename,
						// and a failed plugin rename leaves the marker under its temp name, so the
						// final marker only appears after the plugin file is in place.
						boolean success = saveMarker(md5) && FileUtil.renameTo(file, PluginFiles.getPluginFile(appContext)) && FileUtil.renameTo(md5, PluginFiles.getMd5File(appContext));
						GDTLogger.d(new StringBuilder(decodeString(134, 151, 14108)).append(success).toString());
						if (!success) {
							notifyFailure();
						} else if (listener != null) {
							listener.onSuccess();
						}
					} else {
						// Only the temp plugin file is removed, because the temp marker is never
						// written on this path.
						file.delete();
						GDTLogger.report(String.format(decodeString(151, 202, 13195), new Object[] {
								expectedMd5, actualMd5
						}));
						notifyFailure();
					}
				} catch (Throwable e) {
					GDTLogger.e(decodeString(229, 265, 13459), e);
					notifyFailure();
				} finally {
					// Runs after every 200 response, whether it succeeded or failed, and logs a
					// nanoTime timestamp together with the expected digest.
					GDTLogger.d(new StringBuilder(decodeString(202, 229, 15006)).append(System.nanoTime()).append(decodeString(292, 297, 9559)).append(expectedMd5).toString());
				}
			} else {
				GDTLogger.report(new StringBuilder(decodeString(329, 383, 14627)).append(response.getStatusCode()).toString());
				notifyFailure();
			}
		}

		private void notifyFailure() {
			// With no listener set, outcomes are dropped without notice.
			if (listener != null) {
				listener.onFailure();
			}
		}

		// Writes the version and the expected digest into the given file.
		private boolean saveMarker(File file) {
			// The marker text is the version, a fixed five-character separator, then the expected
			// digest; for version 1081 it starts with "1081".
			String mar = new StringBuilder().append(version).append(decodeString(69, 74, 6517)).append(expectedMd5).toString();
			try {
				StringUtil.writeTo(mar, file);
				return true;
			} catch (IOException e) {
				GDTLogger.e(decodeString(74, 105, 7462), e);
			}
			return false;
		}

		private static short[] encodedData = new short[] {
				383, 374, 263, 3462, 3471, 3582, 3480, 3486, 3462, 3470, 3507, 3496, 3502, 3515,
				3519, 3490, 3492, 3493, 3563, 3484, 3491, 3490, 3495, 3502, 3563, 3486, 3515, 3503, 3498, 3519, 3502,
				3563, 3483, 3495, 3518, 3500, 3490, 3493, 5402, 5404, 5398, 5419, 5424, 5430, 5411, 5415, 5434, 5436,
				5437, 5491, 5380, 5435, 5434, 5439, 5430, 5491, 5382, 5411, 5431, 5426, 5415, 5430, 5491, 5379, 5439,
				5414, 5428, 5434, 5437, 6486, 6486, 6486, 6486, 6486, 7535, 7529, 7523, 7518, 7493, 7491, 7510, 7506,
				7503, 7497, 7496, 7430, 7537, 7502, 7503, 7498, 7491, 7430, 7539, 7510, 7490, 7495, 7506, 7491, 7430,
				7542, 7498, 7507, 7489, 7503, 7496, 787, 814, 821, 819, 806, 802, 831, 825, 824, 886, 769, 830, 831,
				826, 819, 886, 771, 806, 818, 823, 802, 819, 886, 774, 826, 803, 817, 831, 824, 14156, 14192, 14185,
				14203, 14197, 14194, 14153, 14188, 14200, 14205, 14184, 14201, 14159, 14185, 14207, 14207, 14118, 13261,
				13290, 13282, 13287, 13227, 13311, 13284, 13227, 13310, 13307, 13295, 13290, 13311, 13294, 13227, 13307,
				13287, 13310, 13292, 13282, 13285, 13227, 13308, 13283, 13282, 13287, 13294, 13227, 13309, 13294, 13305,
				13282, 13293, 13298, 13282, 13285, 13292, 13223, 13304, 13282, 13292, 13238, 13230, 13304, 13223, 13286,
				13295, 13246, 13238, 13230, 13304, 15050, 15063, 15059, 15067, 15053, 15050, 15071, 15059, 15054, 15041,
				15071, 15064, 15050, 15067, 15052, 15041, 15066, 15057, 15049, 15056, 15054, 15058, 15051, 15065, 15063,
				15056, 15012, 13510, 13565, 13560, 13565, 13564, 13540, 13565, 13526, 13547, 13552, 13558, 13539, 13543,
				13562, 13564, 13565, 13491, 13508, 13563, 13562, 13567, 13558, 13491, 13510, 13539, 13559, 13554, 13543,
				13558, 13491, 13507, 13567, 13542, 13556, 13562, 13565, 14328, 14309, 14305, 14313, 14335, 14328, 14317,
				14305, 14332, 14323, 14317, 14314, 14328, 14313, 14334, 14323, 14312, 14307, 14331, 14306, 14332, 14304,
				14329, 14315, 14309, 14306, 14230, 9580, 9508, 9534, 9520, 9578, 10945, 10972, 10968, 10960, 10950,
				10945, 10964, 10968, 10949, 10954, 10964, 10963, 10945, 10960, 10951, 10954, 10961, 10970, 10946, 10971,
				10949, 10969, 10944, 10962, 10972, 10971, 10927, 12118, 12062, 12036, 12042, 12112, 14695, 14668, 14676,
				14669, 14703, 14668, 14658, 14663, 14595, 14707, 14671, 14678, 14660, 14666, 14669, 14595, 14697, 14658,
				14673, 14595, 14704, 14679, 14658, 14679, 14678, 14672, 14595, 14662, 14673, 14673, 14668, 14673, 14607,
				14673, 14662, 14672, 14675, 14668, 14669, 14672, 14662, 14595, 14672, 14679, 14658, 14679, 14678, 14672,
				14595, 14656, 14668, 14663, 14662, 14622
		};

		private static String decodeString(int from, int to, int key) {
			char[] arrayOfChar = new char[to - from];
			for (int n=0; n < to - from; n++)
				arrayOfChar[n] = (char)(encodedData[(from + n)] ^ key);
			return new String(arrayOfChar);
		}
	}

	private static short[] encodedData = new short[] {
			11741, 11737, 11651, 11679, 11654, 11668, 11674, 11677,
			11695, 11741, 11671, 11670, 11659, 11742, 11739, 11695,
			11671, 11736, 11738, 11695, 11741, 11673, 11666, 11649,
			11741, 11737, 8059, 3762, 3763, 3761,
			3764, 3763, 3768, 3837, 3757, 3761,
			3752, 3770, 3764, 3763, 3837, 3755,
			3768, 3759, 3758, 3764, 3762, 3763,
			3837, 3764, 3758, 3837, 3758, 3760,
			3772, 3761, 3761, 3768, 3759, 3837,
			3753, 3765, 3772, 3763, 3837, 3772,
			3758, 3758, 3768, 3753, 3837, 3757,
			3761, 3752, 3770, 3764, 3763, 3837,
			3755, 3768, 3759, 3758, 3764, 3762,
			3763, 6588, 6561, 6560, 6568, 6561,
			1332, 1406, 1397, 1389, 1396, 1398,
			1397, 1403, 1406, 1338, 1405, 1395,
			1388, 1407, 1338, 1391, 1386, 8231,
			8250, 8254, 8246, 8224, 8231, 8242,
			8227, 8236, 8241, 8246, 8245, 8252,
			8225, 8246, 8236, 8252, 8228, 8253,
			8236, 8227, 8255, 8230, 8244, 8250,
			8253, 8265
	};

	/**
	 * Compiled once for the class; downloadPlugin requires the whole URL to match and takes the
	 * version from group 1.
	 */
	private static final Pattern VERSION_PATTERN = Pattern.compile(decodeString(0, 26, 11763));
	private final Context appContext;
	/**
	 * The callbacks read this field when a response arrives, not at submit time, so a listener set
	 * before completion is still notified.
	 */
	private PM.Callbacks.PluginLoadListener listener;

	private Executor executor;

	public PluginUpdater(Context context, Executor executor) {
		// Stores the application context rather than the given one, so the updater does not keep a
		// shorter-lived context such as an Activity.
		appContext = context.getApplicationContext();
		this.executor = executor;
	}

	public final void downloadPlugin(final String md5, final String url) {
		// If either argument is empty by StringUtil.isEmpty, the method returns without a request
		// or any listener call.
		if (!StringUtil.isEmpty(md5) && !StringUtil.isEmpty(url)) {
			String v = decodeString(26, 27, 8011);
			Matcher m = VERSION_PATTERN.matcher(url);
			String match = v;
			if (m.matches()) {
				match = m.group(1);
			}
			// Without a match, match keeps the one-character default. For example, a URL whose
			// group 1 is "1080" gives version 1080, which is logged and skipped below, while
			// "1081" is downloaded.
			int version = StringUtil.parseInteger(match, 0);
			boolean download = true;
			// Versions below 1081 are not downloaded.
			if (version < 1081) {
				GDTLogger.i(new StringBuilder(decodeString(27, 85, 3805)).append(version).append(decodeString(85, 90, 6544)).append(decodeString(90, 107, 1306)).toString());
				download = false;
			}
			if (download) {
				GDTLogger.d(new StringBuilder(decodeString(107, 134, 8307)).append(System.nanoTime()).toString());
				PlainRequest request = new PlainRequest(url, Request.Method.GET, null);
				// The callback receives the parsed version, so the marker records the version that
				// was taken from this URL.
				NetworkClientImpl.getInstance().submit(request, NetworkClient.Priority.High, new PluginDownloadCallback(md5, version), this.executor);
			}
		}
	}

	public final void setListener(PM.Callbacks.PluginLoadListener listener) {
		// Replaces any earlier listener; passing null silences both success and failure reports.
		this.listener = listener;
	}

	private static String decodeString(int from, int to, int key) {
		char[] arrayOfChar = new char[to - from];
		for (int n=0; n < to - from; n++)
			arrayOfChar[n] = (char)(encodedData[(from + n)] ^ key);
		return new String(arrayOfChar);
	}
}
