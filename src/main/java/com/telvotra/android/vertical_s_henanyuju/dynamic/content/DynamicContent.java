/*
 * Gson response that adds a msg text and a success flag to BaseResponse.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseResponse;

public class DynamicContent extends BaseResponse {
    @Expose
    public String msg;
    @Expose
    public boolean success;
}
