/*
 * Ad configuration response. AdConfig holds the splash, dataFlow and dataPre source settings, and
 * Page holds the start, interval, style id and loop flag used for placing ads. The constants name
 * the source strings and the style ids.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseResponse;

public class BaseAdConfigContent extends BaseResponse {

    public static final String TYPE_BAIDU_SOURCE = "baidu";
    public static final String TYPE_WAQU_SOURCE = "waqu";
    public static final String TYPE_GDT_SOURCE = "gdt";
    public static final int AD_LITTLE_STYLE = 0;
    public static final int AD_BIG_STYLE = 1;
    public static final int AD_CONTINUE_PLAY_STYLE = 4;


    /**
     * Stays true unless the JSON sets it, because field initializers run when Gson uses the no-arg
     * constructor.
     */
    @Expose
    public boolean adGet = true;
    @Expose
    public AdConfig adConfig;


    public static class AdConfig {
        @Expose
        public Splash splash;
        @Expose
        public DataSource dataFlow;
        @Expose
        public DataSource dataPre;
    }

    public class DataSource {

        @Expose
        public String source;
        @Expose
        public String appId;
        @Expose
        public String id;
    }

    public class Splash {
        @Expose
        public String source;
        @Expose
        public String appId;
        @Expose
        public String adId;
        @Expose
        public String id;
        @Expose
        public int duration;
        @Expose
        public boolean skip;
    }

    /**
     * Static, unlike DataSource and Splash, so it can be built without an outer instance.
     */
    public static class Page {
        @Expose
        public int start;
        @Expose
        public int interval;
        @Expose
        public int styleId;
        @Expose
        public boolean loop;
    }

}
