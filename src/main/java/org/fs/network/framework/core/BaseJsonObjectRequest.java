/*
 * Volley JSON-object request base that sets, when constructed, a retry policy with an initial
 * timeout of defaultPolicyInterval milliseconds (50000), one retry and a multiplier of 1.0, which
 * allows up to two attempts. It also adds the shared tag-gated log helper.
 */
package org.fs.network.framework.core;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import org.json.JSONObject;

abstract public class BaseJsonObjectRequest extends JsonObjectRequest {
    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Protected Properties
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
    protected int defaultPolicyInterval = 50000;

    /**
     * Read only inside the constructor. An override there sees its own subclass's fields still at
     * their default values, because subclass initialisers have not run yet.
     */
    protected int getDefaultPolicyInterval() {
        return defaultPolicyInterval;
    }

    /**
     * This has no effect on a request that already exists, since its DefaultRetryPolicy has
     * already captured the old interval.
     */
    protected void setDefaultPolicyInterval(int newInterval) {
        defaultPolicyInterval = newInterval;
    }
    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Protected Properties End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */

    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Logging Methods Start
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
    protected abstract String getLogTag();
    protected abstract boolean isLogEnabled();

    protected void log(final String message) {
        log(Log.DEBUG, message);
    }

    protected void log(final int lvl, final String message) {
        if (isLogEnabled()) {
            Log.println(lvl, getLogTag(), message);
        }
    }

    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Logging Methods End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */


    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Constructors Start
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
    public BaseJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // defaultPolicyInterval is assigned its 50000 between this super call and the next
        // statement, so the retry policy is built from 50000.
        super(method, url, jsonRequest, listener, errorListener);
        // one retry, constant backoff
        setRetryPolicy(new DefaultRetryPolicy(getDefaultPolicyInterval(), 1, 1.0F));
    }
    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Constructors End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
}
