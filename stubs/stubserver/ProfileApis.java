// Part of the server stand-in (StubServer): a user's profile page, and the signed-in user's edits to
// their own nickname, avatar, signature and gender, stored into the server's users.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ProfileApis {

    static void register(final StubServer server) {
        // A user's page (showUid) as the app's PersonInfoContent: the user as an Anchor, an empty album.
        server.apis.put("live/user/getNewPersonInfo.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject user = server.users.get(call.param("showUid"));
                if (user == null) {
                    throw new StubServer.HttpError(404, "用户不存在");
                }
                JsonObject anchor = new JsonObject();
                for (String key : new String[] {"uid", "nickName", "picAddress", "gender"}) {
                    if (user.has(key)) {
                        anchor.add(key, user.get(key));
                    }
                }
                if (user.has("signature")) {
                    anchor.add("autograph", user.get("signature"));
                }
                JsonObject content = StubServer.success(true);
                content.add("user", anchor);
                content.add("photoAlbum", new JsonArray());
                return content;
            }
        });
        // The signed-in user's edit: every field the app sends replaces the stored one.
        server.apis.put("v4/user/updateInfo.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject user = server.users.get(server.userKey(call));
                if (user == null) {
                    throw new StubServer.HttpError(401, "请先登录");
                }
                String nickName = call.param("nickName");
                if (nickName == null || nickName.trim().isEmpty()) {
                    JsonObject content = StubServer.success(false);
                    content.addProperty("msg", "昵称不能为空");
                    return content;
                }
                user.addProperty("nickName", nickName);
                user.addProperty("picAddress", call.param("avatar"));
                user.addProperty("signature", call.param("autograph"));
                user.addProperty("gender", call.param("gender"));
                JsonObject content = StubServer.success(true);
                content.addProperty("msg", "保存成功");
                return content;
            }
        });
    }
}
