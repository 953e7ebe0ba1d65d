/*
 * Supplies default handlers for interstitial ad events that only write an info log line for each
 * event, so subclasses can override just the callbacks they care about. Each log message is
 * rebuilt on every call by decode, from its own slice of the shared table and its own key.
 */
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.GDTLogger;

public abstract class AbstractInterstitialADListener implements InterstitialADListener {

  /**
   * The five slices sit back to back, with bounds set by the calls below, so inserting or
   * reordering entries means updating every start and end.
   */
  private static short[] encodedChars = new short[] {21010, 21011, 21117, 21012, 21043, 21033, 21048, 21039,
      21038, 21033, 21044, 21033, 21044, 21052, 21041, 21020, 21017, 21117, 21022, 21041, 21044,
      21054, 21046, 21048, 21049, -16822, -16821, -16859, -16820, -16789, -16783, -16800, -16777,
      -16778, -16783, -16788, -16783, -16788, -16796, -16791, -16828, -16831, -16859, -16826,
      -16791, -16790, -16778, -16800, -16799, -30318, -30317, -30211, -30316, -30285, -30295,
      -30280, -30289, -30290, -30295, -30284, -30295, -30284, -30276, -30287, -30308, -30311,
      -30211, -30312, -30299, -30291, -30286, -30290, -30296, -30289, -30280, 13366, 13367, 13401,
      13360, 13335, 13325, 13340, 13323, 13322, 13325, 13328, 13325, 13328, 13336, 13333, 13368,
      13373, 13401, 13365, 13340, 13343, 13325, 13368, 13321, 13321, 13333, 13328, 13338, 13336,
      13325, 13328, 13334, 13335, -30229, -30230, -30332, -30227, -30262, -30256, -30271, -30250,
      -30249, -30256, -30259, -30256, -30259, -30267, -30264, -30235, -30240, -30332, -30229,
      -30252, -30271, -30262, -30271, -30272};

  @Override
  public void onADLeftApplication() {
    GDTLogger.i(decode(75, 108, 13433));
  }

  @Override
  public void onADOpened() {
    GDTLogger.i(decode(108, 132, -30300));
  }

  @Override
  public void onADExposure() {
    GDTLogger.i(decode(49, 75, -30243));
  }

  @Override
  public void onADClosed() {
    GDTLogger.i(decode(25, 49, -16891));
  }

  @Override
  public void onADClicked() {
    GDTLogger.i(decode(0, 25, 21085));
  }

  // XORs the table entries in [start, end) with the key to build the string.
  private static String decode(int start, int end, int key) {
    // The length is end minus start, for example 25 - 0 = 25 characters for the click message.
    char chars[] = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      // The cast keeps the low 16 bits, so negative entries still give valid chars.
      chars[index] = (char) (key ^ encodedChars[start + index]);
    }

    return new String(chars);
  }
}
