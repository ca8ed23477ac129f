package com.lorvovel.community.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in, video area (the Video tab): categories, banners, albums, featured modules,
 * video lists, details, search, play reports and favourites. Start data: seed-video.json.
 *
 * Replies are {ret:0, data:…} with ret a number, as the screens read it (optInt/getInt). Lists
 * are paged by "page" (from 1, {@link #PAGE_SIZE} a page); a page past the end is ret 0 with an
 * empty data array, since the screens ask for the next page without an end condition.
 * State: favourites per user (newest first; writes need the signed-in access_token, else ret -1
 * as the screens expect for "not logged in"), play counts (seed play_times + reports) and search
 * counts per keyword (the hot keywords, most searched first). Every video's link is served as a
 * small file.
 */
public class VideoApi {
    static final int PAGE_SIZE = 6;
    private static final int HOT_WORDS = 8;

    private final BackendServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, Integer> plays = new HashMap<>();
    private final Map<String, Integer> searches = new LinkedHashMap<>();
    /** uid → favourites, newest first. */
    private final Map<String, List<Favourite>> favourites = new HashMap<>();
    private int nextFavouriteId = 1;

    private static final class Favourite {
        final int id;
        final String videoId;

        Favourite(int id, String videoId) {
            this.id = id;
            this.videoId = videoId;
        }
    }

    VideoApi(BackendServer server) {
        this.server = server;
        this.seed = server.seed("video");
        for (JsonElement e : array(seed, "videos")) {
            JsonObject video = e.getAsJsonObject();
            String id = video.get("id").getAsString();
            videos.put(id, video);
            plays.put(id, video.get("play_times").getAsInt());
            server.putFile(video.get("link").getAsString(),
                    ("video " + id + " " + video.get("title").getAsString()).getBytes(StandardCharsets.UTF_8),
                    "video/mp4");
        }
        if (seed.has("hotwords")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("hotwords").entrySet()) {
                searches.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        // A banner link to an .apk is downloaded by the app: serve a small file there too.
        for (JsonElement e : array(seed, "banners")) {
            JsonElement url = e.getAsJsonObject().getAsJsonObject("type_info").get("url");
            if (url != null && url.getAsString().endsWith(".apk")) {
                server.putFile(url.getAsString(), "apk".getBytes(StandardCharsets.UTF_8),
                        BackendServer.contentType(url.getAsString()));
            }
        }
        server.register("play/searchtips", this::searchTips);
        server.register("play/videocategory", this::categories);
        server.register("play/banner", this::banners);
        server.register("play/compile", this::albums);
        server.register("play/rec", this::recommended);
        server.register("play/videolist", this::videoList);
        server.register("play/videoinfo", this::videoInfo);
        server.register("play/report", this::report);
        server.register("play/videocollect", this::collect);
        server.register("play/videocollectlist", this::collectList);
        server.register("play/search", this::search);
    }

    // ---------------------------------------------------------------- state for tests and callers

    /** Adds a favourite for a user, as op=add does. */
    public synchronized void addFavourite(String uid, String videoId) {
        List<Favourite> list = favouritesOf(uid);
        if (indexOf(list, videoId) < 0 && videos.containsKey(videoId)) {
            list.add(0, new Favourite(nextFavouriteId++, videoId));
        }
    }

    /** The video ids a user has favoured, newest first. */
    public synchronized List<String> favourites(String uid) {
        List<String> ids = new ArrayList<>();
        for (Favourite f : favouritesOf(uid)) {
            ids.add(f.videoId);
        }
        return ids;
    }

    /** How often a video has been played (seed count + reports). */
    public synchronized int plays(String videoId) {
        Integer n = plays.get(videoId);
        return n == null ? 0 : n;
    }

    // ---------------------------------------------------------------- endpoints

    private synchronized Object searchTips(Request req) {
        JsonObject data = new JsonObject();
        data.addProperty("keyword", seed.get("keyword").getAsString());
        return ok(data);
    }

    private synchronized Object categories(Request req) {
        return ok(array(seed, "categories").deepCopy());
    }

    /** Featured banners without category_id, else that category's. */
    private synchronized Object banners(Request req) {
        String category = req.param("category_id");
        if (category == null) {
            return ok(array(seed, "banners").deepCopy());
        }
        JsonObject byCategory = seed.getAsJsonObject("category_banners");
        return ok(byCategory.has(category) ? byCategory.getAsJsonArray(category).deepCopy() : new JsonArray());
    }

    private synchronized Object albums(Request req) {
        JsonArray data = new JsonArray();
        for (JsonElement e : array(seed, "albums")) {
            JsonObject album = e.getAsJsonObject();
            String tagId = album.get("tag_id").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("title", album.get("title").getAsString());
            item.addProperty("type", "video_list");
            item.addProperty("video_num", String.valueOf(tagged(tagId).size()));
            item.addProperty("poster", album.get("poster").getAsString());
            JsonObject typeInfo = new JsonObject();
            typeInfo.addProperty("tag_id", tagId);
            item.add("type_info", typeInfo);
            data.add(item);
        }
        return ok(data);
    }

    /** Without rec_id: the featured modules. With rec_id: that module's videos, paged. */
    private synchronized Object recommended(Request req) {
        String recId = req.param("rec_id");
        if (recId != null) {
            JsonObject module = module(recId);
            List<JsonObject> list = new ArrayList<>();
            if (module != null) {
                for (JsonElement id : module.getAsJsonArray("videos")) {
                    list.add(videos.get(id.getAsString()));
                }
            }
            return ok(page(list, req));
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : array(seed, "modules")) {
            JsonObject module = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("module_type", module.get("module_type").getAsString());
            item.addProperty("module_name", module.get("module_name").getAsString());
            item.addProperty("aspect_ratio", module.get("aspect_ratio").getAsString());
            JsonArray ids = module.getAsJsonArray("videos");
            item.addProperty("module_size", ids.size());
            item.addProperty("tag_id", module.get("tag_id").getAsString());
            JsonObject head = videos.get(module.get("head").getAsString());
            JsonObject headItem = new JsonObject();
            headItem.addProperty("id", head.get("id").getAsString());
            headItem.addProperty("title", head.get("title").getAsString());
            headItem.addProperty("poster", head.get("poster").getAsString());
            headItem.addProperty("quality", head.get("quality").getAsString());
            headItem.addProperty("star", Double.parseDouble(head.get("star").getAsString()));
            headItem.addProperty("head_img_desc", module.get("head_img_desc").getAsString());
            headItem.addProperty("desc", head.get("desc").getAsString());
            JsonArray headArray = new JsonArray();
            headArray.add(headItem);
            item.add("module_head", headArray);
            JsonArray list = new JsonArray();
            for (JsonElement id : ids) {
                list.add(listItem(videos.get(id.getAsString())));
            }
            item.add("module_list", list);
            data.add(item);
        }
        return ok(data);
    }

    /** Videos of a category id or of an album tag id, paged. */
    private synchronized Object videoList(Request req) {
        return ok(page(tagged(req.param("tag_id", "")), req));
    }

    private synchronized Object videoInfo(Request req) {
        JsonObject video = videos.get(req.param("id", ""));
        if (video == null) {
            return fail(1, "no such video");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", video.get("id").getAsInt());
        for (String key : new String[]{"title", "poster", "star", "actor", "year", "area", "duration",
                "video_type", "link", "desc"}) {
            data.addProperty(key, video.get(key).getAsString());
        }
        data.addProperty("category_name", categoryName(video.get("category").getAsString()));
        data.addProperty("size", video.get("size").getAsInt());
        for (String key : new String[]{"for_download", "is_tv", "parts_num", "format", "watch_model"}) {
            data.addProperty(key, video.get(key).getAsInt());
        }
        data.addProperty("play_times", plays(video.get("id").getAsString()));
        Accounts.Account viewer = server.accounts().byUid(req.param("uid", ""));
        data.addProperty("is_favorite",
                viewer != null && indexOf(favouritesOf(viewer.uid), video.get("id").getAsString()) >= 0 ? 1 : 0);
        JsonArray rec = new JsonArray();
        for (JsonObject other : videos.values()) {
            if (other != video && other.get("category").equals(video.get("category")) && rec.size() < 6) {
                rec.add(listItem(other));
            }
        }
        data.add("rec_list", rec);
        return ok(data);
    }

    private synchronized Object report(Request req) {
        String id = req.param("video_id", "");
        if (!videos.containsKey(id)) {
            return fail(1, "no such video");
        }
        plays.put(id, plays(id) + 1);
        return ok(null);
    }

    /** op=add|del; video_id may join several ids with "-". */
    private synchronized Object collect(Request req) {
        Accounts.Account account = server.accounts().signedIn(req);
        if (account == null) {
            return fail(-1, "not logged in");
        }
        String op = req.param("op", "");
        List<Favourite> list = favouritesOf(account.uid);
        for (String id : req.param("video_id", "").split("-")) {
            if (op.equals("add")) {
                addFavourite(account.uid, id);
            } else if (op.equals("del")) {
                int at = indexOf(list, id);
                if (at >= 0) {
                    list.remove(at);
                }
            } else {
                return fail(1, "unknown op");
            }
        }
        return ok(null);
    }

    private synchronized Object collectList(Request req) {
        Accounts.Account account = server.accounts().signedIn(req);
        if (account == null) {
            return fail(-1, "not logged in");
        }
        JsonArray data = new JsonArray();
        List<Favourite> list = favouritesOf(account.uid);
        int from = (Math.max(1, req.intParam("page", 1)) - 1) * PAGE_SIZE;
        for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) {
            JsonObject video = videos.get(list.get(i).videoId);
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(list.get(i).id));
            item.addProperty("title", video.get("title").getAsString());
            item.addProperty("poster", video.get("poster").getAsString());
            item.addProperty("star", video.get("star").getAsString());
            item.addProperty("video_id", video.get("id").getAsString());
            item.addProperty("v_type", 2);
            item.addProperty("play_times", plays(video.get("id").getAsString()));
            data.add(item);
        }
        return ok(data);
    }

    /** op=rec: hot keywords, most searched first. op=do: titles containing kw, paged, as data.data. */
    private synchronized Object search(Request req) {
        if ("rec".equals(req.param("op"))) {
            List<Map.Entry<String, Integer>> words = new ArrayList<>(searches.entrySet());
            words.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray data = new JsonArray();
            for (int i = 0; i < words.size() && i < HOT_WORDS; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("type", "video");
                item.addProperty("kw", words.get(i).getKey());
                data.add(item);
            }
            return ok(data);
        }
        String kw = req.param("kw", "").trim();
        List<JsonObject> found = new ArrayList<>();
        if (!kw.isEmpty()) {
            if (req.intParam("page", 1) == 1) {
                searches.put(kw, searches.getOrDefault(kw, 0) + 1);
            }
            for (JsonObject video : videos.values()) {
                if (video.get("title").getAsString().toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT))) {
                    found.add(video);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("data", page(found, req));
        return ok(data);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private List<Favourite> favouritesOf(String uid) {
        return favourites.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static int indexOf(List<Favourite> list, String videoId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).videoId.equals(videoId)) {
                return i;
            }
        }
        return -1;
    }

    private JsonObject module(String tagId) {
        for (JsonElement e : array(seed, "modules")) {
            if (e.getAsJsonObject().get("tag_id").getAsString().equals(tagId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String categoryName(String id) {
        for (JsonElement e : array(seed, "categories")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().get("category").getAsString();
            }
        }
        return "";
    }

    /** The videos whose category is tagId or whose album tags hold it, in seed order. */
    private List<JsonObject> tagged(String tagId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject video : videos.values()) {
            if (video.get("category").getAsString().equals(tagId)
                    || array(video, "tags").contains(new JsonPrimitive(tagId))) {
                list.add(video);
            }
        }
        return list;
    }

    /** One page of list items; past the end, an empty array. */
    private JsonArray page(List<JsonObject> list, Request req) {
        JsonArray data = new JsonArray();
        int from = (Math.max(1, req.intParam("page", 1)) - 1) * PAGE_SIZE;
        for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) {
            data.add(listItem(list.get(i)));
        }
        return data;
    }

    private static JsonObject listItem(JsonObject video) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"title", "poster", "star", "quality", "video_type"}) {
            item.addProperty(key, video.get(key).getAsString());
        }
        item.addProperty("id", video.get("id").getAsString());
        return item;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject fail(int ret, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", ret);
        reply.addProperty("msg", msg);
        return reply;
    }
}
