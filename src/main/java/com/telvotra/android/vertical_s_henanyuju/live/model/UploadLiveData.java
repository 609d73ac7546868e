/*
 * Serializable result of an upload. The image URLs and message come from JSON, while path,
 * success, data, type and pos have no @Expose, so a Gson set to require that annotation does not
 * map them.
 */
package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UploadLiveData implements Serializable {
    @Expose
    public String bigUrl;
    @Expose
    public String smallUrl;
    @Expose
    public String msg;
    public String path;
    public boolean success;//上传是否成功 true 表示成功 false表示失败
    public int data;
    public int type;
    public int pos;


    private static final long serialVersionUID = 5856278089705568718L;
    public static int UPLOAD_OTHER = 0;
    public static int UPLOAD_LIVE_POSTER = 1;
    public static int UPLOAD_SNAP = 2;
    public static int UPLOAD_ALBUM = 3;

}
