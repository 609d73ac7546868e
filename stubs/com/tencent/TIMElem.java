// Stand-in for the old Tencent IM SDK (not served by Maven Central): one element of a message.
package com.tencent;

public abstract class TIMElem {

    public abstract TIMElemType getType();
}
