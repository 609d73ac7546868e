// Part of the server stand-in (StubServer): picture posts (动态, "trends"), from "dynamics" of data.json and as users
// post them. A user's posts, one post with its comments (CommentApis keeps them, type "dynamic"), praise, delete, a new
// post, and the messages on a user's own posts (others' comments and praises) with the counts of the status poll.
// Their cards go into the home, topic and search feeds (StubServer, TopicApis, SearchApis).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DynamicApis {

    static final String PRAISED = "赞了你的动态";

    /** The posts of the data and the ones users made. */
    static JsonArray posts(StubServer server) {
        return server.data.getAsJsonArray("dynamics");
    }

    /** A post by its trId, or null. */
    static JsonObject post(StubServer server, String trId) {
        for (JsonElement p : posts(server)) {
            if (p.getAsJsonObject().get("trId").getAsString().equals(trId)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** What a user last read, by name ("trends", "messages", "cleared"): the time, 0 before the first read. */
    static long read(StubServer server, String userKey, String what) {
        JsonObject reads = server.data.getAsJsonObject("dynamicReads").getAsJsonObject(userKey);
        return reads == null || !reads.has(what) ? 0 : reads.get(what).getAsLong();
    }

    static void markRead(StubServer server, String userKey, String what) {
        JsonObject all = server.data.getAsJsonObject("dynamicReads");
        if (!all.has(userKey)) {
            all.add(userKey, new JsonObject());
        }
        all.getAsJsonObject(userKey).addProperty(what, System.currentTimeMillis());
    }

    /** The comments on a post, the newest first. */
    static List<JsonObject> commentsOn(StubServer server, String trId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject comment : server.comments) {
            if ("dynamic".equals(comment.get("type").getAsString()) && comment.get("sourceId").getAsString().equals(trId)) {
                list.add(comment);
            }
        }
        return CommentApis.newestFirst(list);
    }

    static boolean liked(JsonObject post, String userKey) {
        for (JsonElement like : post.getAsJsonArray("likers")) {
            if (like.getAsJsonObject().get("user").getAsString().equals(userKey)) {
                return true;
            }
        }
        return false;
    }

    /** A post as the app's DynamicInfo for this user: a "trend_tuwen" whose tuwen has its maker, counts and newest comment. */
    static JsonObject trendJson(StubServer server, JsonObject post, String userKey) {
        JsonObject tuwen = post.deepCopy();
        tuwen.remove("likers");
        tuwen.remove("trId");
        tuwen.add("did", post.get("trId"));
        tuwen.addProperty("ratio", post.get("height").getAsFloat() / post.get("width").getAsFloat());
        tuwen.add("anchor", SnapApis.anchor(server, post.get("uid").getAsString()));
        tuwen.addProperty("liked", liked(post, userKey));
        List<JsonObject> comments = commentsOn(server, post.get("trId").getAsString());
        if (!comments.isEmpty()) {
            tuwen.add("comment", comments.get(0));
        }
        JsonObject trend = new JsonObject();
        trend.add("trId", post.get("trId"));
        trend.add("createTime", post.get("createTime"));
        trend.addProperty("type", "trend_tuwen");
        trend.add("tuwen", tuwen);
        return trend;
    }

    /** "trend" cards of the posts that pass the filter, the newest first. */
    static List<JsonObject> cards(StubServer server, String userKey, SnapApis.Filter filter) {
        List<JsonObject> cards = new ArrayList<JsonObject>();
        for (JsonElement p : posts(server)) {
            if (filter.keep(p.getAsJsonObject())) {
                cards.add(StubServer.card("trend", "trend", trendJson(server, p.getAsJsonObject(), userKey)));
            }
        }
        Collections.sort(cards, StubServer.feedOrder(false));
        return cards;
    }

    /** The post cards of a home or topic category (tid; every post for the recommend category "2"). */
    static List<JsonObject> cards(StubServer server, String userKey, final String cid) {
        return cards(server, userKey, new SnapApis.Filter() {
            @Override
            public boolean keep(JsonObject post) {
                return "2".equals(cid) || post.has("tid") && post.get("tid").getAsString().equals(cid);
            }
        });
    }

    /** The posts of one user, as one page of cards. */
    static JsonObject postsOf(StubServer server, String userKey, final String uid, StubServer.Call call) {
        return StubServer.page(cards(server, userKey, new SnapApis.Filter() {
            @Override
            public boolean keep(JsonObject post) {
                return post.get("uid").getAsString().equals(uid);
            }
        }), call);
    }

    /** Others' comments on and praises of the user's posts since the user cleared them, the newest first. */
    static List<JsonObject> messages(StubServer server, String userKey) {
        long cleared = read(server, userKey, "cleared");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement p : posts(server)) {
            JsonObject post = p.getAsJsonObject();
            if (!post.get("uid").getAsString().equals(userKey)) {
                continue;
            }
            for (JsonObject comment : commentsOn(server, post.get("trId").getAsString())) {
                if (!comment.get("uid").getAsString().equals(userKey)) {
                    list.add(message(post, "comment", comment.get("uid").getAsString(), comment.get("nickName"), comment.get("pic"),
                            comment.get("content").getAsString(), comment.get("createTime").getAsLong()));
                }
            }
            for (JsonElement l : post.getAsJsonArray("likers")) {
                JsonObject user = server.users.get(l.getAsJsonObject().get("user").getAsString());
                if (user != null && !user.get("uid").getAsString().equals(userKey)) {
                    list.add(message(post, "praise", user.get("uid").getAsString(), user.get("nickName"), user.get("picAddress"),
                            PRAISED, l.getAsJsonObject().get("time").getAsLong()));
                }
            }
        }
        List<JsonObject> shown = new ArrayList<JsonObject>();
        for (JsonObject message : list) {
            if (message.get("createTime").getAsLong() > cleared) {
                shown.add(message);
            }
        }
        return CommentApis.newestFirst(shown);
    }

    static JsonObject message(JsonObject post, String type, String uid, JsonElement nickName, JsonElement picAddress, String text, long time) {
        JsonObject message = new JsonObject();
        message.add("rid", post.get("trId"));
        message.addProperty("uid", uid);
        message.add("nickName", nickName);
        message.add("picAddress", picAddress);
        message.addProperty("context", text);
        message.add("pic", post.getAsJsonArray("picUrls").size() > 0 ? post.getAsJsonArray("picUrls").get(0) : null);
        message.addProperty("createTime", time);
        message.addProperty("type", type);
        message.addProperty("trendType", "trend_tuwen");
        return message;
    }

    /**
     * The counts the status poll and the app config carry: others' posts since the user last read their own
     * posts (trendsCnt), messages since the user last read them (trendsMsgCnt) and the newest sender's picture.
     */
    static void counts(StubServer server, String userKey, JsonObject into) {
        long seen = read(server, userKey, "trends");
        int posts = 0;
        for (JsonElement p : posts(server)) {
            JsonObject post = p.getAsJsonObject();
            if (!post.get("uid").getAsString().equals(userKey) && post.get("createTime").getAsLong() > seen) {
                posts++;
            }
        }
        long read = read(server, userKey, "messages");
        int messages = 0;
        String picAddress = "";
        for (JsonObject message : messages(server, userKey)) {
            if (message.get("createTime").getAsLong() > read) {
                picAddress = messages == 0 && !message.get("picAddress").isJsonNull() ? message.get("picAddress").getAsString() : picAddress;
                messages++;
            }
        }
        into.addProperty("trendsCnt", posts);
        into.addProperty("trendsMsgCnt", messages);
        into.addProperty("picAddress", picAddress);
    }

    static String signedIn(StubServer server, StubServer.Call call) throws StubServer.HttpError {
        String userKey = server.userKey(call);
        if (!server.users.containsKey(userKey)) {
            throw new StubServer.HttpError(401, "请先登录");
        }
        return userKey;
    }

    static void register(final StubServer server) {
        server.data.add("dynamicReads", new JsonObject());
        for (JsonElement p : posts(server)) {
            p.getAsJsonObject().addProperty("createTime", StubServer.time(p.getAsJsonObject()));
            p.getAsJsonObject().addProperty("commentCount", 0);
            p.getAsJsonObject().add("likers", new JsonArray());
        }
        // The asking user's own posts; reading the first page marks others' posts as seen.
        server.apis.put("v4/user/trends.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                if (call.intParam("start", 0) == 0) {
                    markRead(server, userKey, "trends");
                }
                return postsOf(server, userKey, userKey, call);
            }
        });
        // A user's posts (suid; without it the asking user's own, as trends.json).
        server.apis.put("v4/user/selectUsertrends.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String suid = call.param("suid");
                return suid == null || suid.isEmpty() ? server.apis.get("v4/user/trends.json").answer(call)
                        : postsOf(server, server.userKey(call), suid, call);
            }
        });
        // One post (trid) with a page of its comments, the newest first; opening it counts a view.
        server.apis.put("v4/user/v5TuwenDetail.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject post = post(server, call.param("trid"));
                if (post == null) {
                    JsonObject content = StubServer.success(false);
                    content.addProperty("msg", "动态已删除");
                    return content;
                }
                if (call.intParam("start", 0) == 0) {
                    post.addProperty("scanCount", post.get("scanCount").getAsInt() + 1);
                }
                StubServer.Call comments = new StubServer.Call();
                comments.token = call.token;
                comments.params.putAll(call.params);
                comments.params.put("rid", post.get("trId").getAsString());
                comments.params.put("type", "dynamic");
                JsonObject page = server.apis.get("comment/new/opinion.json").answer(comments).getAsJsonObject();
                JsonObject content = StubServer.success(true);
                content.add("trend", trendJson(server, post, server.userKey(call)));
                content.add("commentInfoList", page.get("normal"));
                content.add("last_pos", page.get("last_pos"));
                return content;
            }
        });
        // Deleting one of the asking user's own posts (trid).
        server.apis.put("v4/user/trendsDel.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = signedIn(server, call);
                JsonObject post = post(server, call.param("trid"));
                if (post == null || !post.get("uid").getAsString().equals(userKey)) {
                    JsonObject content = StubServer.success(false);
                    content.addProperty("msg", post == null ? "动态不存在" : "只能删除自己的动态");
                    return content;
                }
                posts(server).remove(post);
                return StubServer.success(true);
            }
        });
        // A new post by the signed-in user: its id (trid, made by the app), text, uploaded pictures and their size.
        server.apis.put("v4/user/tuwen.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = signedIn(server, call);
                String trId = call.param("trid");
                JsonArray pics = call.param("picUrls") == null ? new JsonArray() : JsonParser.parseString(call.param("picUrls")).getAsJsonArray();
                String refusal = trId == null || trId.isEmpty() ? "缺少动态编号" : post(server, trId) != null ? "动态已发布"
                        : pics.size() == 0 ? "请先上传图片" : call.intParam("width", 0) <= 0 || call.intParam("height", 0) <= 0 ? "图片尺寸不对" : null;
                if (refusal != null) {
                    JsonObject content = StubServer.success(false);
                    content.addProperty("msg", refusal);
                    return content;
                }
                JsonObject post = new JsonObject();
                post.addProperty("trId", trId);
                post.addProperty("uid", userKey);
                post.addProperty("desc", call.param("desc") == null ? "" : call.param("desc"));
                post.add("picUrls", pics);
                post.addProperty("width", call.intParam("width", 0));
                post.addProperty("height", call.intParam("height", 0));
                post.addProperty("createTime", System.currentTimeMillis());
                post.addProperty("scanCount", 0);
                post.addProperty("likeCount", 0);
                post.addProperty("commentCount", 0);
                post.add("likers", new JsonArray());
                posts(server).add(post);
                return StubServer.success(true);
            }
        });
        // The messages on the asking user's posts, "size" to a page from "start"; reading the first page marks them read.
        server.apis.put("v4/dynamic/list.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                JsonObject page = StubServer.page(messages(server, userKey), call);
                if (call.intParam("start", 0) == 0) {
                    markRead(server, userKey, "messages");
                }
                JsonObject content = StubServer.success(true);
                content.add("dynamics", page.get("cards"));
                content.add("lastpos", page.get("last_pos"));
                return content;
            }
        });
        // Clears the asking user's messages.
        server.apis.put("v4/dynamic/clean.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                markRead(server, server.userKey(call), "cleared");
                return StubServer.success(true);
            }
        });
    }

    /** Praise of a post (rid) by the asking user, for PlayerApis' comment/praise.json; the same request again takes it back. */
    static JsonObject praise(StubServer server, StubServer.Call call) throws StubServer.HttpError {
        JsonObject post = post(server, call.param("rid"));
        if (post == null) {
            JsonObject content = StubServer.success(false);
            content.addProperty("msg", "内容不存在");
            return content;
        }
        String userKey = server.userKey(call);
        JsonArray likers = post.getAsJsonArray("likers");
        boolean liked = liked(post, userKey);
        for (int i = likers.size() - 1; i >= 0; i--) {
            if (likers.get(i).getAsJsonObject().get("user").getAsString().equals(userKey)) {
                likers.remove(i);
            }
        }
        if (!liked) {
            JsonObject like = new JsonObject();
            like.addProperty("user", userKey);
            like.addProperty("time", System.currentTimeMillis());
            likers.add(like);
        }
        post.addProperty("likeCount", post.get("likeCount").getAsInt() + (liked ? -1 : 1));
        return StubServer.success(true);
    }
}
