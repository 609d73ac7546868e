// Stand-in for the app's own server (not reachable): a small HTTP server on 127.0.0.1 that loads
// stubs/stubserver/data.json into memory and answers the app's API from that data and from what
// earlier requests stored (follows, sign-ins, ...), in the JSON shapes of the app's content classes.
package stubserver;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import unnamed.PrefsHelper;
import unnamed.UrlConfig;

public class StubServer {

    /** Read relative to the project root, where Maven runs the tests and the start class. */
    public static final String DATA_FILE = "stubs/stubserver/data.json";

    /** The host preferences unnamed.UrlConfig reads. */
    static final String[] HOST_KEYS = {"url_waqu_api", "url_op_api", "url_static_api", "url_stat_api",
            "url_img_api", "url_picstat_api", "url_feedback_api", "url_app_update_api", "url_m_api"};

    static final int DEFAULT_PAGE_SIZE = 20;

    /** An HTTP error answer: the status code and the message put into the body. */
    static class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its path below the root, parameters from the query and the body, its headers. */
    static class Call {
        String path;
        String method;
        final Map<String, String> params = new HashMap<String, String>();
        /** Files of a multipart upload, by part name, stored under the server's upload folder. */
        final Map<String, File> files = new HashMap<String, File>();
        String token;
        /** The raw request body and headers, for the object storage stand-in (UploadApis). */
        byte[] body;
        com.sun.net.httpserver.Headers headers;

        String param(String name) {
            return params.get(name);
        }

        int intParam(String name, int defValue) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
    }

    interface Api {
        JsonElement answer(Call call) throws HttpError;
    }

    final HttpServer server;
    final ExecutorService executor;
    final String baseUrl;
    final JsonObject data;
    final Map<String, Api> apis = new HashMap<String, Api>();
    final File uploadDir;

    final Map<String, JsonObject> videos = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> playlists = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    final Map<String, String> tokens = new HashMap<String, String>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
    /** Per user key: the users (uids) the user follows (FollowApis). */
    final Map<String, Set<String>> userFollows = new HashMap<String, Set<String>>();
    /** Per user key: the favourite videos, the latest first, and the watch history (wid, msec, updateTime), the latest first. */
    final Map<String, List<String>> favorites = new HashMap<String, List<String>>();
    final Map<String, List<JsonObject>> histories = new HashMap<String, List<JsonObject>>();
    final Map<String, Long> feedSeen = new HashMap<String, Long>();
    /** The flags qudanFlag.json set (PlaylistApis), by user key + "/" + pid + "/" + type: "0" updates shown, "1" pinned. */
    final Map<String, Boolean> playlistFlags = new HashMap<String, Boolean>();
    /** The comments on videos (CommentApis), from the data and as posted. */
    final List<JsonObject> comments = new ArrayList<JsonObject>();
    final Random random = new Random();

    private StubServer(JsonObject data) throws IOException {
        this.data = data;
        for (JsonElement v : data.getAsJsonArray("videos")) {
            videos.put(v.getAsJsonObject().get("wid").getAsString(), v.getAsJsonObject());
            // The data file writes dates for people; the app reads them as milliseconds.
            v.getAsJsonObject().addProperty("createTime", time(v.getAsJsonObject()));
        }
        for (JsonElement p : data.getAsJsonArray("playlists")) {
            playlists.put(p.getAsJsonObject().get("id").getAsString(), p.getAsJsonObject());
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            users.put(user.get("uid").getAsString(), user);
            user.addProperty("registerTime", time(user, "registerTime"));
            Set<String> followed = followsOf(user.get("uid").getAsString());
            for (JsonElement pid : user.getAsJsonArray("follows")) {
                followed.add(pid.getAsString());
            }
        }
        registerApis();
        // Endpoints of further jobs, one class each in this package, with a static register(StubServer).
        ProfileApis.register(this);
        PushApis.register(this);
        ShareApis.register(this);
        ArticleApis.register(this);
        FeedbackApis.register(this);
        LoginApis.register(this);
        PlayerApis.register(this);
        CommentApis.register(this);
        PlaylistApis.register(this);
        SearchApis.register(this);
        TopicApis.register(this);
        MyAreaApis.register(this);
        MessageApis.register(this);
        FollowApis.register(this);
        UploadApis.register(this);
        SettingsApis.register(this);
        AdApis.register(this);
        SnapApis.register(this);
        DynamicApis.register(this);
        uploadDir = Files.createTempDirectory("stubserver-uploads").toFile();

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.start();
    }

    /** Starts the server on a free port of 127.0.0.1 with the data of {@link #DATA_FILE}. */
    public static StubServer start() throws IOException {
        Reader reader = Files.newBufferedReader(new File(DATA_FILE).toPath(), StandardCharsets.UTF_8);
        try {
            return new StubServer(JsonParser.parseReader(reader).getAsJsonObject());
        } finally {
            reader.close();
        }
    }

    /** The root URL, ending in "/", that the host preferences take. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Points every host preference of the app at the given root URL, the "offline" host list among
     * them, then drops the cached UrlConfig so that its URLs are built again from these preferences.
     */
    public static void pointAppAt(Context context, String baseUrl) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PrefsHelper.PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (String key : HOST_KEYS) {
            editor.putString(key, baseUrl);
        }
        // HostFetcher appends "/hosts.json" to this one, so it goes without the closing slash.
        editor.putString("url_offline_api", baseUrl.replaceFirst("/$", ""));
        editor.putString("app_common_host", "offline");
        editor.commit();
        UrlConfig.instance = null;
    }

    /** The stand-in for the phone's SMS inbox: the last login code sent to the number, or null. */
    public synchronized String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    /** The ids of the playlists a user (uid, or "sid:" + device id) follows. */
    public synchronized List<String> followedPlaylists(String userKey) {
        return new ArrayList<String>(followsOf(userKey));
    }

    // ---------------------------------------------------------------- HTTP

    void serve(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
        call.token = exchange.getRequestHeaders().getFirst("token");
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] bytes = readAll(exchange.getRequestBody());
        String body = new String(bytes, StandardCharsets.UTF_8);
        call.body = bytes;
        call.headers = exchange.getRequestHeaders();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(new String(bytes, StandardCharsets.ISO_8859_1), contentType.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"), call);
        } else if (contentType != null && contentType.contains("json") && body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                call.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
            parseForm(body, call.params);
        }

        if (call.path.startsWith("img/") || call.path.startsWith("topics/icon/")) {
            send(exchange, 200, "image/png", image(call.path));
            return;
        }
        if (call.path.startsWith("media/")) {
            sendMedia(exchange, call.path);
            return;
        }
        if (call.path.startsWith("apk/")) {
            SettingsApis.sendApk(this, exchange, call.path);
            return;
        }
        File picture = "GET".equals(call.method) ? UploadApis.publicFile(this, call.path) : null;
        if (picture != null) {
            send(exchange, 200, "image/jpeg", Files.readAllBytes(picture.toPath()));
            return;
        }
        int code = 200;
        JsonElement answer;
        try {
            Api api = apis.get(call.path);
            if (api == null) {
                throw new HttpError(404, "no such api: " + call.path);
            }
            synchronized (this) {
                answer = api.answer(call);
            }
        } catch (HttpError e) {
            code = e.code;
            JsonObject error = new JsonObject();
            error.addProperty("msg", e.getMessage());
            answer = error;
        }
        String json = answer.toString().replace("{base}", baseUrl);
        send(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Text parts become parameters; file parts are saved under the upload folder. */
    void parseMultipart(String body, String boundary, Call call) throws IOException {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (fileName.find()) {
                File file = new File(uploadDir, UUID.randomUUID() + "-" + new File(fileName.group(1)).getName());
                Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                call.files.put(name.group(1), file);
            } else {
                call.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    /** A picture for img/NAME (and topics/icon/CID.jpg, the topic icons): a plain tile whose colour follows from the name. */
    static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The file of media/WID.mp4 (or of a snap, media/QUDIANID.mp4): as many KB as the video lasts seconds,
     * made from its id. A "Range: bytes=FROM-[TO]" header (a download taken up again) gets that part.
     */
    void sendMedia(HttpExchange exchange, String path) throws IOException {
        String id = path.substring("media/".length()).replaceFirst("\\.mp4$", "");
        JsonObject video;
        synchronized (this) {
            video = videos.containsKey(id) ? videos.get(id) : SnapApis.snap(this, id);
        }
        if (video == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] file = new byte[video.get("duration").getAsInt() * 1024];
        byte[] wid = id.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < file.length; i++) {
            file[i] = wid[i % wid.length];
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring("bytes=".length()).split("-", -1);
            int from = Integer.parseInt(ends[0]);
            int to = ends[1].isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(ends[1]));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            send(exchange, 206, "video/mp4", Arrays.copyOfRange(file, from, to + 1));
            return;
        }
        send(exchange, 200, "video/mp4", file);
    }

    // ---------------------------------------------------------------- users

    /**
     * Who is asking: the uid behind the session token, else the device ("sid:" + sid). A uid sent
     * without a valid token is refused, as is an unknown token.
     */
    String userKey(Call call) throws HttpError {
        if (call.token != null && call.token.length() > 0) {
            String uid = tokens.get(call.token);
            if (uid == null) {
                throw new HttpError(401, "登录已失效,请重新登录");
            }
            return uid;
        }
        if (call.param("uid") != null && call.param("uid").length() > 0) {
            throw new HttpError(401, "请先登录");
        }
        return "sid:" + call.param("sid");
    }

    Set<String> followsOf(String userKey) {
        Set<String> followed = follows.get(userKey);
        if (followed == null) {
            followed = new LinkedHashSet<String>();
            follows.put(userKey, followed);
        }
        return followed;
    }

    // ---------------------------------------------------------------- videos and playlists

    static long time(JsonObject video) {
        return time(video, "createTime");
    }

    /** A date field of the data, as the app reads it: milliseconds. */
    static long time(JsonObject item, String field) {
        if (item.get(field).getAsJsonPrimitive().isNumber()) {
            return item.get(field).getAsLong();
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(item.get(field).getAsString()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    List<JsonObject> videosOf(JsonObject playlist) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement wid : playlist.getAsJsonArray("videos")) {
            list.add(videos.get(wid.getAsString()));
        }
        return list;
    }

    int followers(String pid) {
        int count = 0;
        for (Set<String> followed : follows.values()) {
            if (followed.contains(pid)) {
                count++;
            }
        }
        return count;
    }

    /** A playlist as the app's PlayList: its newest videos first, counts taken from the data (plays: its videos' plays). */
    JsonObject playlistJson(JsonObject playlist, String userKey, int videoCount) {
        JsonObject json = playlist.deepCopy();
        List<JsonObject> list = videosOf(playlist);
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(time(b), time(a));
            }
        });
        String pid = playlist.get("id").getAsString();
        Long seen = feedSeen.get(userKey);
        int newCount = 0;
        long watchCount = 0;
        JsonArray shown = new JsonArray();
        for (JsonObject video : list) {
            watchCount += video.get("watchCount").getAsLong();
            if (seen != null && time(video) > seen) {
                newCount++;
            }
            if (shown.size() < videoCount) {
                shown.add(video);
            }
        }
        json.add("videos", shown);
        json.addProperty("total", list.size());
        json.addProperty("update", list.isEmpty() ? 0 : time(list.get(0)));
        json.addProperty("update_count", newCount);
        json.addProperty("favCount", followers(pid));
        json.addProperty("watchCount", watchCount);
        boolean liked = userKey != null && followsOf(userKey).contains(pid);
        json.addProperty("liked", liked);
        json.addProperty("inSubFlow", liked && flag(userKey, pid, "0", true));
        json.addProperty("isPinned", liked && flag(userKey, pid, "1", false));
        return json;
    }

    boolean flag(String userKey, String pid, String type, boolean defValue) {
        Boolean value = playlistFlags.get(userKey + "/" + pid + "/" + type);
        return value == null ? defValue : value;
    }

    static JsonObject card(String ct, String field, JsonElement value) {
        JsonObject card = new JsonObject();
        card.addProperty("ct", ct);
        card.add(field, value);
        return card;
    }

    /**
     * The order of a feed of video, snap ("qudian") and picture post ("trend") cards: the most watched
     * (a post: the most seen) first, or the newest first.
     */
    static Comparator<JsonObject> feedOrder(final boolean mostWatched) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return mostWatched ? Long.compare(rank(b)[0], rank(a)[0]) : Long.compare(rank(b)[1], rank(a)[1]);
            }

            long[] rank(JsonObject card) {
                String ct = card.get("ct").getAsString();
                if ("qudian".equals(ct)) {
                    JsonObject snap = card.getAsJsonObject("qudian");
                    return new long[] {snap.get("watchNum").getAsLong(), snap.get("created").getAsLong()};
                } else if ("trend".equals(ct)) {
                    JsonObject trend = card.getAsJsonObject("trend");
                    return new long[] {trend.getAsJsonObject("tuwen").get("scanCount").getAsLong(), trend.get("createTime").getAsLong()};
                }
                return new long[] {card.getAsJsonObject("video").get("watchCount").getAsLong(), time(card.getAsJsonObject("video"))};
            }
        };
    }

    /**
     * One page of cards from "start" and "size"; last_pos is the next start, -1 after the end. A
     * start of -1 (the last_pos after the end, asked again) gets the empty page after the end.
     */
    static JsonObject page(List<JsonObject> cards, Call call) {
        int start = call.intParam("start", 0) == -1 ? cards.size() : Math.max(0, call.intParam("start", 0));
        int size = call.intParam("size", DEFAULT_PAGE_SIZE);
        int end = Math.min(cards.size(), start + size);
        JsonArray shown = new JsonArray();
        for (int i = start; i < end; i++) {
            shown.add(cards.get(i));
        }
        JsonObject content = new JsonObject();
        content.add("cards", shown);
        content.addProperty("last_pos", end < cards.size() ? end : -1);
        return content;
    }

    /** The user's followed playlists as "q" cards: the pinned ones first, then the most recently updated first. */
    List<JsonObject> followedCards(String userKey) {
        List<JsonObject> cards = new ArrayList<JsonObject>();
        for (String pid : followsOf(userKey)) {
            cards.add(card("q", "qudan", playlistJson(playlists.get(pid), userKey, 3)));
        }
        Collections.sort(cards, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                boolean pinnedA = a.getAsJsonObject("qudan").get("isPinned").getAsBoolean();
                if (pinnedA != b.getAsJsonObject("qudan").get("isPinned").getAsBoolean()) {
                    return pinnedA ? -1 : 1;
                }
                return Long.compare(b.getAsJsonObject("qudan").get("update").getAsLong(),
                        a.getAsJsonObject("qudan").get("update").getAsLong());
            }
        });
        return cards;
    }

    // ---------------------------------------------------------------- the API

    void registerApis() {
        // Play addresses of a video (id = wid) or of a snap (source "qudian/", id = qudianId): its media
        // file, in the one resolution there is.
        apis.put("v4/video/parse.json", new Api() {
            @Override
            public JsonElement answer(Call call) throws HttpError {
                JsonObject video = "qudian/".equals(call.param("source")) ? SnapApis.snap(StubServer.this, call.param("id"))
                        : videos.get(call.param("id"));
                if (video == null) {
                    throw new HttpError(404, "视频不存在");
                }
                JsonObject url = new JsonObject();
                url.addProperty("resolu", "normal");
                url.addProperty("url", video.get("url").getAsString());
                url.addProperty("type", 0);
                JsonArray urls = new JsonArray();
                urls.add(url);
                JsonObject content = new JsonObject();
                content.add("urls", urls);
                return content;
            }
        });
        // App start: the host list that HostFetcher asks for; every service lives on this server.
        apis.put("hosts.json", new Api() {
            @Override
            public JsonElement answer(Call call) {
                JsonObject hosts = new JsonObject();
                for (String name : new String[] {"api", "feedback", "picstat", "stat", "appupdate", "op", "img", "static", "m"}) {
                    hosts.addProperty(name, baseUrl);
                }
                return hosts;
            }
        });
        // App start: remote config with the user's counters.
        apis.put("v4/config/appconfig.json", new Api() {
            @Override
            public JsonElement answer(Call call) throws HttpError {
                String userKey = userKey(call);
                JsonObject config = data.getAsJsonObject("config").deepCopy();
                JsonObject cnts = new JsonObject();
                cnts.addProperty("likedQudanCnt", followsOf(userKey).size());
                cnts.addProperty("updateFlowCnt", newFollowedVideos(userKey));
                DynamicApis.counts(StubServer.this, userKey, cnts);
                config.add("cnts", cnts);
                return config;
            }
        });
        apis.put("v4/user/guest_info.json", new Api() {
            @Override
            public JsonElement answer(Call call) {
                JsonObject content = new JsonObject();
                content.add("guest", data.get("guest"));
                return content;
            }
        });
        // Carries the user's liked topics and followed playlists over to the device.
        apis.put("v4/aged/transferData.json", new Api() {
            @Override
            public JsonElement answer(Call call) throws HttpError {
                JsonObject content = new JsonObject();
                content.add("topics", TopicApis.likedTopicsJson(StubServer.this, userKey(call)));
                JsonArray cards = new JsonArray();
                for (JsonObject card : followedCards(userKey(call))) {
                    cards.add(card);
                }
                content.add("cards", cards);
                return content;
            }
        });
        // Splash ad: the ads take turns by the launch count the app sends.
        apis.put("v4/recommv5/waquBootAd.json", new Api() {
            @Override
            public JsonElement answer(Call call) {
                JsonArray ads = data.getAsJsonArray("bootAds");
                JsonObject content = new JsonObject();
                content.addProperty("success", ads.size() > 0);
                if (ads.size() == 0) {
                    content.addProperty("msg", "no ad");
                    return content;
                }
                JsonObject ad = ads.get(Math.max(0, call.intParam("lhNum", 1) - 1) % ads.size()).getAsJsonObject();
                content.addProperty("adid", ad.get("adid").getAsString());
                content.addProperty("imgUrl", ad.get("imageUrl").getAsString());
                content.add("waquAdvert", ad);
                return content;
            }
        });
        apis.put("v4/nav/recommTopicNav.json", new Api() {
            @Override
            public JsonElement answer(Call call) {
                JsonObject content = new JsonObject();
                content.add("userCateList", data.get("categories"));
                content.addProperty("res", true);
                return content;
            }
        });
        // Home feed of a category (refer = cid): "2" recommends every video, snap and picture post,
        // the most watched (seen) first; any other category shows its own playlists, then its videos,
        // snaps and posts, the newest first.
        Api homeFeed = new Api() {
            @Override
            public JsonElement answer(Call call) throws HttpError {
                final String cid = call.param("refer") == null ? "2" : call.param("refer");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject video : videos.values()) {
                    if ("2".equals(cid) || cid.equals(video.get("cid").getAsString())) {
                        list.add(card("v", "video", video));
                    }
                }
                list.addAll(SnapApis.cards(StubServer.this, userKey(call), cid));
                list.addAll(DynamicApis.cards(StubServer.this, userKey(call), cid));
                Collections.sort(list, feedOrder("2".equals(cid)));
                List<JsonObject> cards = new ArrayList<JsonObject>();
                for (JsonObject playlist : playlists.values()) {
                    if (cid.equals(playlist.get("cid").getAsString())) {
                        cards.add(card("q", "qudan", playlistJson(playlist, userKey(call), 3)));
                    }
                }
                cards.addAll(list);
                AdApis.placeFeedAds(StubServer.this, cid, cards);
                JsonObject content = page(cards, call);
                content.add("flowPage", AdApis.flowPage(StubServer.this));
                if ("1".equals(call.param("withOp")) && call.param("start") == null && "2".equals(cid)) {
                    // A playlist banner opens the playlist it carries (BannerView reads "qudan").
                    JsonArray banners = new JsonArray();
                    for (JsonElement b : data.getAsJsonArray("banners")) {
                        JsonObject banner = b.getAsJsonObject().deepCopy();
                        if (banner.has("qdid") && playlists.containsKey(banner.get("qdid").getAsString())) {
                            banner.add("qudan", playlistJson(playlists.get(banner.get("qdid").getAsString()), userKey(call), 0));
                        }
                        banners.add(banner);
                    }
                    content.add("op", banners);
                }
                return content;
            }
        };
        apis.put("v4/recommv5/recommHome.json", homeFeed);
        apis.put("v4/recommv5/homeVideo.json", homeFeed);
        // Followed-playlist feed; reading its first page marks the updates as seen.
        apis.put("v4/user/qudanSubCards.json", new Api() {
            @Override
            public JsonElement answer(Call call) throws HttpError {
                String userKey = userKey(call);
                JsonObject content = page(followedCards(userKey), call);
                if (call.intParam("start", 0) == 0) {
                    feedSeen.put(userKey, System.currentTimeMillis());
                }
                return content;
            }
        });
        // Status poll: new videos in followed playlists since the feed was last read; new picture posts and
        // messages on the user's own posts (DynamicApis).
        apis.put("v4/user/subIndicatorRT.json", new Api() {
            @Override
            public JsonElement answer(Call call) throws HttpError {
                JsonObject content = new JsonObject();
                content.addProperty("count", newFollowedVideos(userKey(call)));
                DynamicApis.counts(StubServer.this, userKey(call), content);
                content.addProperty("commentCount", 0);
                content.addProperty("praiseCount", 0);
                content.addProperty("nextPollInterval", data.getAsJsonObject("config").get("pollInterval").getAsInt());
                return content;
            }
        });
        // Follow (pidArray, comma separated) and unfollow (pid) playlists.
        apis.put("v4/user/addQD.json", new Api() {
            @Override
            public JsonElement answer(Call call) throws HttpError {
                String userKey = userKey(call);
                String ids = call.param("pidArray") == null ? "" : call.param("pidArray");
                for (String pid : ids.split(",")) {
                    if (!playlists.containsKey(pid)) {
                        throw new HttpError(404, "播单不存在");
                    }
                }
                for (String pid : ids.split(",")) {
                    followsOf(userKey).add(pid);
                }
                return success(true);
            }
        });
        apis.put("v4/user/delQD.json", new Api() {
            @Override
            public JsonElement answer(Call call) throws HttpError {
                String userKey = userKey(call);
                playlistFlags.remove(userKey + "/" + call.param("pid") + "/0");
                playlistFlags.remove(userKey + "/" + call.param("pid") + "/1");
                return success(followsOf(userKey).remove(call.param("pid")));
            }
        });
        // Phone sign-in: a code goes to the phone's inbox, the code buys a session token.
        apis.put("v4/user/sendUserPhoneLogin.json", new Api() {
            @Override
            public JsonElement answer(Call call) {
                String phone = call.param("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    JsonObject content = success(false);
                    content.addProperty("msg", "手机号格式非法");
                    return content;
                }
                smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                return success(true);
            }
        });
        apis.put("v4/user/userPhoneLogin.json", new Api() {
            @Override
            public JsonElement answer(Call call) {
                String phone = call.param("phone");
                String code = call.param("code");
                if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
                    JsonObject content = success(false);
                    content.addProperty("msg", "验证码错误");
                    return content;
                }
                smsCodes.remove(phone);
                JsonObject user = null;
                for (JsonObject known : users.values()) {
                    if (phone.equals(known.get("bindMobile").getAsString())) {
                        user = known;
                    }
                }
                // A number new to the server registers a user, with a picture as every user has.
                boolean isRegister = user == null;
                if (isRegister) {
                    user = new JsonObject();
                    String number = String.valueOf(10001 + users.size());
                    user.addProperty("uid", "u" + number);
                    user.addProperty("nickName", "戏迷" + phone.substring(7));
                    user.addProperty("bindMobile", phone);
                    user.addProperty("picAddress", "{base}img/u" + number + ".jpg");
                    user.addProperty("roomId", number);
                    user.addProperty("registerTime", System.currentTimeMillis());
                    user.addProperty("level", 1);
                    user.add("follows", new JsonArray());
                    users.put(user.get("uid").getAsString(), user);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user.get("uid").getAsString());
                JsonObject userInfo = user.deepCopy();
                userInfo.remove("follows");
                userInfo.addProperty("token", token);
                userInfo.addProperty("source", "phone");
                JsonObject content = success(true);
                content.add("user", userInfo);
                content.addProperty("isRegister", isRegister);
                return content;
            }
        });
    }

    int newFollowedVideos(String userKey) {
        Long seen = feedSeen.get(userKey);
        int count = 0;
        for (String pid : followsOf(userKey)) {
            for (JsonObject video : videosOf(playlists.get(pid))) {
                if (seen == null || time(video) > seen) {
                    count++;
                }
            }
        }
        return count;
    }

    static JsonObject success(boolean success) {
        JsonObject content = new JsonObject();
        content.addProperty("success", success);
        return content;
    }
}
