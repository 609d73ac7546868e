/*
 * Response with a success flag, a message and a list of Anchor entries, each left null when the
 * JSON omits it.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Anchor;

import java.util.List;

import unnamed.BaseResponse;

public class MonthTopAnchorsContent extends BaseResponse {

	@Expose
	public boolean success;

	@Expose
	public String msg;

	@Expose
	public List<Anchor> anchors;

}
