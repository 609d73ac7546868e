// Stand-in for the old Tencent IM SDK (not served by Maven Central): kind of a conversation.
package com.tencent;

public enum TIMConversationType {
    C2C, Group, System
}
