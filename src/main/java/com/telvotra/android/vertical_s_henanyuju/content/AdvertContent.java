/*
 * Gson response for one advertisement: a Live, an ad id and image URL, an optional
 * WaquAdvertisement, and a success flag with a message.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Live;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquAdvertisement;

import unnamed.BaseResponse;

public class AdvertContent extends BaseResponse {

    @Expose
    public Live live;
    @Expose
    public String adid;
    @Expose
    public String imgUrl;
    @Expose
    public String msg;
    @Expose
    public boolean success;
    @Expose
    public WaquAdvertisement waquAdvert;
}
