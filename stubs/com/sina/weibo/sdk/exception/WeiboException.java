// Stand-in for the Weibo SDK (not served by Maven Central): a failed Weibo sign-in or request.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException() {
        super();
    }
}
