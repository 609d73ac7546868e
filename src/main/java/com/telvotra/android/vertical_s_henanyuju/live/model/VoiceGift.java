/*
 * Serializable Gson model for a voice gift's diamond price and maximum recording time.
 */
package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VoiceGift implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    @Expose
    public int wadiamond;//需要的钻石

    @Expose
    public long maxTime;//录制的最长时间
}
