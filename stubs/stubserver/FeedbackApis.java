// Part of the server stand-in (see StubServer): the feedback host. The preset reasons come from
// "feedbackPresets" of data.json; each feedback sent opens a session kept in memory, the user's
// follow-ups and the service's replies (reply) join it, and reading a session marks its replies read.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackApis {

    /** The service answers a feedback session: the reply counts as new until the user reads the session. */
    public static void reply(StubServer server, String sessId, String text) {
        synchronized (server) {
            JsonObject session = session(server, sessId);
            if (session == null) {
                throw new IllegalArgumentException("no feedback session " + sessId);
            }
            addMessage(server, session, text, 0);
        }
    }

    static void register(final StubServer server) {
        server.data.add("feedbackSessions", new JsonArray());

        // The count of unread replies; with fetchPreset=1 also the preset reasons.
        server.apis.put("fetch_new_count.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                int count = 0;
                for (JsonObject session : sessionsOf(server, server.userKey(call))) {
                    count += newCount(session);
                }
                JsonObject content = new JsonObject();
                content.addProperty("count", count);
                if ("1".equals(call.param("fetchPreset"))) {
                    for (Map.Entry<String, JsonElement> presets : server.data.getAsJsonObject("feedbackPresets").entrySet()) {
                        content.add(presets.getKey(), presets.getValue());
                    }
                }
                return content;
            }
        });
        // A new feedback (info and/or preInfoIds, contact, wid, a "screen" image) opens a session;
        // with sessId it is the user's next message in that session.
        server.apis.put("send.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                String info = call.param("info") == null ? "" : call.param("info");
                String presets = presetLabels(server, call.param("preInfoIds"));
                if (info.trim().isEmpty() && presets.isEmpty()) {
                    throw new StubServer.HttpError(400, "请填写或选择反馈信息");
                }
                JsonObject session;
                if (call.param("sessId") != null) {
                    session = session(server, call.param("sessId"));
                    if (session == null || !userKey.equals(session.get("userKey").getAsString())) {
                        throw new StubServer.HttpError(404, "会话不存在");
                    }
                } else {
                    JsonArray sessions = server.data.getAsJsonArray("feedbackSessions");
                    session = new JsonObject();
                    session.addProperty("sessId", "fb" + (sessions.size() + 1));
                    session.addProperty("userKey", userKey);
                    session.addProperty("message", info);
                    session.addProperty("selectedPresets", presets);
                    session.addProperty("type", call.param("wid") == null ? "app" : "video");
                    session.addProperty("contact", call.param("contact"));
                    session.addProperty("wid", call.param("wid"));
                    if (call.files.containsKey("screen")) {
                        session.addProperty("screen", call.files.get("screen").getPath());
                    }
                    session.addProperty("createTime", System.currentTimeMillis());
                    session.add("messages", new JsonArray());
                    sessions.add(session);
                }
                JsonObject message = addMessage(server, session, info, 1);
                if (!session.has("messageId")) {
                    session.add("messageId", message.get("id"));
                }
                JsonObject content = StubServer.success(true);
                content.add("sessId", session.get("sessId"));
                return content;
            }
        });
        // The user's sessions, the oldest first, each with its count of unread replies.
        server.apis.put("lm.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonArray datas = new JsonArray();
                for (JsonObject session : sessionsOf(server, server.userKey(call))) {
                    JsonObject data = new JsonObject();
                    for (String field : new String[] {"sessId", "messageId", "message", "selectedPresets", "type", "createTime"}) {
                        data.add(field, session.get(field));
                    }
                    data.addProperty("newCount", newCount(session));
                    datas.add(data);
                }
                return pageOf(datas, call);
            }
        });
        // The messages of one of the user's sessions (owner 1: the user's); the replies are read now.
        server.apis.put("user_msg.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject session = session(server, call.param("sessId"));
                if (session == null || !server.userKey(call).equals(session.get("userKey").getAsString())) {
                    throw new StubServer.HttpError(404, "会话不存在");
                }
                JsonArray datas = new JsonArray();
                for (JsonElement m : session.getAsJsonArray("messages")) {
                    JsonObject message = m.getAsJsonObject();
                    message.addProperty("read", true);
                    JsonObject data = new JsonObject();
                    for (String field : new String[] {"message", "owner", "createTime"}) {
                        data.add(field, message.get(field));
                    }
                    datas.add(data);
                }
                return pageOf(datas, call);
            }
        });
    }

    /** The asked page (page, from 1; size) of the list, with the count of pages. */
    static JsonObject pageOf(JsonArray datas, StubServer.Call call) {
        int size = Math.max(1, call.intParam("size", StubServer.DEFAULT_PAGE_SIZE));
        int totalPage = Math.max(1, (datas.size() + size - 1) / size);
        int page = Math.max(1, call.intParam("page", 1));
        JsonArray shown = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(datas.size(), page * size); i++) {
            shown.add(datas.get(i));
        }
        JsonObject content = new JsonObject();
        content.add("datas", shown);
        content.addProperty("currentPage", page);
        content.addProperty("totalPage", totalPage);
        content.addProperty("hasMore", page < totalPage ? 1 : 0);
        return content;
    }

    static JsonObject session(StubServer server, String sessId) {
        for (JsonElement s : server.data.getAsJsonArray("feedbackSessions")) {
            if (s.getAsJsonObject().get("sessId").getAsString().equals(sessId)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    static List<JsonObject> sessionsOf(StubServer server, String userKey) {
        List<JsonObject> sessions = new ArrayList<JsonObject>();
        for (JsonElement s : server.data.getAsJsonArray("feedbackSessions")) {
            if (s.getAsJsonObject().get("userKey").getAsString().equals(userKey)) {
                sessions.add(s.getAsJsonObject());
            }
        }
        return sessions;
    }

    /** The service's replies in the session that the user has not read yet. */
    static int newCount(JsonObject session) {
        int count = 0;
        for (JsonElement m : session.getAsJsonArray("messages")) {
            if (!m.getAsJsonObject().get("read").getAsBoolean()) {
                count++;
            }
        }
        return count;
    }

    /** Message ids run over all sessions. A message of the user (owner 1) is read from the start. */
    static JsonObject addMessage(StubServer server, JsonObject session, String text, int owner) {
        long id = 1;
        for (JsonElement s : server.data.getAsJsonArray("feedbackSessions")) {
            id += s.getAsJsonObject().getAsJsonArray("messages").size();
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("message", text);
        message.addProperty("owner", owner);
        message.addProperty("createTime", System.currentTimeMillis());
        message.addProperty("read", owner == 1);
        session.getAsJsonArray("messages").add(message);
        return message;
    }

    /** The labels of the chosen preset keys ("a1,a3"), in that order; unknown keys are left out. */
    static String presetLabels(StubServer server, String ids) {
        Map<String, String> known = new HashMap<String, String>();
        for (Map.Entry<String, JsonElement> presets : server.data.getAsJsonObject("feedbackPresets").entrySet()) {
            for (JsonElement preset : presets.getValue().getAsJsonArray()) {
                for (Map.Entry<String, JsonElement> label : preset.getAsJsonObject().entrySet()) {
                    known.put(label.getKey(), label.getValue().getAsString());
                }
            }
        }
        StringBuilder labels = new StringBuilder();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (known.containsKey(id)) {
                labels.append(labels.length() == 0 ? "" : "、").append(known.get(id));
            }
        }
        return labels.toString();
    }
}
