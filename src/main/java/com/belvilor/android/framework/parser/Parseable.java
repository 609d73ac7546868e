/*
 * Declares what a parseable item reports (a parse id, a parse source and a sequence id) and shares
 * five path-prefix string constants.
 */
package com.belvilor.android.framework.parser;

public interface Parseable {
	static final String P_VIDEO = "app/";
	static final String P_AUDIO = "audio/";
	static final String P_MUSIC = "music/";
	static final String P_SNAP = "qudian/";
	static final String P_MEDIA = "media/";

	String getParseId();

	String getParseSource();

	long getSequenceId();

}
