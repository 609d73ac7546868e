// Stand-in for the old WeChat SDK (not served by Maven Central): makes the app's handle on the stand-in WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    /** Intent extra that carries the command type (ConstantsAPI.COMMAND_*) of an answer to an entry activity. */
    public static final String EXTRA_COMMAND = "wx_standin_command";

    static volatile boolean paid;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context);
    }

    /** Only a test's own call sets this; otherwise every pay answer says unpaid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }
}
