// Stand-in for the old Tencent IM SDK (not served by Maven Central): send state of a message.
package com.tencent;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail
}
