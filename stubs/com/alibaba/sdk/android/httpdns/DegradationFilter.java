// Stand-in for Aliyun HTTPDNS (not served by Maven Central): the app's degradation filter hook.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {

    boolean shouldDegradeHttpDNS(String host);
}
