/*
 * History response with a last_pos position, HisVideo entries, two Topic lists and CardContent
 * cards. Each of these stays null when the response omits it.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

import unnamed.BaseResponse;

public class HistoryContent extends BaseResponse {

	@Expose
    public int last_pos;

	@Expose
    public List<HisVideo> videos;

	@Expose
    public List<Topic> rootTopics;

	@Expose
	public List<Topic> topics;

    @Expose
    public List<CardContent.Card> cards;

}
