/*
 * Recommended live response with a last_pos position, a list of CardContent cards and a single
 * Anchor.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Anchor;

import java.util.List;

import unnamed.BaseResponse;

public class RecomLiveContent extends BaseResponse {

	@Expose
    public int last_pos;

	@Expose
    public List<CardContent.Card> cards;

    @Expose
    public Anchor anchor;

}
