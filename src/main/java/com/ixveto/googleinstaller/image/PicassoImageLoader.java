package com.ixveto.googleinstaller.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.t;
import com.squareup.picasso.x;

import java.io.File;

class PicassoImageLoader implements ImageLoader {
    private void loadImage(Context context, ImageRequest request) {
        x requestCreator;
        // When filePath is non-null it is used and url is ignored.
        if (request.filePath != null) {
            // A placeholder of 0 counts as no placeholder and takes the other branch.
            if (request.placeholder != 0) {
                requestCreator = t.b().a(new File(request.filePath));
                requestCreator.a(Bitmap.Config.RGB_565);
                requestCreator.a(request.placeholder);
            } else {
                requestCreator = t.b().a(new File(request.filePath));
                requestCreator.a(Bitmap.Config.RGB_565);
                requestCreator.b();
            }
        } else {
            if (request.placeholder != 0) {
                requestCreator = t.b().a(request.url);
                requestCreator.a(Bitmap.Config.RGB_565);
                requestCreator.a(request.placeholder);
            }else {
                requestCreator = t.b().a(request.url);
                requestCreator.a(Bitmap.Config.RGB_565);
                requestCreator.b();
            }
        }

        // target is used unchecked, so every request needs one.
        requestCreator.a(request.target);
    }


    @Override
    public void load(Context context, ImageRequest request) {
        loadImage(context, request);
    }
}
