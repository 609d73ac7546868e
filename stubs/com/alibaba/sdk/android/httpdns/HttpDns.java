// Stand-in for Aliyun HTTPDNS (not served by Maven Central): hands out the resolver for an account.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    public static HttpDnsService getService(Context context, String accountId) {
        return new HttpDnsService();
    }
}
