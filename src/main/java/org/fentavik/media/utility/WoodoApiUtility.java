/*
 * Calls the Woodo API with a token and a position value and maps the JSON reply to a
 * WoodoResponse. fetchWoodoApi builds a WoodoApiRequest whose parse step converts the JSONObject
 * with WoodoResponse.fromJsonObject, then sends the request through fetchDataAsynch on the
 * application request queue. The last stored WoodoResponse is kept in one field and replayed
 * through getDataSetCache.
 */
package org.fentavik.media.utility;

import org.fs.network.framework.core.BaseApplication;
import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONObject;
import org.fentavik.media.model.video.WoodoResponse;
import org.fentavik.media.request.WoodoApiRequest;

public class WoodoApiUtility extends BaseNetworkUtility<JSONObject, WoodoResponse> {

    /**
     * Null until a response is stored; each new one replaces the previous one.
     */
    private WoodoResponse cache;

    private static WoodoApiUtility sharedInstance;

    private static WoodoApiUtility newInstance() {
        return new WoodoApiUtility();
    }

    public static WoodoApiUtility sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = newInstance();
        }
        return sharedInstance;
    }

    public void fetchWoodoApi(OnJobDoneListener<WoodoResponse> asyncGetter, String token, String positionValue) {
        WoodoApiRequest request = WoodoApiRequest.newInstance(new ResponseListener<JSONObject>() {

            @Override
            public Object parse(JSONObject response) {
                // Conversion is left entirely to fromJsonObject, with no exception handling around
                // it here.
                return WoodoResponse.fromJsonObject(response);
            }
        }, new ResponseErrorListener(), token, positionValue);

        fetchDataAsynch(request, BaseApplication.requestQueue, asyncGetter);
    }

    @Override
    protected void onCacheNewDataSet(Object dataSet) {
        // Throws ClassCastException unless given a WoodoResponse or null.
        cache = (WoodoResponse) dataSet;
    }

    @Override
    protected void getDataSetCache(OnJobDoneListener<WoodoResponse> asyncGetter) {
        // Hands over the fixed value 1 with the cached response, which is null if none has been
        // stored.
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
