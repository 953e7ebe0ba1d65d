/*
 * Immutable bundle of ten numeric settings built through the nested Builder: width, height, top,
 * left, radius, padding, count, quality, and a start and end time. Callers chain Builder setters
 * in any order and then call build, which copies each builder field into the public final fields
 * of a new instance. Fields left unset stay at Java's default of zero. Neither the setters nor
 * build check ranges, or check that endTime follows startTime.
 */
package com.bytedance.sdk.openadsdk.core.data;

public class PlaybackConfig {

    public final int height;
    public final int padding;
    public final int width;
    public final int top;
    public final int radius;
    public final int count;
    public final int quality;
    public final int left;
    public final long startTime;
    public final long endTime;

    /**
     * Private, so instances come only from Builder.build. Every field is a primitive, so each
     * build yields an independent snapshot, and later setter calls on the same builder do not
     * change configs already built.
     */
    private PlaybackConfig(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.top = builder.top;
        this.left = builder.left;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.radius = builder.radius;
        this.padding = builder.padding;
        this.quality = builder.quality;
        this.count = builder.count;

    }

    /**
     * Mutable and reusable, with every setter returning this for chaining. For example, new
     * Builder().setWidth(640).setHeight(360).build() gives width 640, height 360 and 0 for the
     * other eight fields.
     */
    public static class Builder {
        private int height;
        private int radius;
        private long startTime;
        private int top;
        private int width;

        private long endTime;

        private int left;

        private int padding;

        private int count;

        private int quality;

        public Builder setTop(int top) {
            this.top = top;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public PlaybackConfig build() {
            return new PlaybackConfig(this);
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setLeft(int left) {
            this.left = left;
            return this;
        }
    }

}
