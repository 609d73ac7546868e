// Stand-in for the old WeChat SDK (not served by Maven Central): the answer WeChat hands back to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public String transaction;

    public abstract int getType();
}
