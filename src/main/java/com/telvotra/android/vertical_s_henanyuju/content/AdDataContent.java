/*
 * Abstract response base that gives subclasses such as CardContent a flowPage layout from
 * BaseAdConfigContent.Page.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseResponse;

public abstract class AdDataContent extends BaseResponse {

    @Expose
    public BaseAdConfigContent.Page flowPage;

}
