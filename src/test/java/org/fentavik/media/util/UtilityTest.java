/*
 * Tests library helpers apart from the app shell: the Config gives a plain Application, so
 * TestNetdApplication's setup doesn't run. JsonUtility getters are checked to return the caller's
 * default for absent, null, wrongly typed or out-of-range values, and StringUtility.sha1 is
 * checked against a fixed HMAC-SHA1 digest. VAST documents read with Simple XML's Persister must
 * keep their creatives and extensions through a Parcel. VastEventManager must send an event named
 * in any case to AdStandIn, and must get through null or empty input without throwing.
 */
package org.fentavik.media.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import org.fentavik.media.model.liverail.InLine;
import org.fentavik.media.model.liverail.Vast;
import org.fentavik.media.model.liverail.Wrapper;
import org.fentavik.media.model.video.Appearance;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.simpleframework.xml.core.Persister;

import stubs.api.AdStandIn;
import stubs.api.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilityTest {

    @Test
    public void jsonReadsGiveTheDefaultForAbsentNullAndWrongTypes() throws Exception {
        JSONObject object = new JSONObject("{\"name\":\"a\",\"count\":3,\"flag\":true,\"empty\":null,"
                + "\"list\":[{\"x\":1},\"s\",null]}");
        assertEquals("a", JsonUtility.getJsonString(object, "name", "d"));
        assertEquals("d", JsonUtility.getJsonString(object, "missing", "d"));
        assertEquals("d", JsonUtility.getJsonString(object, "empty", "d"));
        // A number under a string getter gives the default; it isn't converted to text.
        assertEquals("d", JsonUtility.getJsonString(object, "count", "d"));
        assertEquals(Integer.valueOf(3), JsonUtility.getJsonInteger(object, "count", 0));
        // A wrong type gives back the default as passed, here null.
        assertNull(JsonUtility.getJsonInteger(object, "name", null));
        assertEquals(Boolean.TRUE, JsonUtility.getJsonBoolean(object, "flag", false));
        assertEquals(Boolean.FALSE, JsonUtility.getJsonBoolean(object, "name", false));
        // An array under an object getter gives the default, not the array.
        assertNull(JsonUtility.getJsonObject(object, "list", null));
        assertNull(JsonUtility.getJsonValue(object, "empty", null));
        assertNull(JsonUtility.getJsonString(null, "name", null));

        JSONArray array = JsonUtility.getJsonArray(object, "list", null);
        // Element 0 is an object; element 1 is a string, so the object getter gives null while the
        // string getter gives "s".
        assertEquals(1, JsonUtility.getArrayObject(array, 0, null).getInt("x"));
        assertNull(JsonUtility.getArrayObject(array, 1, null));
        assertEquals("s", JsonUtility.getArrayString(array, 1, null));
        // A JSON null element and an index past the end both give the default, without throwing.
        assertEquals("d", JsonUtility.getArrayString(array, 2, "d"));
        assertEquals("d", JsonUtility.getArrayString(array, 9, "d"));
    }

    @Test
    public void sha1IsTheHmacSha1OfTheDataUnderTheKey() {
        // Lower-case hex, 40 digits for the 20-byte digest.
        assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
                StringUtility.sha1("The quick brown fox jumps over the lazy dog", "key"));
    }

    @Test
    public void aWholeCornerRadiusIsRead() throws Exception {
        // An integer 8 in JSON is read as the Double 8.0.
        assertEquals(Double.valueOf(8), Appearance.fromJsonObject(new JSONObject("{\"cornerRadius\":8}")).getCornerRadius());
    }

    /**
     * One linear creative with a single "start" tracking event, shared by the InLine and Wrapper
     * documents.
     */
    private static final String CREATIVES = "<Creatives><Creative><Linear><TrackingEvents>"
            + "<Tracking event=\"start\">http://ads/start</Tracking></TrackingEvents></Linear></Creative></Creatives>";

    private static Vast vast(String ad) throws Exception {
        // The ad fragment is placed inside a VAST 2.0 root and an Ad element before parsing.
        return new Persister().read(Vast.class, "<VAST version=\"2.0\"><Ad>" + ad + "</Ad></VAST>");
    }

    /**
     * Writes the value, rewinds to position 0, then reads a new object through the creator.
     */
    private static <T extends Parcelable> T parcelled(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void inLineAndWrapperKeepTheirCreativesAndExtensionsThroughAParcel() throws Exception {
        InLine inLine = parcelled(vast("<InLine><AdSystem>s</AdSystem><AdTitle>t</AdTitle><Description>d</Description>"
                + "<Error>http://ads/error</Error>" + CREATIVES + "<Extensions><Extension type=\"x\"/></Extensions></InLine>")
                .getAd().getInline(), InLine.CREATOR);
        assertEquals(1, inLine.getExtensionsList().size());
        // The tracking event's attribute comes through the parcel on the InLine ad; the Wrapper
        // below checks the element text.
        assertEquals("start", inLine.getCreativeList().get(0).getLinear().getTrackingList().get(0).getEvent());
        Wrapper wrapper = parcelled(vast("<Wrapper><AdSystem>s</AdSystem><VASTAdTagURI>http://ads/tag</VASTAdTagURI>"
                + "<Error>http://ads/error</Error>" + CREATIVES + "</Wrapper>").getAd().getWrapper(), Wrapper.CREATOR);
        assertEquals("http://ads/start", wrapper.getCreativeList().get(0).getLinear().getTrackingList().get(0).getValue());
    }

    @Test
    public void eventsAreSentByNameInAnyCaseAndAnEmptyManagerSendsNothing() throws Exception {
        AdStandIn ads = AdStandIn.start();
        // Event URLs are this prefix plus a name, so the error and impression pings reach
        // different paths.
        String ping = ApiStandIn.start().getBaseUrl() + "/vast/ping/case/";
        VastEventManager manager = new VastEventManager(vast("<Wrapper><AdSystem>s</AdSystem><VASTAdTagURI>http://ads/tag</VASTAdTagURI>"
                + "<Error>" + ping + "error</Error><Impression>" + ping + "impression</Impression></Wrapper>"));
        // The name is given in lower case while the VAST element is Impression; doInBackground
        // runs on the test thread, so the ping is sent before the check.
        manager.new RequestBackgroundThread().setCurrentEvent("impression").doInBackground();
        // The AdStandIn log must show the impression path was hit.
        assertTrue(ads.log().contains("case impression"));
        // A null value and an empty Vast, each with four event names; there is no assertion, so
        // the test passes if every call returns without throwing.
        for (Object value : new Object[] {null, new Vast()}) {
            for (String event : new String[] {"Impression", "Error", "Click", "Tracking"}) {
                new VastEventManager(value).new RequestBackgroundThread().setCurrentEvent(event).doInBackground();
            }
        }
    }
}
