/*
 * Writes a debug log line for each download lifecycle callback and leaves the real handling to
 * subclasses, which call super to keep the logging. Each callback does nothing unless
 * DownloadLogger reports debug enabled and the info is non-null. Messages join a decoded prefix or
 * format string with the download's name. Callbacks that receive a DownloadException format the
 * name with the exception's error message, or with a fixed decoded fallback when the exception is
 * null. Every piece of text, including the log tag, is decoded from one XOR-encoded table.
 */
package com.ss.android.socialbase.downloader.ipc;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.log.DownloadLogger;

public abstract class LogDownloadListener implements DownloadListener2 {
	/**
	 * All messages, format strings, fallbacks and the tag share this table, each slice with its
	 * own key; changing one string shifts the offsets of every later slice.
	 */
	private static short[] encodedChars = new short[] { 
	1953, 2030, 2031, 2001, 2035, 2020, 2033, 2016, 2035, 2020,
	      1953, 1964, 1964, 1953, 9059, 9058, 9034, 9069, 9061, 9056,
	      9065, 9064, 9004, 9059, 9058, 9004, 9001, 9087, 9004, 9070,
	      9065, 9071, 9069, 9081, 9087, 9065, 9004, 9059, 9066, 9004,
	      9014, 9004, 9001, 9087, 6792, 6803, 6806, 6802, 6794, 6803, 6965,
	      7034, 7035, 6982, 7009, 7028, 7015, 7009, 6965, 6968, 6968, 6965,
	      7054, 7055, 7091, 7044, 7061, 7059, 7064, 7105, 7054, 7055, 7105,
	      7108, 7058, 7105, 7043, 7044, 7042, 7040, 7060, 7058, 7044, 7105,
	      7054, 7047, 7105, 7131, 7105, 7108, 7058, 3000, 2979, 2982, 2978,
	      3002, 2979, 8745, 8806, 8807, 8793, 8827, 8806, 8814, 8827, 8812,
	      8826, 8826, 8745, 8740, 8740, 8745, 8748, 5712, 5713, 5741, 5722,
	      5707, 5709, 5702, 5755, 5722, 5715, 5726, 5702, 5663, 5712, 5713,
	      5663, 5658, 5708, 5663, 5725, 5722, 5724, 5726, 5706, 5708, 5722,
	      5663, 5712, 5721, 5663, 5637, 5663, 5658, 5708, 5238, 5229, 5224,
	      5228, 5236, 5229, 9380, 9451, 9450, 9428, 9445, 9457, 9463, 9441,
	      9380, 9385, 9385, 9380, 8248, 8311, 8310, 8267, 8301, 8315, 8315,
	      8317, 8299, 8299, 8317, 8316, 8248, 8245, 8245, 8248, 4815, 4736,
	      4737, 4780, 4750, 4737, 4748, 4746, 4739, 4746, 4747, 4815, 4802,
	      4802, 4815, 4831, 4752, 4753, 4793, 4758, 4749, 4748, 4747, 4780,
	      4747, 4766, 4749, 4747, 4831, 4818, 4818, 4831, 7922, 7869, 7868,
	      7828, 7867, 7840, 7841, 7846, 7809, 7847, 7857, 7857, 7863, 7841,
	      7841, 7922, 7935, 7935, 7922, 6218, 6149, 6148, 6179, 6148, 6174,
	      6159, 6168, 6153, 6159, 6170, 6174, 6218, 6215, 6215, 6218, 712 }; 
  /**
   * A one-char slice decoded once at class load; it is declared after encodedChars, and static
   * initializers run in text order, so the table is already filled when this runs.
   */
  private static String logTag = decode(248, 249, 673);
	
	// XOR-decodes a slice of encodedChars with the given key
	private static String decode(int start, int end, int key) {
		char[] chars = new char[(end - start)];
		// Uses an int index, unlike the byte index in the IPC classes.
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (encodedChars[start + index] ^ key);
		}
		return new String(chars);
	}

  public void onPending(DownloadInfo2 downloadInfo2) {
    // The debug check comes first, so with logging off neither decode nor the string concatenation
    // runs.
    if (DownloadLogger.isDebugEnabled() && downloadInfo2 != null)
      DownloadLogger.debugWithTag(logTag, decode(153, 165, 9348) + downloadInfo2.getName()); 
  }
  
  public void onRetrying(DownloadInfo2 downloadInfo2) {
    if (DownloadLogger.isDebugEnabled() && downloadInfo2 != null)
      DownloadLogger.debugWithTag(logTag, decode(181, 196, 4847) + downloadInfo2.getName()); 
  }
  
  public void onFailed(DownloadInfo2 downloadInfo2, DownloadException downloadException) {
    // The format string takes two arguments in this order: the name, then the error message or the
    // fallback text.
    if (DownloadLogger.isDebugEnabled() && downloadInfo2 != null)
      DownloadLogger.debugWithTag(logTag, String.format(decode(62, 91, 7137), new Object[] { downloadInfo2.getName(), (downloadException != null) ? downloadException.getErrorMessage() : decode(91, 97, 3021) })); 
  }
  
  public void onPaused(DownloadInfo2 downloadInfo2) {
    if (DownloadLogger.isDebugEnabled() && downloadInfo2 != null)
      DownloadLogger.debugWithTag(logTag, decode(165, 181, 8216) + downloadInfo2.getName()); 
  }
  
  public void onWarning(DownloadInfo2 downloadInfo2, DownloadException downloadException) {
    // Same pattern as onFailed with its own format string and fallback slice.
    if (DownloadLogger.isDebugEnabled() && downloadInfo2 != null)
      DownloadLogger.debugWithTag(logTag, String.format(decode(14, 44, 8972), new Object[] { downloadInfo2.getName(), (downloadException != null) ? downloadException.getErrorMessage() : decode(44, 50, 6909) })); 
  }
  
  public void onDeleted(DownloadInfo2 downloadInfo2) {
    if (DownloadLogger.isDebugEnabled() && downloadInfo2 != null)
      DownloadLogger.debugWithTag(logTag, decode(213, 232, 7890) + downloadInfo2.getName()); 
  }
  
  public void onInterrupted(DownloadInfo2 downloadInfo2, DownloadException downloadException) {
    // Same pattern as onFailed with its own format string and fallback slice.
    if (DownloadLogger.isDebugEnabled() && downloadInfo2 != null)
      DownloadLogger.debugWithTag(logTag, String.format(decode(113, 147, 5695), new Object[] { downloadInfo2.getName(), (downloadException != null) ? downloadException.getErrorMessage() : decode(147, 153, 5123) })); 
  }
  
  public void onProgress(DownloadInfo2 downloadInfo2) {
    // Without the zero-total check the float division would give Infinity or NaN instead of
    // throwing, and the int cast would log a meaningless percent.
    if (DownloadLogger.isDebugEnabled() && downloadInfo2 != null && downloadInfo2.getTotalBytes() != 0L) {
      // Example: 512 of 2048 bytes gives 0.25f times 100, which is 25; the cast truncates, so 2047
      // of 2048 logs 99 rather than 100.
      int percent = (int)((float) downloadInfo2.getCurBytes() / downloadInfo2.getTotalBytes() * 100.0F);
      // Unlike the other callbacks, the name comes first and the decoded text and percent follow
      // it.
      DownloadLogger.debugWithTag(logTag, downloadInfo2.getName() + decode(97, 113, 8713) + percent);
    } 
  }
  
  public void onFinished(DownloadInfo2 downloadInfo2) {
    if (DownloadLogger.isDebugEnabled() && downloadInfo2 != null)
      DownloadLogger.debugWithTag(logTag, decode(232, 248, 6250) + downloadInfo2.getName()); 
  }
  
  public void onStarted(DownloadInfo2 downloadInfo2) {
    if (DownloadLogger.isDebugEnabled() && downloadInfo2 != null)
      DownloadLogger.debugWithTag(logTag, decode(0, 14, 1921) + downloadInfo2.getName()); 
  }
  
  public void onSuccessful(DownloadInfo2 downloadInfo2) {
    if (DownloadLogger.isDebugEnabled() && downloadInfo2 != null)
      DownloadLogger.debugWithTag(logTag, decode(50, 62, 6933) + downloadInfo2.getName()); 
  }
  
  public void onCanceled(DownloadInfo2 downloadInfo2) {
    if (DownloadLogger.isDebugEnabled() && downloadInfo2 != null)
      DownloadLogger.debugWithTag(logTag, decode(196, 213, 4863) + downloadInfo2.getName()); 
  }
}
