/*
 * Serializable Gson model for a group of gift tickets: how many there are and the diamond value of
 * each.
 */
package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GiftTicket implements Serializable {
    private static final long serialVersionUID = -1227939717518142102L;
    @Expose
    public int num; //张数
    @Expose
    public int wadiamond; //面额
}
