/*
 * Lazily created singleton that sends every load to a PicassoImageLoader along with the
 * application context from MLGoogleApplication.
 */
package com.ixveto.googleinstaller.image;

import com.ixveto.googleinstaller.MLGoogleApplication;

public class ImageLoaderHolder {
    private static ImageLoaderHolder instance;
    private ImageLoader loader;

    private ImageLoaderHolder() {
        loader = new PicassoImageLoader();
    }

    /**
     * The first caller builds the instance while holding the class lock, and the second null check
     * stops a second instance from being made. Later callers return the stored instance without
     * taking the lock.
     */
    public static ImageLoaderHolder getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderHolder.class) {
                if (instance == null) {
                    return instance = new ImageLoaderHolder();
                }
            }
        }
        return instance;

    }

    public void load(ImageRequest request) {
        loader.load(MLGoogleApplication.getContext(), request);
    }
}
