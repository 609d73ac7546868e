/*
 * Holds one push message as the server describes it: `type` carries one of the codes below, and
 * the other fields are filled according to that type, such as `wid` and `ctag` for a video or
 * `url` for a web page. `notifyVideo`, `pushSource` and `refer` have no `@Expose`, so a Gson
 * instance that only honours exposed fields neither reads nor writes them; they are set in code,
 * as `VideoDownloadReceiver` does when it builds a local notification.
 */
package com.telvotra.android.vertical_s_henanyuju.push.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Video;

import java.io.Serializable;

import unnamed.BaseResponse;

public class PushMessageContent extends BaseResponse implements Serializable {


    /**
     * 文本推送
     */
    public static final int PUSH_TEXT = 0;

    /**
     * 视频推送
     */
    public static final int PUSH_VIDEO = 1;

    /**
     * 活动推送
     */
    public static final int PUSH_ACTION = 2;

    /**
     * PGC消息推送
     */
    public static final int PUSH_PGC_MSG = 3;

    /**
     * 申请加好友推送
     */
    public static final int PUSH_APPLY_FRIEND = 13;

    /**
     * 同意加好友推送
     */
    public static final int PUSH_ACCEPT_FRIEND = 14;

    /**
     * 通知我的评论推送
     */
    public static final int PUSH_COMMENT_ME = 15;


    /**
     * 网页推送
     */
    public static final int PUSH_WEB = 16;

    /**
     * 文章推送
     */
    public static final int PUSH_ARTICLE = 21;

    /**
     * Keeps the serialized form stable; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -1227939717518142102L;


    @Expose
    public String pushId;

    @Expose
    public int type; // 数据类型，参照PushMessageContent

    @Expose
    public String wid; // 视频推送的wid

    @Expose
    public String lsid;// 列表id

    @Expose
    public String url;// 跳转地址

    @Expose
    public String title;// 标题

    @Expose
    public String ctag;// ctag

    @Expose
    public String ts;// push数据的ts

    @Expose
    public String desc;// 推送内容

    @Expose
    public String imageUrl;// 推送通知的图片推送

    @Expose
    public String actionId;

    @Expose
    public String actionUrl;

    @Expose
    public String dataId;

    @Expose
    public String pid;

    /**
     * Set locally, for example by `VideoDownloadReceiver`, to hand the `PushNotifier` builders the
     * video to show.
     */
    public Video notifyVideo; // 视频推送的Video

    public int pushSource;

    @Expose
    public Friend friend;

    public String refer;

    public class Friend implements Serializable {

        @Expose
        public String uid;
        @Expose
        public String nickName;
        @Expose
        public String pinyin;
        @Expose
        public String picAddress;

    }

}
