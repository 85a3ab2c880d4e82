/*
 * Robolectric tests that send a request through BaseNetworkUtility to a JDK HttpServer on a free
 * local port and check what reaches the OnJobDoneListener. fetch() builds a Volley queue and a
 * fresh NameUtility per call, whose cache starts as "cached". It then alternates between idling
 * the main looper and sleeping until Result has a status. A 200 reply must arrive parsed with
 * status 1. A 400 reply must yield the cached value with status 0 and a toast carrying the
 * server's "Error" text, both with and without a context.
 */
package org.fs.network.framework.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseNetworkUtilityTest {
    private HttpServer server;
    private String baseUrl;

    /** Caches the "name" field of the last good reply. */
    static class NameUtility extends BaseNetworkUtility<JSONObject, String> {
        String cache = "cached";

        @Override protected void getDataSetCache(OnJobDoneListener<String> drain) {
            drain.completeJobAsynch(1, cache);
        }

        @Override protected void onCacheNewDataSet(Object parsed) {
            cache = (String) parsed;
        }

        @Override protected String getLogTag() { return "NameUtility"; }
        @Override protected boolean isLogEnabled() { return false; }

        Request<JSONObject> request(String url) {
            return new ServerStatusRequestObject(Request.Method.POST, url, null, "{}",
                    new ResponseListener<JSONObject>() {
                        @Override public Object parse(JSONObject response) {
                            // Yields the reply's "name" field, or null when the reply has none.
                            return response.optString("name", null);
                        }
                    }, new ResponseErrorListener());
        }
    }

    static class Result extends OnJobDoneListener<String> {
        /**
         * Stays null until onJobDone runs; fetch polls on it.
         */
        Integer status;
        String value;

        @Override public void onJobDone(int status, String result) {
            this.status = status;
            this.value = result;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for baseUrl; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> reply(exchange, 200, "{\"name\":\"fresh\"}"));
        server.createContext("/fail", exchange -> reply(exchange, 400, "[{\"Error\":\"Bu kullanıcı adı alınmış\"}]"));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, String body)
            throws java.io.IOException {
        // The length sent is in bytes, not chars: each "ı" in the error text takes two bytes in
        // UTF-8, so body.length() would fall short.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void stopServer() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Fetches with the context given to fetchDataAsynch, or without one when it is null. */
    private Result fetch(String path, Context context) throws InterruptedException {
        // One queue per fetch, stopped before returning so its threads do not outlive the call.
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        NameUtility utility = new NameUtility();
        Result result = new Result();
        if (context != null) {
            utility.fetchDataAsynch(utility.request(baseUrl + path), queue, result, context);
        } else {
            utility.fetchDataAsynch(utility.request(baseUrl + path), queue, result);
        }
        // Volley posts its results to the main looper, which the test must idle for posted work to
        // run, while the sleep gives the network threads time. After 500 rounds, about 5 s, the
        // loop gives up with status still null, and the asserts fail.
        for (int i = 0; i < 500 && result.status == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        queue.stop();
        return result;
    }

    @Test
    public void aGoodReplyReachesTheListenerParsed() throws Exception {
        Result result = fetch("/ok", RuntimeEnvironment.getApplication());
        assertEquals(Integer.valueOf(1), result.status);
        assertEquals("fresh", result.value);
    }

    @Test
    public void anErrorReplyGivesTheCachedValueAndToastsTheServersError() throws Exception {
        // A null context takes the overload without one; the toast must appear either way.
        for (Context context : new Context[] {RuntimeEnvironment.getApplication(), null}) {
            // Cleared each round so that the latest toast belongs to this round.
            ShadowToast.reset();
            Result result = fetch("/fail", context);
            assertEquals(Integer.valueOf(0), result.status);
            assertEquals("cached", result.value);
            assertEquals("Bu kullanıcı adı alınmış", ShadowToast.getTextOfLatestToast());
        }
    }
}
