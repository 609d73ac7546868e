// Part of the server stand-in (stubs/stubserver/StubServer.java): the endpoints of the player page,
// the praise of a video, its related videos, the strip of the video's playlist and its ads (favourites are in
// MyAreaApis).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayerApis {

    static void register(final StubServer server) {
        // Per "type/rid" (e.g. "video/v001"): the users who praised it.
        final Map<String, Set<String>> upvoters = new HashMap<String, Set<String>>();
        // Counts and the user's state of one video (type "v", wid), or of a snap (type "qudian", SnapApis).
        server.apis.put("qudian/play/getPlayInfo.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                if ("qudian".equals(call.param("type"))) {
                    return SnapApis.playInfo(server, call);
                }
                JsonObject video = video(server, call.param("wid"));
                JsonObject info = video.deepCopy();
                String userKey = server.userKey(call);
                info.addProperty("saved", MyAreaApis.favoritesOf(server, userKey).contains(call.param("wid")));
                Set<String> users = upvoters(upvoters, "video/" + call.param("wid"));
                info.addProperty("upvoteNum", (video.has("upvoteNum") ? video.get("upvoteNum").getAsInt() : 0) + users.size());
                JsonObject content = StubServer.success(true);
                content.add("videoInfo", info);
                content.addProperty("isUpvoted", users.contains(userKey));
                return content;
            }
        });
        // Praise of a thing (type, rid) by the asking user; praising it again takes the praise back. A picture
        // post's praises are kept with the post (DynamicApis).
        server.apis.put("comment/praise.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                if ("dynamic".equals(call.param("type"))) {
                    return DynamicApis.praise(server, call);
                }
                if ("video".equals(call.param("type"))) {
                    video(server, call.param("rid"));
                }
                String userKey = server.userKey(call);
                Set<String> users = upvoters(upvoters, call.param("type") + "/" + call.param("rid"));
                if (!users.add(userKey)) {
                    users.remove(userKey);
                }
                return StubServer.success(true);
            }
        });
        // Related videos of a video: the others of its category, then the rest, the most watched first.
        server.apis.put("v4/recommv5/vrvCards.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                final JsonObject current = video(server, call.param("wid"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject video : server.videos.values()) {
                    if (video != current) {
                        list.add(video);
                    }
                }
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        boolean sameA = a.get("cid").equals(current.get("cid"));
                        boolean sameB = b.get("cid").equals(current.get("cid"));
                        if (sameA != sameB) {
                            return sameA ? -1 : 1;
                        }
                        return b.get("watchCount").getAsInt() - a.get("watchCount").getAsInt();
                    }
                });
                List<JsonObject> cards = new ArrayList<JsonObject>();
                for (JsonObject video : list) {
                    cards.add(StubServer.card("v", "video", video));
                }
                return StubServer.page(cards, call);
            }
        });
        // The videos of a playlist (qdid) in its order; without a start, the page that holds wid.
        server.apis.put("v4/qudan/cpVideoCards.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject playlist = server.playlists.get(call.param("qdid"));
                if (playlist == null) {
                    throw new StubServer.HttpError(404, "播单不存在");
                }
                List<JsonObject> cards = new ArrayList<JsonObject>();
                int at = 0;
                for (JsonObject video : server.videosOf(playlist)) {
                    if (video.get("wid").getAsString().equals(call.param("wid"))) {
                        at = cards.size();
                    }
                    cards.add(StubServer.card("v", "video", video));
                }
                int size = call.intParam("size", StubServer.DEFAULT_PAGE_SIZE);
                if (call.param("start") == null || call.param("start").isEmpty()) {
                    call.params.put("start", String.valueOf(at / size * size));
                }
                JsonObject content = StubServer.page(cards, call);
                content.addProperty("start_pos", call.intParam("start", 0));
                content.addProperty("total", cards.size());
                content.add("qudan", server.playlistJson(playlist, server.userKey(call), 0));
                return content;
            }
        });
        // The ads of the play page (wid, cid, qdid): the first pre-roll and the first small-window ad
        // of the data whose cids hold the category asked for, or that of the video, or that name none.
        server.apis.put("adv4/play/agedAd.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String videoCid = call.param("wid") == null || !server.videos.containsKey(call.param("wid")) ? null
                        : server.videos.get(call.param("wid")).get("cid").getAsString();
                JsonObject content = StubServer.success(true);
                for (JsonElement element : server.data.getAsJsonArray("playAds")) {
                    JsonObject ad = element.getAsJsonObject().deepCopy();
                    String slot = ad.remove("slot").getAsString();
                    JsonArray cids = (JsonArray) ad.remove("cids");
                    boolean fits = cids == null || cids.size() == 0
                            || (call.param("cid") != null && cids.contains(new JsonPrimitive(call.param("cid"))))
                            || (videoCid != null && cids.contains(new JsonPrimitive(videoCid)));
                    if (fits && !content.has(slot)) {
                        content.add(slot, ad);
                    }
                }
                return content;
            }
        });
    }

    /** The wids a user (uid, or "sid:" + device id) has favoured, the latest first. */
    public static List<String> favoredVideos(StubServer server, String userKey) {
        synchronized (server) {
            return new ArrayList<String>(MyAreaApis.favoritesOf(server, userKey));
        }
    }

    static Set<String> upvoters(Map<String, Set<String>> upvoters, String key) {
        Set<String> users = upvoters.get(key);
        if (users == null) {
            users = new HashSet<String>();
            upvoters.put(key, users);
        }
        return users;
    }

    static JsonObject video(StubServer server, String wid) throws StubServer.HttpError {
        JsonObject video = wid == null ? null : server.videos.get(wid);
        if (video == null) {
            throw new StubServer.HttpError(404, "视频不存在");
        }
        return video;
    }
}
