// Part of the server stand-in (stubs/stubserver/StubServer.java): comments on videos, held in memory from the
// "comments" of data.json and from what users post; a signed-in user posts, anyone praises (a second praise takes it back).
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
        final Map<String, Set<String>> praisedBy = new HashMap<String, Set<String>>();
        if (server.data.has("comments")) {
            for (JsonElement c : server.data.getAsJsonArray("comments")) {
                JsonObject comment = c.getAsJsonObject().deepCopy();
                comment.addProperty("createTime", StubServer.time(comment));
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
                for (JsonObject comment : comments) {
                    if (comment.get("sourceId").getAsString().equals(call.param("rid"))
                            && comment.get("type").getAsString().equals(call.param("type"))) {
                        of.add(comment);
                    }
                }
                Collections.sort(of, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
                    }
                });
                List<JsonObject> normal = new ArrayList<JsonObject>();
                for (JsonObject comment : of) {
                    normal.add(card(comment, praisedBy, userKey));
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
                            hot.add(card(comment, praisedBy, userKey));
                        }
                    }
                }
                content.add("hot", hot);
                content.addProperty("success", true);
                return content;
            }
        });

        // A new comment (rid, type video, qudian = a snap or dynamic = a picture post, context[, imgUrl]) by the signed-in user.
        server.apis.put("comment/opinion.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                JsonObject user = server.users.get(userKey);
                JsonObject video = commentTarget(server, call.param("type"), call.param("rid"));
                String text = call.param("context") == null ? "" : call.param("context").trim();
                String refusal = user == null ? "请先登录" : video == null ? "评论的内容不存在"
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
                comments.add(comment);
                video.addProperty("commentCount", video.get("commentCount").getAsInt() + 1);
                return StubServer.success(true);
            }
        });

        // Praise of a comment (mid) by the asking user; praising it again takes the praise back.
        server.apis.put("comment/opinion/praise.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                for (JsonObject comment : comments) {
                    if (comment.get("id").getAsString().equals(call.param("mid"))) {
                        Set<String> users = praisers(praisedBy, comment);
                        boolean praised = users.add(userKey);
                        if (!praised) {
                            users.remove(userKey);
                        }
                        comment.addProperty("praiseCount", comment.get("praiseCount").getAsInt() + (praised ? 1 : -1));
                        return StubServer.success(true);
                    }
                }
                throw new StubServer.HttpError(404, "评论不存在");
            }
        });
    }

    /** What a comment of the type is on (a video, a snap of SnapApis, a picture post of DynamicApis), by its id; else null. */
    static JsonObject commentTarget(StubServer server, String type, String rid) {
        return "video".equals(type) ? server.videos.get(rid) : "qudian".equals(type) ? SnapApis.snap(server, rid)
                : "dynamic".equals(type) ? DynamicApis.post(server, rid) : null;
    }

    static Set<String> praisers(Map<String, Set<String>> praisedBy, JsonObject comment) {
        Set<String> users = praisedBy.get(comment.get("id").getAsString());
        if (users == null) {
            users = new HashSet<String>();
            praisedBy.put(comment.get("id").getAsString(), users);
        }
        return users;
    }

    /** A "comment" card: the comment as the asking user sees it (whether they praised it). */
    static JsonObject card(JsonObject comment, Map<String, Set<String>> praisedBy, String userKey) {
        JsonObject current = comment.deepCopy();
        current.addProperty("building", comment.get("id").getAsString());
        current.addProperty("isPraise", praisers(praisedBy, comment).contains(userKey));
        JsonObject wrapper = new JsonObject();
        wrapper.add("currentComment", current);
        return StubServer.card("comment", "comment", wrapper);
    }
}
