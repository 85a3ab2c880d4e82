/*
 * Resolves one redirect step for a URL off the main thread and reports the outcome to a listener.
 * check hands the current url to a RedirectJob on AsyncTask's thread pool. The job sends one GET
 * with the stored headers and with redirects not followed, and yields the Location value of a
 * redirect answer, or else the url it was given. onPostExecute then passes that result to the
 * listener on the main thread. The url, headers and listener are plain mutable fields set by the
 * constructors or setters.
 */
package org.fentavik.media.util;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

import org.fentavik.media.listener.OnURLCheckListener;

public class URLRedirectManager {

    private static final String KEY_LOCATION_FIELD = "Location";
    private OnURLCheckListener urlCheckListener = null;
    private Map<String, String> headers = null;
    private String url = null;
    /**
     * Only the connect timeout is set, in milliseconds; no read timeout is set here.
     */
    private static final int CONNECTION_TIME_OUT = 5 * 1000;
    /**
     * Upper bound of the loop in RedirectJob, which ends after its first pass.
     */
    private static final int MAX_TRY_COUNT = 5;

    public URLRedirectManager() {
    }

    public URLRedirectManager(OnURLCheckListener listener, String url) {
        this();
        setUrlCheckListener(listener);
        setUrl(url);
    }

    public URLRedirectManager(OnURLCheckListener listener, String url,
            Map<String, String> headers) {
        this(listener, url);
        setHeaders(headers);
    }

    /**
     * The url is passed as the task argument, so it is fixed at this call, while headers and the
     * listener are read from the fields when the job runs and reports. Each call starts a new job,
     * so several calls may run at once.
     */
    public void check() {
        RedirectJob job = new RedirectJob();
        job.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public OnURLCheckListener getUrlCheckListener() {
        return urlCheckListener;
    }

    public void setUrlCheckListener(OnURLCheckListener urlCheckListener) {
        this.urlCheckListener = urlCheckListener;
    }

    protected void log(String message) {
        log(Log.DEBUG, message);
    }

    /**
     * Writes at the given android.util.Log priority under getLogTag, only while isLogEnabled
     * returns true; subclasses can override both.
     */
    protected void log(int priority, String message) {
        if (isLogEnabled()) {
            Log.println(priority, getLogTag(), message);
        }
    }

    protected boolean isLogEnabled() {
        return true;
    }

    protected String getLogTag() {
        return URLRedirectManager.class.getSimpleName();
    }

    protected class RedirectJob extends AsyncTask<String, Void, String> {

        private static final int KEY_FIRST_INDEX = 0;

        @Override
        protected String doInBackground(String... strings) {
            // A null url skips the request and is returned as is, so the listener receives null.
            String url = strings[KEY_FIRST_INDEX];
            if (url != null) {
                HttpURLConnection connection = null;
                for (int i = 0; i < MAX_TRY_COUNT; i++) {
                    String lastUrlPoint = url;
                    OkHttpClient client = new OkHttpClient();
                    int responseCode;
                    try {
                        URL connectionUrl = new URL(url);
                        connection = client.open(connectionUrl);
                        if (connection != null) {
                            connection.setRequestMethod("GET");
                            // Read through the getter at run time, so headers set after check but
                            // before the job starts still apply.
                            final Map<String, String> connectionHeaders = getHeaders();
                            if (connectionHeaders != null) {
                                for (Map.Entry<String, String> entry : connectionHeaders.entrySet()) {
                                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                                }
                            }
                            connection.setConnectTimeout(CONNECTION_TIME_OUT);
                            connection.setUseCaches(true);
                            // Without this the connection would follow the redirect itself and
                            // report the final status, leaving no redirect code and no Location to
                            // read.
                            connection.setInstanceFollowRedirects(false);
                            // getResponseCode is the call that actually sends the request and
                            // waits for the status.
                            responseCode = connection.getResponseCode();
                            switch (responseCode) {
                                // Every status from 300 through 305 counts as a redirect here, 304
                                // and 305 included.
                                case HttpURLConnection.HTTP_MULT_CHOICE:
                                case HttpURLConnection.HTTP_MOVED_PERM:
                                case HttpURLConnection.HTTP_MOVED_TEMP:
                                case HttpURLConnection.HTTP_SEE_OTHER:
                                case HttpURLConnection.HTTP_NOT_MODIFIED:
                                case HttpURLConnection.HTTP_USE_PROXY: {
                                    // The Location value is taken as written, and a relative value
                                    // is not resolved against url. For example, a 302 with
                                    // Location B makes B the result, while an empty or missing
                                    // header keeps the original url.
                                    String redirectUrl = connection.getHeaderField(KEY_LOCATION_FIELD);
                                    if (!TextUtils.isEmpty(redirectUrl)) url = redirectUrl;
                                    break;
                                }
                                default: {
                                    if (url.equalsIgnoreCase(lastUrlPoint)) {
                                        i = MAX_TRY_COUNT;
                                    }
                                    break;
                                }
                            }
                        }
                        // a single request is made per check
                        i = MAX_TRY_COUNT;
                    } catch (MalformedURLException urlException) {
                        StringWriter writer = new StringWriter();
                        urlException.printStackTrace(new PrintWriter(writer));
                        String message = writer.toString();
                        // The url is still unchanged at this point, so the listener gets back the
                        // url it started with.
                        log(Log.ERROR, message);
                        i = MAX_TRY_COUNT;
                    } catch (ProtocolException protocolException) {
                        StringWriter writer = new StringWriter();
                        protocolException.printStackTrace(new PrintWriter(writer));
                        String message = writer.toString();
                        log(Log.ERROR, message);
                        i = MAX_TRY_COUNT;
                    } catch (IOException ioException) {
                        StringWriter writer = new StringWriter();
                        ioException.printStackTrace(new PrintWriter(writer));
                        String message = writer.toString();
                        log(Log.ERROR, message);
                        i = MAX_TRY_COUNT;
                    } finally {
                        // Runs on each path, the exception ones included, so an opened connection
                        // is released before the loop ends.
                        if (connection != null) connection.disconnect();
                    }
                }
            }
            return url;
        }

        @Override
        protected void onPostExecute(String url) {
            // With no listener set the result is dropped.
            if (urlCheckListener != null) {
                urlCheckListener.onRedirectFinish(url);
            }
        }
    }
}
