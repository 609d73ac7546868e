/*
 * Data holder for a media detail reply: video, related and current snaps, an app ad, upvote state,
 * people, source card and topics. Every field carries Gson's @Expose, so Gson reads and writes it
 * even when set to skip fields without that mark.
 */
package com.telvotra.android.vertical_s_henanyuju.snap.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquAdvertisement;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import java.util.List;

import unnamed.BaseResponse;
import unnamed.FaceInfo;

/**
 * As a BaseResponse subclass it also carries whatever fields that base class declares.
 */
public class MediaInfoContent extends BaseResponse {
    /** 是否成功 */
    @Expose
    public boolean success;
    /** 视频信息 */
    @Expose
    public Video videoInfo;
    /** 相关点趣 */
    @Expose
    public List<Snap> qudianList;
    /** 点趣信息 */
    @Expose
    public Snap qudianInfo;
    /** app广告 */
    @Expose
    public WaquAdvertisement appAd;
    /** 是否点赞过该视频 */
    @Expose
    public boolean isUpvoted;
    /** 人物信息 */
    @Expose
    public List<FaceInfo> faceList;
    /** 来源视频 */
    @Expose
    public CardContent.Card sourceVideo;
    /** 话题列表 */
    @Expose
    public List<Topic> topics;
	
}
