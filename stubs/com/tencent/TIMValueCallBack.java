// Stand-in for the old Tencent IM SDK (not served by Maven Central): result of an asynchronous call.
package com.tencent;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T value);
}
