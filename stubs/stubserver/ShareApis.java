// Part of the server stand-in (stubs/stubserver/StubServer.java): the endpoint the share page asks
// for the playlist it offers to follow after a video is shared.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class ShareApis {

    static void register(final StubServer server) {
        // The playlist of a video (qdid, else the one that holds wid), else the first of its category (cid);
        // the bare playlist, or null when there is none.
        server.apis.put("v4/video/recommQudanByVideo.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject found = call.param("qdid") == null ? null : server.playlists.get(call.param("qdid"));
                for (JsonObject playlist : server.playlists.values()) {
                    if (found == null && call.param("wid") != null
                            && playlist.getAsJsonArray("videos").contains(new JsonPrimitive(call.param("wid")))) {
                        found = playlist;
                    }
                }
                for (JsonObject playlist : server.playlists.values()) {
                    if (found == null && playlist.get("cid").getAsString().equals(call.param("cid"))) {
                        found = playlist;
                    }
                }
                return found == null ? JsonNull.INSTANCE : server.playlistJson(found, server.userKey(call), 3);
            }
        });
    }
}
