/*
 * Volley JSON-array request base that installs a retry policy at construction: the initial timeout
 * in milliseconds comes from defaultPolicyInterval (50000), with one retry and a backoff
 * multiplier of 1.0, so a request makes at most two attempts. It also carries the shared
 * tag-and-switch log helper.
 */
package org.fs.network.framework.core;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import org.json.JSONArray;

/**
 * Extension of the JsonArrayRequest to provide logging and policy functionality
 */
abstract public class BaseJsonArrayRequest extends JsonArrayRequest {
    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Protected Properties
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
    protected int defaultPolicyInterval = 50000;

    /**
     * The constructor reads this once. An override in a subclass runs before that subclass's own
     * fields are initialised, so it should return a constant rather than a subclass field.
     */
    protected int getDefaultPolicyInterval() {
        return defaultPolicyInterval;
    }

    /**
     * Setting a new interval after construction leaves the retry policy already installed
     * unchanged. A later setRetryPolicy call is needed for the new value to apply.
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
    public BaseJsonArrayRequest(int method, String url, JSONArray jsonRequest,
                                Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The super call must come first. Java then runs the field initialiser, so the policy
        // below reads 50000 rather than 0.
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
