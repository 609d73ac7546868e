/*
 * Serializable model of one entry in a photo album grid. The type field tells whether an entry is
 * a real photo, the avatar, or the placeholder for the add-photo button.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 我的相册
 */
public class PhotoAlbum implements Serializable {
    /**
     * Fixed so serialized instances stay compatible when fields are added or changed.
     */
    private static final long serialVersionUID = -1227939717518142102L;
    public static final String TYPE_PHOTO_PHOTO = "photo";
    /**
     * Marks a placeholder entry with no id or URLs; PhotoAlbumTask appends one after a delete if
     * the list has none.
     */
    public static final String TYPE_PHOTO_ADD = "add";
    public static final String TYPE_PHOTO_AVATAR= "avatar";
    public static final int PHOTO_ALIBUM_SIZE = 4;

    @Expose
    public String id;
    /**
     * 原图
     */
    @Expose
    public String bigUrl;
    /**
     * 缩略图
     */
    @Expose
    public String smallUrl;
    /**
     * photo:照片，add:添加照片按钮 avatar：头像
     */
    @Expose
    public String type;


    @Expose
    public long seq;

    public PhotoAlbum(){

    }

    /**
     * Builds an entry with only type set, as used for the add placeholder.
     */
    public PhotoAlbum(String type){
        this.type = type;
    }

}
