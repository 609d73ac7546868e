/*
 * Response model for a profile page, read from one server reply. It carries the profile owner, the
 * counts dynamicTotal and qudianTotal, and lists of dynamics, qudians, pgcQudans, photos, top
 * users and badges. It also holds a success flag, the live session currently running and its entry
 * effect. @Expose marks the fields Gson maps when it is built to honour that annotation.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.Badge;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Snap;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.im.model.EnterEffect;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.model.PhotoAlbum;

import java.util.List;

import unnamed.BaseResponse;

/**
 * 主播主页
 */
public class PersonInfoContent extends BaseResponse {

    @Expose
    public Anchor user;
    @Expose
    public int dynamicTotal;
    /**
     * When the key is absent from the reply, Gson leaves this int at its default of 0.
     */
    @Expose
    public int qudianTotal;
    @Expose
    public List<CardContent.Card> dynamics;
    @Expose
    public List<Snap> qudians;
    @Expose
    public List<PlayList> pgcQudans;
    @Expose
    public List<PhotoAlbum> photoAlbum;
    @Expose
    public List<Anchor> topUsers;
    @Expose
    public List<Badge> badges;
    @Expose
    public boolean success;
    @Expose
    public Live liveInfo; // 直播中的，即当前直播
    @Expose
    public EnterEffect enterEf; //进入直播间特效
}
