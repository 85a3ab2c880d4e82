/*
 * Stand-in for the Woodo manifest service and the VAST ad server, for the tests; no part of the
 * app, and nothing of the real ad services is rebuilt. It adds its paths to the API stand-in's
 * server and points the app's woodo_base_url setting at it through the system property
 * woodo.base.url. GET /woodo/manifest?position&token, signed as WoodoApiRequest signs it (W-Sign:
 * hex HMAC-SHA256 of the sign text under the client secret), answers a WoodoResponse whose
 * source.url is this stand-in's VAST tag for the token; a wrong W-Sign gets 401. GET
 * /vast/tag?ad=<id> answers a VAST 2 InLine ad: Impression, Error, and a Linear with
 * TrackingEvents and a video/mp4 MediaFile; an id "wrapped-<id>" answers a Wrapper whose
 * VASTAdTagURI leads to the tag of <id>. /vast/media/<id>.mp4 is the ad's (tiny) file, and every
 * GET /vast/ping/<id>/<event> is recorded, with the manifest and tag requests, in log().
 */
package stubs.api;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdStandIn {
    /** The system property WoodoApiRequest reads the manifest service's base URL from. */
    public static final String BASE_URL_PROPERTY = "woodo.base.url";
    /** The client's values, as the woodo_* strings of the app hold them. */
    private static final String APP_TOKEN = "app-token";
    private static final String CLIENT_SECRET = "client-secret";
    private static final String ACCESS_TOKEN = "access-token";
    private static final String WRAPPED = "wrapped-";
    private static final String[] EVENTS = {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"};

    private static AdStandIn instance;

    private final String baseUrl;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    /** Adds the paths to the API stand-in once per class loader and points the setting at them. */
    public static synchronized AdStandIn start() {
        if (instance == null) {
            instance = new AdStandIn(ApiStandIn.start());
        }
        System.setProperty(BASE_URL_PROPERTY, instance.baseUrl + "/woodo");
        return instance;
    }

    private AdStandIn(ApiStandIn api) {
        baseUrl = api.getBaseUrl();
        api.handle("/woodo/manifest", false, this::manifest);
        api.handle("/vast/tag", false, this::tag);
        // Answers the two bytes "ad" as video/mp4, whereas a VAST MediaFile normally names a
        // playable video.
        api.handle("/vast/media/", false, call -> call.reply(200, "video/mp4", "ad".getBytes(StandardCharsets.UTF_8)));
        api.handle("/vast/ping/", false, call -> {
            String[] parts = call.exchange.getRequestURI().getRawPath().split("/");
            log.add(URLDecoder.decode(parts[3], "UTF-8") + " " + parts[4]);
            call.reply(200, "text/plain", "ok");
        });
    }

    /** What it was asked, in order: "manifest <token> <position>", "tag <id>", "<id> <event>". */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The URL the ad's MediaFile names. */
    public String media(String ad) throws Exception {
        return baseUrl + "/vast/media/" + URLEncoder.encode(ad, "UTF-8") + ".mp4";
    }

    private void manifest(ApiStandIn.Call call) throws Exception {
        String token = call.param("token");
        String position = call.param("position");
        String text = String.format("app_token=%s&timestamp=%s&nonce=%s&access_token=%s&position=%s&token=%s",
                APP_TOKEN, header(call, "W-Timestamp"), header(call, "W-Nonce"), ACCESS_TOKEN, position, token);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(CLIENT_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sign = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b & 0xff));
        }
        if (!ACCESS_TOKEN.equals(header(call, "W-Access-Token")) || !sign.toString().equals(header(call, "W-Sign"))) {
            call.error(401, "W-Sign geçersiz.");
            return;
        }
        log.add("manifest " + token + " " + position);
        call.json(200, new JSONObject().put("code", 200).put("message", "OK").put("data", new JSONObject()
                .put("source", new JSONObject().put("type", "vast").put("url", tag(token)))
                .put("accessories", new JSONArray())));
    }

    private static String header(ApiStandIn.Call call, String name) {
        return call.exchange.getRequestHeaders().getFirst(name);
    }

    private String tag(String ad) throws Exception {
        return baseUrl + "/vast/tag?ad=" + URLEncoder.encode(ad, "UTF-8");
    }

    /** The VAST 2 document of the ad id; the URLs in it are URL-encoded, so they need no escaping. */
    private void tag(ApiStandIn.Call call) throws Exception {
        String ad = call.param("ad");
        log.add("tag " + ad);
        String ping = baseUrl + "/vast/ping/" + URLEncoder.encode(ad, "UTF-8") + "/";
        StringBuilder xml = new StringBuilder("<VAST version=\"2.0\"><Ad id=\"ad\">");
        if (ad.startsWith(WRAPPED)) {
            xml.append("<Wrapper><AdSystem>stand-in</AdSystem><VASTAdTagURI>")
                    .append(tag(ad.substring(WRAPPED.length()))).append("</VASTAdTagURI><Error>")
                    .append(ping).append("error</Error><Impression>").append(ping).append("impression</Impression></Wrapper>");
        } else {
            xml.append("<InLine><AdSystem>stand-in</AdSystem><AdTitle>").append(URLEncoder.encode(ad, "UTF-8"))
                    .append("</AdTitle><Description>stand-in ad</Description><Error>").append(ping)
                    .append("error</Error><Impression>").append(ping).append("impression</Impression>")
                    .append("<Creatives><Creative><Linear><Duration>00:00:04</Duration><TrackingEvents>");
            for (String event : EVENTS) {
                xml.append("<Tracking event=\"").append(event).append("\">").append(ping).append(event).append("</Tracking>");
            }
            xml.append("</TrackingEvents><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">")
                    .append(media(ad)).append("</MediaFile></MediaFiles></Linear></Creative></Creatives><Extensions/></InLine>");
        }
        call.reply(200, "application/xml; charset=utf-8", xml.append("</Ad></VAST>").toString());
    }
}
