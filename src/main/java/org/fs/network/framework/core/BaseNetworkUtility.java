/*
 * Coalesces concurrent requests for one data set into a single Volley request and passes its
 * outcome to every waiting caller. fetchDataAsynch stores the caller's OnJobDoneListener. Only
 * when the utility is idle does it mark it busy and add the request to the queue; later callers
 * just wait. When this utility's ResponseListener or ResponseErrorListener receives the result, it
 * caches any parsed data through the subclass, marks the utility idle again, and asks the subclass
 * for the cached data set. Once the subclass answers, every stored listener gets that data with a
 * success flag.
 */
package org.fs.network.framework.core;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.listener.OnJobDoneListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNetworkUtility<R, C> extends BaseObject {
    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Private Properties
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
    private Context context;
    /**
     * Becomes BUSY only in fetchDataAsynch and returns to IDLE only in the two response listeners,
     * so while a request is outstanding new callers wait on it.
     */
    private int requestStatus = Status.IDLE;
    /**
     * Listeners waiting for the current request. They are drained last-in first-out, so callers A,
     * B and C are answered in the order C, B, A.
     */
    private final List<OnJobDoneListener<C>> asynchGetterStack = new ArrayList<>();
    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Private Properties End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */

    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Definitions
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
    static class Status {
        /**
         * IDLE is 0, BUSY is 1.
         */
        public static final int IDLE = 0;
        public static final int BUSY = 1 + IDLE;
    }
    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Definitions End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */

    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Public Methods
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
    public void fetchDataAsynch(Request nextRequestItem, RequestQueue requestQueue,
                                OnJobDoneListener<C> asyncGetter) {
        synchronized (this.asynchGetterStack) {
            switch (getRequestStatus()) {
                // nextRequestItem is dropped here: the caller gets the result of the request
                // already in flight, even if its own request differs.
                case Status.BUSY:
                    // a request is already running; wait for its result
                    addAsyncGetter(asyncGetter);
                    break;

                default:
                    // With a null queue nothing happens: the status stays IDLE and asyncGetter is
                    // not stored, so this call never reaches it.
                    if (requestQueue != null) {
                        // The status is set and the listener stored before the request is queued,
                        // so the listener is already waiting when the response comes in.
                        setStatus(Status.BUSY);
                        addAsyncGetter(asyncGetter);
                        requestQueue.add(nextRequestItem);
                    }
                    break;
            }
        }
    }

    public void fetchDataAsynch(Request nextRequestItem, RequestQueue requestQueue,
                                OnJobDoneListener<C> asyncGetter, Context context) {
        synchronized (this.asynchGetterStack) {
            // Stores the context used later by displayMessage; fetchDataAsynch without a context
            // leaves it unchanged.
            this.context = context;
            // The context is replaced even when BUSY, so a toast for the running request uses the
            // most recent caller's context.
            switch (getRequestStatus()) {
                case Status.BUSY:
                    addAsyncGetter(asyncGetter);
                    break;

                default:
                    if (requestQueue != null) {
                        setStatus(Status.BUSY);
                        addAsyncGetter(asyncGetter);
                        requestQueue.add(nextRequestItem);
                    }
                    break;
            }
        }
    }
    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Public Methods End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */

    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Abstract Methods
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
    protected abstract void getDataSetCache(OnJobDoneListener<C> asyncStackDrain);
    /**
     * onResponse calls this with the parse result whenever the response itself is non-null, even
     * when parse returned null, so implementations must accept null.
     */
    protected abstract void onCacheNewDataSet(Object parsedResponse);
    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Abstract Methods End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */

    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Private Methods
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
    private void addAsyncGetter(OnJobDoneListener<C> asyncGetter) {
        // Callers already hold this lock, and Java monitors are reentrant, so taking it again does
        // not block.
        synchronized (this.asynchGetterStack) {
            asynchGetterStack.add(asyncGetter);
        }
    }

    /**
     * jobStatus is 1 for success and 0 for failure. The status that getDataSetCache passes to
     * onJobDone is ignored, and each listener gets jobStatus together with whatever data
     * getDataSetCache delivers. If getDataSetCache never calls back, the listeners stay queued.
     */
    private synchronized void drainAsyncGetterStack(final int jobStatus) {
        getDataSetCache(new OnJobDoneListener<C>() {
            @Override
            public void onJobDone(int status, C result) {
                // Each listener is removed as it is called, so it is notified once. If
                // getDataSetCache answers later instead of inside the call, this loop runs after
                // the status is IDLE and outside the list lock.
                while(asynchGetterStack.size() > 0) {
                    OnJobDoneListener<C> asyncGetter =
                            asynchGetterStack.remove(asynchGetterStack.size() - 1);
                    asyncGetter.completeJobAsynch(jobStatus, result);
                }
            }
        });
    }

    private int getRequestStatus() { return this.requestStatus; }

    private void setStatus(int newStatus) { this.requestStatus = newStatus; }

    /**
     * Returns the string stored under key in a JSON object text. It returns null when the text is
     * not an object or the key is missing. For example, {"Error":"Timeout"} with key "Error" gives
     * "Timeout".
     */
    public String trimMessage(String json, String key){
        String trimmedString = null;

        try{
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch(JSONException e){
            e.printStackTrace();
            return null;
        }
        return trimmedString;
    }

    /**
     * Toasts need a Looper thread. Volley's default delivery runs the error listener on the main
     * thread.
     */
    public void displayMessage(String toastString){
        // Uses the context from the last fetchDataAsynch call that gave one, or the application's
        // when none did.
        Toast.makeText(context != null ? context : BaseApplication.appInstance, toastString, Toast.LENGTH_LONG).show();
    }

    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Private Methods End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */

    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Subclasses
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
    public abstract class ResponseListener<R> implements Response.Listener<R> {
        /*
         * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
         * Constructors Start
         * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
         */
        protected ResponseListener() {

        }
        /*
         * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
         * Constructors End
         * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
         */

        /*
         * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
         * Response.Listener<R> Overrides
         * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
         */
        @Override
        public void onResponse(R response) {
            // This is the same lock fetchDataAsynch takes, so no caller can join or start a
            // request between caching and the reset to IDLE.
            synchronized (asynchGetterStack) {
                Object parsedResponse;
                boolean wasSuccessful = false;
                // A null response skips parsing and caching. The waiting listeners then get status
                // 0 with whatever the cache already holds.
                if (response != null) {
                    parsedResponse = parse(response);
                    if (parsedResponse != null) {
                        wasSuccessful = true;
                    }
                    onCacheNewDataSet(parsedResponse);
                }

                // Example: if parse returns a list, the status is 1. If parse returns null, the
                // status is 0, and onCacheNewDataSet has already been given that null.
                drainAsyncGetterStack(wasSuccessful ? 1 : 0);
                setStatus(Status.IDLE);
            }
        }
        /*
         * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
         * Response.Listener<R> Overrides End
         * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
         */

        /*
         * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
         * Abstract
         * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
         */
        /**
         * Subclasses must implement this to parse the raw network response
         * and return an appropriate response type. Returning null marks
         * the job as failed.
         * @param response Response from the network
         * @return The parsed response, or null in the case of an error
         */
        public abstract Object parse(R response);
        /*
         * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
         * Abstract End
         * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
         */
    }

    public class ResponseErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            synchronized (asynchGetterStack) {
                // Listeners are released with status 0 before the error body is examined, so a
                // malformed body cannot keep them waiting.
                drainAsyncGetterStack(0);
                setStatus(Status.IDLE);

                String json;
                String messageToWrite;
                if(error != null){
                    json = error.getMessage();
                    if(json != null){
                        try
                        {
                            // Expects the error message to be a JSON array whose first object has
                            // an "Error" string. For example, [{"Error":"Not found"}] shows a
                            // toast reading Not found, while any other shape throws JSONException
                            // and shows nothing.
                            JSONArray jsonArray = new JSONArray(json);
                            messageToWrite = jsonArray.getJSONObject(0).getString("Error");
                            if(messageToWrite != null){
                                displayMessage(messageToWrite);
                            }
                        }
                        catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
                else{
                    // This uses the utility's own log, so it prints only when the subclass enables
                    // logging.
                    log(Log.INFO, "An unkown network error.");
                }

            }
        }
    }
    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Subclasses End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
}
