// Stand-in for Aliyun HTTPDNS (not served by Maven Central): a resolver that resolves nothing, so
// callers keep the host name. The settings have nothing to act on and are dropped.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public class HttpDnsService {

    public void setExpiredIPEnabled(boolean enabled) {
    }

    public void setHTTPSRequestEnabled(boolean enabled) {
    }

    public void setTimeoutInterval(int timeoutMs) {
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
    }

    public void setDegradationFilter(DegradationFilter filter) {
    }

    /** No address is known for any host: null, and the caller uses the host name itself. */
    public String getIpByHostAsync(String host) {
        return null;
    }
}
