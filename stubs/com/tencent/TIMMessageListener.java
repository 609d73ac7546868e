// Stand-in for the old Tencent IM SDK (not served by Maven Central): told of new messages; returning true keeps them from later listeners.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> messages);
}
