// Part of the server stand-in (StubServer): the signed-in user's own record (with an IM signature), and logging out, which
// ends the session token that phone sign-in gave out.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class LoginApis {

    static void register(final StubServer server) {
        // The caller's profile as the app's PgcUserContent.userInfo; a device without a sign-in has none.
        server.apis.put("v4/user/getUserOrPgcInfo.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject content = new JsonObject();
                JsonObject user = server.users.get(server.userKey(call));
                if (user != null) {
                    JsonObject userInfo = user.deepCopy();
                    userInfo.remove("follows");
                    // The user's signature for the IM service, made from the uid.
                    userInfo.addProperty("tlsSig", Integer.toHexString(("im:" + user.get("uid").getAsString()).hashCode()));
                    content.add("userInfo", userInfo);
                }
                return content;
            }
        });
        server.apis.put("v4/user/logout.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                server.userKey(call);
                server.tokens.remove(call.token);
                return StubServer.success(true);
            }
        });
    }
}
