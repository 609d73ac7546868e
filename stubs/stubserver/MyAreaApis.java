// Part of the server stand-in (StubServer): the user's favourite videos and watch history, seeded
// from the "favorites" and "playHistory" entries of data.json and changed by the app's requests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class MyAreaApis {

    static void register(final StubServer server) {
        for (Map.Entry<String, JsonElement> user : server.data.getAsJsonObject("favorites").entrySet()) {
            for (JsonElement wid : user.getValue().getAsJsonArray()) {
                favoritesOf(server, user.getKey()).add(wid.getAsString());
            }
        }
        for (Map.Entry<String, JsonElement> user : server.data.getAsJsonObject("playHistory").entrySet()) {
            for (JsonElement watched : user.getValue().getAsJsonArray()) {
                JsonObject seed = watched.getAsJsonObject();
                record(server, user.getKey(), seed.get("wid").getAsString(), seed.get("msec").getAsLong(), millis(seed.get("watched").getAsString()));
            }
        }

        // Favourite videos (videoArray = "wid:cid:playlist;..."). The answer offers the playlist of
        // a video whose playlist the user does not follow yet.
        server.apis.put("v4/user/mutiSaveVideo2Qudan.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                List<String> wids = new ArrayList<String>();
                for (String entry : (call.param("videoArray") == null ? "" : call.param("videoArray")).split(";")) {
                    String wid = entry.split(":")[0];
                    if (!server.videos.containsKey(wid)) {
                        throw new StubServer.HttpError(404, "视频不存在");
                    }
                    wids.add(wid);
                }
                JsonObject content = StubServer.success(true);
                for (String wid : wids) {
                    List<String> favorites = favoritesOf(server, userKey);
                    favorites.remove(wid);
                    favorites.add(0, wid);
                    JsonElement pid = server.videos.get(wid).get("playlist");
                    if (!content.has("qudan") && pid != null && !server.followsOf(userKey).contains(pid.getAsString())) {
                        content.add("qudan", server.playlistJson(server.playlists.get(pid.getAsString()), userKey, 3));
                    }
                }
                return content;
            }
        });
        // Removes favourites (wid = "wid1,wid2,...").
        server.apis.put("v4/user/delMakeQudanVideo.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                List<String> favorites = favoritesOf(server, server.userKey(call));
                boolean removed = false;
                for (String wid : (call.param("wid") == null ? "" : call.param("wid")).split(",")) {
                    removed |= favorites.remove(wid);
                }
                return StubServer.success(removed);
            }
        });
        // The favourites as video cards, the latest first, of one topic when cid is given, with the
        // topics they belong to.
        server.apis.put("v4/user/getCollect.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String cid = call.param("cid");
                List<String> favorites = favoritesOf(server, server.userKey(call));
                Set<String> cids = new LinkedHashSet<String>();
                List<JsonObject> cards = new ArrayList<JsonObject>();
                for (String wid : favorites) {
                    JsonObject video = server.videos.get(wid).deepCopy();
                    cids.add(video.get("cid").getAsString());
                    if (cid == null || cid.equals(video.get("cid").getAsString())) {
                        video.addProperty("saved", true);
                        cards.add(StubServer.card("v", "video", video));
                    }
                }
                JsonArray topics = new JsonArray();
                for (JsonElement topic : server.data.getAsJsonArray("topics")) {
                    if (cids.contains(topic.getAsJsonObject().get("cid").getAsString())) {
                        topics.add(topic);
                    }
                }
                JsonObject content = StubServer.page(cards, call);
                content.add("rootTopics", topics);
                return content;
            }
        });
        // Watch records (videoArray = "wid:playlist:cid:msec:updateTime;...") and their removal
        // (deleteVideoArray = "wid1;wid2").
        server.apis.put("v4/user/syncPlayHistory.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                if (call.param("videoArray") != null) {
                    for (String entry : call.param("videoArray").split(";")) {
                        String[] fields = entry.split(":", -1);
                        if (fields.length < 5 || !server.videos.containsKey(fields[0])) {
                            continue;
                        }
                        try {
                            record(server, userKey, fields[0], Long.parseLong(fields[3]), Long.parseLong(fields[4]));
                        } catch (NumberFormatException e) {
                            throw new StubServer.HttpError(400, "参数错误");
                        }
                    }
                }
                if (call.param("deleteVideoArray") != null) {
                    for (String wid : call.param("deleteVideoArray").split(";")) {
                        remove(historyOf(server, userKey), wid);
                    }
                }
                return StubServer.success(true);
            }
        });
        // The watch history as video cards, the latest watched first, with the watch time and the
        // position reached.
        server.apis.put("v4/user/getPlayHistory.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                List<JsonObject> cards = new ArrayList<JsonObject>();
                for (JsonObject watched : historyOf(server, userKey)) {
                    JsonObject video = server.videos.get(watched.get("wid").getAsString()).deepCopy();
                    video.add("updateTime", watched.get("updateTime"));
                    video.add("msec", watched.get("msec"));
                    video.addProperty("saved", favoritesOf(server, userKey).contains(video.get("wid").getAsString()));
                    cards.add(StubServer.card("v", "video", video));
                }
                return StubServer.page(cards, call);
            }
        });
    }

    static List<String> favoritesOf(StubServer server, String userKey) {
        List<String> favorites = server.favorites.get(userKey);
        if (favorites == null) {
            favorites = new ArrayList<String>();
            server.favorites.put(userKey, favorites);
        }
        return favorites;
    }

    static List<JsonObject> historyOf(StubServer server, String userKey) {
        List<JsonObject> history = server.histories.get(userKey);
        if (history == null) {
            history = new ArrayList<JsonObject>();
            server.histories.put(userKey, history);
        }
        return history;
    }

    /** One watch of a video: its earlier record goes, the new one takes its place by watch time. */
    static void record(StubServer server, String userKey, String wid, long msec, long updateTime) {
        List<JsonObject> history = historyOf(server, userKey);
        remove(history, wid);
        JsonObject watched = new JsonObject();
        watched.addProperty("wid", wid);
        watched.addProperty("msec", msec);
        watched.addProperty("updateTime", updateTime);
        int at = 0;
        while (at < history.size() && history.get(at).get("updateTime").getAsLong() > updateTime) {
            at++;
        }
        history.add(at, watched);
    }

    static void remove(List<JsonObject> history, String wid) {
        for (Iterator<JsonObject> it = history.iterator(); it.hasNext(); ) {
            if (it.next().get("wid").getAsString().equals(wid)) {
                it.remove();
            }
        }
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }
}
