package com.telvotra.android.vertical_s_henanyuju.content;

/**
 * 下载视频表对应的内容实体对象
 */
public class DownloadContent {

	/**
	 * 视频的url地址
	 */
	public String url;

	/**
	 * 下载的文件路径
	 */
	public String desFilePath;

	/**
	 * 下载类型
	 */
	public int type;

	/**
	 * 下载文件的版本
	 */
	public String version;
	
	/**
	 * 下载的优先级
	 */
	public int priority = 0;
	
	/**
	 * 带版本的下载文件对象构建函数
	 * @param url
	 * @param desFilePath
	 * @param version
	 * @param type
	 */
	public DownloadContent(String url, String desFilePath, String version, int type) {
		this.url = url;
		this.desFilePath = desFilePath;
		this.type = type;
		this.version = version;
	}

	/**
	 * 普通默认下载文件的构建函数
	 * @param url
	 * @param desFilePath
	 */
	public DownloadContent(String url, String desFilePath) {
		this.url = url;
		this.desFilePath = desFilePath;
		this.type = 0;
	}
}
