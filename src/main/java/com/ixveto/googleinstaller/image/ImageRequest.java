/*
 * Holds what PicassoImageLoader needs for one load: a target view, a url or file path, and an
 * optional placeholder resource. Instances are made only through Builder.
 */
package com.ixveto.googleinstaller.image;

import android.widget.ImageView;

public class ImageRequest {
    ImageView target;
    String url;
    int placeholder;
    String filePath;

    /**
     * Copies the builder's fields. Builder has setters only for target and url, so a built request
     * has placeholder 0 and a null filePath, and the loader treats it as a URL load with no
     * placeholder.
     */
    private ImageRequest(Builder builder) {
        url = builder.url;
        target = builder.target;
        placeholder = builder.placeholder;
        filePath = builder.filePath;
    }

    public static class Builder {
        private String url;
        private ImageView target;
        private int placeholder;
        private int width;
        private int height;
        private int maxWidth;
        private int maxHeight;
        private String fallback;
        private String filePath;

        public Builder setTarget(ImageView target) {
            this.target = target;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * No field is checked here, so a null url or target is passed straight on to the loader.
         */
        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
