/*
 * Wraps one private SharedPreferences file, opened through the context held by ContextManager,
 * behind a lazily built process-wide instance. If no context existed when the instance was built,
 * prefs stays null for its whole lifetime, so reads return an empty string and writes do nothing.
 * Writes use commit, so each call blocks until the value is written.
 */
package com.vivo.mobilead.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.mobilead.manager.ContextManager;

public class PreferenceCache {

  private static short[] encoded = {7309, 7324, 7311, 7325, 7302, 7357, 7326, 5885, 5856, 5883, 5885, 5864, 5868, 5873,
          5879, 5878, 5841, 5878, 5886, 5879, 5221, 5240, 5219, 5221, 5232, 5236, 5225, 5231, 5230, 5193, 5230, 5222,
          5231};

  private SharedPreferences prefs;
  /**
   * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
   */
  private volatile static PreferenceCache instance;


  public void clearCachedValue() {
    if (prefs == null) {
      return;
    }

    // An empty string is committed under the second decoded key only when a non-empty value is
    // stored under the first decoded key.
    String storedValue = prefs.getString(decode(7, 20, 5784), "");
    if (!TextUtils.isEmpty(storedValue)) {
      prefs.edit().putString(decode(20, 33, 5120), "").commit();
    }
  }

  public void save(String key, String value) {
    if (prefs == null) {
      return;
    }
    prefs.edit().putString(key, value).commit();
  }

  public static PreferenceCache getInstance() {
    if (instance == null) {
      synchronized (PreferenceCache.class) {
        if (instance == null) {
          instance = new PreferenceCache();
        }
      }
    }
    return instance;
  }

  private PreferenceCache() {
    if (ContextManager.getInstance().getContext() != null) {
      prefs = ContextManager.getInstance().getContext().getSharedPreferences(decode(0, 7, 7406), Context.MODE_PRIVATE);
    }
  }

  public String get(String key) {
    if (prefs == null) {
      return "";
    }
    return prefs.getString(key, "");
  }

  // 异或解码 encoded 中 [start, end) 段的字符
  private static String decode(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      chars[index] = (char) (encoded[start + index] ^ key);
    }
    return new String(chars);
  }

}
