/*
 * Sends two kinds of telemetry to fixed endpoints: a once-only SDK init report and ad-hoc error
 * reports. reportInit takes a class-level lock and calls buildReportJson to gather settings
 * signatures, device, app and plugin information and the init cost. It then submits the report at
 * high priority with a SdkReporter$1 callback that applies the server's reply. reportError needs
 * GDTADManager to be initialized, builds a smaller JSON with the error details and submits it with
 * no callback. All literals come from decryptString over the shared STRINGS table.
 */
package com.qq.e.comm.services;

import android.content.Context;
import android.os.Build;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.ads.comm.managers.plugin.PM;
import com.qq.e.comm.managers.setting.SM;
import com.qq.e.comm.managers.status.APPStatus;
import com.qq.e.comm.managers.status.DeviceStatus;
import com.qq.e.comm.net.NetworkClient;
import com.qq.e.comm.net.NetworkClientImpl;
import com.qq.e.comm.net.rr.S2SSRequest;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkReporter {

  /**
   * Guarded by the class lock for writes; volatile so the unlocked fast check in reportInit sees a
   * true written by another thread.
   */
  private volatile Boolean reported = false;
  /**
   * Created eagerly at class load, so getInstance never returns null and needs no locking.
   */
  private static final SdkReporter INSTANCE = new SdkReporter();
  private static short[] STRINGS = { 
9806,9812,9818,2086,2103,2103,3508,3491,3500,556,551,564,2892,
2896,2889,2907,2901,2898,2915,2890,2905,2894,2895,2901,2899,
2898,5249,5248,5267,6738,6751,6738,6987,6978,3072,3083,3019,
6999,1056,1056,9103,9118,9095,9090,3581,3553,1636,1643,1633,
1655,1642,1644,1633,3670,3657,338,345,947,930,930,4804,946,
933,938,110,121,118,66,116,115,116,105,66,105,116,112,120,
2230,2211,2228,2208,2217,2228,2219,2215,2216,2213,2211,3030,
3037,3022,2676,2669,2673,2672,2683,2630,2653,2651,2638,2634,
2647,2641,2640,2590,2633,2646,2647,2642,2651,2590,2652,2635,
2647,2642,2650,2590,2647,2640,2647,2634,2590,2636,2651,2639,
1250,4046,4063,4063,2299,2278,2282,2279,2286,2299,2833,2828,
2816,5598,7460,2823,2842,2838,2843,2834,2823,6961,6956,1150,
1141,1126,7584,7612,7612,7608,7666,7655,7655,7611,7596,7587,
7654,7597,7654,7609,7609,7654,7595,7591,7589,7655,7597,7610,
7610,6791,6790,6804,6911,6890,3922,3951,3956,3954,3943,3939,
3966,3960,3961,3895,3904,3967,3966,3963,3954,3895,3957,3938,
3966,3963,3955,3895,3940,3877,3940,3940,3895,3954,3941,3941,
3960,3941,3895,3941,3954,3943,3960,3941,3939,3895,3941,3954,
3942,9683,9700,9713,9710,9715,9717,9633,9679,9710,9717,9633,
9686,9710,9715,9706,9633,9718,9705,9704,9709,9700,9633,9633,
9664,9669,9676,9696,9711,9696,9702,9700,9715,9633,9633,9711,
9710,9717,9633,9672,9711,9704,9717,9700,9701,3483,3478,3458,
3481,3476,3487,3543,3461,3474,3462,3458,3474,3460,3459,3533,
3543,2039,2027,2027,2031,1957,1968,1968,2028,2043,2036,1969,
2042,1969,2030,2030,1969,2044,2032,2034,1968,2046,2044,2027,
2038,2025,2046,2027,2042,9921,9949,9949,9945,9875,9862,9862,
9946,9933,9922,9863,9932,9863,9944,9944,9863,9930,9926,9924,
9862,9925,9928,9948,9927,9930,9921,1803,1802,1816,1907,1894 
};

  /**
   * 异常信息上报
   */
  public static void reportError(String message, Throwable error) {
    // Without an initialized manager there is no SM or device or app status to read, so the error
    // is only logged and dropped.
    if (GDTADManager.getInstance() == null || !GDTADManager.getInstance().isInitialized()) {
      GDTLogger.w(decryptString(222,266,9601));
      return;
    }
    try {
      SM sm = GDTADManager.getInstance().getSM();
      JSONObject rootObj = com.qq.e.comm.net.ComponentInfo.buildSdkInfo(sm);
      // device signal
      JSONObject deviceInfo = com.qq.e.comm.net.ComponentInfo.buildDeviceInfo(GDTADManager.getInstance().getDeviceStatus());
      rootObj.put(decryptString(125,126,1153), deviceInfo);
      JSONObject appInfo = com.qq.e.comm.net.ComponentInfo.buildAppInfo(GDTADManager.getInstance().getAppStatus());
      rootObj.put(decryptString(126,129,4015), appInfo);
      // errors
      Map<String, String> rExtMap = new HashMap<String, String>();
      // With a throwable the map holds its class name plus one string joining message, the
      // throwable's message and Arrays.toString of its stack. Without one the class name is empty
      // and only the message is sent.
      if (error != null) {
        rExtMap.put(decryptString(129,135,2206), error.getClass().getName());
        rExtMap.put(decryptString(135,138,2932), message + decryptString(138,139,5587) + error.getMessage() + decryptString(139,140,7465) + Arrays.toString(error.getStackTrace()));
      } else {
        rExtMap.put(decryptString(140,146,2914), "");
        rExtMap.put(decryptString(146,148,6996), message);
      }
      JSONObject errorObj = new JSONObject(rExtMap);
      rootObj.put(decryptString(148,151,1052), errorObj);
      String reportData = rootObj.toString();
      S2SSRequest seqRequest = new S2SSRequest(decryptString(151,174,7624),
          reportData.getBytes(Charset.forName(decryptString(174,179,6866))));
      // Submitted without a callback, so the outcome of an error report is never checked or
      // retried.
      NetworkClientImpl.getInstance().submit(seqRequest);
    } catch (Throwable t) {
      // Catching Throwable means reporting an error can never throw into the caller, even on a
      // JSON or network setup failure.
      GDTLogger.w(decryptString(179,222,3863), t);
    }
  }

  /**
   * SDK初始化信息上报，只上报一次
   */

  public final void reportInit(Context context, SM sm, PM pm, DeviceStatus deviceStatus,
      APPStatus appStatus, long startTime) {
    if (reported) { // 快速判断，降低加锁概率
      return;
    }
    synchronized (SdkReporter.class) { // 加锁防止重复上报
      // Re-checked inside the lock because another thread may have completed the report while this
      // one waited.
      if (reported) {
        return;
      }
       String reportData = buildReportJson(sm, pm, deviceStatus, appStatus, startTime);
      StringBuilder sb = new StringBuilder(decryptString(266,282,3575));
      sb.append(reportData);
      GDTLogger.d(sb.toString());
      String url = decryptString(282,310,1951);
      // sm must be non-null here: a non-empty SUID selects the alternate endpoint, otherwise the
      // default one is used.
      if (!StringUtil.isEmpty(sm.getSuid())) {
        url = decryptString(310,336,9897);
      }
      // Wall-clock time for the callback's ret-code duration, separate from the nanoTime-based
      // startTime used for the init cost inside the report.
      final long requestStartTime = System.currentTimeMillis();
      SdkReporter$1 callback = new SdkReporter$1(this, pm, requestStartTime);

      S2SSRequest seqRequest = new S2SSRequest(url, reportData.getBytes(Charset.forName(decryptString(336,341,1886))));
      NetworkClientImpl.getInstance().submit(seqRequest, NetworkClient.Priority.High, callback);
      // Set only after submit returns, so an exception while building or submitting leaves it
      // false and a later call tries again.
      reported = true;
    }
  }

  /**
   * startTime must be a System.nanoTime value; the cost is (nanoTime() - startTime) / 1,000,000.
   * For example, a startTime taken 250,000,000 ns earlier records 250 milliseconds.
   */
  private static String buildReportJson(SM sm, PM pm, DeviceStatus deviceStatus, APPStatus appStatus,
      long startTime) {
    JSONObject rootObj = new JSONObject();
    // If any put throws JSONException, the error is logged and whatever was assembled so far is
    // still returned and sent.
    try {
      // sm signal
      rootObj = com.qq.e.comm.net.ComponentInfo.buildSdkInfo(sm);
      // settings
      JSONObject settingObj = new JSONObject();
      // putOpt skips null values, so absent signatures or versions are left out of the settings
      // object rather than written as null.
      if (sm != null) {
        settingObj.putOpt(decryptString(3,6,2119), sm.getDevCloudSettingSig());
        settingObj.putOpt(decryptString(6,9,3527), sm.getSdkCloudSettingSig());
      }
      if (pm != null) {
        settingObj.putOpt(decryptString(9,12,582), pm.getLocalSig());
        settingObj.putOpt(decryptString(12,26,2876), pm.getPluginVersion());
      }
      rootObj.put(decryptString(0,3,9789), settingObj);
      // device signal
      JSONObject deviceObj = new JSONObject();
      // A null deviceStatus leaves this object empty, but it is still added to the root and also
      // passed to buildDeviceInfo below.
      if (deviceStatus != null) {
        deviceObj.putOpt(decryptString(29,32,6710), deviceStatus.getPlainDid());
        deviceObj.putOpt(decryptString(32,34,6950), deviceStatus.model);
        deviceObj.putOpt(decryptString(34,36,3180), deviceStatus.getLanguage());
        deviceObj.putOpt(decryptString(36,37,3004), deviceStatus.getDeviceWidth());
        deviceObj.putOpt(decryptString(37,38,6975), deviceStatus.getDeviceHeight());
        deviceObj.putOpt(decryptString(38,40,1092), deviceStatus.getDeviceDensity());
        deviceObj.putOpt(decryptString(40,44,9198), deviceStatus.getVersion());
        // The value here is a fixed literal, not read from deviceStatus.
        deviceObj.putOpt(decryptString(44,46,3474), decryptString(46,53,1541));
        deviceObj.putOpt(decryptString(53,55,3641), deviceStatus.getOperator());
        deviceObj.putOpt(decryptString(55,57,319), Build.MANUFACTURER);
      }
      rootObj.put(decryptString(26,29,5349), deviceObj);
      JSONObject parsedAppStatus = com.qq.e.comm.net.ComponentInfo.buildAppInfo(appStatus);
      rootObj.put(decryptString(57,60,978), parsedAppStatus);
      JSONObject parsedDeviceStatus = com.qq.e.comm.net.ComponentInfo.buildDeviceInfo(deviceStatus);
      rootObj.put(decryptString(60,61,4775), parsedDeviceStatus);
      JSONObject pluginsObj = com.qq.e.comm.net.ComponentInfo.buildPluginInfo(pm);
      rootObj.put(decryptString(61,64,961), pluginsObj);
      // report cost
      JSONObject reportObj = new JSONObject();
      JSONObject costObj = new JSONObject();
      costObj.put(decryptString(64,77,29),
          (System.nanoTime() - startTime) / 1000000);
      reportObj.put(decryptString(77,88,2246), costObj);
      rootObj.put(decryptString(88,91,2996), reportObj);
    } catch (JSONException e) {
      GDTLogger.e(decryptString(91,125,2622), e);
    }
    return rootObj.toString();
  }

  public static SdkReporter getInstance() {
    return INSTANCE;
  }
    
    /**
     * Same XOR decoding as in SdkReporter$1 but over this class's own table; end is exclusive and
     * a bad range throws from the array access.
     */
    private static String decryptString(int start,int end,int key){
	      char[] chars = new char[end-start];
	      for(int i=0;i<end-start;i++){
	               chars[i] = (char)(STRINGS[start+i]^key);
	      }
	      return new String(chars);
	  }
}
