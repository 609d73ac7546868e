// Part of the server stand-in (see StubServer): the playlist detail endpoints and the flags of a
// followed playlist. Following and unfollowing (addQD/delQD) and the followed-playlist feed live
// in StubServer itself.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PlaylistApis {

    static void register(final StubServer server) {
        // One page of a playlist's videos in its own order (qdid; start, empty for the first
        // page; size), with the playlist as this user sees it and the channel it belongs to.
        server.apis.put("v4/qudan/videoCards.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject playlist = server.playlists.get(call.param("qdid"));
                if (playlist == null) {
                    throw new StubServer.HttpError(404, "播单不存在");
                }
                List<JsonObject> cards = new ArrayList<JsonObject>();
                for (JsonObject video : server.videosOf(playlist)) {
                    cards.add(StubServer.card("v", "video", video));
                }
                JsonObject content = StubServer.page(cards, call);
                content.addProperty("start_pos", Math.max(0, call.intParam("start", 0)));
                JsonObject qudan = server.playlistJson(playlist, server.userKey(call), 0);
                JsonArray topics = new JsonArray();
                for (JsonElement topic : server.data.getAsJsonArray("topics")) {
                    if (topic.getAsJsonObject().get("cid").getAsString().equals(playlist.get("cid").getAsString())) {
                        topics.add(topic);
                    }
                }
                JsonArray topicids = new JsonArray();
                for (JsonElement topic : topics) {
                    topicids.add(topic.getAsJsonObject().get("cid"));
                }
                qudan.add("topicids", topicids);
                content.add("qudan", qudan);
                content.add("topics", topics);
                return content;
            }
        });
        // A playlist's videos (qdid) for the batch download screen and the auto-offline queue:
        // one page from "start" (empty for the first) of "size", with the playlist.
        server.apis.put("v4/qudan/videos.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject playlist = server.playlists.get(call.param("qdid"));
                if (playlist == null) {
                    throw new StubServer.HttpError(404, "播单不存在");
                }
                JsonObject page = StubServer.page(server.videosOf(playlist), call);
                JsonObject content = new JsonObject();
                content.add("videos", page.get("cards"));
                content.add("last_pos", page.get("last_pos"));
                content.addProperty("start_pos", Math.max(0, call.intParam("start", 0)));
                content.add("qudan", server.playlistJson(playlist, server.userKey(call), 0));
                return content;
            }
        });
        // A flag (type "0": its updates shown on the home page, "1": pinned first) of a
        // followed playlist (qdid), set to "flag" (true/false).
        server.apis.put("v4/user/qudanFlag.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String pid = call.param("qdid");
                String type = call.param("type");
                if (!server.playlists.containsKey(pid)) {
                    throw new StubServer.HttpError(404, "播单不存在");
                }
                if (!"0".equals(type) && !"1".equals(type)) {
                    throw new StubServer.HttpError(400, "type 非法");
                }
                String userKey = server.userKey(call);
                if (!server.followsOf(userKey).contains(pid)) {
                    JsonObject content = StubServer.success(false);
                    content.addProperty("msg", "请先关注");
                    return content;
                }
                server.playlistFlags.put(userKey + "/" + pid + "/" + type, Boolean.parseBoolean(call.param("flag")));
                return StubServer.success(true);
            }
        });
    }
}
