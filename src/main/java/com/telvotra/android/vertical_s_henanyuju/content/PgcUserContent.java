/*
 * User profile response with UserInfo, PlayList lists for qudans and received, topics, a last_pos
 * position and a lottery page string.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.UserInfo;

import java.util.List;

import unnamed.BaseResponse;

public class PgcUserContent extends BaseResponse {

    @Expose
    public UserInfo userInfo;

    @Expose
    public List<PlayList> qudans;

    @Expose
    public List<Topic> topics;

    @Expose
    public int last_pos;

    @Expose
    public List<PlayList> received;
    
    /**
     * There is no SerializedName here, so Gson reads the JSON key lotteryHtmlAdress exactly as
     * spelled.
     */
    @Expose
    public String lotteryHtmlAdress;
}
