/*
 * Serializable Gson model for an uploaded live poster and its review state.
 */
package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Poster implements Serializable {

    @Expose
    public String id;
    @Expose
    public String url;
    /**
     * Maps the JSON key "default", which is a Java reserved word and cannot name a field.
     */
    @Expose
    @SerializedName("default")
    public long default_status;
    @Expose
    public long createTime;
    @Expose
    public String hostUid;
    @Expose
    public int status;// status{2:正在审核, 1:审核成功, -1:被拒}

}
