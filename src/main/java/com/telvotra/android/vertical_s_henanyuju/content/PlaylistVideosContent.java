/*
 * Serializable page of videos from one PlayList, extending AbstractPlayCardContent. It adds
 * start_pos, last_pos and total, topics, like flags, a search query, a flow-statistics Page and
 * cards.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaylistVideosContent extends AbstractPlayCardContent implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -1227939717518142102L;

    @Expose
    public ArrayList<ScanVideo> videos;

    @Expose
    public int start_pos;

    @Expose
    public int last_pos;

    @Expose
    public int total;

    @Expose
    public List<Topic> topics;

    /**
     * Read from the JSON key qudan rather than playlist.
     */
    @Expose
    @SerializedName("qudan")
    public PlayList playlist;

    /* 是否可以点赞，是否已经点赞 */
    @Expose
    public boolean isLikeAble;
    @Expose
    public boolean isLike;
    /* 搜索相关的视频内容 */
    @Expose
    public String query;
    /* 流量统计使用的page */
    @Expose
    public BaseAdConfigContent.Page flowPage;

    @Expose
    public List<CardContent.Card> cards;
}
