/*
 * Holds an image URL, width and height, and converts them to a TTImage only when all three are
 * usable.
 */
package com.bytedance.sdk.openadsdk.core.data;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTImage;

public class ImageInfo {

  private String url;

  private int height;

  private int width;

  /**
   * Requires a non-empty URL and a width and height that are both strictly positive; for example,
   * a 300x0 image fails.
   */
  public boolean isValid() {
    return !(TextUtils.isEmpty(this.url) || this.width <= 0 || this.height <= 0);
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public int getHeight() {
    return this.height;
  }

  public int getWidth() {
    return this.width;
  }

  public String getUrl() {
    return this.url;
  }

  /**
   * Returns null for null or invalid input instead of building a TTImage. Note that the
   * constructor takes height before width.
   */
  public static TTImage toTTImage(ImageInfo imageInfo) {
    if (imageInfo == null || !imageInfo.isValid()) {
      return null;
    }
    return new TTImage(imageInfo.getHeight(), imageInfo.getWidth(), imageInfo.getUrl());
  }
}
