/*
 * Gson response that splits ad configuration into separate adult and child BaseAdConfigContent
 * sets.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseResponse;

public class AdConfigContent extends BaseResponse {
    @Expose
    public BaseAdConfigContent adult;
    @Expose
    public BaseAdConfigContent child;
}
