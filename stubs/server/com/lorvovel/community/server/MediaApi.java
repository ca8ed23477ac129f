package com.lorvovel.community.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in, media area (Panorama tab, picture search, the resource screens): the panorama
 * picture and 360 video lists, hot keywords, praise and the picture detail. Start data:
 * seed-media.json.
 *
 * - play/panoimglist, play/panovideolist: {ret:"0", data:{picurlprefix, page, sumpage, count,
 *   entitylist}}, {@link #PAGE_SIZE} a page; "title" keeps the items whose title holds it (any
 *   case). A title that matches nothing answers ret "0" with no data, which the search screen shows
 *   as "no search results".
 * - play/getkeywordlist: {ret:"0", data:[{keyword}]} for the kind m names (panoimglistapi for
 *   pictures, panovideolistapi for videos), most searched first; each search that finds something
 *   counts.
 * - panoimglistapi.panoimglistpraise: one more praise for picture "id", {status:"1",
 *   entity:{praisenum}}; the lists show the counts kept here.
 * - panoimgmemoapi.panoimgmemo: picture "objid" with its picurlprefix.
 * Each item's files: picurl pic/ID.jpg and picurlmax max/ID.jpg under picurlprefix (the server
 * draws images); weburl a small page, or for a video with ifplayer "1" a small video file, both
 * served here.
 */
public class MediaApi {
    static final int PAGE_SIZE = 4;

    private final String prefix;
    private final List<JsonObject> pictures = new ArrayList<>();
    private final List<JsonObject> videos = new ArrayList<>();
    /** m of the keyword request → keyword → searches. */
    private final Map<String, Map<String, Integer>> keywords = new LinkedHashMap<>();

    MediaApi(BackendServer server) {
        JsonObject seed = server.seed("media");
        prefix = seed.get("picurlprefix").getAsString();
        for (JsonElement e : seed.getAsJsonArray("pictures")) {
            JsonObject item = item(e.getAsJsonObject());
            item.addProperty("ifplayer", "0");
            serve(server, item, "http://media.example/pano/");
            pictures.add(item);
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject item = item(e.getAsJsonObject());
            serve(server, item, "http://media.example/video/");
            videos.add(item);
        }
        for (Map.Entry<String, JsonElement> kind : seed.getAsJsonObject("hotkeywords").entrySet()) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> k : kind.getValue().getAsJsonObject().entrySet()) {
                counts.put(k.getKey(), k.getValue().getAsInt());
            }
            keywords.put(kind.getKey(), counts);
        }
        server.register("play/panoimglist", req -> page(pictures, "panoimglistapi", req));
        server.register("play/panovideolist", req -> page(videos, "panovideolistapi", req));
        server.register("play/getkeywordlist", this::hotKeywords);
        server.register("panoimglistapi.panoimglistpraise", this::praise);
        server.register("panoimgmemoapi.panoimgmemo", this::memo);
    }

    /** The item's weburl under base, served: a small video file for ifplayer "1", else a page. */
    private static void serve(BackendServer server, JsonObject item, String base) {
        String title = item.get("title").getAsString();
        boolean video = "1".equals(item.get("ifplayer").getAsString());
        String url = base + item.get("id").getAsString() + (video ? ".mp4" : ".html");
        String body = video ? "360 video: " + title : "<html><body><h1>" + title + "</h1></body></html>";
        server.putFile(url, body.getBytes(StandardCharsets.UTF_8), video ? "video/mp4" : "text/html; charset=utf-8");
        item.addProperty("weburl", url);
    }

    private static JsonObject item(JsonObject item) {
        String id = item.get("id").getAsString();
        item.addProperty("picurl", "pic/" + id + ".jpg");
        item.addProperty("picurlmax", "max/" + id + ".jpg");
        return item;
    }

    // ---------------------------------------------------------------- endpoints

    private synchronized Object page(List<JsonObject> items, String kind, Request req) {
        String title = req.param("title", "").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            if (item.get("title").getAsString().toLowerCase(Locale.ROOT).contains(title.toLowerCase(Locale.ROOT))) {
                found.add(item);
            }
        }
        int page = Math.max(1, req.intParam("page", 1));
        if (!title.isEmpty()) {
            if (found.isEmpty()) {
                return new Reply().with("ret", "0").with("msg", "no results");
            }
            if (page == 1) {
                keywords.computeIfAbsent(kind, k -> new LinkedHashMap<>()).merge(title, 1, Integer::sum);
            }
        }
        int sumpage = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            list.add(found.get(i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.addProperty("picurlprefix", prefix);
        data.addProperty("page", page);
        data.addProperty("sumpage", sumpage);
        data.addProperty("count", found.size());
        data.add("entitylist", list);
        return new Reply().with("ret", "0").with("data", data);
    }

    private synchronized Object hotKeywords(Request req) {
        Map<String, Integer> counts = keywords.get(req.param("m", ""));
        if (counts == null) {
            return Reply.fail("1", "unknown kind");
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Integer> e : sorted) {
            JsonObject k = new JsonObject();
            k.addProperty("keyword", e.getKey());
            data.add(k);
        }
        return new Reply().with("ret", "0").with("data", data);
    }

    private synchronized Object praise(Request req) {
        JsonObject picture = find(req.param("id", ""));
        if (picture == null) {
            return Reply.fail("1", "no such picture");
        }
        String count = String.valueOf(praises(picture) + 1);
        picture.addProperty("praisenum", count);
        JsonObject entity = new JsonObject();
        entity.addProperty("praisenum", count);
        return Reply.ok(entity);
    }

    private synchronized Object memo(Request req) {
        JsonObject picture = find(req.param("objid", ""));
        if (picture == null) {
            return Reply.fail("1", "no such picture");
        }
        JsonObject entity = picture.deepCopy();
        entity.addProperty("picurlprefix", prefix);
        return Reply.ok(entity);
    }

    private JsonObject find(String id) {
        for (JsonObject picture : pictures) {
            if (picture.get("id").getAsString().equals(id)) {
                return picture;
            }
        }
        return null;
    }

    private static int praises(JsonObject item) {
        return Integer.parseInt(item.get("praisenum").getAsString());
    }

    // ---------------------------------------------------------------- for tests

    /** The praise count picture id has now; -1 for an unknown id. */
    public synchronized int praises(String id) {
        JsonObject picture = find(id);
        return picture == null ? -1 : praises(picture);
    }
}
