/*
 * Play-card response whose ScanVideo list comes from the JSON "data" array. It also holds first
 * and last timestamp strings and related topics, and inherits loadType and needLocate from its
 * base.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;

import java.util.ArrayList;
import java.util.List;

public class AttendVideoContent extends AbstractPlayCardContent{

    /**
     * The JSON key is "data", not "videos".
     */
    @SerializedName("data")
    @Expose
    public ArrayList<ScanVideo> videos;

    @Expose
    public String lastTimestamp;

    @Expose
    public String firstTimestamp;

    @Expose
    public List<Topic> topics;
}
