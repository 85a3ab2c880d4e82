/*
 * Downloads a VAST XML document from either a URL or a resource id and turns it into a Vast object
 * with the Simple XML Persister. Both fetchVastApi overloads build a VastApiRequest whose parse
 * step deserializes the response string, then pass the request to fetchDataAsynch on the
 * application request queue. A single Vast is kept in the cache field and replayed through
 * getDataSetCache.
 */
package org.fentavik.media.utility;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.fs.network.framework.core.BaseApplication;
import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.fentavik.media.model.liverail.Vast;
import org.fentavik.media.request.VastApiRequest;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class VastApiUtility extends BaseNetworkUtility<String, Vast> {

    /**
     * Null until a Vast has been stored; each call to onCacheNewDataSet overwrites it.
     */
    private Vast cache;

    private static VastApiUtility sharedInstance;

    private static VastApiUtility newInstance() {
        return new VastApiUtility();
    }

    /**
     * Created on first use; later calls return the same instance and therefore the same cache.
     */
    public static VastApiUtility sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = newInstance();
        }
        return sharedInstance;
    }

    /**
     * Differs from the resource-id overload only in building the request from vastUrl.
     */
    public void fetchVastApi(OnJobDoneListener<Vast> asyncGetter, String vastUrl) {
        VastApiRequest request = VastApiRequest.newInstance(new ResponseListener<String>() {

            @Override
            public Object parse(String response) {
                // Any read failure, such as malformed XML or a document that does not match the
                // Vast mapping, is caught here. The full stack trace is turned into a string and
                // logged at error level, and parse then yields null instead of throwing.
                try {
                    Serializer serializer = new Persister();
                    return serializer.read(Vast.class, response);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    String exceptionAsString = sw.toString();
                    log(Log.ERROR, exceptionAsString);
                }
                return null;
            }
        }, new ResponseErrorListener(), vastUrl);

        fetchDataAsynch(request, BaseApplication.requestQueue, asyncGetter);
    }

    /**
     * Uses the same parsing as the URL overload; only the source handed to VastApiRequest differs,
     * here an integer resource id.
     */
    public void fetchVastApi(OnJobDoneListener<Vast> asyncGetter, int vastResourceId) {
        VastApiRequest request = VastApiRequest.newInstance(new ResponseListener<String>() {

            @Override
            public Object parse(String response) {
                try {
                    Serializer serializer = new Persister();
                    return serializer.read(Vast.class, response);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    String exceptionAsString = sw.toString();
                    log(Log.ERROR, exceptionAsString);
                }
                return null;
            }
        }, new ResponseErrorListener(), vastResourceId);

        fetchDataAsynch(request, BaseApplication.requestQueue, asyncGetter);
    }

    @Override
    protected void onCacheNewDataSet(Object dataSet) {
        // Accepts only a Vast or null; any other type throws ClassCastException.
        cache = (Vast) dataSet;
    }

    @Override
    protected void getDataSetCache(OnJobDoneListener<Vast> asyncGetter) {
        // Passes the fixed value 1 with the cached Vast, which is null if none has been stored.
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
