/*
 * Contract for putting the image found at a URL into an ImageView.
 */
package com.baidu.poly3.image;

import android.widget.ImageView;

public interface ImageLoadable {

    void loadImage(ImageView imageView, String url);
}
