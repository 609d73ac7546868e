/*
 * Serializable Gson record for one dynamic entry, holding its ids, author nickname and picture
 * fields, text, two type fields and a createTime long.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.content;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DynamicMessage implements Serializable {
    @Expose
    public String rid;
    @Expose
    public String uid;
    @Expose
    public String nickName;
    @Expose
    public String context;
    @Expose
    public String pic;
    @Expose
    public long createTime;
    @Expose
    public String type;
    @Expose
    public String trendType;
    @Expose
    public String picAddress;
}
