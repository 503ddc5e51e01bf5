/*
 * Turns an ImageRequest into a Picasso request. A non-null filePath takes priority over url, every
 * image is decoded as RGB_565, and a placeholder is used only when its resource id is non-zero.
 * The result is loaded into the request's target ImageView.
 */
package com.ixveto.googleinstaller.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

class PicassoImageLoader implements ImageLoader {
    /**
     * The context is not used; all requests go through the Picasso.get() singleton.
     */
    private void loadImage(Context context, ImageRequest request) {
        RequestCreator requestCreator;
        // When filePath is set, url is ignored even if it is also set.
        if (request.filePath != null) {
            // 0 means no placeholder resource, and noPlaceholder makes sure the view shows nothing
            // while the image loads.
            if (request.placeholder != 0) {
                requestCreator = Picasso.get().load(new File(request.filePath));
                // RGB_565 uses two bytes per pixel and has no alpha, so transparent parts of an
                // image lose their transparency.
                requestCreator.config(Bitmap.Config.RGB_565);
                requestCreator.placeholder(request.placeholder);
            } else {
                requestCreator = Picasso.get().load(new File(request.filePath));
                requestCreator.config(Bitmap.Config.RGB_565);
                requestCreator.noPlaceholder();
            }
        } else {
            if (request.placeholder != 0) {
                requestCreator = Picasso.get().load(request.url);
                requestCreator.config(Bitmap.Config.RGB_565);
                requestCreator.placeholder(request.placeholder);
            }else {
                requestCreator = Picasso.get().load(request.url);
                requestCreator.config(Bitmap.Config.RGB_565);
                requestCreator.noPlaceholder();
            }
        }

        // Starts the load asynchronously; Picasso sets the placeholder at once and the bitmap on
        // the view when it is ready.
        requestCreator.into(request.target);
    }


    @Override
    public void load(Context context, ImageRequest request) {
        loadImage(context, request);
    }
}
