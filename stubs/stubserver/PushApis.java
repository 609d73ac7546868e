// Part of the server stand-in (see StubServer): the video info that a pushed wid is opened with.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PushApis {

    static void register(final StubServer server) {
        // One video by its wid ("video") as the app's KeptVideoContent: the video with the topics
        // of its channel, and whether this user has favoured it.
        server.apis.put("v4/video/getVideoInfo.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                JsonObject video = PlayerApis.video(server, call.param("video")).deepCopy();
                JsonArray topics = new JsonArray();
                JsonArray topicids = new JsonArray();
                for (JsonElement topic : server.data.getAsJsonArray("topics")) {
                    if (topic.getAsJsonObject().get("cid").equals(video.get("cid"))) {
                        topics.add(TopicApis.topicJson(server, topic.getAsJsonObject(), userKey));
                        topicids.add(topic.getAsJsonObject().get("cid"));
                    }
                }
                video.add("topicids", topicids);
                video.addProperty("saved", MyAreaApis.favoritesOf(server, userKey).contains(video.get("wid").getAsString()));
                JsonArray videos = new JsonArray();
                videos.add(video);
                JsonObject content = new JsonObject();
                content.add("videos", videos);
                content.add("topics", topics);
                return content;
            }
        });
    }
}
