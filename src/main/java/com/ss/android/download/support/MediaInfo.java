/*
 * Holds the url, title, description, source and author of a media item in public fields, filled
 * from MediaInfoBuilder, whose chainable setters feed build() and then the public constructor.
 */
package com.ss.android.download.support;

public class MediaInfo {
    public String url;
    /**
     * The empty-string default is overwritten by the constructor, so title is null unless setTitle
     * ran on the builder.
     */
    public String title = "";
    public String description;
    public String source;
    public String author;

    public MediaInfo(MediaInfoBuilder mediaInfoBuilder) {
        this.url = mediaInfoBuilder.url;
        this.title = mediaInfoBuilder.title;
        this.author = mediaInfoBuilder.author;
        this.description = mediaInfoBuilder.description;
        this.source = mediaInfoBuilder.source;
    }

    public static class MediaInfoBuilder {
        private String url;
        private String title;
        private String description;
        private String source;
        /**
         * No setter assigns author, so every MediaInfo built here has a null author.
         */
        private String author;

        public MediaInfo build() {
            return new MediaInfo(this);
        }

        public MediaInfoBuilder setSource(final String source) {
            this.source = source;
            return this;
        }

        public MediaInfoBuilder setUrl(final String url) {
            this.url = url;
            return this;
        }

        public MediaInfoBuilder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public MediaInfoBuilder setDescription(String description) {
            this.description = description;
            return this;
        }
    }
}
