// Stand-in for the Baidu mobile ads SDK (not served by Maven Central): holds the app sid that later ad requests use.
package com.baidu.mobads;

import android.content.Context;

public class AdView {

    private static String appSid;

    private AdView() {
    }

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public static String getAppSid() {
        return appSid;
    }
}
