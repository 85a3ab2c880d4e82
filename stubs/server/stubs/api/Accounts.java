/*
 * The API stand-in's accounts and the users' own playlists (see ApiStandIn); no part of the app.
 * Kept in memory while the stand-in runs, each answer computed from what the request sent:
 * register and log in by "UserName" and "Password"; a user's playlists ("_id", "Name",
 * "UserName", "Favorite", "Items" of video ids) listed by user name, created, updated, deleted,
 * and read one at a time with its "Items" as the Catalogue's videos. The app keys a user's
 * playlists by their names, so a create of a name the user already has answers that playlist.
 */
package stubs.api;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Accounts {
    private static final String PLAYLIST_PATH = "/api/userplaylists/";

    private final Catalogue catalogue;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> playlists = new LinkedHashMap<>();
    private int lastId;

    Accounts(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    /** Adds the account and playlist paths to the stand-in; all are signed. */
    void serve(ApiStandIn api) {
        // each body is read before the data is locked: a slow sender holds up no other request
        api.handle("/api/register", true, call -> register(call, new JSONObject(call.body())));
        api.handle("/api/login", true, call -> logIn(call, new JSONObject(call.body())));
        api.handle("/api/userplaylists", true, call -> playlists(call, call.body()));
        api.handle(PLAYLIST_PATH, true, call -> playlist(call, call.body()));
    }

    private synchronized void register(ApiStandIn.Call call, JSONObject body) throws Exception {
        String name = body.optString("UserName");
        if (name.isEmpty() || body.optString("Password").isEmpty()) {
            call.error(400, "Kullanıcı adı ve şifre giriniz.");
        } else if (!body.optString("Password").equals(body.optString("ConfirmPassword"))) {
            call.error(400, "Şifreler aynı değil.");
        } else if (users.containsKey(name)) {
            call.error(409, "Bu kullanıcı adı alınmış: " + name);
        } else {
            JSONObject user = new JSONObject().put("id", "u" + (++lastId)).put("UserName", name)
                    .put("Email", body.optString("Email")).put("Password", body.optString("Password"));
            users.put(name, user);
            call.json(200, new JSONObject().put("id", user.get("id")).put("UserName", name)
                    .put("Email", user.get("Email")));
        }
    }

    private synchronized void logIn(ApiStandIn.Call call, JSONObject body) throws Exception {
        JSONObject user = users.get(body.optString("UserName"));
        if (user == null || !user.getString("Password").equals(body.optString("Password"))) {
            call.error(401, "Kullanıcı adı ya da şifre yanlış.");
        } else {
            call.json(200, new JSONObject().put("id", user.get("id")).put("UserName", user.get("UserName")));
        }
    }

    /** GET ?user=: that user's playlists; POST: a new one (or the user's of that name). */
    private synchronized void playlists(ApiStandIn.Call call, String sent) throws Exception {
        if (call.exchange.getRequestMethod().equals("POST")) {
            JSONObject body = new JSONObject(sent);
            JSONObject playlist = byName(body.optString("UserName"), body.optString("Name"));
            if (playlist == null) {
                playlist = new JSONObject().put("_id", "p" + (++lastId)).put("Items", new JSONArray());
                playlists.put(playlist.getString("_id"), set(playlist, body));
            }
            call.json(200, playlist);
        } else {
            JSONArray found = new JSONArray();
            for (JSONObject playlist : playlists.values()) {
                if (playlist.optString("UserName").equals(call.param("user"))) {
                    found.put(playlist);
                }
            }
            call.json(200, found);
        }
    }

    /** /api/userplaylists/{id}: GET with its videos, PUT its new state, DELETE it. */
    private synchronized void playlist(ApiStandIn.Call call, String sent) throws Exception {
        String id = call.exchange.getRequestURI().getPath().substring(PLAYLIST_PATH.length());
        JSONObject playlist = playlists.get(id);
        String method = call.exchange.getRequestMethod();
        if (playlist == null) {
            call.error(404, "Playlist yok: " + id);
        } else if (method.equals("PUT")) {
            call.json(200, set(playlist, new JSONObject(sent)));
        } else if (method.equals("DELETE")) {
            call.json(200, playlists.remove(id));
        } else {
            JSONObject detail = new JSONObject(playlist.toString());
            call.json(200, detail.put("Items", catalogue.videos(playlist.getJSONArray("Items"))));
        }
    }

    /** Takes the fields the body sends onto the playlist. */
    private static JSONObject set(JSONObject playlist, JSONObject body) throws JSONException {
        for (String key : new String[] {"Name", "UserName", "Favorite", "Items", "UserPlayListType"}) {
            if (body.has(key)) {
                playlist.put(key, body.get(key));
            }
        }
        return playlist.put("Favorite", playlist.optBoolean("Favorite"));
    }

    private JSONObject byName(String userName, String name) throws JSONException {
        for (JSONObject playlist : playlists.values()) {
            if (playlist.optString("UserName").equals(userName) && playlist.optString("Name").equals(name)) {
                return playlist;
            }
        }
        return null;
    }
}
