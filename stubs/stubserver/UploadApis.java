// Part of the server stand-in (StubServer): user video and picture uploads. The app asks for temporary storage
// credentials (STS), the object storage stand-in takes the file by POST to <bucket>/<object key> and makes the upload
// callback, which marks the upload done. Uploaded pictures are public: a GET of <bucket>/<object key> answers them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UploadApis {

    static final String BUCKET = "pgc-videos";
    static final String IMAGE_BUCKET = "pictures";

    /** The file the storage holds for an upload, once the upload callback marked it done; else null. */
    public static File storedFile(StubServer server, String wid) {
        synchronized (server) {
            JsonObject upload = uploads(server).getAsJsonObject(wid);
            return upload == null || !upload.get("uploaded").getAsBoolean() ? null : new File(upload.get("file").getAsString());
        }
    }

    /** The uploads by wid, kept with the server's data. */
    static JsonObject uploads(StubServer server) {
        return records(server, "uploads");
    }

    /** The uploaded pictures by id, kept with the server's data. */
    static JsonObject pictures(StubServer server) {
        return records(server, "pictures");
    }

    static JsonObject records(StubServer server, String name) {
        if (!server.data.has(name)) {
            server.data.add(name, new JsonObject());
        }
        return server.data.getAsJsonObject(name);
    }

    /** The stored file of an uploaded picture, for a GET of its path (IMAGE_BUCKET/key); else null. */
    static File publicFile(StubServer server, String path) {
        synchronized (server) {
            for (Map.Entry<String, JsonElement> e : pictures(server).entrySet()) {
                JsonObject picture = e.getValue().getAsJsonObject();
                if (picture.get("uploaded").getAsBoolean() && path.equals(IMAGE_BUCKET + "/" + picture.get("key").getAsString())) {
                    return new File(picture.get("file").getAsString());
                }
            }
            return null;
        }
    }

    static void register(final StubServer server) {
        // A new upload: credentials for one object, the callback the storage makes when it has the file.
        server.apis.put("pgc/upload/init.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String uid = server.userKey(call);
                if (uid.startsWith("sid:")) {
                    throw new StubServer.HttpError(401, "请先登录");
                }
                String title = call.param("filename");
                if (title == null || title.trim().length() == 0) {
                    throw new StubServer.HttpError(400, "filename missing");
                }
                JsonObject uploads = uploads(server);
                String wid = "up" + (1001 + uploads.size());
                JsonObject upload = new JsonObject();
                upload.addProperty("wid", wid);
                upload.addProperty("uid", uid);
                upload.addProperty("title", title);
                upload.addProperty("filesize", call.intParam("filesize", 0));
                upload.addProperty("uploaded", false);
                uploads.add(wid, upload);
                return sts(server, BUCKET, videoKey(upload), wid, upload, "pgc/upload/callback.json", "wid=" + wid + "&size=${size}");
            }
        });
        // Resuming an upload of the same user: new credentials for the same object.
        server.apis.put("pgc/upload/resume.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject upload = uploads(server).getAsJsonObject(String.valueOf(call.param("wid")));
                if (upload == null || !upload.get("uid").getAsString().equals(server.userKey(call))) {
                    throw new StubServer.HttpError(404, "no such upload");
                }
                String wid = upload.get("wid").getAsString();
                return sts(server, BUCKET, videoKey(upload), wid, upload, "pgc/upload/callback.json", "wid=" + wid + "&size=${size}");
            }
        });
        // The storage's callback once it holds the file: the upload is done.
        server.apis.put("pgc/upload/callback.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject upload = uploads(server).getAsJsonObject(String.valueOf(call.param("wid")));
                if (upload == null || !upload.has("file")
                        || new File(upload.get("file").getAsString()).length() != call.intParam("size", -1)) {
                    throw new StubServer.HttpError(400, "no such object");
                }
                upload.addProperty("uploaded", true);
                upload.addProperty("time", System.currentTimeMillis());
                JsonObject content = StubServer.success(true);
                content.addProperty("wid", upload.get("wid").getAsString());
                return content;
            }
        });
        // A picture of the signed-in user: type album, interest, live_poster or none (an avatar, a post's picture).
        server.apis.put("upload/create.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String uid = server.userKey(call);
                if (uid.startsWith("sid:")) {
                    throw new StubServer.HttpError(401, "请先登录");
                }
                String filename = call.param("filename");
                if (filename == null || filename.trim().length() == 0) {
                    throw new StubServer.HttpError(400, "filename missing");
                }
                String type = call.param("type") == null ? "" : call.param("type");
                JsonObject pictures = pictures(server);
                String id = "pic" + (1001 + pictures.size());
                JsonObject picture = new JsonObject();
                picture.addProperty("id", id);
                picture.addProperty("uid", uid);
                picture.addProperty("type", type);
                picture.addProperty("key", (type.isEmpty() ? "pic" : type) + "/" + uid + "/" + id + "-" + new File(filename).getName());
                picture.addProperty("uploaded", false);
                pictures.add(id, picture);
                return sts(server, IMAGE_BUCKET, picture.get("key").getAsString(), id, picture, "upload/callback.json", "id=" + id + "&size=${size}");
            }
        });
        // The storage's callback once it holds a picture: its public address, one size for big and small; an album
        // picture becomes a photo of its user's album.
        server.apis.put("upload/callback.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject picture = pictures(server).getAsJsonObject(String.valueOf(call.param("id")));
                if (picture == null || !picture.has("file")
                        || new File(picture.get("file").getAsString()).length() != call.intParam("size", -1)) {
                    throw new StubServer.HttpError(400, "no such object");
                }
                picture.addProperty("uploaded", true);
                String url = "{base}" + IMAGE_BUCKET + "/" + picture.get("key").getAsString();
                JsonObject content = StubServer.success(true);
                content.addProperty("url", url);
                content.addProperty("bigUrl", url);
                content.addProperty("smallUrl", url);
                if ("album".equals(picture.get("type").getAsString())) {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("id", picture.get("id").getAsString());
                    photo.addProperty("type", "photo");
                    photo.addProperty("bigUrl", url);
                    photo.addProperty("smallUrl", url);
                    photo.addProperty("seq", System.currentTimeMillis());
                    ProfileApis.album(server, picture.get("uid").getAsString()).add(photo);
                    // The app keeps the answer's msg as the new album photo's id.
                    content.addProperty("msg", picture.get("id").getAsString());
                }
                return content;
            }
        });
        // The signed-in user's uploaded videos, the latest first, "size" from "offset".
        server.apis.put("v4/user/video/list.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                List<JsonObject> mine = new ArrayList<JsonObject>();
                String uid = server.userKey(call);
                for (Map.Entry<String, JsonElement> e : uploads(server).entrySet()) {
                    JsonObject upload = e.getValue().getAsJsonObject();
                    if (upload.get("uploaded").getAsBoolean() && upload.get("uid").getAsString().equals(uid)) {
                        mine.add(0, upload);
                    }
                }
                int offset = Math.max(0, call.intParam("offset", 0));
                int end = Math.min(mine.size(), offset + call.intParam("size", StubServer.DEFAULT_PAGE_SIZE));
                JsonArray videos = new JsonArray();
                for (int i = offset; i < end; i++) {
                    JsonObject upload = mine.get(i);
                    JsonObject video = new JsonObject();
                    video.addProperty("wid", upload.get("wid").getAsString());
                    video.addProperty("title", upload.get("title").getAsString());
                    video.addProperty("imgUrl", "{base}img/" + upload.get("wid").getAsString() + ".jpg");
                    video.addProperty("sourceType", 2);
                    video.addProperty("uploadTime", upload.get("time").getAsLong());
                    video.addProperty("status", 1);
                    videos.add(video);
                }
                JsonObject content = new JsonObject();
                content.add("videos", videos);
                content.addProperty("onlineCount", mine.size());
                content.addProperty("last_pos", end < mine.size() ? end : -1);
                return content;
            }
        });
        // Renaming an uploaded video of the signed-in user.
        server.apis.put("pgc/video/ajaxModify.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                JsonObject upload = uploads(server).getAsJsonObject(String.valueOf(call.param("wid")));
                if (upload == null || !upload.get("uid").getAsString().equals(server.userKey(call))) {
                    throw new StubServer.HttpError(404, "no such video");
                }
                String name = call.param("name") == null ? "" : call.param("name").trim();
                if (name.length() == 0) {
                    JsonObject content = StubServer.success(false);
                    content.addProperty("msg", "标题不能为空");
                    return content;
                }
                upload.addProperty("title", name);
                return StubServer.success(true);
            }
        });
        // Taking videos of the signed-in user offline ("wids", comma-separated): they leave the user's list.
        server.apis.put("pgc/video/ajaxOffline.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                for (String wid : String.valueOf(call.param("wids")).split(",")) {
                    JsonObject upload = uploads(server).getAsJsonObject(wid);
                    if (upload == null || !upload.get("uid").getAsString().equals(server.userKey(call))) {
                        throw new StubServer.HttpError(404, "no such video");
                    }
                    uploads(server).remove(wid);
                }
                return StubServer.success(true);
            }
        });
    }

    static String videoKey(JsonObject upload) {
        return "pgc/" + upload.get("uid").getAsString() + "/" + upload.get("wid").getAsString() + ".mp4";
    }

    /**
     * Issues credentials for one object (key in bucket) of an upload record (id), and opens the object path for
     * them; the storage stores the file's path into the record and makes the given callback.
     */
    static JsonObject sts(final StubServer server, String bucket, final String key, String id, final JsonObject upload,
            String callbackPath, String callbackBody) {
        final String accessId = UUID.randomUUID().toString().replace("-", "");
        final String securityToken = UUID.randomUUID().toString().replace("-", "");
        JsonObject callback = new JsonObject();
        callback.addProperty("callbackUrl", server.baseUrl + callbackPath);
        callback.addProperty("callbackBody", callbackBody);
        JsonObject sts = new JsonObject();
        sts.addProperty("accessid", accessId);
        sts.addProperty("secret", UUID.randomUUID().toString().replace("-", ""));
        sts.addProperty("signature", securityToken);
        sts.addProperty("expire", System.currentTimeMillis() / 1000 + 3600);
        sts.addProperty("host", server.baseUrl.replaceFirst("^http://", "").replaceFirst("/$", ""));
        sts.addProperty("bucket", bucket);
        sts.addProperty("key", key);
        sts.addProperty("wid", id);
        sts.addProperty("callback", Base64.getEncoder().encodeToString(callback.toString().getBytes(StandardCharsets.UTF_8)));
        // The object storage: takes the file from whoever holds these credentials, then makes the callback.
        server.apis.put(bucket + "/" + key, new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                // Any POST or PUT body is stored as the file just as it comes. OSS takes a POST
                // upload only as a multipart form, so a form posted here would be stored with its
                // form fields in it.
                if (!"POST".equals(call.method) && !"PUT".equals(call.method)) {
                    throw new StubServer.HttpError(405, "method not allowed");
                }
                // Only the access key id and the security token are compared. The request's
                // signature is not checked, and the credentials never expire here. OSS, unlike
                // this stub, checks a signature made with the secret and refuses expired STS
                // credentials.
                if (!accessId.equals(call.headers.getFirst("x-oss-access-key-id"))
                        || !securityToken.equals(call.headers.getFirst("x-oss-security-token"))) {
                    throw new StubServer.HttpError(403, "AccessDenied");
                }
                File file = new File(server.uploadDir, key.replace('/', '_'));
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(call.body);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    throw new StubServer.HttpError(500, e.toString());
                }
                upload.addProperty("file", file.getPath());
                String header = call.headers.getFirst("x-oss-callback");
                if (header == null) {
                    return new JsonObject();
                }
                // The callback goes to the app server's handler directly (this server is the app server too).
                JsonObject params = com.google.gson.JsonParser.parseString(
                        new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8)).getAsJsonObject();
                StubServer.Call callbackCall = new StubServer.Call();
                callbackCall.method = "POST";
                callbackCall.path = params.get("callbackUrl").getAsString().substring(server.baseUrl.length());
                try {
                    StubServer.parseForm(params.get("callbackBody").getAsString()
                            .replace("${size}", String.valueOf(call.body.length))
                            .replace("${object}", key), callbackCall.params);
                } catch (IOException e) {
                    throw new StubServer.HttpError(400, e.toString());
                }
                StubServer.Api callbackApi = server.apis.get(callbackCall.path);
                if (callbackApi == null) {
                    throw new StubServer.HttpError(502, "CallbackFailed");
                }
                return callbackApi.answer(callbackCall);
            }
        });
        JsonObject content = new JsonObject();
        content.addProperty("code", 0);
        content.add("data", sts);
        return content;
    }
}
