// Part of the server stand-in (stubs/stubserver/StubServer.java): comments on videos, held in memory from the
// "comments" of data.json and from what users post; a signed-in user posts, replies, deletes their own comments and
// reports others', anyone praises (a second praise takes it back). A reply ("parentId") belongs to the building of
// the comment it answers: the first comment of the thread, whose id is the building's.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CommentApis {

    /** Comments with at least this many praises are "hot". */
    static final int HOT_PRAISES = 10;
    static final int MAX_HOT = 3;

    static void register(final StubServer server) {
        final List<JsonObject> comments = server.comments;
        // Per comment id: the users who reported it.
        final Map<String, Set<String>> reports = new HashMap<String, Set<String>>();
        if (server.data.has("comments")) {
            for (JsonElement c : server.data.getAsJsonArray("comments")) {
                JsonObject comment = c.getAsJsonObject().deepCopy();
                comment.addProperty("createTime", StubServer.time(comment));
                JsonObject parent = comment.has("parentId") ? find(server, comment.get("parentId").getAsString()) : null;
                comment.add("building", parent != null ? parent.get("building") : comment.get("id"));
                comment.add("praisedBy", new JsonObject());
                comment.addProperty("isValid", true);
                comments.add(comment);
            }
        }

        // The comments of one video (rid, type=video): on the first page the most praised as "hot",
        // then all of them, the newest first, "size" to a page from "start".
        server.apis.put("comment/new/opinion.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                List<JsonObject> of = new ArrayList<JsonObject>();
                for (JsonObject comment : newestFirst(comments)) {
                    if (comment.get("sourceId").getAsString().equals(call.param("rid"))
                            && comment.get("type").getAsString().equals(call.param("type"))) {
                        of.add(comment);
                    }
                }
                List<JsonObject> normal = new ArrayList<JsonObject>();
                for (JsonObject comment : of) {
                    normal.add(card(server, comment, userKey));
                }
                JsonObject content = StubServer.page(normal, call);
                content.add("normal", content.remove("cards"));

                JsonArray hot = new JsonArray();
                if (call.intParam("start", 0) == 0) {
                    List<JsonObject> byPraise = new ArrayList<JsonObject>(of);
                    Collections.sort(byPraise, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return b.get("praiseCount").getAsInt() - a.get("praiseCount").getAsInt();
                        }
                    });
                    for (JsonObject comment : byPraise) {
                        if (hot.size() < MAX_HOT && comment.get("praiseCount").getAsInt() >= HOT_PRAISES) {
                            hot.add(card(server, comment, userKey));
                        }
                    }
                }
                content.add("hot", hot);
                content.addProperty("success", true);
                return content;
            }
        });

        // A new comment (rid, type video, qudian = a snap or dynamic = a picture post, context[, imgUrl]) by the
        // signed-in user; with mid, a reply to that comment of the same thing (comment/opinion/respond.json).
        StubServer.Api post = new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                JsonObject user = server.users.get(userKey);
                JsonObject video = commentTarget(server, call.param("type"), call.param("rid"));
                JsonObject parent = call.param("mid") == null ? null : find(server, call.param("mid"));
                String text = call.param("context") == null ? "" : call.param("context").trim();
                String refusal = user == null ? "请先登录" : video == null ? "评论的内容不存在"
                        : call.param("mid") != null && (parent == null || !parent.get("sourceId").getAsString().equals(call.param("rid"))) ? "评论不存在"
                        : text.isEmpty() ? "评论内容不能为空" : null;
                if (refusal != null) {
                    JsonObject content = StubServer.success(false);
                    content.addProperty("msg", refusal);
                    return content;
                }
                int floor = 1;
                for (JsonObject comment : comments) {
                    if (comment.get("sourceId").getAsString().equals(call.param("rid"))) {
                        floor++;
                    }
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("id", "c" + (1001 + comments.size()));
                comment.addProperty("sourceId", call.param("rid"));
                comment.addProperty("type", call.param("type"));
                comment.addProperty("uid", userKey);
                comment.add("nickName", user.get("nickName"));
                comment.add("pic", user.get("picAddress"));
                comment.addProperty("content", text);
                if (call.param("imgUrl") != null) {
                    comment.addProperty("imgUrl", call.param("imgUrl"));
                    comment.addProperty("thumbImgUrl", call.param("imgUrl"));
                }
                comment.addProperty("createTime", System.currentTimeMillis());
                comment.addProperty("floor", floor);
                comment.addProperty("praiseCount", 0);
                comment.add("praisedBy", new JsonObject());
                comment.addProperty("isValid", true);
                if (parent != null) {
                    comment.add("parentId", parent.get("id"));
                }
                comment.add("building", parent != null ? parent.get("building") : comment.get("id"));
                comments.add(comment);
                video.addProperty("commentCount", video.get("commentCount").getAsInt() + 1);
                return StubServer.success(true);
            }
        };
        server.apis.put("comment/opinion.json", post);
        server.apis.put("comment/opinion/respond.json", post);

        // Praise of a comment (mid) by the asking user, kept with its time; praising it again takes the praise back.
        server.apis.put("comment/opinion/praise.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                JsonObject comment = find(server, call.param("mid"));
                if (comment == null) {
                    throw new StubServer.HttpError(404, "评论不存在");
                }
                JsonObject by = comment.getAsJsonObject("praisedBy");
                boolean praised = by.remove(userKey) == null;
                if (praised) {
                    by.addProperty(userKey, System.currentTimeMillis());
                }
                comment.addProperty("praiseCount", comment.get("praiseCount").getAsInt() + (praised ? 1 : -1));
                return StubServer.success(true);
            }
        });

        // Deleting one's own comment (mid): it stays in its thread, marked deleted, and no longer counts for the video.
        server.apis.put("comment/del/opinion.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                JsonObject comment = find(server, call.param("mid"));
                String refusal = comment == null || !comment.get("isValid").getAsBoolean() ? "评论不存在"
                        : !comment.get("uid").getAsString().equals(userKey) ? "只能删除自己的评论" : null;
                if (refusal != null) {
                    JsonObject content = StubServer.success(false);
                    content.addProperty("msg", refusal);
                    return content;
                }
                comment.addProperty("isValid", false);
                comment.addProperty("content", "此评论已删除");
                comment.remove("imgUrl");
                comment.remove("thumbImgUrl");
                JsonObject video = commentTarget(server, comment.get("type").getAsString(), comment.get("sourceId").getAsString());
                video.addProperty("commentCount", video.get("commentCount").getAsInt() - 1);
                return StubServer.success(true);
            }
        });

        // A report of a comment (commentId) by the asking user, kept once per user.
        server.apis.put("comment/report", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                if (find(server, call.param("commentId")) == null) {
                    throw new StubServer.HttpError(404, "评论不存在");
                }
                Set<String> by = reports.get(call.param("commentId"));
                if (by == null) {
                    by = new HashSet<String>();
                    reports.put(call.param("commentId"), by);
                }
                by.add(userKey);
                return StubServer.success(true);
            }
        });

        // One comment (mid) with the other comments of its building (building), the oldest first, "size" to a page
        // from "start".
        server.apis.put("comment/new/opinion/information.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                JsonObject comment = find(server, call.param("mid"));
                if (comment == null) {
                    JsonObject content = StubServer.success(false);
                    content.addProperty("msg", "评论不存在");
                    return content;
                }
                String building = call.param("building") != null ? call.param("building") : comment.get("building").getAsString();
                List<JsonObject> floors = newestFirst(comments);
                Collections.reverse(floors);
                List<JsonObject> cards = new ArrayList<JsonObject>();
                for (JsonObject other : floors) {
                    if (other != comment && other.get("building").getAsString().equals(building)) {
                        cards.add(card(server, other, userKey));
                    }
                }
                JsonObject content = StubServer.page(cards, call);
                content.add("commentInfoList", content.remove("cards"));
                content.add("commentInfo", card(server, comment, userKey));
                content.addProperty("success", true);
                return content;
            }
        });
    }

    /** What a comment of the type is on (a video, a snap of SnapApis, a picture post of DynamicApis), by its id; else null. */
    static JsonObject commentTarget(StubServer server, String type, String rid) {
        return "video".equals(type) ? server.videos.get(rid) : "qudian".equals(type) ? SnapApis.snap(server, rid)
                : "dynamic".equals(type) ? DynamicApis.post(server, rid) : null;
    }

    static JsonObject find(StubServer server, String commentId) {
        for (JsonObject comment : server.comments) {
            if (comment.get("id").getAsString().equals(commentId)) {
                return comment;
            }
        }
        return null;
    }

    static List<JsonObject> newestFirst(List<JsonObject> comments) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(comments);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
            }
        });
        return sorted;
    }

    /** The comment as the asking user sees it: whether they praised it. */
    static JsonObject seen(JsonObject comment, String userKey) {
        JsonObject current = comment.deepCopy();
        current.remove("praisedBy");
        current.addProperty("isPraise", comment.getAsJsonObject("praisedBy").has(userKey));
        return current;
    }

    /**
     * A "comment" card: the comment and, for a reply, the comment it answers and the first comment of its building
     * ("parents"), with "total" the number of comments from the first down to this one.
     */
    static JsonObject card(StubServer server, JsonObject comment, String userKey) {
        List<JsonObject> above = new ArrayList<JsonObject>();
        for (JsonObject at = comment; at.has("parentId"); ) {
            at = find(server, at.get("parentId").getAsString());
            above.add(at);
        }
        JsonArray parents = new JsonArray();
        if (!above.isEmpty()) {
            parents.add(seen(above.get(0), userKey));
        }
        if (above.size() > 1) {
            parents.add(seen(above.get(above.size() - 1), userKey));
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("currentComment", seen(comment, userKey));
        wrapper.add("parents", parents);
        wrapper.addProperty("total", above.size() + 1);
        return StubServer.card("comment", "comment", wrapper);
    }
}
