// Part of the server stand-in (stubs/stubserver/StubServer.java): the user's messages, computed from the stored
// comments (CommentApis) and praises: replies to the user's comments, praises of them, the user's own comments, and
// the unread counts of the status poll until the user reads the first page of a list.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MessageApis {

    static void register(final StubServer server) {
        // Per comment id: who praised it, and when.
        final Map<String, Map<String, Long>> praises = new HashMap<String, Map<String, Long>>();
        // Per user key: when the received comments / praises were last read.
        final Map<String, Long> commentsRead = new HashMap<String, Long>();
        final Map<String, Long> praisesRead = new HashMap<String, Long>();

        // Praise (CommentApis) with the time of each praise kept for the messages.
        final StubServer.Api praise = server.apis.get("comment/opinion/praise.json");
        server.apis.put("comment/opinion/praise.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonElement answer = praise.answer(call);
                String userKey = server.userKey(call);
                Map<String, Long> by = praisesOf(praises, call.param("mid"));
                if (by.remove(userKey) == null) {
                    by.put(userKey, System.currentTimeMillis());
                }
                return answer;
            }
        });

        // A reply (rid, type, mid = the comment replied to, context[, imgUrl]): posted as a comment, tied to its parent.
        final StubServer.Api post = server.apis.get("comment/opinion.json");
        server.apis.put("comment/opinion/respond.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                if (find(server, call.param("mid")) == null) {
                    JsonObject content = StubServer.success(false);
                    content.addProperty("msg", "评论不存在");
                    return content;
                }
                int before = server.comments.size();
                JsonObject answer = post.answer(call).getAsJsonObject();
                if (server.comments.size() > before) {
                    server.comments.get(before).addProperty("parentId", call.param("mid"));
                }
                return answer;
            }
        });

        // Replies of others to the user's comments, the newest first; the first page marks them read.
        server.apis.put("v4/message/getReceivedComment.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                List<JsonObject> cards = new ArrayList<JsonObject>();
                for (JsonObject reply : receivedComments(server, userKey)) {
                    cards.add(card(server, praises, userKey, reply, find(server, reply.get("parentId").getAsString())));
                }
                return list(cards, call, commentsRead, userKey);
            }
        });

        // Praises of others on the user's comments, the newest first: the one who praised, and the comment.
        server.apis.put("v4/message/getReceivedPraise.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                List<JsonObject> cards = new ArrayList<JsonObject>();
                for (JsonObject[] received : receivedPraises(server, praises, userKey)) {
                    cards.add(card(server, praises, userKey, received[0], received[1]));
                }
                return list(cards, call, praisesRead, userKey);
            }
        });

        // The user's own comments, the newest first.
        server.apis.put("v4/message/getSendComment.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                List<JsonObject> cards = new ArrayList<JsonObject>();
                for (JsonObject comment : newestFirst(server.comments)) {
                    if (comment.get("uid").getAsString().equals(userKey)) {
                        cards.add(card(server, praises, userKey, comment, comment.has("parentId") ? find(server, comment.get("parentId").getAsString()) : null));
                    }
                }
                return list(cards, call, null, userKey);
            }
        });

        // Status poll (StubServer) with the unread replies and praises.
        final StubServer.Api poll = server.apis.get("v4/user/subIndicatorRT.json");
        server.apis.put("v4/user/subIndicatorRT.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject content = poll.answer(call).getAsJsonObject();
                String userKey = server.userKey(call);
                content.addProperty("commentCount", unread(receivedComments(server, userKey), commentsRead.get(userKey)));
                List<JsonObject> praised = new ArrayList<JsonObject>();
                for (JsonObject[] received : receivedPraises(server, praises, userKey)) {
                    praised.add(received[0]);
                }
                content.addProperty("praiseCount", unread(praised, praisesRead.get(userKey)));
                return content;
            }
        });
    }

    static Map<String, Long> praisesOf(Map<String, Map<String, Long>> praises, String commentId) {
        Map<String, Long> by = praises.get(commentId);
        if (by == null) {
            by = new HashMap<String, Long>();
            praises.put(commentId, by);
        }
        return by;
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

    /** Replies by others to the user's comments, the newest first. */
    static List<JsonObject> receivedComments(StubServer server, String userKey) {
        List<JsonObject> received = new ArrayList<JsonObject>();
        for (JsonObject comment : newestFirst(server.comments)) {
            JsonObject parent = comment.has("parentId") ? find(server, comment.get("parentId").getAsString()) : null;
            if (parent != null && parent.get("uid").getAsString().equals(userKey) && !comment.get("uid").getAsString().equals(userKey)) {
                received.add(comment);
            }
        }
        return received;
    }

    /** Praises by other signed-in users of the user's comments, the newest first: {the praise as a comment by the one who praised, the comment}. */
    static List<JsonObject[]> receivedPraises(StubServer server, Map<String, Map<String, Long>> praises, String userKey) {
        List<JsonObject[]> found = new ArrayList<JsonObject[]>();
        for (JsonObject comment : server.comments) {
            if (!comment.get("uid").getAsString().equals(userKey)) {
                continue;
            }
            for (Map.Entry<String, Long> by : praisesOf(praises, comment.get("id").getAsString()).entrySet()) {
                JsonObject praiser = server.users.get(by.getKey());
                if (praiser != null && !by.getKey().equals(userKey)) {
                    JsonObject praise = new JsonObject();
                    praise.add("uid", praiser.get("uid"));
                    praise.add("nickName", praiser.get("nickName"));
                    praise.add("pic", praiser.get("picAddress"));
                    praise.addProperty("createTime", by.getValue());
                    found.add(new JsonObject[] {praise, comment});
                }
            }
        }
        Collections.sort(found, new Comparator<JsonObject[]>() {
            @Override
            public int compare(JsonObject[] a, JsonObject[] b) {
                return Long.compare(b[0].get("createTime").getAsLong(), a[0].get("createTime").getAsLong());
            }
        });
        return found;
    }

    static int unread(List<JsonObject> messages, Long read) {
        int count = 0;
        for (JsonObject message : messages) {
            if (read == null || message.get("createTime").getAsLong() > read) {
                count++;
            }
        }
        return count;
    }

    /** A "comment" card: the message, the user's comment it answers (if any) and the video it is on. */
    static JsonObject card(StubServer server, Map<String, Map<String, Long>> praises, String userKey, JsonObject message, JsonObject parent) {
        JsonObject wrapper = new JsonObject();
        JsonObject current = message.deepCopy();
        if (message.has("id")) {
            current.add("building", message.get("id"));
            current.addProperty("isPraise", praisesOf(praises, message.get("id").getAsString()).containsKey(userKey));
        }
        wrapper.add("currentComment", current);
        JsonArray parents = new JsonArray();
        if (parent != null) {
            JsonObject first = parent.deepCopy();
            first.add("building", parent.get("id"));
            first.addProperty("isPraise", praisesOf(praises, parent.get("id").getAsString()).containsKey(userKey));
            parents.add(first);
        }
        wrapper.add("parents", parents);
        wrapper.addProperty("total", parents.size() + 1);
        JsonObject commented = parent != null ? parent : message;
        JsonObject video = commented.has("sourceId") ? server.videos.get(commented.get("sourceId").getAsString()) : null;
        if (video != null) {
            wrapper.add("source", StubServer.card("v", "video", video));
        }
        return StubServer.card("comment", "comment", wrapper);
    }

    /** One page as CommentCardContent; the first page of a received list marks it read. */
    static JsonObject list(List<JsonObject> cards, StubServer.Call call, Map<String, Long> read, String userKey) {
        JsonObject content = StubServer.page(cards, call);
        content.add("commentInfoList", content.remove("cards"));
        content.addProperty("success", true);
        if (read != null && call.intParam("start", 0) == 0) {
            read.put(userKey, System.currentTimeMillis());
        }
        return content;
    }
}
