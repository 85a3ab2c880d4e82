package org.fs.network.framework.core;

import android.app.Application;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class BaseApplication extends Application{
    public static RequestQueue requestQueue = null;
    public static ImageLoader imageLoader = null;
    public static BaseApplication appInstance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The queue is created before the image loader because the loader is built on top of it.
        requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, getImageCache());
        // The statics are only valid after onCreate has run, so code that runs earlier sees null.
        appInstance = this;
    }

    private ImageLoader.ImageCache getImageCache() {
        return new LruBitmapCache(getCacheSize());
    }

    /**
     * Get a suggested cache size, based on the screen dimensions.
     * @return the suggested cache size
     */
    public int getCacheSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // 4 times number of pixels * 2 bytes per pixel * examples to fit in cache
        return 8 * width * height * 3;
    }
}
