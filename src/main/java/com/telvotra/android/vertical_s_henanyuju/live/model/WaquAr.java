/*
 * Serializable Gson model for a downloadable AR package. path has no @Expose, so a Gson set to
 * require that annotation does not map it.
 */
package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WaquAr implements Serializable {

    private static final long serialVersionUID = 854779596099925813L;

    @Expose
    public String arId;
    @Expose
    public String version;
    @Expose
    public String giftId;
    @Expose
    public String downloadUrl;
    public String path;
}
