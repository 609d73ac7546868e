// Stand-in for the old Tencent IM SDK (not served by Maven Central): kind of a message element.
package com.tencent;

public enum TIMElemType {
    Text, Image, File, Sound, GroupTips, Video, Custom, GroupSystem
}
