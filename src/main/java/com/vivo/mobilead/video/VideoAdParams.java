package com.vivo.mobilead.video;

import com.vivo.mobilead.model.AdParams;

/**
 * The slot a video ad is requested for.
 */
public class VideoAdParams extends AdParams {

    private VideoAdParams(Builder builder) {
        super(builder.posId);
    }

    public static class Builder {
        private final String posId;

        public Builder(String posId) {
            this.posId = posId;
        }

        public VideoAdParams build() {
            return new VideoAdParams(this);
        }
    }
}
