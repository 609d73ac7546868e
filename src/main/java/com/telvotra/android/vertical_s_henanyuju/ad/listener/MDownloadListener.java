package com.telvotra.android.vertical_s_henanyuju.ad.listener;

/**
 * Progress of an app (APK) download started from an ad; url is the download url. Called on the
 * main thread.
 */
public interface MDownloadListener {

	/**
	 * fileSize is -1 when the length is unknown. In that case update is never called.
	 */
	void start(String url, String fileName, long fileSize);

	void update(String url, String fileName, long fileSize, long downloadedSize);

	void finish(String url, String fileName, String filePath);

	void error(String url, String fileName);
}
