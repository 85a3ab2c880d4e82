/*
 * Fetches a remote image as a Bitmap through Volley and keeps the latest one in memory.
 * fetchBitmapAsync builds an ImageRequest whose parse step returns the decoded Bitmap unchanged,
 * then hands the request to fetchDataAsynch on the application request queue. onCacheNewDataSet
 * stores a single Bitmap and getDataSetCache replays it.
 */
package org.fentavik.media.utility;

import android.graphics.Bitmap;

import org.fs.network.framework.core.BaseApplication;
import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import com.android.volley.toolbox.ImageRequest;

public class ImageUtility extends BaseNetworkUtility<ImageRequest, Bitmap> {

    /**
     * Holds one Bitmap at a time; each new data set replaces it, and it is null until the first
     * one is stored.
     */
    private Bitmap cache;

    private static ImageUtility sharedInstance;

    /**
     * Larger images are scaled down to fit 1920 by 1920, and with RGB_565 at 2 bytes per pixel a
     * full-size result takes 1920 × 1920 × 2 = 7,372,800 bytes.
     */
    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1920;

    private static ImageUtility newInstance() {
        return new ImageUtility();
    }

    /**
     * Created on the first call and reused afterwards, so every caller shares the same cache.
     */
    public static ImageUtility sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = newInstance();
        }
        return sharedInstance;
    }

    public void fetchBitmapAsync(OnJobDoneListener<Bitmap> asnycGetter, String url) {
        ImageRequest request = new ImageRequest(url, new ResponseListener<Bitmap>() {

            @Override
            public Object parse(Bitmap response) {
                return response;
            }
        }, MAX_WIDTH, MAX_HEIGHT, Bitmap.Config.RGB_565, new ResponseErrorListener());

        fetchDataAsynch(request, BaseApplication.requestQueue, asnycGetter);
    }

    @Override
    protected void onCacheNewDataSet(Object dataSet) {
        // The cast throws ClassCastException for anything other than a Bitmap or null.
        cache = (Bitmap) dataSet;
    }

    @Override
    protected void getDataSetCache(OnJobDoneListener<Bitmap> asyncGetter) {
        // Reports the cached Bitmap with the fixed value 1, passing null when nothing has been
        // cached yet.
        asyncGetter.completeJobAsynch(1, cache);
    }

    @Override
    protected boolean isLogEnabled() {
        return false;
    }

    @Override
    protected String getLogTag() {
        return null;
    }

}
