/*
 * Stand-in for the app's API server, for the tests and the run script; no part of the app. A
 * small HTTP server (the JDK's com.sun.net.httpserver) on a free 127.0.0.1 port. It serves the
 * config, the server's date, the browse data that Catalogue computes from catalogue.json beside
 * this file, media links, the video files they point at and images; Accounts beside it serves
 * register, log in and the users' own playlists. Under /api/ every path but
 * the date refuses a request that is not signed as the app signs it: "YOUR_APP_ID:" + hex
 * HMAC-SHA1 of its Date header under "YOUR_APP_SECRET". More paths are added with handle(...),
 * in the constructor.
 */
package stubs.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes every request through one root context: an exact path match wins, otherwise a registered
 * prefix ending in "/" that the path starts with is used, and when several prefixes match, the one
 * taken depends on the map's iteration order. A signed route checks the Date and Authorization
 * headers before its handler runs. Any exception from a handler becomes a 500 answer in the same
 * [{"Error": message}] shape as the 404 and 401 answers, and the exchange is closed in every case.
 * Routes sit in a concurrent map, so a test can read one with handler(path) and replace or restore
 * it with handle(...) while the server runs.
 */
public final class ApiStandIn {
    /** The system property that RequestUtility reads the config's URL from. */
    public static final String CONFIG_URL_PROPERTY = "telnotia.config.url";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    private static final Pattern IMAGE = Pattern.compile("/q/i/75/(\\d+)x(\\d+)/(.+)");
    private static final Pattern VIDEO = Pattern.compile("/media/video/(.+)\\.mp4");

    private static ApiStandIn instance;

    private final HttpServer server;
    private final String baseUrl;
    private final Catalogue catalogue;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    /** Answers one request through the Call's reply methods. */
    public interface Handler {
        void handle(Call call) throws Exception;
    }

    private static final class Route {
        final boolean signed;
        final Handler handler;

        Route(boolean signed, Handler handler) {
            this.signed = signed;
            this.handler = handler;
        }
    }

    /**
     * Starts the stand-in once per class loader and points the app's config at it through the
     * system property; later calls return the running one.
     */
    public static synchronized ApiStandIn start() {
        if (instance == null) {
            try {
                instance = new ApiStandIn();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(CONFIG_URL_PROPERTY, instance.baseUrl + "/app/config.json");
        return instance;
    }

    private ApiStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        catalogue = Catalogue.load();
        server.createContext("/", this::dispatch);

        handle("/app/config.json", false, call -> call.json(200, new JSONObject()
                .put("ApiBaseUrl", baseUrl).put("MediaBaseUrl", baseUrl)));
        handle("/api/date", false, call -> call.reply(200, "application/json; charset=utf-8",
                JSONObject.quote(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)))));
        handle("/api/home", true, call -> call.json(200, new JSONObject().put("Template",
                new JSONObject().put("Regions", catalogue.home()))));
        handle("/api/content", true, call -> call.json(catalogue.content(call.param("url"))));
        handle("/api/artist", true, call -> call.json(catalogue.artistPage(call.param("url"))));
        handle("/api/contents", true, call -> call.json(200, catalogue.contents(call.param("url"),
                call.param("type"), call.param("skip"), call.param("top"))));
        handle("/api/mostviewed", true, call -> call.json(200, catalogue.mostViewed(call.param("top"))));
        handle("/api/search", true, call -> call.json(200, catalogue.search(call.param("q"),
                call.param("path"), call.param("type"), call.param("skip"), call.param("take"))));
        handle("/api/explore/genre", true, call -> call.json(200, catalogue.explore("Genre",
                call.param("genre"), call.param("url"), call.param("type"), call.param("skip"), call.param("top"))));
        handle("/api/explore/mood", true, call -> call.json(200, catalogue.explore("Moods",
                call.param("mood"), call.param("url"), call.param("type"), call.param("skip"), call.param("top"))));
        handle("/api/similar", true, call -> call.json(200, catalogue.similar(call.param("id"),
                call.param("type"), call.param("skip"), call.param("top"))));
        handle("/api/playlists", true, call -> call.json(200, catalogue.contents("/playlist/",
                Catalogue.PLAYLIST, call.param("skip"), call.param("top"))));
        handle("/api/playlist", true, call -> call.json(catalogue.playlist(call.param("url"))));
        handle("/api/artists", true, call -> call.json(200, catalogue.artists(call.param("initial"),
                call.param("offset"), call.param("limit"))));
        handle("/api/medialink", true, call -> call.json(catalogue.mediaLink(call.param("path"),
                baseUrl + "/media")));
        handle("/media/video/", false, this::video);
        new Accounts(catalogue).serve(this);
        handle("/q/i/75/", false, this::image);
        // Started from a daemon thread, the server's own thread is a daemon too: it does not keep
        // the JVM alive once the tests or the run script end.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Serves path, or every path under it when it ends in "/", with handler; a signed path
     * refuses an unsigned request.
     */
    public void handle(String path, boolean signed, Handler handler) {
        routes.put(path, new Route(signed, handler));
    }

    /** The handler that serves path now, for a test that answers some calls itself and hands it back. */
    public Handler handler(String path) {
        return routes.get(path).handler;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(path);
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                if (route == null && entry.getKey().endsWith("/") && path.startsWith(entry.getKey())) {
                    route = entry.getValue();
                }
            }
            if (route == null) {
                call.error(404, "Bulunamadı: " + path);
            } else if (route.signed && !isSigned(exchange)) {
                call.error(401, "İmza geçersiz.");
            } else {
                route.handler.handle(call);
            }
        } catch (Exception e) {
            call.error(500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static boolean isSigned(HttpExchange exchange) throws Exception {
        String date = exchange.getRequestHeaders().getFirst("Date");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (date == null || authorization == null) {
            return false;
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(APP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder(APP_ID + ":");
        for (byte b : mac.doFinal(date.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString().equals(authorization);
    }

    /** A PNG of the asked size in a colour of its own for each catalogue item. */
    private void image(Call call) throws IOException {
        Matcher matcher = IMAGE.matcher(call.exchange.getRequestURI().getPath());
        if (!matcher.matches() || !catalogue.has(matcher.group(3))) {
            call.error(404, "Resim yok.");
            return;
        }
        int width = Math.min(Integer.parseInt(matcher.group(1)), 2000);
        int height = Math.min(Integer.parseInt(matcher.group(2)), 2000);
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((matcher.group(3).hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        call.reply(200, "image/png", png.toByteArray());
    }

    /**
     * The file a media link points at, /media/video/<id>.mp4, for each catalogue video: a tiny
     * body, because playing it is the device's part (a test describes it to the media player).
     */
    private void video(Call call) throws IOException {
        Matcher matcher = VIDEO.matcher(call.exchange.getRequestURI().getPath());
        if (!matcher.matches() || !catalogue.has(matcher.group(1))) {
            call.error(404, "Video yok.");
            return;
        }
        call.reply(200, "video/mp4", ("video " + matcher.group(1)).getBytes(StandardCharsets.UTF_8));
    }

    /** One request: its parameters and body, and the ways to answer it. */
    public static final class Call {
        public final HttpExchange exchange;

        Call(HttpExchange exchange) {
            this.exchange = exchange;
        }

        /** The decoded query parameter, or null. */
        public String param(String name) throws UnsupportedEncodingException {
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int equals = pair.indexOf('=');
                    String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
                    if (key.equals(name)) {
                        return equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                    }
                }
            }
            return null;
        }

        /** The request's body as UTF-8 text. */
        public String body() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            InputStream in = exchange.getRequestBody();
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }

        public void reply(int status, String contentType, String body) throws IOException {
            reply(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public void reply(int status, String contentType, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }

        /** A JSON object or array as the answer. */
        public void json(int status, Object json) throws IOException {
            reply(status, "application/json; charset=utf-8", json.toString());
        }

        /** The object, or 404 when there is none. */
        public void json(JSONObject json) throws IOException {
            if (json == null) {
                error(404, "Bulunamadı.");
            } else {
                json(200, json);
            }
        }

        /** An error status with the body [{"Error": message}] that the app shows. */
        public void error(int status, String message) throws IOException {
            try {
                json(status, new JSONArray().put(new JSONObject().put("Error", message)));
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        }
    }
}
