/*
 * Response wrapping a single GuestInfo read from the guest field.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.GuestInfo;

import unnamed.BaseResponse;

public class GuestUserContent extends BaseResponse {

	@Expose
    public GuestInfo guest;

}
