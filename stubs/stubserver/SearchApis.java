// Part of the server stand-in (see StubServer): search by keyword over the titles of the data's
// topics, playlists, videos, snaps and articles and the text of picture posts, suggestions while typing, and
// the keys searched most as hot keys.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SearchApis {

    private SearchApis() {
    }

    static boolean matches(String title, String keyword) {
        return title != null && title.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    static void register(final StubServer server) {
        // How often each keyword was searched: the hot keys of the search screen.
        final Map<String, Integer> searchCounts = new LinkedHashMap<String, Integer>();

        // Results of a keyword (q) as cards: "all" (no type) gives the matching topics, playlists,
        // videos, snaps, picture posts (by their text) and articles; type "video" the videos, "qz" the playlists,
        // "article" the articles. Videos come the most watched first, articles the most read first.
        StubServer.Api search = new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String keyword = call.param("q") == null ? "" : call.param("q").trim();
                String type = call.param("type");
                String userKey = server.userKey(call);
                List<JsonObject> cards = new ArrayList<JsonObject>();
                JsonArray topics = new JsonArray();
                if (keyword.length() > 0) {
                    if (type == null && call.intParam("start", 0) == 0) {
                        Integer count = searchCounts.get(keyword);
                        searchCounts.put(keyword, count == null ? 1 : count + 1);
                    }
                    if (type == null) {
                        for (JsonElement topic : server.data.getAsJsonArray("topics")) {
                            if (matches(topic.getAsJsonObject().get("name").getAsString(), keyword)) {
                                JsonObject json = TopicApis.topicJson(server, topic.getAsJsonObject(), userKey);
                                topics.add(json);
                                cards.add(StubServer.card("topic", "topic", json));
                            }
                        }
                    }
                    if (type == null || "qz".equals(type)) {
                        for (JsonObject playlist : server.playlists.values()) {
                            if (matches(playlist.get("name").getAsString(), keyword)) {
                                cards.add(StubServer.card("q", "qudan", server.playlistJson(playlist, userKey, 3)));
                            }
                        }
                    }
                    if (type == null || "video".equals(type)) {
                        List<JsonObject> found = new ArrayList<JsonObject>();
                        for (JsonObject video : server.videos.values()) {
                            if (matches(video.get("title").getAsString(), keyword)) {
                                found.add(video);
                            }
                        }
                        Collections.sort(found, new Comparator<JsonObject>() {
                            @Override
                            public int compare(JsonObject a, JsonObject b) {
                                return b.get("watchCount").getAsInt() - a.get("watchCount").getAsInt();
                            }
                        });
                        for (JsonObject video : found) {
                            cards.add(StubServer.card("v", "video", video));
                        }
                    }
                    if (type == null) {
                        final String key = keyword;
                        cards.addAll(SnapApis.cards(server, userKey, null, new SnapApis.Filter() {
                            @Override
                            public boolean keep(JsonObject snap) {
                                return matches(snap.get("title").getAsString(), key);
                            }
                        }));
                        cards.addAll(DynamicApis.cards(server, userKey, new SnapApis.Filter() {
                            @Override
                            public boolean keep(JsonObject post) {
                                return matches(post.get("desc").getAsString(), key);
                            }
                        }));
                    }
                    if (type == null || "article".equals(type)) {
                        cards.addAll(ArticleApis.found(server, keyword, userKey));
                    }
                }
                JsonObject page = StubServer.page(cards, call);
                JsonObject content = new JsonObject();
                content.add("sr", page.get("cards"));
                content.add("last_pos", page.get("last_pos"));
                content.addProperty("total", cards.size());
                content.add("topics", topics);
                return content;
            }
        };
        server.apis.put("v5/search/srchhomec.json", search);
        server.apis.put("v5/search/srchn.json", search);

        // Titles that contain what is typed (q), at most "size" of them.
        server.apis.put("v4/search/ssa.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) {
                String keyword = call.param("q") == null ? "" : call.param("q").trim();
                int size = call.intParam("size", 10);
                Set<String> titles = new LinkedHashSet<String>();
                if (keyword.length() > 0) {
                    for (JsonElement topic : server.data.getAsJsonArray("topics")) {
                        titles.add(topic.getAsJsonObject().get("name").getAsString());
                    }
                    for (JsonObject playlist : server.playlists.values()) {
                        titles.add(playlist.get("name").getAsString());
                    }
                    for (JsonObject video : server.videos.values()) {
                        titles.add(video.get("title").getAsString());
                    }
                }
                JsonArray suggestion = new JsonArray();
                for (String title : titles) {
                    if (suggestion.size() < size && matches(title, keyword)) {
                        suggestion.add(title);
                    }
                }
                JsonObject content = new JsonObject();
                content.add("suggestion", suggestion);
                return content;
            }
        });

        // Hot keys: the keywords searched most often, a page from "start" of "size" keys.
        server.apis.put("v4/search/guess.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) {
                List<String> keys = new ArrayList<String>(searchCounts.keySet());
                Collections.sort(keys, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return searchCounts.get(b) - searchCounts.get(a);
                    }
                });
                int start = Math.max(0, call.intParam("start", 0));
                int end = Math.min(keys.size(), start + call.intParam("size", StubServer.DEFAULT_PAGE_SIZE));
                JsonArray results = new JsonArray();
                for (int i = start; i < end; i++) {
                    results.add(keys.get(i));
                }
                JsonObject guess = new JsonObject();
                guess.addProperty("name", "大家都在搜");
                guess.add("results", results);
                guess.addProperty("last_pos", end < keys.size() ? end : -1);
                JsonObject content = new JsonObject();
                content.add("guessSearch", guess);
                return content;
            }
        });
    }
}
