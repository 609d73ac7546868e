package com.belvilor.android.framework.parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The play addresses of one video at one resolution: the address in use (playUrl), its place in
 * the candidate list (index), and the resolutions the server offers (urls).
 */
public class VideoResolu {

	/** One play address; type 8 is a stream that cannot be downloaded. */
	public static class PlayUrl implements Serializable {
		private static final long serialVersionUID = 1L;
		public String url;
		public int type;
	}

	public String id;
	/** The resolution asked for: normal, high or super. */
	public String resolu;
	/** The resolution of the candidates in use. */
	public String resoluType;
	/**
	 * Position in candidates of the address in use; parse does not reset it.
	 */
	public int index;
	public PlayUrl playUrl;
	/** The resolutions the server offers. */
	public List<String> urls = new ArrayList<String>();
	public String message;
	public boolean hasSelfMark;
	/** True while another candidate is left to try. */
	public boolean retryable;

	/**
	 * Filled only by the parser, and only with addresses of resoluType.
	 */
	List<PlayUrl> candidates = new ArrayList<PlayUrl>();

	public VideoResolu(String id, String resolu) {
		this.id = id;
		this.resolu = resolu;
	}
}
