/*
 * Serializable Gson model holding a product's id, name, sales text and price, with the price
 * stored as a double.
 */
package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

//商业热销榜 也是商业id 封装
public class WaDeal implements Serializable {
    private static final long serialVersionUID = -1227939717518142102L;
    @Expose
    public double price;
    @Expose
    public String id;
    @Expose
    public String sales;
    @Expose
    public String name;
}
