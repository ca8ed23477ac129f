package com.lorvovel.community.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in, apps area: the app centre (promo, categories, banners, compilations,
 * recommended rows and lists, app detail, likes, search), the game lists and the mall. Start data:
 * seed-apps.json.
 *
 * Every app and game has an APK served at apkprefix + id + ".apk" (bytes made here, "size" of
 * them), and its softsize is that byte count. downnum is the seed count plus the download
 * statistics posts (downsoftcount/downgamecount) counted so far. Likes are kept per client (uid,
 * else IMEI, else device token) and app. Paged lists give pageSize items a page; a page past the
 * end is empty. Searches match a substring of the title, ignoring case.
 *
 * - play/thirdh5, play/softcat, play/softbanner, play/softcompile: {ret:0, data:…}
 * - play/softrec, play/softreclist, play/softlistnew, play/searchreclist, play/applist,
 *   play/gamelist: {ret:0, data:{picurlprefix, moreurl, entitylist, sumpage, page …}}
 * - play/softinfo: {status:"1", ret:"0", entity:app}, the one reply in the entity shape
 * - play/getsoftkey: {ret:0, data:[{keyword}]}, most searched first
 * - play/addlike: {ret:"0"}
 * - softlistanapi.softlist (also applistanapi.applist, the splash's first app list),
 *   shoplistapi.shoplist, shoplistapi.gettoplist: {status:"1", msg,
 *   entity:{picurlprefix, moreurl, sumpage, page}, entitylist}; msg 50001 past the last page,
 *   50002 nothing at all
 * - softlistiosapi.softpraise: {status:"1"}, or msg 60001 for an unknown app
 * - shoplistapi.getfindlist: {status:"1", entitylist:[{keyword}]}
 */
public class AppsApi {
    private static final String[] INTERNAL = {"category", "tags", "featured", "size", "propertiesid"};

    private final BackendServer server;
    private final JsonObject seed;
    private final int pageSize;
    private final String prefix;
    private final Map<String, JsonObject> apps = new LinkedHashMap<>();
    private final Map<String, JsonObject> games = new LinkedHashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Integer> searches = new HashMap<>();

    AppsApi(BackendServer server) {
        this.server = server;
        this.seed = server.seed("apps");
        this.pageSize = seed.has("pageSize") ? seed.get("pageSize").getAsInt() : 3;
        this.prefix = str(seed, "picurlprefix");
        for (JsonElement e : array(seed, "apps")) {
            addSoft(apps, e.getAsJsonObject());
        }
        for (JsonElement e : array(seed, "games")) {
            addSoft(games, e.getAsJsonObject());
        }
        server.register("play/thirdh5", this::thirdH5);
        server.register("play/softcat", this::softCat);
        server.register("play/softbanner", this::softBanner);
        server.register("play/softcompile", this::softCompile);
        server.register("play/softrec", this::softRec);
        server.register("play/softreclist", this::softRecList);
        server.register("play/softlistnew", this::softListNew);
        server.register("play/softinfo", this::softInfo);
        server.register("play/addlike", this::addLike);
        server.register("play/searchreclist", this::searchRecList);
        server.register("play/getsoftkey", this::softKeys);
        server.register("play/applist", this::appList);
        server.register("play/gamelist", this::gameList);
        server.register("softlistanapi.softlist", this::softList);
        server.register("applistanapi.applist", this::softList);
        server.register("softlistiosapi.softpraise", this::softPraise);
        server.register("shoplistapi.shoplist", this::shopList);
        server.register("shoplistapi.gettoplist", this::topList);
        server.register("shoplistapi.getfindlist", this::findList);
    }

    /** Keeps an app or game and serves its APK: "size" bytes starting with the zip magic. */
    private void addSoft(Map<String, JsonObject> into, JsonObject app) {
        String id = str(app, "id");
        byte[] apk = new byte[app.get("size").getAsInt()];
        apk[0] = 'P';
        apk[1] = 'K';
        for (int i = 2; i < apk.length; i++) {
            apk[i] = (byte) (id.hashCode() + i);
        }
        String url = str(seed, "apkprefix") + id + ".apk";
        server.putFile(url, apk, "application/vnd.android.package-archive");
        app.addProperty("downurl", url);
        app.addProperty("softsize", String.valueOf(apk.length));
        into.put(id, app);
    }

    // ---------------------------------------------------------------- app centre

    private Object thirdH5(Request req) {
        return data(seed.get("thirdh5"));
    }

    private Object softCat(Request req) {
        return data(seed.get("categories"));
    }

    private Object softBanner(Request req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(seed, "banners")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "category").equals(req.param("category_id", ""))) {
                JsonObject copy = b.deepCopy();
                copy.remove("category");
                out.add(copy);
            }
        }
        return data(out);
    }

    private synchronized Object softCompile(Request req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(seed, "compilations")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "category").equals(req.param("cate_pid", ""))) {
                JsonObject item = new JsonObject();
                item.addProperty("title", str(c, "title"));
                item.addProperty("type", "soft_list");
                item.addProperty("soft_num", String.valueOf(withTag(str(c, "tag_id")).size()));
                item.addProperty("poster", str(c, "poster"));
                JsonObject info = new JsonObject();
                info.addProperty("tag_id", str(c, "tag_id"));
                info.addProperty("tag_pid", str(c, "category"));
                item.add("type_info", info);
                out.add(item);
            }
        }
        return data(out);
    }

    private synchronized Object softRec(Request req) {
        String category = req.param("tag_id", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject app : apps.values()) {
            if (str(app, "category").equals(category) && app.has("featured") && app.get("featured").getAsBoolean()) {
                list.add(app);
            }
        }
        JsonObject d = listData(list);
        d.addProperty("category_id", category);
        d.addProperty("category_title", categoryTitle(category));
        return data(d);
    }

    private synchronized Object softRecList(Request req) {
        String category = req.param("tag_id", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject app : apps.values()) {
            if (str(app, "category").equals(category)) {
                list.add(app);
            }
        }
        JsonObject d = listData(list);
        d.addProperty("category_id", category);
        d.addProperty("category_title", categoryTitle(category));
        d.addProperty("moreurl", str(seed, "moreurl"));
        return data(d);
    }

    private synchronized Object softListNew(Request req) {
        String tag = req.param("tag_id", "");
        JsonObject d = page(withTag(tag), req.intParam("page", 1));
        String more = "";
        for (JsonElement e : array(seed, "compilations")) {
            if (str(e.getAsJsonObject(), "tag_id").equals(tag)) {
                more = str(e.getAsJsonObject(), "moreurl");
            }
        }
        d.addProperty("moreurl", more);
        return data(d);
    }

    private synchronized Object softInfo(Request req) {
        JsonObject app = find(req.param("id", ""));
        if (app == null) {
            return Reply.fail("1", "no such app");
        }
        JsonObject entity = out(app);
        entity.addProperty("picurlprefix", prefix);
        return Reply.ok(entity);
    }

    private synchronized Object addLike(Request req) {
        if (find(req.param("id", "")) == null) {
            return Reply.fail("1", "no such app");
        }
        like(req);
        return new Reply().with("ret", "0");
    }

    // ---------------------------------------------------------------- search

    private synchronized Object searchRecList(Request req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(seed, "searchrec")) {
            JsonObject app = find(e.getAsString());
            if (app != null) {
                list.add(app);
            }
        }
        return data(listData(list));
    }

    /** The seed's hot words and every word searched since, most searched first. */
    private synchronized Object softKeys(Request req) {
        List<String> words = new ArrayList<>();
        for (JsonElement e : array(seed, "hotwords")) {
            words.add(e.getAsString());
        }
        for (String w : searches.keySet()) {
            if (!words.contains(w)) {
                words.add(w);
            }
        }
        List<String> ranked = new ArrayList<>(words);
        ranked.sort((a, b) -> Integer.compare(searches.getOrDefault(b, 0), searches.getOrDefault(a, 0)));
        JsonArray out = new JsonArray();
        for (String w : ranked) {
            JsonObject k = new JsonObject();
            k.addProperty("keyword", w);
            out.add(k);
        }
        return data(out);
    }

    /** Apps and games whose title holds the keyword (no app/game flag is sent). */
    private synchronized Object appList(Request req) {
        String key = req.param("title", "");
        int page = req.intParam("page", 1);
        if (page == 1 && !key.isEmpty()) {
            searches.merge(key.toLowerCase(Locale.ROOT), 1, Integer::sum);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject app : all()) {
            if (contains(str(app, "title"), key)) {
                found.add(app);
            }
        }
        return data(page(found, page));
    }

    // ---------------------------------------------------------------- games

    /** Games of one kind (propertiesid 1 shooting, 2 sports, 3 puzzle, 4 other; 0 all). */
    private synchronized Object gameList(Request req) {
        String kind = req.param("propertiesid", "0");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject game : games.values()) {
            if (kind.equals("0") || str(game, "propertiesid").equals(kind)) {
                list.add(game);
            }
        }
        JsonObject d = page(list, req.intParam("page", 1));
        d.addProperty("moreurl", str(seed, "gamemoreurl"));
        return data(d);
    }

    // ---------------------------------------------------------------- m+act screens

    private synchronized Object softList(Request req) {
        return mactPage(new ArrayList<>(apps.values()), req.intParam("page", 1), str(seed, "moreurl"), true);
    }

    private synchronized Object softPraise(Request req) {
        if (find(req.param("id", "")) == null) {
            return new Reply().with("status", "0").with("msg", "60001");
        }
        like(req);
        return new Reply().with("status", "1").with("msg", "ok");
    }

    private Object shopList(Request req) {
        String key = req.param("title", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : array(seed, "goods")) {
            if (contains(str(e.getAsJsonObject(), "title"), key)) {
                found.add(e.getAsJsonObject());
            }
        }
        return mactPage(found, req.intParam("page", 1), str(seed, "goodsmoreurl"), false);
    }

    /** The goods marked top whose title holds the title sent. */
    private Object topList(Request req) {
        String key = req.param("title", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : array(seed, "goods")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("top").getAsBoolean() && contains(str(g, "title"), key)) {
                found.add(g);
            }
        }
        return mactPage(found, 1, str(seed, "goodsmoreurl"), false);
    }

    private Object findList(Request req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(seed, "mallhotwords")) {
            JsonObject k = new JsonObject();
            k.addProperty("keyword", e.getAsString());
            out.add(k);
        }
        return new Reply().with("status", "1").with("msg", "ok").with("entitylist", out);
    }

    // ---------------------------------------------------------------- for tests and the start

    /** How many clients like the app or game. */
    public synchronized int likes(String id) {
        Set<String> who = likes.get(id);
        return who == null ? 0 : who.size();
    }

    /** An app or game as the lists send it (softsize, downurl, packname …), or null. */
    public synchronized JsonObject app(String id) {
        JsonObject app = find(id);
        return app == null ? null : out(app);
    }

    /** The bytes served at the app's downurl. */
    public synchronized int apkSize(String id) {
        return find(id).get("size").getAsInt();
    }

    // ---------------------------------------------------------------- helpers

    private void like(Request req) {
        likes.computeIfAbsent(req.param("id"), k -> new HashSet<>()).add(req.client());
    }

    private List<JsonObject> withTag(String tag) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject app : apps.values()) {
            for (JsonElement t : array(app, "tags")) {
                if (t.getAsString().equals(tag)) {
                    list.add(app);
                }
            }
        }
        return list;
    }

    private List<JsonObject> all() {
        List<JsonObject> list = new ArrayList<>(apps.values());
        list.addAll(games.values());
        return list;
    }

    private JsonObject find(String id) {
        JsonObject app = apps.get(id);
        return app != null ? app : games.get(id);
    }

    private String categoryTitle(String id) {
        for (JsonElement e : array(seed, "categories")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return str(e.getAsJsonObject(), "category");
            }
        }
        return "";
    }

    /** The app as sent: no seed-only keys, downnum raised by the download statistics. */
    private JsonObject out(JsonObject app) {
        JsonObject copy = app.deepCopy();
        for (String key : INTERNAL) {
            copy.remove(key);
        }
        String id = str(app, "id");
        int downloads = server.count("downsoftcount", id) + server.count("downgamecount", id);
        copy.addProperty("downnum", String.valueOf(Long.parseLong(str(app, "downnum")) + downloads));
        return copy;
    }

    private JsonObject listData(List<JsonObject> list) {
        JsonObject d = new JsonObject();
        d.addProperty("picurlprefix", prefix);
        JsonArray entities = new JsonArray();
        for (JsonObject app : list) {
            entities.add(out(app));
        }
        d.add("entitylist", entities);
        return d;
    }

    /** One page of the list (1-based) with sumpage and the page echoed. */
    private JsonObject page(List<JsonObject> list, int page) {
        int from = Math.min(list.size(), Math.max(0, (page - 1) * pageSize));
        JsonObject d = listData(list.subList(from, Math.min(list.size(), from + pageSize)));
        d.addProperty("sumpage", (list.size() + pageSize - 1) / pageSize);
        d.addProperty("page", page);
        return d;
    }

    /** The m+act list shape: paging in entity, the items in entitylist. */
    private Object mactPage(List<JsonObject> list, int page, String moreurl, boolean soft) {
        int sumpage = (list.size() + pageSize - 1) / pageSize;
        if (list.isEmpty()) {
            return new Reply().with("status", "1").with("msg", "50002");
        }
        if (page > sumpage) {
            return new Reply().with("status", "1").with("msg", "50001");
        }
        JsonObject entity = new JsonObject();
        entity.addProperty("picurlprefix", prefix);
        entity.addProperty("moreurl", moreurl);
        entity.addProperty("sumpage", sumpage);
        entity.addProperty("page", page);
        JsonArray items = new JsonArray();
        for (JsonObject item : list.subList((page - 1) * pageSize, Math.min(list.size(), page * pageSize))) {
            if (soft) {
                items.add(out(item));
            } else {
                JsonObject g = item.deepCopy();
                g.remove("top");
                items.add(g);
            }
        }
        return new Reply().with("status", "1").with("msg", "ok").with("entity", entity).with("entitylist", items);
    }

    private static Map<String, Object> data(JsonElement data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ret", 0);
        reply.put("data", data);
        return reply;
    }

    private static boolean contains(String title, String key) {
        return title.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
