package com.qq.e.ads;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.ads.comm.managers.plugin.MetaEntry;
import com.qq.e.comm.pi.WRI;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

/**
 * Wraps a WRI delegate. When construction fails, reporter stays null and report() does nothing.
 */
public class WebReporter {
	
	private WRI reporter;

	private static short[] encodedChars = new short[]{525, 522, 525, 528,
			580, 531, 513, 518, 580, 534, 513, 532, 523, 534, 528, 513, 534,
			580, 514, 517, 525, 520, 580, 531, 525, 528, 524, 580, 513, 534,
			534, 523, 534, 580, 532, 517, 534, 517, 521, 535, 4087, 4064,
			4079, 3972, 4045, 4055, 3972, 4042, 4043, 4048, 3972, 4054, 4033,
			4037, 4032, 4061, 3973, 2743, 2693, 2690, 2752, 2706, 2693, 2704,
			2703, 2706, 2708, 2693, 2706, 2752, 2691, 2706, 2693, 2689, 2708,
			2693, 2692, 2752, 2690, 2713, 2752, 2694, 2689, 2691, 2708, 2703,
			2706, 2713, 2752, 2706, 2693, 2708, 2709, 2706, 2702, 2752, 2702,
			2709, 2700, 2700};
	

	private static String decode(int start, int end, int key) {
		char[] outputChars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			outputChars[i] = (char) (encodedChars[start + i] ^ key);
		}
		return new String(outputChars);
	}
	public WebReporter(Context context, String appId, String posId,
			long reportInterval) {
		// An empty appId only logs an error, and the object is still built with no reporter.
		if (StringUtil.isEmpty(appId)) {
			GDTLogger.e(decode(0, 40, 612));
		} else {
			try {
				if (GDTADManager.getInstance().initWith(context, appId)) {
					this.reporter = GDTADManager.getInstance().getPM()
							.getPOFactory()
							.getWebReporterDelegate(posId, reportInterval);
				} else {
					GDTLogger
							.e(decode(40, 57, 4004));
				}
			} catch (MetaEntry metaEntryError) {
				GDTLogger.e(decode(57, 100, 2784));

				return;
			} catch (Throwable t) {
				t.printStackTrace();
				return;
			}
		}
	}


	/**
	 * Calls made before or without a successful init are dropped.
	 */
	public void report(String url, int code) {
		if (this.reporter != null)
			this.reporter.report(url, code);
	}
}
