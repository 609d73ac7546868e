// Part of the server stand-in (StubServer): what the settings screen asks for. Binding a phone to the
// account (a code goes to the stand-in's SMS inbox, as for the phone sign-in), the update check and the release's file.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class SettingsApis {

    static void register(final StubServer server) {
        // A code to a number that no account has yet; the app reads msg "115" as "already registered".
        server.apis.put("v4/sms/send_code.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                server.userKey(call);
                String phone = call.param("phone");
                JsonObject refused = refused(server, phone);
                if (refused != null) {
                    return refused;
                }
                server.smsCodes.put(phone, String.valueOf(100000 + server.random.nextInt(900000)));
                return StubServer.success(true);
            }
        });
        // The code binds the number to the caller: a signed-in user's record, or the device of a guest.
        server.apis.put("v4/sms/check_code.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                String phone = call.param("phone");
                JsonObject refused = refused(server, phone);
                if (refused != null) {
                    return refused;
                }
                String code = call.param("code");
                if (code == null || !code.equals(server.smsCodes.get(phone))) {
                    JsonObject content = StubServer.success(false);
                    content.addProperty("msg", "验证码错误");
                    return content;
                }
                server.smsCodes.remove(phone);
                JsonObject user = server.users.get(userKey);
                if (user != null) {
                    user.addProperty("bindMobile", phone);
                } else {
                    UploadApis.records(server, "devicePhones").addProperty(userKey, phone);
                }
                JsonObject content = StubServer.success(true);
                content.addProperty("bindMobile", phone);
                return content;
            }
        });
        // The update check: the release in the data, when newer than the caller's versionCode; else no "soft".
        server.apis.put("m/and", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) {
                JsonObject release = server.data.getAsJsonObject("release");
                JsonObject content = new JsonObject();
                if (release.get("version").getAsInt() > call.intParam("versionCode", 0)) {
                    content.add("soft", release);
                }
                return content;
            }
        });
    }

    /** The file at the release's url (apk/...), made from the release's data; any other name is not found. */
    static void sendApk(StubServer server, HttpExchange exchange, String path) throws IOException {
        JsonObject release;
        synchronized (server) {
            release = server.data.getAsJsonObject("release");
        }
        if (!release.get("url").getAsString().equals("{base}" + path)) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        // Unlike a real release file, which is an Android package, this stub sends the release's
        // JSON text as the body, though it labels it with the package content type.
        StubServer.send(exchange, 200, "application/vnd.android.package-archive", release.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The answer to a number that is malformed or bound to an account already; null for a free number. */
    static JsonObject refused(StubServer server, String phone) {
        String msg = phone == null || !phone.matches("1\\d{10}") ? "手机号格式非法" : null;
        for (JsonObject user : server.users.values()) {
            if (user.has("bindMobile") && user.get("bindMobile").getAsString().equals(phone)) {
                msg = "115";
            }
        }
        for (Map.Entry<String, JsonElement> bound : UploadApis.records(server, "devicePhones").entrySet()) {
            if (bound.getValue().getAsString().equals(phone)) {
                msg = "115";
            }
        }
        if (msg == null) {
            return null;
        }
        JsonObject content = StubServer.success(false);
        content.addProperty("msg", msg);
        return content;
    }
}
