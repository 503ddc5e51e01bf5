/*
 * Package-private contract for loading an ImageRequest into its target; PicassoImageLoader
 * implements it.
 */
package com.ixveto.googleinstaller.image;

import android.content.Context;

interface ImageLoader {
    public void load(Context context, ImageRequest request);
}
