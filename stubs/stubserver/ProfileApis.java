// Part of the server stand-in (StubServer): a user's profile page with their photo album, and the signed-in
// user's edits to their own nickname, avatar, signature, gender and album, stored into the server's users.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ProfileApis {

    /** A user's album photos (id, type photo, bigUrl, smallUrl, seq), the oldest first, kept with the server's data. */
    static JsonArray album(StubServer server, String uid) {
        JsonObject albums = UploadApis.records(server, "albums");
        if (!albums.has(uid)) {
            albums.add(uid, new JsonArray());
        }
        return albums.getAsJsonArray(uid);
    }

    static void register(final StubServer server) {
        // A user's page (showUid) as the app's PersonInfoContent: the user as an Anchor; the album is the
        // avatar, then the photos uploaded to it (UploadApis, type album).
        server.apis.put("live/user/getNewPersonInfo.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject user = server.users.get(call.param("showUid"));
                if (user == null) {
                    throw new StubServer.HttpError(404, "用户不存在");
                }
                JsonObject anchor = new JsonObject();
                for (String key : new String[] {"uid", "nickName", "picAddress", "gender", "roomId", "registerTime", "level"}) {
                    if (user.has(key)) {
                        anchor.add(key, user.get(key));
                    }
                }
                if (user.has("signature")) {
                    anchor.add("autograph", user.get("signature"));
                }
                JsonObject content = StubServer.success(true);
                content.add("user", anchor);
                JsonArray photoAlbum = new JsonArray();
                if (user.has("picAddress") && !user.get("picAddress").isJsonNull()) {
                    JsonObject avatar = new JsonObject();
                    avatar.addProperty("type", "avatar");
                    avatar.add("bigUrl", user.get("picAddress"));
                    avatar.add("smallUrl", user.get("picAddress"));
                    photoAlbum.add(avatar);
                }
                photoAlbum.addAll(album(server, user.get("uid").getAsString()));
                content.add("photoAlbum", photoAlbum);
                return content;
            }
        });
        // The signed-in user takes a photo (id) out of their album.
        server.apis.put("live/photoAlbum/deletePhoto.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonArray album = album(server, server.userKey(call));
                for (int i = 0; i < album.size(); i++) {
                    if (album.get(i).getAsJsonObject().get("id").getAsString().equals(call.param("id"))) {
                        album.remove(i);
                        return StubServer.success(true);
                    }
                }
                throw new StubServer.HttpError(404, "照片不存在");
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
