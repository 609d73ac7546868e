/*
 * Gson response model carrying a page of Anchor entries along with int last_pos and total values.
 */
package com.telvotra.android.vertical_s_henanyuju.im.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Anchor;

import java.util.List;

import unnamed.BaseResponse;

public class UserFaceContent extends BaseResponse{
	@Expose
	public List<Anchor> userFaces;	
	@Expose
	public int last_pos;
    @Expose
    public int total;
}
