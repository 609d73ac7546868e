/*
 * Response with success and msg, a last_pos position, a list of Live items, one PlayList read from
 * qudan, and related topics. Any field the JSON omits stays at its Java default.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

import unnamed.BaseResponse;

public class LiveContent extends BaseResponse {

	@Expose
    public boolean success;

	@Expose
    public String msg;

    @Expose
    public int last_pos;

	@Expose
    public List<Live> lives;

    @Expose
    public PlayList qudan;
	
    @Expose
    public List<Topic> topics;

}
