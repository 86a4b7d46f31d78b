/*
 * Main-looper handler that sets a loaded bitmap on its ImageView. It does so only while the view
 * is still reachable and its tag still equals the url the bitmap was loaded for.
 */
package com.baidu.poly3.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.baidu.poly3.util.Logger;

import java.lang.ref.WeakReference;

public class ImageHandler extends Handler {
    public ImageHandler() {
        super(Looper.getMainLooper());
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Each message is expected to carry an ImageLoadResult, and the view is held weakly so a
        // pending load does not keep it alive.
        ImageLoadResult result = (ImageLoadResult) message.obj;
        WeakReference<ImageView> weakReference = result.viewReference;
        if (weakReference != null && weakReference.get() != null) {
            ImageView imageView = weakReference.get();
            // ImageLoader.loadImage sets the tag to each requested url, so if the view has since
            // been given a newer url, this older result is dropped and only logged.
            if (((String) imageView.getTag()).equals(result.url)) {
                imageView.setImageBitmap(result.bitmap);
            } else {
                Logger.info("不是最新数据");
            }
        }
    }
}
