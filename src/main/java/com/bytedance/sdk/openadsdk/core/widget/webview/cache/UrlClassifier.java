package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * What a web url loads, from its file extension: the page itself (MAIN, also for a path without an
 * extension), a style sheet, a script, an image, or something else.
 */
public class UrlClassifier {
    public enum UrlType {
        MAIN("text/html"), CSS("text/css"), JS("application/javascript"), IMAGE("image/*"), OTHER("");

        private final String mimeType;

        UrlType(String mimeType) {
            this.mimeType = mimeType;
        }

        public String getMimeType() {
            return mimeType;
        }
    }

    private UrlClassifier() {
    }

    public static UrlType fromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return UrlType.OTHER;
        }
        String path = Uri.parse(url).getPath();
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return UrlType.MAIN;
        }
        switch (name.substring(dot + 1).toLowerCase(Locale.ROOT)) {
            case "html":
            case "htm":
                return UrlType.MAIN;
            case "css":
                return UrlType.CSS;
            case "js":
                return UrlType.JS;
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
            case "webp":
                return UrlType.IMAGE;
            default:
                return UrlType.OTHER;
        }
    }
}
