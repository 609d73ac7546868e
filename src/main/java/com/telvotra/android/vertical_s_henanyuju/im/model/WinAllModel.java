/*
 * Plain Serializable holder of four public fields, each marked @Expose so Gson includes it when
 * exposure filtering is enabled.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WinAllModel implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    @Expose
    public String html5Url;
    @Expose
    public int  status;
    @Expose
    public int lotteryWadiamond;
    @Expose
    public String gId;
}
