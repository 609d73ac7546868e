/*
 * Response wrapping an int code and one STSData object read from the data field.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.STSData;

import unnamed.BaseResponse;

public class STData extends BaseResponse{

	@Expose
	public int code;

	@Expose
	public STSData data;
}
