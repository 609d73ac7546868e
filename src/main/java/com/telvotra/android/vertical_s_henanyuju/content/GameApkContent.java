/*
 * Serializable response with a success flag, game download and image strings, and a
 * WaquAdvertisement. That WaquAdvertisement must itself be Serializable when non-null for Java
 * serialization to succeed.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquAdvertisement;

import java.io.Serializable;

import unnamed.BaseResponse;

public class GameApkContent extends BaseResponse implements Serializable{

	@Expose
	public boolean success;

	@Expose
	public String gameDownload;

	@Expose
	public String gameImg;

	@Expose
	public WaquAdvertisement childApp;
}
