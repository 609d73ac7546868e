package com.telvotra.android.vertical_s_henanyuju.im.manager;

import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.belvilor.android.framework.session.Session;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.im.content.ImFriendContent;
import com.telvotra.android.vertical_s_henanyuju.im.content.ImGroupContent;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImExtUserInfo;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImFriend;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImGroupInfo;
import com.telvotra.android.vertical_s_henanyuju.live.txy.task.JoinGroupTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiParams;
import unnamed.JsonUtils;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.ObjectRequest;
import unnamed.PrefsHelper;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.UrlConfig;

/**
 * Holds the cached friend map keyed by uid and the group info map keyed by groupId; both are
 * filled from server requests and read by the IM screens.
 */
public class ImUserInfoManager {

    private static ImUserInfoManager instance;

    private Map<String, ImFriend> mContactsList;
    private ArrayMap<String, ImGroupInfo> mImGroupInfo;

    /**
     * Package-private so the single instance normally comes from getInstance, though code in the
     * same package can still construct more.
     */
    ImUserInfoManager() {
        mContactsList = new HashMap<String, ImFriend>();
        mImGroupInfo = new ArrayMap<String, ImGroupInfo>();
    }

    public void initData() {
        getForbidGroupListFromServer(null);
    }

    /**
     * Lazy creation without synchronization; calls from two threads at once could each build their
     * own instance.
     */
    public static ImUserInfoManager getInstance() {
        if (instance == null) {
            instance = new ImUserInfoManager();
        }

        return instance;
    }

    /**
     * mContactsList is never set to null inside this class, so this guard only matters if
     * something outside replaces the map.
     */
    private void checkContacts() {
        if (mContactsList == null) {
            mContactsList = new HashMap<String, ImFriend>();
        }
    }

    public Map<String, ImFriend> getContactsList() {
        return mContactsList;
    }

    /**
     * 判断是否为好友
     */
    public boolean isFriend(String uid) {
        checkContacts();

        return mContactsList.containsKey(uid);
    }

    /**
     * 获取在好友列表中的ImFriend
     */
    public ImFriend getFriend(String uid) {
        // A blank uid returns null before the map lookup, so a null key never reaches the map.
        if (StringUtils.isBlank(uid) || !isFriend(uid)) {
            return null;
        }
        return mContactsList.get(uid);
    }

    /**
     * 从好友列表中移除
     */
    public void removeFriend(boolean delFromServer, String uid) {
        checkContacts();

        if (StringUtils.isNotBlank(uid) && mContactsList.containsKey(uid)) {
            mContactsList.remove(uid);
        }

        // Runs even when the uid was not in the friend list, so the conversation is removed either
        // way.
        removeConversation(delFromServer, uid);
    }

    /**
     * 发添加好友后消息并添加一起好友
     */
    public void addFriendAndSendMsg(final ImFriend mFriend) {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = ImExtUserInfo.getFriendExtElem("add_attend_friend");
        msg.addElement(elem);
        // The friend-request message is sent without waiting for the result, and the friend is
        // added locally straight away, so the local list can show a friend the peer never
        // received.
        TIMConversation con = TIMManager.getInstance().getConversation(TIMConversationType.C2C, mFriend.uid);
        con.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage msg) {
            }
        });
        addFriend(mFriend);
    }

    /**
     * 添加到好友列表
     */
    public void addFriend(ImFriend mFriend) {
        checkContacts();

        if (mFriend != null) {
            mContactsList.put(mFriend.uid, mFriend);
        }
    }

    /**
     * 更新好友列表
     */
    public void updateContactList(List<ImFriend> friends) {
        // An empty or null list leaves the current contacts untouched instead of clearing them, so
        // this call cannot remove the last friend.
        if (!ListUtils.isEmpty(friends)) {
            checkContacts();

            mContactsList.clear();
            for (ImFriend friend : friends) {
                mContactsList.put(friend.uid, friend);
            }
        }
    }


    public void removeConversation(boolean delFromServer, String uid) {
        if (!StringUtils.isBlank(uid)) {
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, uid);
            if (conversation != null) {
                // The cancel notice is sent as an online message; the conversation and local
                // messages are deleted right after, without waiting for the send callback.
                if (delFromServer) {
                    TIMMessage msg = new TIMMessage();
                    TIMCustomElem elem = ImExtUserInfo.getFriendExtElem("cancel_attend_friend");
                    msg.addElement(elem);
                    conversation.sendOnlineMessage(msg, new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onError(int code, String desc) {
                            Logger.log("-----111111, sendOnlineMessage onError() code : " + code + ", desc : " + desc);
                        }

                        @Override
                        public void onSuccess(TIMMessage msg) {
                            Logger.log("-----111111, sendOnlineMessage onSuccess()");
                        }
                    });
                }
                TIMManager.getInstance().deleteConversationAndLocalMsgs(conversation.getType(), uid);
                // Broadcasts after the deletion so listeners refresh unread counts and
                // conversation lists.
                WaquApplication.getInstance().sendBroadcast(new Intent("action_im_message_change"));
            }
        }
    }

    public void addImGroupInfo(String groupId, ImGroupInfo groupInfo) {
        mImGroupInfo.put(groupId, groupInfo);
    }

    public ImGroupInfo getGroupInfo(String groupId) {
        return mImGroupInfo.get(groupId);
    }

    public void getForbidGroupListFromServer(final GroupsLoadListener loadListener) {
        new ObjectRequest<ImGroupContent>() {
            @Override
            protected String generalUrl() {
                ApiParams apiParams = new ApiParams();
                // Without a login, the uid from JoinGroupTask is added to the request; with a
                // login it is left out.
                if (!Session.getInstance().isLogined()) {
                    apiParams.addParam("uid", JoinGroupTask.getUid());
                }
                apiParams.addParam("forbidOnly", "0");
                String api = UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().groupInfosUrl);
                return api;
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                if (loadListener != null) {
                    loadListener.loadGroupsFail();
                }
            }

            @Override
            protected void onError(int errorCode, VolleyError error) {
                if (loadListener != null) {
                    loadListener.loadGroupsFail();
                }
            }

            @Override
            protected void onSuccess(ImGroupContent content) {
                if (content != null) {
                    // The cache is cleared before the list is checked, so a reply with no groups
                    // leaves the group cache empty and is reported as a failure.
                    mImGroupInfo.clear();
                    if (ListUtils.isEmpty(content.groupInfos)) {
                        if (loadListener != null) {
                            loadListener.loadGroupsFail();
                        }
                    } else {
                        for (ImGroupInfo imGroupInfo : content.groupInfos) {
                            mImGroupInfo.put(imGroupInfo.groupId, imGroupInfo);
                        }
                        if (loadListener != null) {
                            loadListener.loadGroupsSuccess(content.groupInfos);
                        }
                    }
                }
            }
        }.start(ImGroupContent.class);
    }

    public interface GroupsLoadListener {
        void loadGroupsSuccess(List<ImGroupInfo> groups);

        void loadGroupsFail();
    }

    /**
     * 从服务器获取联系人列表
     */
    public void getContactsListFromServer() {
        new ObjectRequest<ImFriendContent>() {
            @Override
            protected String generalUrl() {
                ApiParams apiParams = new ApiParams();
                String api = UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().myFriendsUrl);
                return api;
            }

            @Override
            protected void onAuthFailure(int errorCode) {

            }

            @Override
            protected void onError(int errorCode, VolleyError error) {

            }

            @Override
            protected void onSuccess(ImFriendContent content) {
                // As with updateContactList, a reply with no friends keeps the old cache rather
                // than emptying it.
                if (content != null && !ListUtils.isEmpty(content.friends)) {
                    checkContacts();
                    mContactsList.clear();
                    for (ImFriend friend : content.friends) {
                        mContactsList.put(friend.uid, friend);
                    }
                }
            }
        }.start(ImFriendContent.class);
    }

    /**
     * Returns 0 when logged out. Otherwise it adds up friend C2C unread messages and the stored
     * apply count.
     */
    public long getTotalUnReadCount() {
        long totalUnRead = 0;
        if (Session.getInstance().isLogined()) {
            totalUnRead = getImUnReadMsgCount() + getApplyUnReadCount();
        }
        return totalUnRead;
    }

    public long getImUnReadMsgCount() {
        long unReadCount = 0;

        List<TIMConversation> timConversationList = TIMManager.getInstance().getConversionList();
        for (TIMConversation con : timConversationList) {
            // Only C2C conversations with a peer in the cached friend list are counted, so
            // messages from non-friends are left out.
            if (con.getType() == TIMConversationType.C2C && ImUserInfoManager.getInstance().isFriend(con.getPeer())) {
                unReadCount += con.getUnreadMessageNum();
            }
        }
        return unReadCount;
    }

    public int getApplyUnReadCount() {
        return PrefsHelper.getPrefInt("sp_apply_count", 0);
    }
    public long getGroupMsgUnReadCount(){
        return PrefsHelper.getPrefInt("type_group_unread_count", 0);
    }

    public long getWaquMsgUnReadCount() {
        return PrefsHelper.getPrefInt("type_waqu_unread_count", 0);
    }

    /**
     * Never returns null. A null element, an element of another type, JSON that cannot be parsed,
     * or an exception all give an empty ImExtUserInfo.
     */
    public ImExtUserInfo getImExtUserInfo(TIMElem elem) {
        ImExtUserInfo extUserInfo = null;
        String json = "";
        try {
            if (elem != null) {
                if (elem instanceof TIMCustomElem) {
                    json = new String(((TIMCustomElem) elem).getData(), "utf-8");
                } else if (elem instanceof TIMGroupSystemElem) {
                    json = new String(((TIMGroupSystemElem) elem).getUserData(), "utf-8");
                }
                extUserInfo = JsonUtils.fromJson(json, ImExtUserInfo.class);
            }

            if (extUserInfo == null) {
                extUserInfo = new ImExtUserInfo();
            }
        } catch (Exception e) {
            Logger.log(e);
            extUserInfo = new ImExtUserInfo();
        }
        return extUserInfo;
    }
}
