// Stand-in for the old Tencent IM SDK (not served by Maven Central): kind of a group system notice.
package com.tencent;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_CUSTOM_INFO
}
