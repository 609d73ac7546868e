// Stand-in for the old WeChat SDK (not served by Maven Central): makes the app's handle on the stand-in WeChat.
// Added for tests: getLastRequest(), the last request the stand-in WeChat took.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    /** Intent extra that carries the command type (ConstantsAPI.COMMAND_*) of an answer to an entry activity. */
    public static final String EXTRA_COMMAND = "wx_standin_command";

    static volatile boolean paid;

    static volatile BaseReq lastRequest;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // checkSignature is ignored in this stub, unlike the WeChat SDK's signature check.
        return new StandInWXAPI(context);
    }

    /** Only a test's own call sets this; otherwise every pay answer says unpaid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** For tests: the last request the stand-in WeChat took, or null. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }
}
