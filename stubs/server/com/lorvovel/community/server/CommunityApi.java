package com.lorvovel.community.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in, community area (the Community tab and the favourite articles): the two host
 * categories, banners, topics, articles, discussions, comments, likes, favourites and read counts.
 * Start data: seed-community.json.
 *
 * Replies are {ret:0, data:…} with ret a number, as the screens read it (optInt/getInt); errors
 * are {ret, resInfo}, ret -1 for a write without a signed-in user. Reads carry no access_token:
 * the per-user flags (upvote_state, collect_state, is_mycomment) follow the common "uid". Lists
 * are paged by "page" (from 1, {@link #PAGE_SIZE} a page, a missing page is 1); a page past the
 * end is ret 0 with an empty list, since the screens keep asking for the next page.
 * State: likes per user on articles (upvote_type 1) and comments (3), favourites per user (newest
 * first, each with its own record id), comments and replies with their authors (only the author
 * may delete one), read counts (seed read_num + reads).
 */
public class CommunityApi {
    static final int PAGE_SIZE = 5;

    private final BackendServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> people = new HashMap<>();
    private final Map<String, Post> articles = new LinkedHashMap<>();
    private final Map<String, Post> discussions = new LinkedHashMap<>();
    private final Map<String, String> topicNames = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    /** uid → favourites, newest first. */
    private final Map<String, List<Favourite>> favourites = new HashMap<>();
    private int nextCommentId = 1;
    private int nextFavouriteId = 1;

    /** An article or a discussion. */
    private static final class Post {
        final JsonObject data;
        final String id;
        int reads;
        final Set<String> likes = new LinkedHashSet<>();

        Post(JsonObject data) {
            this.data = data;
            this.id = data.get("id").getAsString();
            this.reads = data.get("read_num").getAsInt();
            if (data.has("likes")) {
                for (JsonElement uid : data.getAsJsonArray("likes")) {
                    likes.add(uid.getAsString());
                }
            }
        }

        String str(String key) {
            return data.has(key) ? data.get(key).getAsString() : "";
        }
    }

    private static final class Comment {
        int id;
        int type;
        String target;
        String uid;
        String toUid;
        String content;
        String time;
        final Set<String> likes = new LinkedHashSet<>();
    }

    private static final class Favourite {
        final int id;
        final String articleId;

        Favourite(int id, String articleId) {
            this.id = id;
            this.articleId = articleId;
        }
    }

    CommunityApi(BackendServer server) {
        this.server = server;
        this.seed = server.seed("community");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("people").entrySet()) {
            people.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            topicNames.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("category").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            Post article = new Post(e.getAsJsonObject());
            articles.put(article.id, article);
        }
        for (JsonElement e : seed.getAsJsonArray("discussions")) {
            Post discussion = new Post(e.getAsJsonObject());
            discussions.put(discussion.id, discussion);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = o.get("id").getAsInt();
            c.type = o.get("type").getAsInt();
            c.target = o.get("target").getAsString();
            c.uid = o.get("uid").getAsString();
            c.toUid = o.get("to_uid").getAsString();
            c.content = o.get("content").getAsString();
            c.time = o.get("time").getAsString();
            for (JsonElement uid : o.getAsJsonArray("likes")) {
                c.likes.add(uid.getAsString());
            }
            comments.add(c);
            nextCommentId = Math.max(nextCommentId, c.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("type_info");
            String url = info.has("url") ? info.get("url").getAsString() : "";
            if (url.endsWith(".apk")) {
                server.putFile(url, "PK apk".getBytes(StandardCharsets.UTF_8), BackendServer.contentType(url));
            }
        }
        server.register("community/cat", req -> ok(seed.get("categories")));
        server.register("community/banner", req -> ok(seed.get("banners")));
        server.register("community/topiccat", req -> ok(seed.get("topics")));
        server.register("community/articletopic", this::articleTopics);
        server.register("community/articlerec", this::recommended);
        server.register("community/articlelist", this::articleList);
        server.register("community/articleinfo", this::articleInfo);
        server.register("community/readcount", this::readCount);
        server.register("community/upvote", this::upvote);
        server.register("community/articlecollect", this::collect);
        server.register("community/articlecollectlist", this::collectList);
        server.register("community/commentlist", this::commentList);
        server.register("community/comment", this::comment);
        server.register("community/discusscat", req -> ok(seed.get("discussCategories")));
        server.register("community/discusslist", this::discussionList);
        server.register("community/discussinfo", this::discussionInfo);
    }

    // ---------------------------------------------------------------- articles

    private Object articleTopics(Request req) {
        JsonArray topics = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            JsonObject topic = new JsonObject();
            topic.add("id", e.getAsJsonObject().get("id"));
            topic.add("category", e.getAsJsonObject().get("category"));
            topics.add(topic);
        }
        return ok(topics);
    }

    private synchronized Object recommended(Request req) {
        List<Post> list = new ArrayList<>();
        for (Post a : newestFirst(articles.values())) {
            if (a.data.get("recommended").getAsBoolean()) {
                list.add(a);
            }
        }
        JsonObject data = new JsonObject();
        data.add("entitylist", articleRows(page(list, req), req.param("uid", "")));
        return ok(data);
    }

    private synchronized Object articleList(Request req) {
        String cat = req.param("cat_id", "0");
        List<Post> list = new ArrayList<>();
        for (Post a : newestFirst(articles.values())) {
            if (cat.equals("0") || cat.equals(a.str("topic"))) {
                list.add(a);
            }
        }
        return ok(articleRows(page(list, req), req.param("uid", "")));
    }

    private synchronized Object articleInfo(Request req) {
        Post a = articles.get(req.param("id", ""));
        if (a == null) {
            return fail(1, "This article is no longer available");
        }
        JsonObject data = articleRow(a, req.param("uid", ""));
        data.addProperty("content", a.str("content"));
        data.addProperty("collect_state", favourite(req.param("uid", ""), a.id) != null ? 1 : 0);
        return ok(data);
    }

    private synchronized Object readCount(Request req) {
        Post post = "dis".equals(req.param("read_type")) ? discussions.get(req.param("id", ""))
                : articles.get(req.param("id", ""));
        if (post == null) {
            return fail(1, "Nothing to count");
        }
        post.reads++;
        JsonObject data = new JsonObject();
        data.addProperty("read_num", post.reads);
        return ok(data);
    }

    private JsonArray articleRows(List<Post> list, String uid) {
        JsonArray rows = new JsonArray();
        for (Post a : list) {
            rows.add(articleRow(a, uid));
        }
        return rows;
    }

    private JsonObject articleRow(Post a, String uid) {
        JsonObject row = new JsonObject();
        row.addProperty("id", a.id);
        row.addProperty("title", a.str("title"));
        row.addProperty("info", a.str("info"));
        row.addProperty("cover", a.str("cover"));
        row.addProperty("read_num", a.reads);
        row.addProperty("likes_num", a.likes.size());
        row.addProperty("public_time", a.str("public_time"));
        row.addProperty("author", nickname(a.str("author")));
        row.addProperty("headimg", avatar(a.str("author")));
        row.addProperty("upvote_state", a.likes.contains(uid) ? 1 : 0);
        row.addProperty("comment_num", commentsOf(1, a.id).size());
        row.addProperty("article_tag", topicNames.containsKey(a.str("topic")) ? topicNames.get(a.str("topic")) : "");
        return row;
    }

    // ---------------------------------------------------------------- likes and favourites

    private synchronized Object upvote(Request req) {
        Accounts.Account user = server.accounts().signedIn(req);
        if (user == null) {
            return fail(-1, "Please log in first");
        }
        String id = req.param("id", "");
        boolean add = !"del".equals(req.param("op"));
        Set<String> likes;
        if ("1".equals(req.param("upvote_type"))) {
            Post a = articles.get(id);
            likes = a == null ? null : a.likes;
        } else if ("3".equals(req.param("upvote_type"))) {
            Comment c = commentById(id);
            likes = c == null ? null : c.likes;
        } else {
            likes = null;
        }
        if (likes == null) {
            return fail(1, "Nothing to like");
        }
        if (add) {
            likes.add(user.uid);
        } else {
            likes.remove(user.uid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("upvote_state", likes.contains(user.uid) ? 1 : 0);
        data.addProperty("upvote_num", likes.size());
        data.addProperty("msg", add ? "Liked" : "Like removed");
        return ok(data);
    }

    /** op add: one article id; op del: one or more article ids joined with "-". */
    private synchronized Object collect(Request req) {
        Accounts.Account user = server.accounts().signedIn(req);
        if (user == null) {
            return fail(-1, "Please log in first");
        }
        List<Favourite> mine = favourites.computeIfAbsent(user.uid, k -> new ArrayList<>());
        JsonObject data = new JsonObject();
        if ("del".equals(req.param("op"))) {
            for (String id : req.param("id", "").split("-")) {
                Favourite f = favourite(user.uid, id);
                if (f != null) {
                    mine.remove(f);
                }
            }
            data.addProperty("msg", "Removed from favourites");
        } else {
            String id = req.param("id", "");
            if (!articles.containsKey(id)) {
                return fail(1, "This article is no longer available");
            }
            collect(user.uid, id);
            data.addProperty("msg", "Added to favourites");
        }
        return ok(data);
    }

    private synchronized Object collectList(Request req) {
        Accounts.Account user = server.accounts().signedIn(req);
        if (user == null) {
            return fail(-1, "Please log in first");
        }
        List<Favourite> mine = favourites.containsKey(user.uid) ? favourites.get(user.uid)
                : Collections.<Favourite>emptyList();
        JsonArray rows = new JsonArray();
        for (Favourite f : page(mine, req)) {
            Post a = articles.get(f.articleId);
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(f.id));
            row.addProperty("title", a.str("title"));
            row.addProperty("info", a.str("info"));
            row.addProperty("cover", a.str("cover"));
            row.addProperty("public_time", a.str("public_time"));
            row.addProperty("author", nickname(a.str("author")));
            row.addProperty("headimg", avatar(a.str("author")));
            row.addProperty("article_id", a.id);
            rows.add(row);
        }
        return ok(rows);
    }

    private Favourite favourite(String uid, String articleId) {
        List<Favourite> mine = favourites.get(uid);
        if (mine != null) {
            for (Favourite f : mine) {
                if (f.articleId.equals(articleId)) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Adds the article to the user's favourites (newest first), unless it is there already. */
    public synchronized void collect(String uid, String articleId) {
        if (favourite(uid, articleId) == null) {
            favourites.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, new Favourite(nextFavouriteId++, articleId));
        }
    }

    /** Article ids in this user's favourites, newest first. */
    public synchronized List<String> favourites(String uid) {
        List<String> ids = new ArrayList<>();
        if (favourites.containsKey(uid)) {
            for (Favourite f : favourites.get(uid)) {
                ids.add(f.articleId);
            }
        }
        return ids;
    }

    /** How many users like this article. */
    public synchronized int articleLikes(String articleId) {
        return articles.get(articleId).likes.size();
    }

    /** The article's or discussion's read count. */
    public synchronized int reads(String id) {
        return articles.containsKey(id) ? articles.get(id).reads : discussions.get(id).reads;
    }

    /** Texts of the comments on an article (type 1) or discussion (type 2), newest first. */
    public synchronized List<String> commentTexts(int type, String target) {
        List<String> texts = new ArrayList<>();
        for (Comment c : commentsOf(type, target)) {
            texts.add(c.content);
        }
        return texts;
    }

    // ---------------------------------------------------------------- comments

    /** ids: comments the screen already shows at its top (posted there), left out of the pages. */
    private synchronized Object commentList(Request req) {
        int type = req.intParam("comm_type", 1);
        String target = req.param("id", "");
        if ((type == 1 ? articles : discussions).get(target) == null) {
            return fail(1, "Nothing to comment on");
        }
        List<String> shown = Arrays.asList(req.param("ids", "").split("-"));
        List<Comment> all = commentsOf(type, target);
        List<Comment> list = new ArrayList<>();
        for (Comment c : all) {
            if (!shown.contains(String.valueOf(c.id))) {
                list.add(c);
            }
        }
        JsonArray rows = new JsonArray();
        for (Comment c : page(list, req)) {
            rows.add(commentRow(c, req.param("uid", "")));
        }
        JsonObject data = new JsonObject();
        data.addProperty("comment_num", all.size());
        data.add("comment_list", rows);
        return ok(data);
    }

    private synchronized Object comment(Request req) {
        Accounts.Account user = server.accounts().signedIn(req);
        if (user == null) {
            return fail(-1, "Please log in first");
        }
        if ("del".equals(req.param("op"))) {
            Comment c = commentById(req.param("comment_id", ""));
            if (c == null) {
                return fail(1, "This comment is already gone");
            }
            if (!c.uid.equals(user.uid)) {
                return fail(1, "You can only delete your own comments");
            }
            comments.remove(c);
            JsonObject data = new JsonObject();
            data.addProperty("status", "Comment deleted");
            return ok(data);
        }
        int type = req.intParam("comment_type", 1);
        String target = req.param("id", "");
        String content = req.param("content", "").trim();
        if ((type == 1 ? articles : discussions).get(target) == null) {
            return fail(1, "Nothing to comment on");
        }
        if (content.isEmpty() || content.length() > 500) {
            return fail(1, "A comment has 1 to 500 characters");
        }
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.type = type;
        c.target = target;
        c.uid = user.uid;
        c.toUid = req.param("to_reply_uid", "");
        c.content = content;
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
        comments.add(c);
        JsonObject data = new JsonObject();
        data.add("comment", commentRow(c, user.uid));
        return ok(data);
    }

    private JsonObject commentRow(Comment c, String uid) {
        JsonObject row = new JsonObject();
        row.addProperty("comment_id", c.id);
        row.addProperty("reply_content", c.content);
        row.addProperty("reply_uid", c.uid);
        row.addProperty("likes_num", c.likes.size());
        row.addProperty("comment_time", c.time);
        row.addProperty("upvote_state", c.likes.contains(uid) ? 1 : 0);
        row.addProperty("reply_man", nickname(c.uid));
        row.addProperty("to_reply_man", c.toUid.isEmpty() ? "" : nickname(c.toUid));
        row.addProperty("reply_headimg", avatar(c.uid));
        row.addProperty("is_mycomment", c.uid.equals(uid) ? 1 : 0);
        return row;
    }

    /** Newest first (later time, then higher id). */
    private List<Comment> commentsOf(int type, String target) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.type == type && c.target.equals(target)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparing((Comment c) -> c.time).thenComparingInt(c -> c.id).reversed());
        return list;
    }

    private Comment commentById(String id) {
        for (Comment c : comments) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- discussions

    /** discuss_type "hot": most read first; any other: newest first. */
    private synchronized Object discussionList(Request req) {
        List<Post> list = newestFirst(discussions.values());
        if ("hot".equals(req.param("discuss_type"))) {
            list.sort(Comparator.comparingInt((Post p) -> p.reads).reversed());
        }
        JsonArray rows = new JsonArray();
        for (Post d : page(list, req)) {
            rows.add(discussionRow(d));
        }
        return ok(rows);
    }

    private synchronized Object discussionInfo(Request req) {
        Post d = discussions.get(req.param("id", ""));
        if (d == null) {
            return fail(1, "This discussion is no longer available");
        }
        JsonObject data = discussionRow(d);
        data.addProperty("headimg", avatar(d.str("author")));
        data.addProperty("author", nickname(d.str("author")));
        data.addProperty("content", d.str("content"));
        return ok(data);
    }

    private JsonObject discussionRow(Post d) {
        JsonObject row = new JsonObject();
        row.addProperty("id", d.id);
        row.addProperty("title", d.str("title"));
        row.addProperty("info", d.str("info"));
        row.addProperty("read_num", d.reads);
        row.addProperty("likes_num", d.likes.size());
        row.addProperty("public_time", d.str("public_time"));
        row.addProperty("comment_num", commentsOf(2, d.id).size());
        return row;
    }

    // ---------------------------------------------------------------- helpers

    private static List<Post> newestFirst(Iterable<Post> posts) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            list.add(p);
        }
        list.sort(Comparator.comparing((Post p) -> p.str("public_time")).reversed());
        return list;
    }

    private static <T> List<T> page(List<T> list, Request req) {
        int page = Math.max(1, req.intParam("page", 1));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    private String nickname(String uid) {
        Accounts.Account account = server.accounts().byUid(uid);
        if (account != null) {
            return account.nickname == null ? "" : account.nickname;
        }
        return people.containsKey(uid) ? people.get(uid).get("nickname").getAsString() : "";
    }

    private String avatar(String uid) {
        Accounts.Account account = server.accounts().byUid(uid);
        if (account != null) {
            return account.avatar == null ? "" : account.avatar;
        }
        return people.containsKey(uid) ? people.get(uid).get("headimg").getAsString() : "";
    }

    private static Reply ok(Object data) {
        return new Reply().with("ret", 0).with("data", data);
    }

    private static Reply fail(int ret, String message) {
        return new Reply().with("ret", ret).with("resInfo", message);
    }
}
