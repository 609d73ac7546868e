/*
 * Resolves host names to IPs through the HttpDns service, then rewrites URLs or opens connections
 * against the IP. A lazily created singleton configures the shared static resolver once. When a
 * proxy is set, the degradation filter makes the service fall back to normal DNS for every host.
 */
package unnamed;

import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.belvilor.android.framework.Application;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class HttpDnsClient {

	private static final String APP_ID = "YOUR_HTTPDNS_ACCOUNT_ID";

	private static HttpDnsClient instance;
	private static HttpDnsService dnsResolver;

	/**
	 * Lets expired IPs still be returned and sets the lookup timeout to 8000. It turns HTTPS
	 * lookups off in debug builds and resolves a fixed list of hosts ahead of use.
	 */
	private HttpDnsClient() {
		dnsResolver = HttpDns.getService(Application.getInstance(), APP_ID);
		dnsResolver.setExpiredIPEnabled(true);
		dnsResolver.setTimeoutInterval(8000);
		dnsResolver.setHTTPSRequestEnabled(!AppConfig.debug);
		dnsResolver.setPreResolveHosts(new ArrayList<String>(Arrays.asList("stat.videohost.example", "appupdate.videohost.example",
				"feedback.videohost.example", "picstat.videohost.example", "www.videohost.example", "static.videohost.example", "img.videohost.example")));
		dnsResolver.setDegradationFilter(new DegradationFilter() {
			@Override
			public boolean shouldDegradeHttpDNS(String host) {
				return HttpDnsClient.isProxySet();
			}
		});
	}

	public static synchronized HttpDnsClient getInstance() {
		if (instance == null) {
			instance = new HttpDnsClient();
		}
		return instance;
	}

	public HttpURLConnection openConnection2(String url) throws IOException {
		return openHostConnection(new URL(url));
	}

	/**
	 * Replaces the first occurrence of the host text in the URL with the resolved IP. When no IP
	 * is returned or the URL cannot be parsed, the input comes back unchanged.
	 */
	public String resolveUrl(String url) {
		if (dnsResolver != null) {
			try {
				URL realURL = new URL(url);
				String ip = dnsResolver.getIpByHostAsync(realURL.getHost());
				if (!TextUtils.isEmpty(ip)) {
					url = url.replaceFirst(realURL.getHost(), ip);
				}
			} catch (MalformedURLException e) {
			}
		}
		return url;
	}

	/**
	 * The URL now names an IP, so the Host header carries the original name for the server to
	 * match.
	 */
	private HttpURLConnection openHostConnection(URL url) throws IOException {
		String host = url.getHost();
		HttpURLConnection connection = (HttpURLConnection) resolveHost(url).openConnection();
		connection.setRequestProperty("Host", host);
		return connection;
	}

	private URL resolveHost(URL _url) throws IOException {
		URL url = _url;
		if (dnsResolver != null) {
			String ip = dnsResolver.getIpByHostAsync(url.getHost());
			// Only a null IP leaves the URL unchanged here, while resolveUrl also skips an empty
			// one.
			if (ip != null) {
				url = new URL(url.toString().replaceFirst(url.getHost(), ip));
			}
		}
		return url;
	}

	/**
	 * A proxy counts only when both a host and a port are known; a missing port property reads as
	 * -1. On API 14 and up the JVM properties are read, and below that android.net.Proxy is used.
	 */
	public static boolean isProxySet() {
		boolean hasProxy;
		String proxyHost;
		int proxyPort;
		if (Build.VERSION.SDK_INT >= 14) {
			proxyHost = System.getProperty("http.proxyHost");
			String portStr = System.getProperty("http.proxyPort");
			proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
		} else {
			proxyHost = Proxy.getHost(Application.getInstance());
			proxyPort = Proxy.getPort(Application.getInstance());
		}
		hasProxy = (proxyHost != null && proxyPort != -1);
		return hasProxy;
	}
}
