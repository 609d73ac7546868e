/*
 * Gson response for a bind result: a success flag, an int type, a message, and the Anchor
 * involved.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Anchor;

import unnamed.BaseResponse;

public class BindLotteryContent extends BaseResponse {

    @Expose
    public boolean success;
    @Expose
    public int type;
    @Expose
    public String msg;
    @Expose
    public Anchor anchor;

}
