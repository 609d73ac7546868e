// Part of the server stand-in (stubs/stubserver/StubServer.java): users following users, from the "followUsers" of
// the users in data.json and from what followUser / cancelFollowUser store, and the friend list: the users who
// follow the user and whom the user follows.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

class FollowApis {

    static void register(final StubServer server) {
        for (JsonObject user : server.users.values()) {
            if (user.has("followUsers")) {
                for (JsonElement uid : user.getAsJsonArray("followUsers")) {
                    followedBy(server, user.get("uid").getAsString()).add(uid.getAsString());
                }
            }
        }

        // Follow (followUser.json) and unfollow (cancelFollowUser.json) another user (anchorId) as the signed-in user;
        // a follow answers whether the two are now friends.
        server.apis.put("live/user/followUser.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                String anchor = call.param("anchorId");
                String refusal = refusal(server, userKey, anchor);
                if (refusal != null) {
                    JsonObject content = StubServer.success(false);
                    content.addProperty("msg", refusal);
                    return content;
                }
                followedBy(server, userKey).add(anchor);
                JsonObject content = StubServer.success(true);
                content.addProperty("isFriend", followedBy(server, anchor).contains(userKey));
                return content;
            }
        });
        server.apis.put("live/user/cancelFollowUser.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                String refusal = refusal(server, userKey, call.param("anchorId"));
                if (refusal == null && !followedBy(server, userKey).remove(call.param("anchorId"))) {
                    refusal = "还没有关注该用户";
                }
                JsonObject content = StubServer.success(refusal == null);
                if (refusal != null) {
                    content.addProperty("msg", refusal);
                }
                return content;
            }
        });

        // The signed-in user's friends: uid, nickname and picture.
        server.apis.put("v4/user/myFriends.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) throws StubServer.HttpError {
                String userKey = server.userKey(call);
                JsonArray friends = new JsonArray();
                for (String uid : followedBy(server, userKey)) {
                    if (followedBy(server, uid).contains(userKey)) {
                        JsonObject user = server.users.get(uid);
                        JsonObject friend = new JsonObject();
                        friend.add("uid", user.get("uid"));
                        friend.add("nickName", user.get("nickName"));
                        friend.add("picAddress", user.get("picAddress"));
                        friends.add(friend);
                    }
                }
                JsonObject content = StubServer.success(true);
                content.add("friends", friends);
                return content;
            }
        });
    }

    static String refusal(StubServer server, String userKey, String anchor) {
        return !server.users.containsKey(userKey) ? "请先登录" : anchor == null || !server.users.containsKey(anchor) ? "用户不存在"
                : anchor.equals(userKey) ? "不能关注自己" : null;
    }

    /** The users whom the user follows. */
    static Set<String> followedBy(StubServer server, String userKey) {
        Set<String> followed = server.userFollows.get(userKey);
        if (followed == null) {
            followed = new LinkedHashSet<String>();
            server.userFollows.put(userKey, followed);
        }
        return followed;
    }
}
