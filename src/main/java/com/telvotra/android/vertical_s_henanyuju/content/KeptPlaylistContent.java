/*
 * Response listing several kinds of PlayList collections, together with Topic and card lists. It
 * also carries last_pos and a separate hot_last_pos, a total count, a suggestQuery string and
 * FavPids entries.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

import unnamed.BaseResponse;

public class KeptPlaylistContent extends BaseResponse {

    /**
     * Filled from the JSON key qudans, not playlists.
     */
    @Expose
    @SerializedName("qudans")
    public List<PlayList> playlists;

    @Expose
    public int last_pos;

    @Expose
    public List<FavPids> data;

    @Expose
    public List<PlayList> hotQudans;
    @Expose
    public List<PlayList> liveQudans;

    @Expose
    public List<Topic> topics;
    @Expose
    public List<PlayList> pgc_qudans;

    @Expose
    public List<CardContent.Card> cards;

    @Expose
    public int hot_last_pos;

    @Expose
    public String suggestQuery;

    @Expose
    public int total;

    @Expose
    public List<PlayList> relatedQudans;

    public class FavPids {

        public String cid;

        @Expose
        public String name;

    }

}
