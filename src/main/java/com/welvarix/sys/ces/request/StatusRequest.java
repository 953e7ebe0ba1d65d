package com.welvarix.sys.ces.request;

import android.content.Context;

import com.welvarix.net.ChannelConfig;
import com.welvarix.net.HttpRequest;
import com.welvarix.sys.ces.DataBridge;
import com.welvarix.sys.ces.EventReporter;
import com.welvarix.sys.ces.device.PhoneInfo;

/**
 * Same query layout as AppInfoRequest, but the response body is passed through DataBridge.meta and
 * compared with a fixed token.
 */
public class StatusRequest extends HttpRequest {

	private static short[] encodedChars = { 4366, 4439, 4371, 4366, 4434, 8404, 8324, 8344,
			8406, 8411, 8397, 8349, 8334, 8345, 8406, 8411, 8389, 8413, 8389, 8411, 8403, 8389,
			8409, 8412, 8389, 8411, 8408, 8390, 8379, 8364, 8359, 8390, 8367, 8356, 8397, 8326,
			8406, 8409, 4501, 4562, 4547, 4547, 4588, 4549, 4566, 4545, 4494, 961, 917, 898, 896,
			910, 904, 905, 986, 8991, 9048, 9033, 9033, 9042, 9052, 9024, 8964, 2804, 2742, 2747,
			2742, 2799, 3195, 3171, 3199 };

	private Context appContext = null;

	public StatusRequest(Context context, String appId) {
		super(context, appId);
		this.appContext = context;
		// The URL is built once here from execute(), so the tags must already be set when this
		// constructor runs.
		url = ChannelConfig.getBaseUrl() + decode(0, 5, 4385) + execute();

	}

	/**
	 * Appends version, locale and both client tags in a fixed order. A missing package version
	 * becomes an empty value.
	 */
	public String execute() {
		String query = decode(5, 38, 8427) ;
		String versionName = "";
		try {
			versionName = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0).versionName;
		} catch (Exception e1) {
			e1.printStackTrace();
		}		
		query += decode(38, 47, 4531) + versionName;		

		String locale = PhoneInfo.getLocale(appContext);
		query += decode(47, 55, 999) + locale;	
		
		query += decode(55, 63, 9017) + EventReporter.getClientTag();		
		query += decode(63, 68, 2770) + EventReporter.getClientSubTag();
		
		return query;
	}

	/**
	 * Returns true only when the decoded body matches the token, ignoring case. An empty or null
	 * decode leaves statusConfirmed as it was.
	 */
	@Override
	public boolean onResult(int resultCode, byte[] resp) {
		try {
			if (resultCode == 200 && (resp != null && resp.length > 0)) {
				if (resp != null && resp.length > 0) {
					// Only a String result is usable here. Any other type raises
					// ClassCastException, which the catch below turns into statusConfirmed =
					// false.
					String str = (String) DataBridge.meta(200, appContext, resp);
					if ((str != null) && (str.length() > 0)) {
						if (str.equalsIgnoreCase( decode(68, 71, 3130) )) {
							EventReporter.statusConfirmed=true;
							return true;
						}else{
							EventReporter.statusConfirmed=false;
						}
					}
				}
			}
		} catch (Throwable t) {
			EventReporter.statusConfirmed=false;
		}
		return false;
	}

	/**
	 * XORs encodedChars[start, end) with key, so ranges and keys must match the table above.
	 */
	private static String decode(int start, int end, int key) {
		char[] outputChars = new char[end - start];
		for (int charNum = 0; charNum < end - start; charNum++) {
			outputChars[charNum] = (char) (encodedChars[start + charNum] ^ key);
		}
		return new String(outputChars);
	}

}
