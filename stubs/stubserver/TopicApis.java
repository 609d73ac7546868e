// Part of the server stand-in (see StubServer): the topic (channel) endpoints. The channel groups
// come from "topicNav" of data.json, the topics from "topics"; likes are kept per user in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TopicApis {

    private final StubServer server;
    /** userKey -> cid -> {"status": 1 liked / 0 not, "ver", "seq"}: what the like and sync requests stored. */
    private final JsonObject likes;

    private TopicApis(StubServer server) {
        this.server = server;
        this.likes = server.data.getAsJsonObject("topicLikes");
    }

    /** The cids of the topics a user (uid, or "sid:" + device id) likes on the server. */
    public static List<String> likedTopics(StubServer server, String userKey) {
        synchronized (server) {
            List<String> cids = new ArrayList<String>();
            for (JsonElement topic : likedTopicsJson(server, userKey)) {
                cids.add(topic.getAsJsonObject().get("cid").getAsString());
            }
            return cids;
        }
    }

    /** The topics a user likes, in the user's order (seq), as the app's Topic (see topicJson). */
    static JsonArray likedTopicsJson(StubServer server, String userKey) {
        TopicApis topics = new TopicApis(server);
        List<JsonObject> liked = new ArrayList<JsonObject>();
        for (String cid : topics.recordsOf(userKey).keySet()) {
            if (topics.liked(userKey, cid)) {
                liked.add(topics.topicJson(topics.topic(cid), userKey));
            }
        }
        Collections.sort(liked, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.get("seq").getAsInt() - b.get("seq").getAsInt();
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject topic : liked) {
            list.add(topic);
        }
        return list;
    }

    /**
     * A topic of data.json as the app's Topic for this user. The app stores the topics of an
     * answer in its TopicDao, where status 1 means liked: answers with topics go through here.
     */
    static JsonObject topicJson(StubServer server, JsonObject topic, String userKey) {
        return new TopicApis(server).topicJson(topic, userKey);
    }

    JsonObject topic(String cid) {
        for (JsonElement t : server.data.getAsJsonArray("topics")) {
            if (cid != null && cid.equals(t.getAsJsonObject().get("cid").getAsString())) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject recordsOf(String userKey) {
        if (!likes.has(userKey)) {
            likes.add(userKey, new JsonObject());
        }
        return likes.getAsJsonObject(userKey);
    }

    boolean liked(String userKey, String cid) {
        JsonObject record = recordsOf(userKey).getAsJsonObject(cid);
        return record != null && record.get("status").getAsInt() == 1;
    }

    /**
     * Its like count grown by the users who like it, status 1 when this user does, and the
     * version and place (ver, seq) of this user's record, which the app keeps with the topic.
     */
    JsonObject topicJson(JsonObject topic, String userKey) {
        JsonObject json = topic.deepCopy();
        String cid = topic.get("cid").getAsString();
        int count = topic.get("likeCount").getAsInt();
        for (String user : likes.keySet()) {
            count += liked(user, cid) ? 1 : 0;
        }
        json.addProperty("likeCount", count);
        json.addProperty("status", liked(userKey, cid) ? 1 : 0);
        json.addProperty("liked", liked(userKey, cid));
        JsonObject record = recordsOf(userKey).getAsJsonObject(cid);
        if (record != null) {
            json.add("ver", record.get("ver"));
            json.add("seq", record.get("seq"));
        }
        return json;
    }

    /** Every topic, the most liked first. */
    List<JsonObject> hotTopics(String userKey) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement t : server.data.getAsJsonArray("topics")) {
            list.add(topicJson(t.getAsJsonObject(), userKey));
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("likeCount").getAsInt() - a.get("likeCount").getAsInt();
            }
        });
        return list;
    }

    static void register(final StubServer server) {
        server.data.add("topicLikes", new JsonObject());
        final TopicApis topics = new TopicApis(server);
        // Channel navigation: the groups, or with "parent" the topics of one group.
        server.apis.put("v4/topic/navigation.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                String parent = call.param("parent");
                JsonArray list = new JsonArray();
                JsonObject content = new JsonObject();
                for (JsonElement g : server.data.getAsJsonArray("topicNav")) {
                    JsonObject group = g.getAsJsonObject();
                    if (parent == null) {
                        JsonObject nav = new JsonObject();
                        nav.add("cid", group.get("cid"));
                        nav.add("name", group.get("name"));
                        nav.addProperty("childrenCount", group.getAsJsonArray("children").size());
                        list.add(nav);
                    } else if (parent.equals(group.get("cid").getAsString())) {
                        for (JsonElement cid : group.getAsJsonArray("children")) {
                            list.add(topics.topicJson(topics.topic(cid.getAsString()), userKey));
                        }
                        content.add("title", group.get("name"));
                    }
                }
                if (parent != null && !content.has("title")) {
                    throw new StubServer.HttpError(404, "频道不存在");
                }
                content.add("topics", list);
                return content;
            }
        });
        // Recommended topics, "topicSize" to a "group" (page from 1), the most liked first; the
        // next group is last_pos, back to 1 after the last. Shaped both as topics and as one card.
        server.apis.put("v4/recommv5/topics.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                List<JsonObject> hot = topics.hotTopics(server.userKey(call));
                int size = Math.max(1, call.intParam("topicSize", 12));
                int from = (Math.max(1, call.intParam("group", 1)) - 1) * size % hot.size();
                JsonArray list = new JsonArray();
                JsonArray tags = new JsonArray();
                for (JsonObject topic : hot.subList(from, Math.min(hot.size(), from + size))) {
                    list.add(topic);
                    JsonObject tag = new JsonObject();
                    tag.add("cid", topic.get("cid"));
                    tags.add(tag);
                }
                JsonObject card = StubServer.card("topic", "topics", tags);
                card.addProperty("title", "热门频道");
                JsonArray cards = new JsonArray();
                cards.add(card);
                JsonObject content = new JsonObject();
                content.addProperty("title", "热门频道");
                content.add("topics", list);
                content.add("cards", cards);
                content.addProperty("last_pos", from + size < hot.size() ? from / size + 2 : 1);
                return content;
            }
        });
        // A topic's feed (refer = cid): its playlists and/or videos (the home tab: with its snaps and picture
        // posts), in data order ("all"), the newest first ("time") or the most watched first ("hot"); with the topic.
        for (final String tab : new String[] {"topicHome", "topicVideo", "topicQudan"}) {
            server.apis.put("v4/recommv5/" + tab + ".json", new StubServer.Api() {
                @Override
                public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                    final String cid = call.param("refer");
                    JsonObject topic = topics.topic(cid);
                    if (topic == null) {
                        throw new StubServer.HttpError(404, "频道不存在");
                    }
                    String userKey = server.userKey(call);
                    final String order = call.param("orderType");
                    List<JsonObject> cards = new ArrayList<JsonObject>();
                    if (!"topicVideo".equals(tab)) {
                        for (JsonObject playlist : server.playlists.values()) {
                            if (cid.equals(playlist.get("cid").getAsString())) {
                                cards.add(StubServer.card("q", "qudan", server.playlistJson(playlist, userKey, 3)));
                            }
                        }
                    }
                    if (!"topicQudan".equals(tab)) {
                        List<JsonObject> list = new ArrayList<JsonObject>();
                        for (JsonObject video : server.videos.values()) {
                            if (cid.equals(video.get("cid").getAsString())) {
                                list.add(StubServer.card("v", "video", video));
                            }
                        }
                        if ("topicHome".equals(tab)) {
                            list.addAll(SnapApis.cards(server, userKey, cid));
                            list.addAll(DynamicApis.cards(server, userKey, cid));
                        }
                        if ("time".equals(order) || "hot".equals(order)) {
                            Collections.sort(list, StubServer.feedOrder("hot".equals(order)));
                        }
                        cards.addAll(list);
                    }
                    JsonObject content = StubServer.page(cards, call);
                    JsonArray list = new JsonArray();
                    list.add(topics.topicJson(topic, userKey));
                    content.add("topics", list);
                    return content;
                }
            });
        }
        // Like (action 1) or cancel (action 0) a topic; a like answers with up to
        // "recommtopicsize" other topics the user does not like yet.
        server.apis.put("v4/user/like.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                String cid = call.param("cid");
                if (topics.topic(cid) == null) {
                    throw new StubServer.HttpError(404, "频道不存在");
                }
                JsonObject records = topics.recordsOf(userKey);
                JsonObject record = records.has(cid) ? records.getAsJsonObject(cid) : new JsonObject();
                record.addProperty("status", call.intParam("action", 1) == 1 ? 1 : 0);
                record.addProperty("ver", record.has("ver") ? record.get("ver").getAsInt() + 1 : 1);
                if (!record.has("seq")) {
                    record.addProperty("seq", -records.size());
                }
                records.add(cid, record);
                JsonArray recomm = new JsonArray();
                for (JsonObject topic : topics.hotTopics(userKey)) {
                    if (recomm.size() < call.intParam("recommtopicsize", 0) && topic.get("status").getAsInt() == 0) {
                        recomm.add(topic);
                    }
                }
                JsonObject content = new JsonObject();
                content.addProperty("result", true);
                content.add("recomm_topics", recomm);
                return content;
            }
        });
        // Sync of the liked topics, "list" = cid:status:ver:seq; a record of a higher version
        // than the server's replaces it. Answers every topic record of the user.
        server.apis.put("v4/user/v5synclike.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                JsonObject records = topics.recordsOf(userKey);
                String list = call.param("list") == null ? "" : call.param("list");
                for (String entry : list.split(";")) {
                    String[] f = entry.split(":");
                    if (f.length != 4 || topics.topic(f[0]) == null) {
                        continue;
                    }
                    JsonObject known = records.getAsJsonObject(f[0]);
                    if (known == null || Integer.parseInt(f[2]) > known.get("ver").getAsInt()) {
                        JsonObject record = new JsonObject();
                        record.addProperty("status", Integer.parseInt(f[1]) == 1 ? 1 : 0);
                        record.addProperty("ver", Integer.parseInt(f[2]));
                        record.addProperty("seq", Integer.parseInt(f[3]));
                        records.add(f[0], record);
                    }
                }
                JsonArray answer = new JsonArray();
                for (Map.Entry<String, JsonElement> e : records.entrySet()) {
                    answer.add(topics.topicJson(topics.topic(e.getKey()), userKey));
                }
                JsonObject content = new JsonObject();
                content.add("topics", answer);
                return content;
            }
        });
    }
}
