/*
 * Serializable response about starting a live broadcast: success, msg and cause, a
 * forbiddenEndTime, a Poster, publish settings in LivePublish, and urls and topics. The
 * receiceWacoin, activateMic and antoCalCity switches are initialised to true, so they stay true
 * when Gson builds the object through its default constructor and the JSON omits them.
 * openSignedMatch defaults to false.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.live.model.Poster;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponse;

public class LivePosterAvailableContent extends BaseResponse implements Serializable {

    @Expose
    public boolean success;

    @Expose
    public String msg;
    @Expose
    public String cause;

    /**
     * 禁止开播截止时间 long
     */
    @Expose
    public long forbiddenEndTime;

    @Expose
    public Poster poster;

    @Expose
    public LivePublish publish;

    @Expose
    public List<String> urls;

    @Expose
    public Topic topic;

    @Expose
    public List<Topic> topics;

    /**
     * 是否接受主播加星币的命令    
     */
    @Expose
    public boolean receiceWacoin = true;

    /**
     * 是否激活麦克风
     */
    @Expose
    public boolean activateMic = true;

    /**
     * 是否开启自动定位并修改城市
     */
    @Expose
    public boolean antoCalCity = true;
    
    @Expose
    public boolean openSignedMatch;
    
    @Expose
    public String signedMatchContent;

    /**
     * Holds the publish URL and source, bitRate and fps. Because this inner class is non-static,
     * Java-serializing it also serializes its enclosing LivePosterAvailableContent.
     */
    public class LivePublish implements Serializable {
        @Expose
        public String publishUrl;

        @Expose
        public String publishSource;

        @Expose
        public int bitRate;

        @Expose
        public int fps;

    }

}
