/*
 * Posts a system notification for incoming chat messages while the app is in the background. A
 * single instance, created when the class loads, subscribes to MessageEvent. Each message it
 * receives passes through update into PushNotify. PushNotify filters out self-sent, muted,
 * non-chat and add_attend_friend messages, then extracts the sender uid and preview text, looks up
 * a nickname and posts an auto-cancelling notification. isApplicationBroughtToBackground decides
 * background state from the running process list.
 */
package com.telvotra.android.vertical_s_henanyuju.im.helper;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.im.manager.ImUserInfoManager;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImExtUserInfo;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImFriend;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.Logger;
import unnamed.PushNotifier;
import unnamed.StringUtils;

public class PushUtil implements Observer {

    public static void resetPushNum() {
        pushNum = 0;
    }

    private static int pushNum = 0;

    /**
     * Eager creation means loading this class is enough to register the observer, since the
     * constructor subscribes to MessageEvent.
     */
    private static PushUtil instance = new PushUtil();

    public static PushUtil getInstance() {
        return instance;
    }

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    private void PushNotify(TIMMessage msg) {
        // These checks run before any element is read, so muted, self-sent or foreground messages
        // never reach the custom-element parsing below.
        if (null == msg || !isApplicationBroughtToBackground(WaquApplication.getInstance()) ||
                (msg.getConversation().getType() != TIMConversationType.Group &&
                        msg.getConversation().getType() != TIMConversationType.C2C)
                || msg.isSelf()
                || msg.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify)// 如果免打扰
            return;
        String fromUid = "";
        String contentStr = "";
        if (msg.getElementCount() > 0) {
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                // A custom element supplies the sender uid, and a later custom element overwrites
                // an earlier one. Any other element sets the text from getMsgContent, which always
                // previews element 0.
                if (TIMElemType.Custom.equals(elem.getType())) {
                    ImExtUserInfo imInfo = ImUserInfoManager.getInstance().getImExtUserInfo(elem);
                    // Finding add_attend_friend in any element cancels the whole notification,
                    // even after other elements were processed.
                    if ("add_attend_friend".equals(imInfo.type)) {
                        return;
                    }
                    fromUid = imInfo.uid;
                } else {
                    contentStr = ImMessageUtil.getMsgContent(msg);
                }
            }
            Logger.log("notification -----> pushutil , uid = " + fromUid + ", contentStr = " + contentStr);
            // Both parts are required, so a message needs at least one custom element carrying a
            // uid and one non-custom element with non-blank preview text; e.g. a plain text
            // message has no uid and posts nothing.
            if(StringUtils.isBlank(fromUid) || StringUtils.isBlank(contentStr))
                return;
            // Falls back to the fixed title when the uid is not a known friend or the friend's
            // nickname is blank.
            ImFriend friend = ImUserInfoManager.getInstance().getFriend(fromUid);
            String nickName = "好友消息";
            if (friend != null && StringUtils.isNotBlank(friend.nickName)) {
                //设置昵称
                nickName = friend.nickName;
            }
            NotificationManager notificationManager = (NotificationManager) WaquApplication.getInstance().getSystemService(WaquApplication.getInstance().NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = null;
            mBuilder = new NotificationCompat.Builder(WaquApplication.getInstance());
            // DEFAULT_ALL asks for the default sound, vibration and lights, and the ticker joins
            // nickname and text with a colon.
            mBuilder.setContentTitle(nickName).setContentText(contentStr).setTicker(nickName + ":" + contentStr).setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.app_icon);
            Notification notification = mBuilder.build();

            // The tap target comes from PushNotifier, built from the nickname, the sender uid and
            // the "ac_chat_content" tag; FLAG_AUTO_CANCEL then dismisses the notification once it
            // is tapped.
            notification.contentIntent = PushNotifier.createNicknameIntent(nickName, fromUid, "ac_chat_content", "");
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            long notifyId = System.currentTimeMillis();
            // The id drops the first four digits of the current millisecond time so it fits an
            // int; e.g. a 13-digit value such as 1234567890123 becomes 567890123. Distinct ids let
            // several notifications stay visible at once.
            notificationManager.notify(Integer.parseInt(String.valueOf(notifyId).substring(4, String.valueOf(notifyId).length())), notification);
            Logger.log("notification -----> pushutil , nickName = " + nickName + ", contentStr = " + contentStr);
        }
    }

    public void reset() {
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            // The cast relies on MessageEvent notifying only with TIMMessage arguments, as both of
            // its notify paths do.
            TIMMessage msg = (TIMMessage) data;
            if (msg != null) {
                PushNotify(msg);
            }
        }
    }

    /**
     * True only when this app's process is not in the foreground; with no service or no process
     * info it returns false and no notification is posted.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (processInfos != null) {
                int myPid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (info.pid == myPid) {
                        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        }
        // Also reached when no listed process has this app's pid.
        return false;
    }

}
