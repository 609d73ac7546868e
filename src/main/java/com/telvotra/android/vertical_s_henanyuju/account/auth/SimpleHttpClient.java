package com.telvotra.android.vertical_s_henanyuju.account.auth;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Builds the plain HTTP client the sign-in classes use for one request each (the caller shuts its
 * connection manager down afterwards).
 */
public class SimpleHttpClient {

	/**
	 * 15 s applies separately to connecting and to each wait for data, not to the whole request.
	 */
	private static final int TIMEOUT_MS = 15 * 1000;

	public DefaultHttpClient prepare() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// A new client is built on every call, so nothing is shared between requests.
		return new DefaultHttpClient(params);
	}
}
