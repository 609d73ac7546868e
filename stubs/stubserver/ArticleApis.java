// Part of the server stand-in (see StubServer): the articles of the "articles" entry of data.json,
// a topic's article tab, one article, and each user's favourite and read articles, kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArticleApis {

    private final Map<String, JsonObject> articles = new LinkedHashMap<String, JsonObject>();
    /** What the requests stored, kept in the server's data: per user key the favourite and the read articles, the latest first; per article the reads. */
    private final JsonObject favorites;
    private final JsonObject watched;
    private final JsonObject reads;

    private ArticleApis(StubServer server) {
        for (JsonElement a : server.data.getAsJsonArray("articles")) {
            JsonObject article = a.getAsJsonObject().deepCopy();
            article.addProperty("createTime", StubServer.time(article));
            articles.put(article.get("articleId").getAsString(), article);
        }
        for (String key : new String[] {"articleFavorites", "articleWatched", "articleReads"}) {
            if (!server.data.has(key)) {
                server.data.add(key, new JsonObject());
            }
        }
        favorites = server.data.getAsJsonObject("articleFavorites");
        watched = server.data.getAsJsonObject("articleWatched");
        reads = server.data.getAsJsonObject("articleReads");
    }

    /** The ids of a user's (uid, or "sid:" + device id) favourite articles, the latest first. */
    public static List<String> favoriteArticles(StubServer server, String userKey) {
        synchronized (server) {
            ArticleApis a = new ArticleApis(server);
            List<String> ids = new ArrayList<String>();
            for (JsonElement id : a.listOf(a.favorites, userKey)) {
                ids.add(id.getAsString());
            }
            return ids;
        }
    }

    /** The ids of the articles a user has read, the latest first. */
    public static List<String> watchedArticles(StubServer server, String userKey) {
        synchronized (server) {
            ArticleApis a = new ArticleApis(server);
            List<String> ids = new ArrayList<String>();
            for (JsonElement id : a.listOf(a.watched, userKey)) {
                ids.add(id.getAsString());
            }
            return ids;
        }
    }

    JsonArray listOf(JsonObject lists, String userKey) {
        if (!lists.has(userKey)) {
            lists.add(userKey, new JsonArray());
        }
        return lists.getAsJsonArray(userKey);
    }

    static JsonObject topic(StubServer server, String cid) {
        for (JsonElement t : server.data.getAsJsonArray("topics")) {
            if (t.getAsJsonObject().get("cid").getAsString().equals(cid)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject article(String articleId) throws StubServer.HttpError {
        JsonObject article = articleId == null ? null : articles.get(articleId);
        if (article == null) {
            throw new StubServer.HttpError(404, "文章不存在");
        }
        return article;
    }

    /** An article as the app's Article for this user: counts grown by the favourites and reads kept here. */
    JsonObject articleJson(JsonObject article, String userKey, boolean withContent) {
        JsonObject json = article.deepCopy();
        String id = article.get("articleId").getAsString();
        JsonPrimitive key = new JsonPrimitive(id);
        int favs = 0;
        for (String user : favorites.keySet()) {
            favs += favorites.getAsJsonArray(user).contains(key) ? 1 : 0;
        }
        json.addProperty("favCount", article.get("favCount").getAsInt() + favs);
        json.addProperty("watchCount", article.get("watchCount").getAsInt() + (reads.has(id) ? reads.get(id).getAsInt() : 0));
        json.addProperty("isFav", listOf(favorites, userKey).contains(key));
        if (!withContent) {
            json.remove("content");
        }
        return json;
    }

    /** One page of "article" cards. */
    static JsonObject cards(List<JsonObject> articles, StubServer.Call call) {
        List<JsonObject> cards = new ArrayList<JsonObject>();
        for (JsonObject article : articles) {
            cards.add(card(article));
        }
        return StubServer.page(cards, call);
    }

    /** An "article" card; vdt tells the list how many pictures it shows. */
    static JsonObject card(JsonObject article) {
        JsonObject card = StubServer.card("article", "article", article);
        int pics = article.getAsJsonArray("pics").size();
        if (pics > 0) {
            card.addProperty("vdt", pics == 1 ? "one" : "two");
        }
        return card;
    }

    /** The cards of the articles whose titles hold the keyword, the most read first (SearchApis). */
    static List<JsonObject> found(StubServer server, String keyword, String userKey) {
        ArticleApis a = new ArticleApis(server);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject article : a.articles.values()) {
            if (SearchApis.matches(article.get("title").getAsString(), keyword)) {
                list.add(a.articleJson(article, userKey, false));
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return y.get("watchCount").getAsInt() - x.get("watchCount").getAsInt();
            }
        });
        List<JsonObject> cards = new ArrayList<JsonObject>();
        for (JsonObject article : list) {
            cards.add(card(article));
        }
        return cards;
    }

    /** Puts the given articles (ids, comma separated) first in a user's list, or takes them out of it. */
    void mark(JsonObject lists, String userKey, String ids, boolean add) throws StubServer.HttpError {
        JsonArray marked = new JsonArray();
        for (String id : (ids == null ? "" : ids).split(",")) {
            marked.add(article(id).get("articleId"));
        }
        JsonArray list = add ? marked.deepCopy() : new JsonArray();
        for (JsonElement id : listOf(lists, userKey)) {
            if (!marked.contains(id)) {
                list.add(id);
            }
        }
        lists.add(userKey, list);
    }

    static void register(final StubServer server) {
        final ArticleApis a = new ArticleApis(server);
        // A topic's article tab (refer = cid): its articles in data order ("all"), the newest
        // first ("time") or the most read first ("hot"); with the topic.
        server.apis.put("v4/recommv5/topicArticle.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject topic = topic(server, call.param("refer"));
                if (topic == null) {
                    throw new StubServer.HttpError(404, "频道不存在");
                }
                final String userKey = server.userKey(call);
                final String order = call.param("orderType");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject article : a.articles.values()) {
                    if (article.getAsJsonArray("topicids").contains(topic.get("cid"))) {
                        list.add(a.articleJson(article, userKey, false));
                    }
                }
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject x, JsonObject y) {
                        return "time".equals(order) ? Long.compare(y.get("createTime").getAsLong(), x.get("createTime").getAsLong())
                                : "hot".equals(order) ? y.get("watchCount").getAsInt() - x.get("watchCount").getAsInt() : 0;
                    }
                });
                JsonObject content = cards(list, call);
                JsonArray topics = new JsonArray();
                topics.add(TopicApis.topicJson(server, topic, userKey));
                content.add("topics", topics);
                return content;
            }
        });
        // One article (articleId) with its text and the topics it belongs to.
        server.apis.put("v4/article/getArticleInfo.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                JsonObject article = a.article(call.param("articleId"));
                JsonArray topics = new JsonArray();
                for (JsonElement cid : article.getAsJsonArray("topicids")) {
                    JsonObject topic = topic(server, cid.getAsString());
                    if (topic != null) {
                        topics.add(TopicApis.topicJson(server, topic, userKey));
                    }
                }
                JsonObject content = StubServer.success(true);
                content.add("article", a.articleJson(article, userKey, true));
                content.add("topics", topics);
                return content;
            }
        });
        // A read of an article (articleId): counted, and put first in the user's read articles.
        server.apis.put("v4/article/recordWatch.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                String id = a.article(call.param("articleId")).get("articleId").getAsString();
                a.reads.addProperty(id, a.reads.has(id) ? a.reads.get(id).getAsInt() + 1 : 1);
                a.mark(a.watched, userKey, id, true);
                return StubServer.success(true);
            }
        });
        // Favourite one article (articleId), unfavourite several (articleIds, comma separated).
        server.apis.put("v4/article/favArticle.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                a.mark(a.favorites, server.userKey(call), call.param("articleId"), true);
                return StubServer.success(true);
            }
        });
        server.apis.put("v4/article/mutiDelFavArticle.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                a.mark(a.favorites, server.userKey(call), call.param("articleIds"), false);
                return StubServer.success(true);
            }
        });
        // The user's favourite articles as cards, the latest first, "size" to a page from "start".
        server.apis.put("v4/article/getFavArticles.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement id : a.listOf(a.favorites, userKey)) {
                    list.add(a.articleJson(a.article(id.getAsString()), userKey, false));
                }
                return cards(list, call);
            }
        });
        // The user's read articles as cards, the latest read first; several (articleIds) taken out.
        server.apis.put("v4/article/getWatchHistory.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement id : a.listOf(a.watched, userKey)) {
                    list.add(a.articleJson(a.article(id.getAsString()), userKey, false));
                }
                return cards(list, call);
            }
        });
        server.apis.put("v4/article/mutiDelWatch.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                a.mark(a.watched, server.userKey(call), call.param("articleIds"), false);
                return StubServer.success(true);
            }
        });
    }
}
