// Stand-in for the old Tencent IM SDK (not served by Maven Central): how the user receives a group's messages.
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, ReceiveNotNotify
}
