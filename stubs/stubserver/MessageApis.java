// Part of the server stand-in (stubs/stubserver/StubServer.java): the user's messages, computed from the stored
// comments (CommentApis) and praises: replies to the user's comments, praises of them, the user's own comments, and
// the unread counts of the status poll until the user reads the first page of a list; the system notices
// ("notices" of data.json) and the videos pushed to users ("pushes").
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
        // Per user key: when the received comments / praises were last read.
        final Map<String, Long> commentsRead = new HashMap<String, Long>();
        final Map<String, Long> praisesRead = new HashMap<String, Long>();

        // Replies of others to the user's comments, the newest first; the first page marks them read.
        server.apis.put("v4/message/getReceivedComment.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                List<JsonObject> cards = new ArrayList<JsonObject>();
                for (JsonObject reply : receivedComments(server, userKey)) {
                    cards.add(card(server, userKey, reply, null));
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
                for (JsonObject[] received : receivedPraises(server, userKey)) {
                    cards.add(card(server, userKey, received[0], received[1]));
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
                for (JsonObject comment : CommentApis.newestFirst(server.comments)) {
                    if (comment.get("uid").getAsString().equals(userKey)) {
                        cards.add(card(server, userKey, comment, null));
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
                for (JsonObject[] received : receivedPraises(server, userKey)) {
                    praised.add(received[0]);
                }
                content.addProperty("praiseCount", unread(praised, praisesRead.get(userKey)));
                return content;
            }
        });

        // System notices, the newest first, "size" to a page from "start"; lastPos is the next start, -1 after the end.
        server.apis.put("notice/notice/list.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) {
                List<JsonObject> notices = new ArrayList<JsonObject>();
                for (JsonElement notice : server.data.getAsJsonArray("notices")) {
                    notices.add(notice.getAsJsonObject());
                }
                Collections.sort(notices, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return b.get("created").getAsString().compareTo(a.get("created").getAsString());
                    }
                });
                JsonObject page = StubServer.page(notices, call);
                JsonObject content = new JsonObject();
                content.add("data", page.get("cards"));
                content.add("lastPos", page.get("last_pos"));
                return content;
            }
        });

        // Pushed videos, the latest first, "size" to a page from "start", each day under a "show_title" card with the
        // day; a page that goes on with the day of the previous page's last title (currentTag) repeats no title.
        server.apis.put("v4/message/getPushVideos.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) {
                List<JsonObject> pushes = new ArrayList<JsonObject>();
                for (JsonElement push : server.data.getAsJsonArray("pushes")) {
                    pushes.add(push.getAsJsonObject());
                }
                Collections.sort(pushes, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return b.get("pushTime").getAsString().compareTo(a.get("pushTime").getAsString());
                    }
                });
                JsonObject content = StubServer.page(pushes, call);
                String day = call.param("currentTag") == null ? "" : call.param("currentTag");
                JsonArray cards = new JsonArray();
                for (JsonElement push : content.getAsJsonArray("cards")) {
                    String time = push.getAsJsonObject().get("pushTime").getAsString();
                    String pushDay = Integer.parseInt(time.substring(5, 7)) + "月" + Integer.parseInt(time.substring(8, 10)) + "日";
                    if (!pushDay.equals(day)) {
                        JsonObject title = new JsonObject();
                        title.addProperty("ct", "show_title");
                        title.addProperty("title", pushDay);
                        cards.add(title);
                        day = pushDay;
                    }
                    cards.add(StubServer.card("v", "video", server.videos.get(push.getAsJsonObject().get("wid").getAsString())));
                }
                content.add("cards", cards);
                return content;
            }
        });
    }

    /** Replies by others to the user's comments, the newest first. */
    static List<JsonObject> receivedComments(StubServer server, String userKey) {
        List<JsonObject> received = new ArrayList<JsonObject>();
        for (JsonObject comment : CommentApis.newestFirst(server.comments)) {
            JsonObject parent = comment.has("parentId") ? CommentApis.find(server, comment.get("parentId").getAsString()) : null;
            if (parent != null && parent.get("uid").getAsString().equals(userKey) && !comment.get("uid").getAsString().equals(userKey)) {
                received.add(comment);
            }
        }
        return received;
    }

    /** Praises by other signed-in users of the user's comments, the newest first: {the praise as a comment by the one who praised, the comment}. */
    static List<JsonObject[]> receivedPraises(StubServer server, String userKey) {
        List<JsonObject[]> found = new ArrayList<JsonObject[]>();
        for (JsonObject comment : server.comments) {
            if (!comment.get("uid").getAsString().equals(userKey)) {
                continue;
            }
            for (Map.Entry<String, JsonElement> by : comment.getAsJsonObject("praisedBy").entrySet()) {
                JsonObject praiser = server.users.get(by.getKey());
                if (praiser != null && !by.getKey().equals(userKey)) {
                    JsonObject praise = new JsonObject();
                    praise.add("uid", praiser.get("uid"));
                    praise.add("nickName", praiser.get("nickName"));
                    praise.add("pic", praiser.get("picAddress"));
                    praise.add("createTime", by.getValue());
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

    /**
     * A "comment" card with the video it is on: a comment with its thread (CommentApis.card), or a praise
     * with the user's comment that was praised.
     */
    static JsonObject card(StubServer server, String userKey, JsonObject message, JsonObject praised) {
        JsonObject card;
        if (praised == null) {
            card = CommentApis.card(server, message, userKey);
        } else {
            JsonObject wrapper = new JsonObject();
            wrapper.add("currentComment", message);
            JsonArray parents = new JsonArray();
            parents.add(CommentApis.seen(praised, userKey));
            wrapper.add("parents", parents);
            wrapper.addProperty("total", 2);
            card = StubServer.card("comment", "comment", wrapper);
        }
        JsonObject video = server.videos.get((praised != null ? praised : message).get("sourceId").getAsString());
        if (video != null) {
            card.getAsJsonObject("comment").add("source", StubServer.card("v", "video", video));
        }
        return card;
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
