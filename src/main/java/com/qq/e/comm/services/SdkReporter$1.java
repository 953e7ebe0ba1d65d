/*
 * Handles the reply to the one-time SDK init report and records how it ended. reportInit builds it
 * with the owner, the plugin manager and the wall-clock millisecond time the request was sent.
 * NetworkClientImpl then calls onResponse or onException. A successful reply with ret code 0 is
 * handed to the plugin manager as configuration and may carry new cloud setting signatures. Every
 * outcome, including failures, ends with one RetCodeInfo sent to RetCodeService, carrying the
 * elapsed milliseconds since startTime.
 */
package com.qq.e.comm.services;

import com.qq.ads.comm.managers.plugin.PM;
import com.qq.ads.comm.managers.plugin.MetaEntry;
import com.qq.e.comm.net.NetworkCallBack;
import com.qq.e.comm.net.rr.Request;
import com.qq.e.comm.net.rr.Response;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

final class SdkReporter$1 implements NetworkCallBack {
   /**
    * Encoded character table read only through decryptString; each literal is a slice of it XORed
    * with the key passed at the call site.
    */
   private static short[] STRINGS = new short[]{(short)1152, (short)1186, (short)1205, (short)1192, (short)1207, (short)1184, (short)1205, (short)1188, (short)1156, (short)1203, (short)1203, (short)1198, (short)1203, (short)8032, (short)8055, (short)8056, (short)7997, (short)8054, (short)7997, (short)8034, (short)8034, (short)7997, (short)8048, (short)8060, (short)8062, (short)4488, (short)4485, (short)4497, (short)4490, (short)4487, (short)4492, (short)16080, (short)16082, (short)16069, (short)16088, (short)16071, (short)16084, (short)16067, (short)16084, (short)16066, (short)16065, (short)16094, (short)16095, (short)16066, (short)16084, (short)16043, (short)14859, (short)14876, (short)14867, (short)14968, (short)14859, (short)14909, (short)14890, (short)14894, (short)14909, (short)14890, (short)14968, (short)14890, (short)14909, (short)14891, (short)14888, (short)14903, (short)14902, (short)14891, (short)14909, (short)14968, (short)14909, (short)14901, (short)14888, (short)14892, (short)14881, (short)14968, (short)14891, (short)14892, (short)14890, (short)14897, (short)14902, (short)14911, (short)14964, (short)14901, (short)14905, (short)14881, (short)14906, (short)14909, (short)14968, (short)14882, (short)14897, (short)14888, (short)14968, (short)14903, (short)14890, (short)14968, (short)14892, (short)14909, (short)14905, (short)14968, (short)14910, (short)14903, (short)14890, (short)14901, (short)14905, (short)14892, (short)14968, (short)14909, (short)14890, (short)14890, (short)14903, (short)14890, (short)15620, (short)15635, (short)15644, (short)15705, (short)15634, (short)15705, (short)15622, (short)15622, (short)15705, (short)15636, (short)15640, (short)15642, (short)12849, (short)12860, (short)12840, (short)12851, (short)12862, (short)12853, (short)12935, (short)12944, (short)12929, (short)12422, (short)12433, (short)12416, (short)10863, (short)10840, (short)10830, (short)10829, (short)10834, (short)10835, (short)10830, (short)10840, (short)10781, (short)10872, (short)10831, (short)10831, (short)10834, (short)10831, (short)10769, (short)10831, (short)10840, (short)10825, (short)10878, (short)10834, (short)10841, (short)10840, (short)10752, (short)13878, (short)13868, (short)13858, (short)13960, (short)13970, (short)13980, (short)13859, (short)13864, (short)13883, (short)4990, (short)4985, (short)4967, (short)16119, (short)16124, (short)16111, (short)11169, (short)11174, (short)11192, (short)4599, (short)4576, (short)4591, (short)4484, (short)4567, (short)4545, (short)4566, (short)4562, (short)4545, (short)4566, (short)4484, (short)4566, (short)4545, (short)4567, (short)4564, (short)4555, (short)4554, (short)4567, (short)4545, (short)4484, (short)4551, (short)4555, (short)4544, (short)4545, (short)4484, (short)4545, (short)4566, (short)4566, (short)4555, (short)4566, (short)4484, (short)4563, (short)4556, (short)4557, (short)4552, (short)4545, (short)4484, (short)4552, (short)4549, (short)4561, (short)4554, (short)4551, (short)4556, (short)4484, (short)4555, (short)4566, (short)4484, (short)4549, (short)4551, (short)4560, (short)4557, (short)4562, (short)4549, (short)4560, (short)4545, (short)4488, (short)4551, (short)4555, (short)4544, (short)4545, (short)4510, (short)14229, (short)14210, (short)14221, (short)14280, (short)14211, (short)14280, (short)14231, (short)14231, (short)14280, (short)14213, (short)14217, (short)14219, (short)4661, (short)4664, (short)4652, (short)4663, (short)4666, (short)4657, (short)9242, (short)9259, (short)9272, (short)9273, (short)9263, (short)9322, (short)9227, (short)9257, (short)9278, (short)9251, (short)9276, (short)9263, (short)9322, (short)9253, (short)9272, (short)9322, (short)9254, (short)9259, (short)9279, (short)9252, (short)9257, (short)9250, (short)9322, (short)9272, (short)9263, (short)9273, (short)9274, (short)9253, (short)9252, (short)9273, (short)9263, (short)9322, (short)9263, (short)9266, (short)9257, (short)9263, (short)9274, (short)9278, (short)9251, (short)9253, (short)9252, (short)13587, (short)13572, (short)13579, (short)13646, (short)13573, (short)13646, (short)13585, (short)13585, (short)13646, (short)13571, (short)13583, (short)13581, (short)5885, (short)5872, (short)5860, (short)5887, (short)5874, (short)5881, (short)13320, (short)13354, (short)13373, (short)13344, (short)13375, (short)13352, (short)13373, (short)13356, (short)13324, (short)13371, (short)13371, (short)13350, (short)13371, (short)12651, (short)12668, (short)12659, (short)12598, (short)12669, (short)12598, (short)12649, (short)12649, (short)12598, (short)12667, (short)12663, (short)12661, (short)6023, (short)6026, (short)6046, (short)6021, (short)6024, (short)6019, (short)5283, (short)5300, (short)5307, (short)5374, (short)5301, (short)5374, (short)5281, (short)5281, (short)5374, (short)5299, (short)5311, (short)5309, (short)14807, (short)14810, (short)14798, (short)14805, (short)14808, (short)14803};
   private SdkReporter owner;
   /**
    * May be null, in which case a successful reply is logged but neither config nor update is
    * applied.
    */
   private PM pluginManager;
   /**
    * Wall-clock milliseconds (System.currentTimeMillis) taken just before submit; subtracted from
    * the current time to give the int duration in every RetCodeInfo.
    */
   private long startTime;

   @Override
   public final void onResponse(Request request, Response response) {
      // how the response was handled; the matching ret code is sent in finally
      boolean handled = false;
      // The three failure flags are tested in the finally block in a fixed order: empty content,
      // then I/O, then JSON, then handled, so exactly one RetCodeInfo is sent per call.
      boolean emptyContent = false;
      boolean ioFailed = false;
      boolean jsonFailed = false;
      try {
          // Only HTTP 200 bodies are parsed; any other status is logged with its code and still
          // counts as handled.
          if(response.getStatusCode() == HttpURLConnection.HTTP_OK) {
             String result = response.getStringContent();
             GDTLogger.d(decryptString(31,46,16017) + result);
             if(StringUtil.isEmpty(result)) {
            	 GDTLogger.report(decryptString(46,108,14936));
            	 emptyContent = true;
            	 // The early return still runs the finally block, which sees emptyContent and
            	 // sends the empty-content ret code instead of the handled one.
            	 return;
             }
             JSONObject root = new JSONObject(result);
             // Defaults to -1 so a reply without the code key takes the error branch, e.g. a body
             // of {} logs the error message with -1 appended.
             int retcode = -1;
             if (root.has(decryptString(126,129,13045))) {
                retcode = root.getInt(decryptString(129,132,12532));
             }
             if(retcode == 0) {
                if(pluginManager != null) {
                   try {
                      // The whole raw body, not the parsed object, is passed as config type 1; a
                      // MetaEntry thrown here is only printed, so the plugin update below still
                      // runs.
                      pluginManager.getPOFactory().config(1,result);
                   } catch (MetaEntry e) {
                      e.printStackTrace();
                   }

                   if(root.has(decryptString(155,158,13893))) {
                   JSONObject plugin = root.getJSONObject(decryptString(158,161,14075));
                   // Both setting values must be present; if either is missing the plugin manager
                   // keeps its current settings.
                   if(plugin.has(decryptString(161,164,13897)) && plugin.has(decryptString(164,167,4875))) {
                      String devSetting = plugin.getString(decryptString(167,170,16029));
                      String sdkSetting = plugin.getString(decryptString(170,173,11220));
                      pluginManager.update(devSetting, sdkSetting);
                    }
                   }
                }
             } else {
               String errorMsg = decryptString(132,155,10813) + retcode;
               GDTLogger.e(errorMsg);
             }
          } else {
             String errorMsg = decryptString(173,234,4516) + response.getStatusCode();
             GDTLogger.e(errorMsg);
          }
          // Reached only when no exception was thrown and there was no early return; an unchecked
          // exception skips it and the finally falls through to the last branch.
          handled = true;
       } catch (IOException e) {
         // getStringContent can throw IOException while reading the body; the flag routes the
         // finally block to the I/O ret code.
         GDTLogger.e(decryptString(311,324,13385), e);
         ioFailed = true;
       } catch (JSONException e) {
         // Covers malformed bodies and wrong value types from getInt, getJSONObject or getString.
         GDTLogger.e(decryptString(252,293,9290), e);
         jsonFailed = true;
       } finally {
    	   if (emptyContent) {
             RetCodeService
                     .getInstance()
                     .send(
                             new RetCodeService.RetCodeInfo(decryptString(108,120,15735), decryptString(120,126,12893), "",
                                     response.getStatusCode(),
                                     (int) (System.currentTimeMillis() - startTime), 0, 0, 1)
                     );
    	   } else if (ioFailed) {
             RetCodeService
                     .getInstance()
                     .send(
                             new RetCodeService.RetCodeInfo(decryptString(324,336,12568), decryptString(336,342,6123), "",
                                     response.getStatusCode(),
                                     (int) (System.currentTimeMillis() - startTime), 0, 0, 1)
                     );
    	   } else if (jsonFailed) {
             RetCodeService
                     .getInstance()
                     .send(
                             new RetCodeService.RetCodeInfo(decryptString(293,305,13664), decryptString(305,311,5777), "",
                                     response.getStatusCode(),
                                     (int) (System.currentTimeMillis() - startTime), 0, 0, 1)
                     );
    	   } else if (handled) {
             RetCodeService
                     .getInstance()
                     .send(
                             new RetCodeService.RetCodeInfo(decryptString(234,246,14310), decryptString(246,252,4697), "",
                                     response.getStatusCode(),
                                     (int) (System.currentTimeMillis() - startTime), 0, 0, 1)
                     );
    	   } else {
             // Reached only when an unchecked exception escaped the try; the ret code is still
             // sent, then the exception propagates to the caller.
             RetCodeService
                     .getInstance()
                     .send(
                             new RetCodeService.RetCodeInfo(decryptString(342,354,5328), decryptString(354,360,14779), "",
                                     response.getStatusCode(),
                                     (int) (System.currentTimeMillis() - startTime), 0, 0, 1)
                     );
    	   }
       }
   }

   /**
    * Called when the request failed before any response was available, so the status code sent is
    * -1.
    */
   @Override
   public final void onException(Exception e) {
      GDTLogger.e(decryptString(0, 13, 1217), e);
      RetCodeService
              .getInstance()
              .send(
                      new RetCodeService.RetCodeInfo(decryptString(13, 25, 7955), decryptString(25, 31, 4580), "", -1,
                              (int) (System.currentTimeMillis() - startTime), 0, 0, 1)
              );
   }

   /**
    * Called only from SdkReporter.reportInit, once per successful pass through its lock.
    */
   SdkReporter$1(SdkReporter owner, PM pluginManager, long startTime) {
      this.owner = owner;
      this.pluginManager = pluginManager;
      this.startTime = startTime;
   }
   
   /**
    * Rebuilds a literal from STRINGS[start] up to but not including STRINGS[end], XORing each
    * element with key; e.g. (0, 13, 1217) yields a 13-character string. end below start throws
    * NegativeArraySizeException, and a range past the table throws ArrayIndexOutOfBoundsException.
    */
   private static String decryptString(int start,int end,int key){
	      char[] chars = new char[end-start];
	      for(int i=0;i<end-start;i++){
	               chars[i] = (char)(STRINGS[start+i]^key);
	      }
	      return new String(chars);
	  }
}
