/*
 * The API stand-in's data (see ApiStandIn): reads catalogue.json beside this file and computes
 * every answer from it and the request's parameters, in the JSON shapes the app's models read.
 * Artists live at /muzik/yerli/<name>/, their albums under them, each video under its album;
 * playlists at /playlist/<name>/. Each item's "Path" is the URL of its parent.
 */
package stubs.api;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds every item once, in the file's order of artists, albums, videos and playlists. Each album
 * and video finds its parent by the id under its "artist" or "album" key, so that parent must
 * already be loaded, and its URL is the parent's URL plus the slug of its title: "Aşk Yeniden"
 * under /muzik/yerli/ gives /muzik/yerli/ask-yeniden/. Most answers run the same way: select
 * filters by type (case-insensitive) and URL prefix, page clamps skip and top to the list, and
 * json shapes the items. A playlist counts as under a URL when one of its videos is.
 */
final class Catalogue {
    static final String VIDEO = "MusicVideo";
    static final String ALBUM = "AlbumContainer";
    static final String ARTIST = "ArtistContainer";
    static final String PLAYLIST = "PlayList";
    private static final Locale TR = new Locale("tr", "TR");

    /** An artist, album, video or playlist with its place in the catalogue. */
    private static final class Item {
        final JSONObject data;
        final String id;
        final String type;
        final String title;
        final Item parent;
        final String path;
        final String url;
        final List<Item> videos = new ArrayList<>();

        Item(JSONObject data, String type, Item parent, String path) {
            this.data = data;
            this.id = data.optString("id");
            this.type = type;
            this.title = data.optString("Title");
            this.parent = parent;
            this.path = path;
            this.url = path + slug(title) + (type.equals(VIDEO) ? "" : "/");
        }

        Item artist() {
            return type.equals(ARTIST) ? this : parent == null ? null : parent.artist();
        }

        /** Under filter (anywhere when null): below it, or for a playlist, holding a video below it. */
        boolean isUnder(String filter) {
            if (filter == null || (url.startsWith(filter) && !url.equals(filter))) {
                return true;
            }
            for (Item video : videos) {
                if (video.isUnder(filter)) {
                    return true;
                }
            }
            return false;
        }
    }

    private final List<Item> items = new ArrayList<>();
    private final Map<String, Item> byId = new HashMap<>();
    private final JSONArray home;

    private Catalogue(JSONObject file) throws JSONException {
        add(file.getJSONArray("artists"), ARTIST, "/muzik/yerli/");
        add(file.getJSONArray("albums"), ALBUM, "artist");
        add(file.getJSONArray("videos"), VIDEO, "album");
        add(file.getJSONArray("playlists"), PLAYLIST, "/playlist/");
        home = file.getJSONArray("home");
    }

    /** Adds the entries of one kind; parent is a fixed path or the key naming the parent's id. */
    private void add(JSONArray entries, String type, String parent) throws JSONException {
        for (int i = 0; i < entries.length(); i++) {
            JSONObject data = entries.getJSONObject(i);
            Item parentItem = byId.get(data.optString(parent));
            Item item = new Item(data, type, parentItem, parentItem == null ? parent : parentItem.url);
            JSONArray videos = data.optJSONArray("videos");
            for (int k = 0; videos != null && k < videos.length(); k++) {
                item.videos.add(byId.get(videos.getString(k)));
            }
            items.add(item);
            byId.put(item.id, item);
        }
    }

    /** Reads catalogue.json from the project's stubs/server/stubs/api. */
    static Catalogue load() throws IOException {
        String name = "stubs/server/stubs/api/catalogue.json";
        File file = new File(System.getProperty("user.dir"), name);
        try {
            if (!file.exists()) {
                File classes = new File(Catalogue.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                file = new File(classes.getParentFile().getParentFile(), name);
            }
            return new Catalogue(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException("Cannot read " + file, e);
        }
    }

    boolean has(String id) {
        return byId.containsKey(id);
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    // Answers
    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    /** The home template's regions: the file's, with properties, orders and content views. */
    JSONArray home() throws JSONException {
        JSONArray regions = new JSONArray();
        for (int i = 0; i < home.length(); i++) {
            JSONObject region = home.getJSONObject(i);
            regions.put(new JSONObject().put("IxName", region.getString("IxName")).put("Order", i)
                    .put("Controls", controls(region.getJSONArray("Controls"))));
        }
        return regions;
    }

    /** The item at url, with its page template when it is an album or an artist. */
    JSONObject content(String url) throws JSONException {
        Item item = byUrl(url, null);
        if (item == null) {
            return null;
        }
        JSONObject json = json(item);
        if (item.type.equals(ALBUM)) {
            json.put("Template", template(item, VIDEO));
        } else if (item.type.equals(ARTIST)) {
            json.put("Template", template(item, VIDEO, ALBUM, PLAYLIST));
        }
        return json;
    }

    /** The artist at url with its page template. */
    JSONObject artistPage(String url) throws JSONException {
        return byUrl(url, ARTIST) == null ? null : content(url);
    }

    /** The playlist at url with its videos as "Relations". */
    JSONObject playlist(String url) throws JSONException {
        Item item = byUrl(url, PLAYLIST);
        return item == null ? null : json(item).put("Relations", json(item.videos));
    }

    JSONArray contents(String url, String type, String skip, String top) throws JSONException {
        return json(page(select(url, type), skip, top));
    }

    /** Videos by views, the most first. */
    JSONArray mostViewed(String top) throws JSONException {
        List<Item> videos = select(null, VIDEO);
        videos.sort(Comparator.comparingInt((Item item) -> item.data.optInt("Hit")).reversed());
        return json(page(videos, null, top));
    }

    /** The items of type under path whose title holds the word, as "List", and their "Count". */
    JSONObject search(String word, String path, String type, String skip, String take) throws JSONException {
        List<Item> found = new ArrayList<>();
        for (Item item : select(path, type)) {
            if (lower(item.title).contains(lower(word == null ? "" : word))) {
                found.add(item);
            }
        }
        return new JSONObject().put("List", json(page(found, skip, take))).put("Count", found.size());
    }

    /** The items of type under url whose key ("Genre", or one of "Moods") is value. */
    JSONArray explore(String key, String value, String url, String type, String skip, String top)
            throws JSONException {
        List<Item> found = new ArrayList<>();
        for (Item item : select(url, type)) {
            JSONArray values = item.data.optJSONArray(key);
            if (values == null) {
                values = new JSONArray().put(item.data.optString(key));
            }
            for (int i = 0; i < values.length(); i++) {
                if (lower(values.getString(i)).equals(lower(String.valueOf(value)))) {
                    found.add(item);
                    break;
                }
            }
        }
        return json(page(found, skip, top));
    }

    /** The items of type by the same artist as item id, then those of its genre. */
    JSONArray similar(String id, String type, String skip, String top) throws JSONException {
        Item base = byId.get(id);
        List<Item> found = new ArrayList<>();
        for (int pass = 0; base != null && pass < 2; pass++) {
            for (Item item : select(null, type)) {
                boolean sameArtist = item.artist() != null && item.artist() == base.artist();
                boolean sameGenre = item.data.optString("Genre").equals(base.data.optString("Genre", null));
                if (item != base && !found.contains(item) && (pass == 0 ? sameArtist : sameGenre)) {
                    found.add(item);
                }
            }
        }
        return json(page(found, skip, top));
    }

    /** The artists whose name starts with initial ("0-9": a digit), in Turkish order. */
    JSONArray artists(String initial, String offset, String limit) throws JSONException {
        List<Item> found = new ArrayList<>();
        for (Item item : select(null, ARTIST)) {
            String first = item.title.substring(0, 1);
            if ("0-9".equals(initial) ? Character.isDigit(first.charAt(0))
                    : first.toUpperCase(TR).equals(String.valueOf(initial).toUpperCase(TR))) {
                found.add(item);
            }
        }
        Collator collator = Collator.getInstance(TR);
        found.sort((a, b) -> collator.compare(a.title, b.title));
        return json(page(found, offset, limit));
    }

    /** The videos with these ids, in their order; an id that is no video is left out. */
    JSONArray videos(JSONArray ids) throws JSONException {
        List<Item> found = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            Item item = byId.get(ids.getString(i));
            if (item != null && item.type.equals(VIDEO)) {
                found.add(item);
            }
        }
        return json(found);
    }

    /** Where the media file at path plays: ServiceUrl + "/" + SecurePath. */
    JSONObject mediaLink(String path, String serviceUrl) throws JSONException {
        for (Item item : select(null, VIDEO)) {
            if (mediaPath(item).equals(path)) {
                return new JSONObject().put("ServiceUrl", serviceUrl).put("SecurePath", path.substring(1));
            }
        }
        return null;
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    // Shapes
    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    /** An item as GenericObject (and, for an artist, Artist) reads it. */
    private JSONObject json(Item item) throws JSONException {
        JSONObject json = new JSONObject().put("_Id", item.id).put("ContentType", item.type)
                .put("Title", item.title).put("IxName", slug(item.title)).put("Path", item.path)
                .put("Url", item.url).put("Files", files(item));
        if (item.type.equals(ARTIST)) {
            json.put("id", item.id).put("IsContainer", true);
        } else if (item.type.equals(PLAYLIST)) {
            json.put("Description", item.data.optString("Description"));
        } else {
            json.put("Description", item.artist().title);
            JSONArray ancestors = new JSONArray().put(ancestor(item.artist()));
            json.put("Ancestors", item.type.equals(VIDEO) ? ancestors.put(ancestor(item.parent)) : ancestors);
        }
        if (item.type.equals(VIDEO)) {
            json.put("Genre", item.data.get("Genre")).put("Moods", item.data.get("Moods"))
                    .put("Hit", item.data.get("Hit")).put("MediaFiles", new JSONArray().put(new JSONObject()
                            .put("id", "m" + item.id).put("ProfileCode", "720p").put("Path", mediaPath(item))));
        }
        return json;
    }

    private JSONArray json(List<Item> items) throws JSONException {
        JSONArray array = new JSONArray();
        for (Item item : items) {
            array.put(json(item));
        }
        return array;
    }

    private static JSONObject ancestor(Item item) throws JSONException {
        return new JSONObject().put("Id", item.id).put("ContentType", item.type).put("Title", item.title)
                .put("Path", item.path).put("IxName", slug(item.title)).put("Url", item.url)
                .put("IsContainer", true).put("Order", item.type.equals(ARTIST) ? 0 : 1);
    }

    private static JSONArray files(Item item) throws JSONException {
        return new JSONArray().put(new JSONObject().put("id", item.id).put("FileName", item.id + ".jpg")
                .put("ContentType", "image/jpeg"));
    }

    private static String mediaPath(Item video) {
        return "/video/" + video.id + ".mp4";
    }

    /** A tile pointing at an item through its "Content", as the home headline holds them. */
    private JSONObject spot(Item item) throws JSONException {
        return new JSONObject().put("Title", item.title).put("Description", json(item).optString("Description"))
                .put("Files", files(item)).put("Content", new JSONObject().put("Id", item.id)
                        .put("Url", item.url).put("ContentType", item.type));
    }

    /** The file's controls: "Controls" nested, "ContentViews" ids as tiles, other keys as Properties. */
    private JSONArray controls(JSONArray entries) throws JSONException {
        JSONArray controls = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONObject control = control(entry.getString("IxName"), i);
            JSONArray properties = control.getJSONArray("Properties");
            for (Iterator<String> keys = entry.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.equals("Controls")) {
                    control.put("Controls", controls(entry.getJSONArray(key)));
                } else if (key.equals("ContentViews")) {
                    JSONArray ids = entry.getJSONArray(key);
                    JSONArray views = new JSONArray();
                    for (int k = 0; k < ids.length(); k++) {
                        views.put(spot(byId.get(ids.getString(k))));
                    }
                    control.put("ContentViews", views).put("ContentCount", views.length());
                } else if (!key.equals("IxName")) {
                    properties.put(property(key, entry.getString(key)));
                }
            }
            controls.put(control);
        }
        return controls;
    }

    /** A page template: a Header with the title, a Content with a list control for each type. */
    private JSONObject template(Item item, String... types) throws JSONException {
        JSONObject header = control("Title", 0);
        header.getJSONArray("Properties").put(property("Title", item.title));
        JSONArray lists = new JSONArray();
        for (String type : types) {
            JSONObject list = control("ContentsByTypeAndUrl", lists.length());
            list.getJSONArray("Properties").put(property("Type", type)).put(property("Path", item.url))
                    .put(property("Count", String.valueOf(select(item.url, type).size())));
            lists.put(list);
        }
        return new JSONObject().put("Regions", new JSONArray()
                .put(new JSONObject().put("IxName", "Header").put("Order", 0).put("Controls", new JSONArray().put(header)))
                .put(new JSONObject().put("IxName", "Content").put("Order", 1).put("Controls", lists)));
    }

    private static JSONObject control(String ixName, int order) throws JSONException {
        return new JSONObject().put("IxName", ixName).put("Name", ixName).put("Order", order)
                .put("IsViewContainer", false).put("Properties", new JSONArray());
    }

    private static JSONObject property(String name, String value) throws JSONException {
        return new JSONObject().put("IxName", name).put("Value", value);
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    // Helpers
    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    /** The items of type (any when null) under url (anywhere when null), in the file's order. */
    private List<Item> select(String url, String type) {
        List<Item> found = new ArrayList<>();
        for (Item item : items) {
            if ((type == null || item.type.equalsIgnoreCase(type)) && item.isUnder(url)) {
                found.add(item);
            }
        }
        return found;
    }

    private Item byUrl(String url, String type) {
        for (Item item : select(null, type)) {
            if (item.url.equals(url)) {
                return item;
            }
        }
        return null;
    }

    /** skip items on, at most top of them; a missing or wrong number skips none or takes all. */
    private static List<Item> page(List<Item> items, String skip, String top) {
        int from = Math.min(Math.max(number(skip, 0), 0), items.size());
        int to = Math.min(from + Math.max(number(top, items.size()), 0), items.size());
        return new ArrayList<>(items.subList(from, to));
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String lower(String text) {
        return text.toLowerCase(TR);
    }

    /** "Aşk Yeniden" gives "ask-yeniden". */
    private static String slug(String title) {
        String ascii = lower(title).replace('ç', 'c').replace('ğ', 'g').replace('ı', 'i').replace('ö', 'o')
                .replace('ş', 's').replace('ü', 'u');
        return ascii.replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }
}
