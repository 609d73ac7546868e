/*
 * Serializable weather info: the located city, the chosen city, and brief and detail HTML5 links.
 * The JSON keys selectedCity, briefHtml5Url and detailHtml5Url map to shorter field names.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherContent implements Serializable {
    @Expose
    public String gpsCity;//定位城市
    @Expose
    @SerializedName("selectedCity")
    public String selCity;//用户选择城市
    @Expose
    @SerializedName("briefHtml5Url")
    public String url;//天气信息展示  链接
    @Expose
    @SerializedName("detailHtml5Url")
    public String detailUrl;//天气详情
}
