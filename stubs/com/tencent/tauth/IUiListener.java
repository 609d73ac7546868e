// Stand-in for the QQ Connect SDK (not served by Maven Central): listener of a sign-in, share or user-info request.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
