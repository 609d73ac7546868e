/*
 * Response body that adds the user's diamond count to BaseResponse's fields.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.google.gson.annotations.Expose;

import unnamed.BaseResponse;

public class ImAsset extends BaseResponse {

	// 用户钻石数量
	@Expose
	public long wadiamond;
}
