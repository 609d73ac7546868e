/*
 * Gson response for a page of DynamicMessage entries, with msg, success and a lastpos integer
 * alongside the list.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.content;

import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.BaseResponse;

public class DynamicMessageContent extends BaseResponse {
    @Expose
    public String msg;
    @Expose
    public boolean success;
    @Expose
    public int lastpos;
    @Expose
    public List<DynamicMessage> dynamics;
}
