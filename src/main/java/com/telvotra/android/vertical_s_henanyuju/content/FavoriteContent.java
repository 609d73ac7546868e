/*
 * Response carrying a success flag and one PlayList read from the qudan field.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.PlayList;

import unnamed.BaseResponse;

public class FavoriteContent extends BaseResponse {

	@Expose
    public boolean success;

	@Expose
    public PlayList qudan;

}
