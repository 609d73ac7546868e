// Stand-in for the old WeChat SDK (not served by Maven Central): command types of requests and responses.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

    int COMMAND_SENDAUTH = 1;

    int COMMAND_SENDMESSAGE_TO_WX = 2;

    int COMMAND_GETMESSAGE_FROM_WX = 3;

    int COMMAND_PAY_BY_WX = 5;
}
