/*
 * Contract for opening and closing the conversation, apply-list, friend-list and chat-detail
 * views; implementers perform the switching.
 */
package com.telvotra.android.vertical_s_henanyuju.im.presenter;

public interface LiveMsgActionPresenter {
    void hideConversationView();

    void openApplyListView();

    void openFriendListView();

    void closeApplyView();

    void closeFriendView();

    void openChatDetail(int type, String id, String name);

    void hideChatDetailView();
}
