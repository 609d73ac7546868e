/*
 * Gson-mapped response holding a DynamicInfo trend, hot and normal lists of CardContent.Card, a
 * further card list and a single card, an int last_pos, and a success flag with a message string.
 */
package com.telvotra.android.vertical_s_henanyuju.comment.wrapper;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.dynamic.model.DynamicInfo;

import java.util.List;

import unnamed.BaseResponse;

public class CommentCardContent extends BaseResponse {
    @Expose
    public DynamicInfo trend;
    @Expose
    public List<CardContent.Card> hot;
    @Expose
    public List<CardContent.Card> normal;
    @Expose
    public int last_pos;
    @Expose
    public boolean success;
    @Expose
    public String msg;
    @Expose
    public List<CardContent.Card> commentInfoList;
    @Expose
    public CardContent.Card commentInfo;
}
