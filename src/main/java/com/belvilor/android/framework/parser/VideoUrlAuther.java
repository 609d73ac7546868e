package com.belvilor.android.framework.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ApiParams;
import unnamed.Logger;
import unnamed.UrlConfig;

/**
 * Asks the server for the play addresses of a video (or snap, audio, ...) and picks the one to use
 * for the wanted resolution. Runs on the caller's thread, so callers call it off the main thread.
 */
public class VideoUrlAuther {

	private static final int TIMEOUT_MS = 15000;

	/**
	 * Fetches the addresses for the item and takes the candidate at resolu.index of the wanted
	 * resolution (or of "normal", or of the first one offered, when that one is missing).
	 */
	public void parse(Parseable item, VideoResolu resolu, boolean play) {
		// Earlier results are cleared first, so a failed fetch leaves no old address behind. The
		// index is kept.
		resolu.playUrl = null;
		resolu.message = null;
		resolu.candidates.clear();
		resolu.urls.clear();
		try {
			ApiParams params = new ApiParams();
			params.addParam("id", item.getParseId());
			params.addParam("source", item.getParseSource());
			params.addParam("seq", item.getSequenceId());
			params.addParam("resolu", resolu.resolu);
			params.addParam("play", play ? 1 : 0);
			String url = UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().getApiHost() + "v4/video/parse.json");
			JSONObject json = new JSONObject(get(url));
			// Null, not an empty string, when the server sends no message.
			resolu.message = json.optString("msg", null);
			resolu.hasSelfMark = json.optBoolean("selfMark", false);
			JSONArray array = json.optJSONArray("urls");
			for (int i = 0; array != null && i < array.length(); i++) {
				// A missing resolu counts as "normal". This default must match the one used when
				// the candidates are collected.
				String type = array.getJSONObject(i).optString("resolu", "normal");
				// Each resolution is listed once, in the server's order.
				if (!resolu.urls.contains(type)) {
					resolu.urls.add(type);
				}
			}
			// Fallback order: the wanted resolution, then "normal", then the first one offered.
			// With nothing offered, resoluType keeps its previous value.
			if (resolu.urls.contains(resolu.resolu)) {
				resolu.resoluType = resolu.resolu;
			} else if (resolu.urls.contains("normal")) {
				resolu.resoluType = "normal";
			} else if (!resolu.urls.isEmpty()) {
				resolu.resoluType = resolu.urls.get(0);
			}
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item2 = array.getJSONObject(i);
				if (item2.optString("resolu", "normal").equals(resolu.resoluType)) {
					VideoResolu.PlayUrl playUrl = new VideoResolu.PlayUrl();
					playUrl.url = item2.optString("url", null);
					playUrl.type = item2.optInt("type", 0);
					resolu.candidates.add(playUrl);
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		// Runs even after a failed fetch, so playUrl and retryable always fit the candidates that
		// were collected.
		pick(resolu);
	}

	/**
	 * Takes the candidate at resolu.index of the resolution already in use; fetches first when
	 * nothing was fetched yet.
	 */
	public void parseByType(Parseable item, VideoResolu resolu, boolean play) {
		// A fresh fetch runs only when nothing is cached; otherwise the next index is tried
		// without a network call.
		if (resolu.candidates.isEmpty()) {
			parse(item, resolu, play);
			return;
		}
		pick(resolu);
	}

	private void pick(VideoResolu resolu) {
		if (resolu.index >= 0 && resolu.index < resolu.candidates.size()) {
			resolu.playUrl = resolu.candidates.get(resolu.index);
		} else {
			resolu.playUrl = null;
		}
		// Example: two candidates at index 0 give true; at index 1 they give false.
		resolu.retryable = resolu.index + 1 < resolu.candidates.size();
	}

	private String get(String address) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			// The error body is read too, so a server message can still be parsed. With no stream
			// the body is empty, and the JSON parse then throws inside parse's catch.
			InputStream in = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while (in != null && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The body is decoded as UTF-8.
			return out.toString("UTF-8");
		} finally {
			// Disconnects in finally, whether reading succeeded or not.
			conn.disconnect();
		}
	}
}
