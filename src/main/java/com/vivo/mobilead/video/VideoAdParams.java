package com.vivo.mobilead.video;

/**
 * The slot a video ad is requested for.
 */
public class VideoAdParams {
    private final String posId;

    private VideoAdParams(Builder builder) {
        this.posId = builder.posId;
    }

    public String getPosId() {
        return posId;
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
