package com.bytedance.sdk.openadsdk;

/** An ad image: its size and address. */
public class TTImage {
    private final int height;
    private final int width;
    private final String imageUrl;

    public TTImage(int height, int width, String imageUrl) {
        this.height = height;
        this.width = width;
        this.imageUrl = imageUrl;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isValid() {
        return height > 0 && width > 0 && imageUrl != null && !imageUrl.isEmpty();
    }
}
