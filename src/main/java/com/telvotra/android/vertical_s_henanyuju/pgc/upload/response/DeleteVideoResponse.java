/*
 * Gson reply model with an exposed success flag and message text, extending BaseResponse.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.response;

import com.google.gson.annotations.Expose;

import unnamed.BaseResponse;

public class DeleteVideoResponse extends BaseResponse {
    @Expose
    public boolean success;
    @Expose
    public String msg;

}
