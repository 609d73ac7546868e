// Part of the server stand-in (StubServer): snaps (趣点, short clips), from "snaps" of data.json. A snap's info
// for its play page, an anchor's snaps, the snaps of a video, and upvotes kept per user; its cards go into the
// home, topic and search feeds (StubServer, TopicApis, SearchApis) and its file is served like a video's.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SnapApis {

    /** A snap of the data by its qudianId, or null. */
    static JsonObject snap(StubServer server, String id) {
        for (JsonElement s : server.data.getAsJsonArray("snaps")) {
            if (s.getAsJsonObject().get("qudianId").getAsString().equals(id)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    /** The users who upvoted a snap. */
    static JsonArray upvoters(JsonObject snap) {
        if (!snap.has("upvoters")) {
            snap.add("upvoters", new JsonArray());
        }
        return snap.getAsJsonArray("upvoters");
    }

    /** A user (uid) as the app's Anchor. */
    static JsonObject anchor(StubServer server, String uid) {
        JsonObject user = server.users.get(uid);
        JsonObject anchor = new JsonObject();
        anchor.addProperty("uid", uid);
        anchor.add("nickName", user == null ? null : user.get("nickName"));
        anchor.add("picAddress", user == null ? null : user.get("picAddress"));
        return anchor;
    }

    /**
     * A snap as the app's Snap for this user: its maker (and whether the user follows the maker), when it was made
     * (ms), whether the user upvoted it.
     */
    static JsonObject snapJson(StubServer server, JsonObject snap, String userKey) {
        JsonObject json = snap.deepCopy();
        json.remove("upvoters");
        json.remove("createTime");
        json.addProperty("created", StubServer.time(snap));
        json.addProperty("isUpvoted", upvoters(snap).contains(new JsonPrimitive(userKey)));
        JsonObject userInfo = anchor(server, snap.get("uid").getAsString());
        userInfo.addProperty("isFocus", FollowApis.followedBy(server, userKey).contains(snap.get("uid").getAsString()));
        json.add("userInfo", userInfo);
        return json;
    }

    /** Snap cards ("big" for the two-column lists) of the snaps that pass the filter, the newest first. */
    static List<JsonObject> cards(StubServer server, String userKey, String vdt, Filter filter) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement s : server.data.getAsJsonArray("snaps")) {
            if (filter.keep(s.getAsJsonObject())) {
                list.add(s.getAsJsonObject());
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(StubServer.time(b), StubServer.time(a));
            }
        });
        List<JsonObject> cards = new ArrayList<JsonObject>();
        for (JsonObject snap : list) {
            JsonObject card = StubServer.card("qudian", "qudian", snapJson(server, snap, userKey));
            if (vdt != null) {
                card.addProperty("vdt", vdt);
            }
            cards.add(card);
        }
        return cards;
    }

    /** The snap cards of a home or topic category (every snap for the recommend category "2"). */
    static List<JsonObject> cards(StubServer server, String userKey, final String cid) {
        return cards(server, userKey, null, new Filter() {
            @Override
            public boolean keep(JsonObject snap) {
                return "2".equals(cid) || snap.get("cid").getAsString().equals(cid);
            }
        });
    }

    interface Filter {
        boolean keep(JsonObject item);
    }

    /** getPlayInfo of a snap (type qudian, wid = qudianId): the snap, the user's upvote and the video it was cut from. */
    static JsonObject playInfo(StubServer server, StubServer.Call call) throws StubServer.HttpError {
        JsonObject snap = snap(server, call.param("wid"));
        if (snap == null) {
            throw new StubServer.HttpError(404, "趣点不存在");
        }
        JsonObject info = snapJson(server, snap, server.userKey(call));
        JsonObject content = StubServer.success(true);
        content.add("qudianInfo", info);
        content.add("isUpvoted", info.get("isUpvoted"));
        if (snap.has("sourceVideo") && server.videos.containsKey(snap.get("sourceVideo").getAsString())) {
            content.add("sourceVideo", StubServer.card("v", "video", server.videos.get(snap.get("sourceVideo").getAsString())));
        }
        return content;
    }

    static void register(final StubServer server) {
        // An anchor's snaps (targetUid), the newest first.
        server.apis.put("qudian/user/getUserQudians.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                final String uid = String.valueOf(call.param("targetUid"));
                return StubServer.page(cards(server, server.userKey(call), "big", new Filter() {
                    @Override
                    public boolean keep(JsonObject snap) {
                        return snap.get("uid").getAsString().equals(uid);
                    }
                }), call);
            }
        });
        // The snaps of a video (wid): those cut from it, then the others of its category.
        server.apis.put("qudian/play/relQudian.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                final JsonObject video = PlayerApis.video(server, call.param("wid"));
                final String wid = video.get("wid").getAsString();
                List<JsonObject> cards = cards(server, server.userKey(call), "big", new Filter() {
                    @Override
                    public boolean keep(JsonObject snap) {
                        return snap.has("sourceVideo") && snap.get("sourceVideo").getAsString().equals(wid);
                    }
                });
                cards.addAll(cards(server, server.userKey(call), "big", new Filter() {
                    @Override
                    public boolean keep(JsonObject snap) {
                        return !(snap.has("sourceVideo") && snap.get("sourceVideo").getAsString().equals(wid))
                                && snap.get("cid").equals(video.get("cid"));
                    }
                }));
                return StubServer.page(cards, call);
            }
        });
        // Upvote (qudianId) by the asking user, and taking it back.
        for (final boolean up : new boolean[] {true, false}) {
            server.apis.put(up ? "qudian/play/upvotedQudian.json" : "qudian/play/cancelVotedQudian.json", new StubServer.Api() {
                @Override
                public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                    JsonObject snap = snap(server, call.param("qudianId"));
                    if (snap == null) {
                        throw new StubServer.HttpError(404, "趣点不存在");
                    }
                    JsonPrimitive user = new JsonPrimitive(server.userKey(call));
                    JsonArray upvoters = upvoters(snap);
                    if (up == upvoters.contains(user)) {
                        JsonObject content = StubServer.success(false);
                        content.addProperty("msg", up ? "已经赞过了" : "还没有赞过");
                        return content;
                    }
                    if (up) {
                        upvoters.add(user);
                    } else {
                        upvoters.remove(user);
                    }
                    snap.addProperty("upvoteNum", snap.get("upvoteNum").getAsInt() + (up ? 1 : -1));
                    return StubServer.success(true);
                }
            });
        }
    }

    /** The users (uid, or "sid:" + device id) who upvoted a snap. */
    public static List<String> upvotersOf(StubServer server, String qudianId) {
        synchronized (server) {
            List<String> users = new ArrayList<String>();
            for (JsonElement user : upvoters(snap(server, qudianId))) {
                users.add(user.getAsString());
            }
            return users;
        }
    }
}
