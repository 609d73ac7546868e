package com.telvotra.android.vertical_s_henanyuju.ad.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * An ad of the app's own ad server (splash, feed card, pre-roll picture, small window, or an app
 * to download). action tells what a click does; packageName, versionCode and url describe the app
 * download.
 */
public class WaquAdvertisement implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	public String adid;
	@Expose
	public String title;
	@Expose
	public String desc;
	@Expose
	public String appName;
	/** Where the ad came from; added to the refer of the ad's events. */
	@Expose
	public String source;
	/** Click action: 1 download the app, 2 open the web page. */
	@Expose
	public int action;
	/** Web page, or app download url. */
	@Expose
	public String url;
	@Expose
	public String videoUrl;
	@Expose
	public String imageUrl;
	@Expose
	public List<String> imageList;
	/** Seconds each picture stays. */
	@Expose
	public int duration;
	@Expose
	public String packageName;
	@Expose
	public String versionCode;
	/** Phone number the ad offers to call. */
	@Expose
	public String phone;
	/** Ask before downloading the app. */
	@Expose
	public boolean isDownloadTip;
}
