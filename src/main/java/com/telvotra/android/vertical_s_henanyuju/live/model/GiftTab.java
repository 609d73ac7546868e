/*
 * Gson model for one gift panel tab: its name, its id and the LiveGift items listed under it.
 */
package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class GiftTab {
    private static final long serialVersionUID = -1227939717518142102L;
    //礼物 默认TAB 背包TAB 秀米TAB
    public static final String TYPE_TAB_DEFAULT = "default";
    public static final String TYPE_TAB_PACK = "pack";
    public static final String TYPE_TAB_XIU = "xiu";
    @Expose
    public String tabName;//TAB_NAME
    @Expose
    public String tabId;//TAB ID
    /**
     * Gifts shown under this tab; each LiveGift also carries its own tabId.
     */
    @Expose
    public ArrayList<LiveGift> productList;
}
