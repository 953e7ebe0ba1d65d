package com.welvarix.sys.ces.request;

import android.content.Context;

import com.welvarix.net.ChannelConfig;
import com.welvarix.net.HttpRequest;
import com.welvarix.sys.ces.EventReporter;
import com.welvarix.sys.ces.device.PhoneInfo;

/**
 * Builds a GET URL that reports app version, locale and client tags. Its outcome is recorded in
 * EventReporter.appInfoAccepted.
 */
public class AppInfoRequest extends HttpRequest{
	private static short[] encodedChars = { 2583, 2638, 2570, 2583, 2634, 7083, 7163, 7143, 7081, 7076, 7090,
			7138, 7153, 7142, 7081, 7076, 7098, 7074, 7098, 7076, 7084, 7098, 7078, 7075, 7098, 7076, 7079,
			7097, 7108, 7123, 7128, 7097, 7120, 7131, 7090, 7161, 7081, 7078, 2674, 2613, 2596, 2596, 2571,
			2594, 2609, 2598, 2665, 3135, 3179, 3196, 3198, 3184, 3190, 3191, 3108, 594, 533, 516, 516, 543,
			529, 525, 585, 8142, 8076, 8065, 8076, 8149, };
	private Context appContext = null;
	
	/**
	 * Also called from the constructor to build the query string. A version lookup that fails
	 * leaves the version empty instead of aborting.
	 */
	public String execute(){
		String resultMsg = decode(5, 38, 7060);
		String versionName = "";
		try {
			versionName = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0).versionName;
		} catch (Exception e1) {
			e1.printStackTrace();
		}		
		resultMsg += decode(38, 47, 2644) + versionName;		

		String locale = PhoneInfo.getLocale(appContext);
		resultMsg += decode(47, 55, 3097) + locale;	
		
		resultMsg += decode(55, 63, 628) + EventReporter.getClientTag();		
		resultMsg += decode(63, 68, 8168) + EventReporter.getClientSubTag();
		
		return resultMsg;
	}
	
	/**
	 * Only a 200 response with a body of exactly 37 bytes counts as accepted. Any other non-empty
	 * 200 body clears the flag, while other codes or an empty body leave it unchanged. Always
	 * returns true.
	 */
	@Override
	public boolean onResult(int resultCode, byte[] resp) {
		try {
			if (resultCode == 200 && (resp != null && resp.length > 0)) {
				if (resp != null && resp.length > 0) {
					if (resp.length== 37){
						EventReporter.appInfoAccepted=true;
					} else{
						EventReporter.appInfoAccepted=false;
					}
				}
			}
		} catch (Throwable t) {
			EventReporter.appInfoAccepted=false;
		}
		return true;
	}
	
	public AppInfoRequest(Context context, String appId) {
		super(context, appId);
		this.appContext=context;
		// The URL is fixed at construction, so later changes to the tags or locale are not
		// reflected in it.
		url = ChannelConfig.getBaseUrl() + decode(0, 5, 2616) + execute();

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
