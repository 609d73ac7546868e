/*
 * Holds one feed post: its id, creation time, the Live author, Video or DynamicPic content, a type
 * string and a ctag. Being Serializable lets it travel in Intent extras, as DynamicDetailActivity
 * reads it back with getSerializableExtra.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.model;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.DynamicPic;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.Video;

import java.io.Serializable;

public class DynamicInfo implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -1227939717518142102L;

    // 动态类型 视频
    public static final String DYNATIC_VIDEO = "trend_video";
    // 动态类型 图文
    public static final String DYNATIC_PIC = "trend_tuwen";

    // 动态id
    @Expose
    public String trId;
    // 创建时间
    @Expose
    public long createTime;
    // 用户
    @Expose
    public Live live;
    @Expose
    public Video video;
    @Expose
    public DynamicPic tuwen;
    // 类型 视频：trend_video 图文：trend_tuwen
    @Expose
    public String type;
    @Expose
    public String ctag;
}
