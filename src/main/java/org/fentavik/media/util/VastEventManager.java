/*
 * Collects the tracking URLs of one or more parsed Vast responses and fires them as GET requests
 * on demand. The constructor sorts impression, error, click-through and tracking entries into four
 * lists in dataSet, keyed by the VastEvents names and appended to across every Vast given.
 * executeEvent then starts a RequestBackgroundThread on AsyncTask's thread pool, which picks the
 * list for the event name, filters trackings by the sub-event, and calls run once per URL. dataSet
 * is only written during construction, so tasks started later only read it.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fentavik.media.model.liverail.Ad;
import org.fentavik.media.model.liverail.ClickThrough;
import org.fentavik.media.model.liverail.Creative;
import org.fentavik.media.model.liverail.Error;
import org.fentavik.media.model.liverail.Impression;
import org.fentavik.media.model.liverail.InLine;
import org.fentavik.media.model.liverail.Linear;
import org.fentavik.media.model.liverail.Tracking;
import org.fentavik.media.model.liverail.Vast;
import org.fentavik.media.model.liverail.Wrapper;

public class VastEventManager {

    public static final String KEY_EVENT_TYPE = "Event.Type";
    /**
     * Maps each VastEvents key to a list of that element type; Impression, Click and Tracking
     * lists are stored for every Ad seen, even when empty, while Error is stored only once some Ad
     * carries an error.
     */
    private Map<String, Object> dataSet = new HashMap<>();

    public static VastEventManager newInstance(Object value) {
        return new VastEventManager(value);
    }

    /**
     * A null value leaves dataSet empty, so every event later sends nothing; a List is cast
     * unchecked, so each element must be a Vast or null, and any other type throws
     * IllegalArgumentException.
     */
    public VastEventManager(Object value) {
        if (value != null) {
            if (value instanceof Vast) {
                initialize((Vast) value);
            } else if (value instanceof List) {
                initialize((List<Vast>) value);
            } else {
                throw new IllegalArgumentException(
                        "Cannot initialize with type of " + value.getClass().getSimpleName());
            }
        }
    }

    /**
     * Reads from the Ad's Wrapper when there is one and from its InLine only otherwise, so an Ad
     * with both contributes only its Wrapper's entries. A null Vast or Ad adds nothing. Lists
     * already in dataSet are extended in place, which is how several Vasts merge: two responses
     * with three and two impressions give one list of five.
     */
    private void initialize(Vast vast) {
        if (vast != null) {
            final Ad ad = vast.getAd();
            if (ad != null) {
                final Wrapper wrapper = ad.getWrapper();
                final InLine inLine = ad.getInline();
                if (wrapper != null) {
                    // A missing key gives a fresh list; an existing one is cast back and reused.
                    Object value = dataSet.get(VastEvents.KEY_IMPRESSION);
                    List<Impression> impressionList =
                            (value == null) ? new ArrayList<Impression>() : (List<Impression>) value;
                    if (impressionList != null) {
                        final List<Impression> extra = wrapper.getImpressionList();
                        // Entries are appended without removing duplicates, so a URL listed twice,
                        // or by two Vasts, is requested twice.
                        if (extra != null) impressionList.addAll(extra);
                        dataSet.put(VastEvents.KEY_IMPRESSION, impressionList);
                    }
                    value = dataSet.get(VastEvents.KEY_ERROR);
                    List<Error> errorList = (value == null) ? new ArrayList<Error>() : (List<Error>)value;
                    if(errorList != null){
                        // The Wrapper or InLine supplies a single Error here, added on its own
                        // rather than as a list.
                        final Error error = wrapper.getError();
                        if(error != null){
                            errorList.add(error);
                            // The put matters only the first time; afterwards the same list object
                            // is already in dataSet.
                            dataSet.put(VastEvents.KEY_ERROR, errorList);
                        }
                    }

                    value = dataSet.get(VastEvents.KEY_CLICK);
                    List<ClickThrough> clickInformationList =
                            (value == null) ? new ArrayList<ClickThrough>() :
                                    (List<ClickThrough>) value;
                    if (clickInformationList != null) {
                        // Click-throughs come from the Linear part of each Creative, and null
                        // creatives or linears are skipped.
                        List<Creative> creativeList = wrapper.getCreativeList();
                        if (creativeList != null) {
                            for (int i = 0, size = creativeList.size(); i < size; i++) {
                                Creative creative = creativeList.get(i);
                                if (creative != null) {
                                    Linear linear = creative.getLinear();
                                    if (linear != null) {
                                        List<ClickThrough> clickThroughList =
                                                linear.getClickThroughList();
                                        if (clickThroughList != null) {
                                            clickInformationList.addAll(clickThroughList);
                                        }
                                    }
                                }
                            }
                        }
                        dataSet.put(VastEvents.KEY_CLICK, clickInformationList);
                    }
                    // The creative list is walked a second time for trackings, so both clicks and
                    // trackings keep the creative order.
                    value = dataSet.get(VastEvents.KEY_TRACK);
                    List<Tracking> trackingList =
                            (value == null) ? new ArrayList<Tracking>() : (List<Tracking>) value;
                    if (trackingList != null) {
                        List<Creative> creativeList = wrapper.getCreativeList();
                        if (creativeList != null) {
                            for (int i = 0, size = creativeList.size(); i < size; i++) {
                                Creative creative = creativeList.get(i);
                                if (creative != null) {
                                    Linear linear = creative.getLinear();
                                    if (linear != null) {
                                        // Every tracking is kept whatever its event; filtering by
                                        // event name happens only when an event is executed.
                                        List<Tracking> trackings = linear.getTrackingList();
                                        if (trackings != null) {
                                            trackingList.addAll(trackings);
                                        }
                                    }
                                }
                            }
                        }
                        dataSet.put(VastEvents.KEY_TRACK, trackingList);
                    }
                } else {
                    // Precondition: an Ad without a Wrapper must have an InLine, as it is read
                    // here with no null check; the steps below mirror the Wrapper branch.
                    Object value = dataSet.get(VastEvents.KEY_IMPRESSION);
                    List<Impression> impressionList = (value == null) ? new ArrayList<Impression>() :
                            (List<Impression>) value;
                    if (impressionList != null) {
                        List<Impression> extra = inLine.getImpressionList();
                        if (extra != null) impressionList.addAll(extra);
                        dataSet.put(VastEvents.KEY_IMPRESSION, impressionList);
                    }

                    value = dataSet.get(VastEvents.KEY_ERROR);
                    List<Error> errorList = (value == null) ? new ArrayList<Error>() : (List<Error>)value;
                    if(errorList != null){
                        final Error error = inLine.getError();
                        if(error != null){
                            errorList.add(error);
                            dataSet.put(VastEvents.KEY_ERROR, errorList);
                        }
                    }

                    value = dataSet.get(VastEvents.KEY_CLICK);
                    List<ClickThrough> clickInformationList =
                            (value == null) ? new ArrayList<ClickThrough>() :
                                    (List<ClickThrough>) value;
                    if (clickInformationList != null) {
                        List<Creative> creativeList = inLine.getCreativeList();
                        if (creativeList != null) {
                            for (int i = 0, size = creativeList.size(); i < size; i++) {
                                Creative creative = creativeList.get(i);
                                if (creative != null) {
                                    Linear linear = creative.getLinear();
                                    if (linear != null) {
                                        List<ClickThrough> clickThroughList =
                                                linear.getClickThroughList();
                                        if (clickThroughList != null) {
                                            clickInformationList.addAll(clickThroughList);
                                        }
                                    }
                                }
                            }
                        }
                        dataSet.put(VastEvents.KEY_CLICK, clickInformationList);
                    }
                    value = dataSet.get(VastEvents.KEY_TRACK);
                    List<Tracking> trackingList =
                            (value == null) ? new ArrayList<Tracking>() : (List<Tracking>) value;
                    if (trackingList != null) {
                        List<Creative> creativeList = inLine.getCreativeList();
                        if (creativeList != null) {
                            for (int i = 0, size = creativeList.size(); i < size; i++) {
                                Creative creative = creativeList.get(i);
                                if (creative != null) {
                                    Linear linear = creative.getLinear();
                                    if (linear != null) {
                                        List<Tracking> trackings = linear.getTrackingList();
                                        if (trackings != null) {
                                            trackingList.addAll(trackings);
                                        }
                                    }
                                }
                            }
                        }
                        dataSet.put(VastEvents.KEY_TRACK, trackingList);
                    }
                }
            }
        }
    }

    /**
     * Feeds elements in order to the single-Vast path, so their entries are appended in list order
     * and a null element is skipped there.
     */
    private void initialize(List<Vast> vastList) {
        for (int i = 0, size = vastList.size(); i < size; i++) {
            initialize(vastList.get(i));
        }
    }

    /**
     * For Impression, Error and Click; with Tracking it sends nothing, since a null sub-event name
     * matches no tracking.
     */
    public void executeEvent(String vastEvent) {
        executeEvent(vastEvent, null);
    }

    public void executeEvent(String vastEvent, String trackEvent) {
        // A track event name is allowed only with the Tracking event, compared ignoring case; any
        // other pairing is rejected before a task starts.
        if(!VastEvents.KEY_TRACK.equalsIgnoreCase(vastEvent) && trackEvent != null){
            throw new IllegalArgumentException("Heidi");
        }
        // A new task per call, since an AsyncTask can run only once; the three null arguments are
        // ignored by doInBackground.
        RequestBackgroundThread thread = new RequestBackgroundThread();
        thread.setCurrentEvent(vastEvent);
        thread.setSubEventName(trackEvent);
        // Tasks share the pool, so events fired in quick succession may send their requests in any
        // order.
        thread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    protected boolean isLogEnabled() {
        return true;
    }

    protected String getLogTag() {
        return VastEventManager.class.getSimpleName();
    }

    protected void log(String message) {
        log(Log.DEBUG, message);
    }

    /**
     * Writes at the given android.util.Log priority under getLogTag, only while isLogEnabled is
     * true; both can be overridden.
     */
    protected void log(int priority, String message) {
        if (isLogEnabled()) {
            Log.println(priority, getLogTag(), message);
        }
    }

    /**
     * Non-static, so it reads dataSet and the logging hooks of the enclosing manager; event names
     * are set through the chained setters before execution.
     */
    protected class RequestBackgroundThread extends AsyncTask<Void, Void, Void> {

        private String subEventName = null;
        private String currentEvent = null;
        /**
         * Each tracking URL may wait up to 5000 ms to connect; no read timeout is set, so a slow
         * server can hold the task.
         */
        private static final int CONNECTION_TIME_OUT = 5 * 1000;
        /**
         * Upper bound of run's loop, which ends after its first pass.
         */
        private static final int MAX_TRY_COUNT = 5;
        private static final String KEY_LOCATION_FIELD = "Location";

        @Override
        protected Void doInBackground(Void... voids) {
            // Lists are looked up under the VastEvents key the name matches, ignoring case; a key
            // that was never stored (no such element, or no Ad) sends nothing, as does a name
            // matching none of the keys.
            if (VastEvents.KEY_IMPRESSION.equalsIgnoreCase(currentEvent)) {
                List<Impression> impressionList =
                        (List<Impression>) dataSet.get(VastEvents.KEY_IMPRESSION);
                // A null list counts as size zero, so the loop body never runs.
                for (int i = 0, size = impressionList == null ? 0 : impressionList.size(); i < size; i++) {
                    Impression impression = impressionList.get(i);
                    if (impression != null) {
                        run(impression.getValue());
                    }
                }
                return null;
            } else if (VastEvents.KEY_ERROR.equalsIgnoreCase(currentEvent)) {
                List<Error> errorList = (List<Error>) dataSet.get(VastEvents.KEY_ERROR);
                for (int i = 0, size = errorList == null ? 0 : errorList.size(); i < size; i++) {
                    Error error = errorList.get(i);
                    // Null entries are skipped, and an I/O failure inside run is logged there
                    // without stopping the remaining URLs.
                    if (error != null) run(error.getValue());
                }
            } else if (VastEvents.KEY_CLICK.equalsIgnoreCase(currentEvent)) {
                List<ClickThrough> clickThroughList =
                        (List<ClickThrough>) dataSet.get(VastEvents.KEY_CLICK);
                for (int i = 0, size = clickThroughList == null ? 0 : clickThroughList.size(); i < size; i++) {
                    ClickThrough click = clickThroughList.get(i);
                    if (click != null) run(click.getValue());
                }
            } else if (VastEvents.KEY_TRACK.equalsIgnoreCase(currentEvent)) {
                List<Tracking> trackingList = (List<Tracking>) dataSet.get(VastEvents.KEY_TRACK);
                for (int i = 0, size = trackingList == null ? 0 : trackingList.size(); i < size; i++) {
                    Tracking tracking = trackingList.get(i);
                    // Only trackings whose event equals subEventName ignoring case are sent; for
                    // example TrackEvents.KEY_FIRST_QUARTILE matches an entry with event
                    // firstquartile. A null subEventName matches none, as equalsIgnoreCase(null)
                    // is false.
                    if (tracking != null && tracking.getEvent().equalsIgnoreCase(subEventName)) {
                        run(tracking.getValue());
                    }
                }
            }
            return null;
        }

        /**
         * Sends one GET to url and reads only the status code, which is what makes the connection
         * send the request; the body is never read.
         */
        private void run(String url){
            HttpURLConnection connection = null;
            for (int i = 0; i < MAX_TRY_COUNT; i++) {
                // A new OkHttpClient per attempt, whose open gives the HttpURLConnection used
                // below.
                OkHttpClient client = new OkHttpClient();
                int responseCode;
                try {
                    // An unparsable URL fails here with MalformedURLException before any
                    // connection is opened.
                    URL connectionUrl = new URL(url);
                    connection = client.open(connectionUrl);
                    if (connection != null) {
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(CONNECTION_TIME_OUT);
                        connection.setUseCaches(true);
                        // Redirects are not followed, so a redirect answer is the final response
                        // for this URL.
                        connection.setInstanceFollowRedirects(false);
                        responseCode = connection.getResponseCode();
                        switch (responseCode) {
                            case HttpURLConnection.HTTP_MULT_CHOICE:
                            case HttpURLConnection.HTTP_MOVED_PERM:
                            case HttpURLConnection.HTTP_MOVED_TEMP:
                            case HttpURLConnection.HTTP_SEE_OTHER:
                            case HttpURLConnection.HTTP_NOT_MODIFIED:
                            case HttpURLConnection.HTTP_USE_PROXY: {
                                String redirectUrl = connection.getHeaderField(KEY_LOCATION_FIELD);
                                if (!TextUtils.isEmpty(redirectUrl)) url = redirectUrl;
                                break;
                            }
                            default: {
                                i = MAX_TRY_COUNT;
                                break;
                            }
                        }
                    }
                    // a single request is made per url
                    i = MAX_TRY_COUNT;
                } catch (MalformedURLException urlException) {
                    StringWriter writer = new StringWriter();
                    urlException.printStackTrace(new PrintWriter(writer));
                    String message = writer.toString();
                    // The error is logged with its full stack trace at ERROR priority and run
                    // returns normally.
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
                    // Releases the connection on each path before the loop ends.
                    if (connection != null) connection.disconnect();
                }
            }
        }


        /**
         * Returns this so both setters can be chained before executeOnExecutor.
         */
        public RequestBackgroundThread setCurrentEvent(String event) {
            currentEvent = event;
            return this;
        }

        public RequestBackgroundThread setSubEventName(String eventName) {
            subEventName = eventName;
            return this;
        }
    }

    /**
     * Names for executeEvent's first argument and the dataSet keys; executeEvent and the task
     * compare them ignoring case.
     */
    public class VastEvents {
        public static final String KEY_IMPRESSION = "Impression";
        public static final String KEY_TRACK = "Tracking";
        public static final String KEY_CLICK = "Click";
        public static final String KEY_ERROR = "Error";
    }

    /**
     * Sub-event names for executeEvent with VastEvents.KEY_TRACK, compared with each Tracking's
     * event ignoring case.
     */
    public class TrackEvents {

        public static final String KEY_ACCEPTINVITATION = "acceptInvitation";
        public static final String KEY_CLOSE = "close";
        public static final String KEY_COMPLETE = "complete";
        public static final String KEY_FIRST_QUARTILE = "firstQuartile";
        public static final String KEY_FULLSCREEN = "fullscreen";
        public static final String KEY_MID_POINT = "midpoint";
        public static final String KEY_MUTE = "mute";
        public static final String KEY_PAUSE = "pause";
        public static final String KEY_RESUME = "resume";
        public static final String KEY_THIRD_QUARTILE = "thirdQuartile";
        public static final String KEY_UNMUTE = "unmute";
    }
}
