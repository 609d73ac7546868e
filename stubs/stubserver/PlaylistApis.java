// Part of the server stand-in (see StubServer): the playlist detail endpoint. Following and
// unfollowing (addQD/delQD) and the followed-playlist feed live in StubServer itself.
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
    }
}
