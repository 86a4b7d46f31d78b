/*
 * Carries a loaded bitmap, its url and a weak view reference from the loading thread to the
 * handler, so a closed view can still be garbage-collected.
 */
package com.baidu.poly3.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * A loaded bitmap on its way to the view that asked for it.
 */
class ImageLoadResult {
    final WeakReference<ImageView> viewReference;
    final String url;
    final Bitmap bitmap;

    ImageLoadResult(WeakReference<ImageView> viewReference, String url, Bitmap bitmap) {
        this.viewReference = viewReference;
        this.url = url;
        this.bitmap = bitmap;
    }
}
