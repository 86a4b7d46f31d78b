/*
 * Tests the image loader's three sources in order: the memory cache, the file cache, then the stub
 * server. A tiny BMP served by the stub proves a network load. A bitmap written straight into the
 * file cache proves that cache is read first. Changing a view's tag after a load starts proves the
 * loader sets no image on a view that has since asked for another URL.
 */
package com.baidu.poly3.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.baidu.poly3.FoundationHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    /** A 1x1 BMP whose bytes are all below 0x80, so it survives the stub server's text body. */
    private static final String BMP = new String(new char[] {'B', 'M', 58, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0,
            40, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0, 0, 0, 0, 0, 4, 0, 0, 0,
            0x13, 0x0B, 0, 0, 0x13, 0x0B, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x10, 0x20, 0x30, 0});
    private FoundationHost host;

    @Before
    public void setUp() throws Exception {
        host = new FoundationHost();
        host.server.answer("/a.bmp", BMP).answer("/b.bmp", BMP);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Gives the bitmap behind the view's drawable, or null while nothing has been set; the cast
     * matches the BitmapDrawable the loader sets in these tests.
     */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void loadsFromNetworkThenShowsFromMemoryAtOnce() {
        String url = host.server.baseUrl() + "/a.bmp";
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance(RuntimeEnvironment.getApplication()).loadImage(first, url);
        FoundationHost.await(() -> shown(first) != null);
        assertEquals(1, shown(first).getWidth());

        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance(RuntimeEnvironment.getApplication()).loadImage(second, url);
        // The second view gets the same bitmap instance with no wait, and the server saw one
        // request, so the second load was served from memory.
        assertSame(shown(first), shown(second));
        assertEquals(1, host.server.requests("/a.bmp").size());
    }

    @Test
    public void fileCacheIsReadBeforeTheNetwork() {
        String url = host.server.baseUrl() + "/c.bmp";
        // A 2x2 bitmap is stored under a URL the server has no answer for; a width of 2 and zero
        // requests show the file cache supplied it.
        ImageLoader.getFileCache(RuntimeEnvironment.getApplication()).put(url, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance(RuntimeEnvironment.getApplication()).loadImage(view, url);
        FoundationHost.await(() -> shown(view) != null);
        assertEquals(2, shown(view).getWidth());
        assertEquals(0, host.server.requests("/c.bmp").size());
    }

    @Test
    public void viewThatAskedForAnotherUrlMeanwhileIsLeftAlone() throws Exception {
        String url = host.server.baseUrl() + "/b.bmp";
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance(RuntimeEnvironment.getApplication()).loadImage(view, url);
        // Changing the tag right after the load starts means the view has asked for another URL by
        // the time the bitmap arrives.
        view.setTag("another url");
        // A filled memory cache shows the download finished; the sleep and empty await give the
        // main-thread delivery time to run before the view is checked.
        FoundationHost.await(() -> ImageLoader.getMemoryCache().get(url) != null);
        Thread.sleep(200);
        FoundationHost.await(() -> true);
        assertNull(shown(view));
    }
}
