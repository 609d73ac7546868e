/*
 * Carries ScanVideo and Topic entries declared as ArrayList, so callers get concrete ArrayList
 * instances rather than the List interface.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;

import java.util.ArrayList;

import unnamed.BaseResponse;

public class NoticeVideoContent extends BaseResponse {

	@Expose
	public ArrayList<ScanVideo> data;

	@Expose
	public ArrayList<Topic> topics;

}
