/*
 * Startup response holding a conf_op string and a list of Actions, each with an int type, a count
 * and a list of titles.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.BaseResponse;

public class BootStrapContent extends BaseResponse {

	/**
	 * Flag ids 1 through 4; note that ALBUM_TO_PL is 2 while PL_TO_ALBUM is 1.
	 */
	public static final int FLAG_ALBUM_TO_PL = 2;
	public static final int FLAG_PL_TO_ALBUM = 1;
	public static final int FLAG_PL_TO_OFFLINE = 3;
	public static final int FLAG_ALBUM_TO_OFFLINE = 4;
	
	@Expose
	public String conf_op;
	@Expose
	public List<Action> actions;

	public class Action {
		
		@Expose
		public int type;
		@Expose
		public int count;
		@Expose
		public List<String> titles;
	}

}
