/*
 * Recommendation response with a last_pos, a tip string, and named groups of query strings in
 * which each RecomSearch pairs a name with its data list.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.BaseResponse;

public class NewUserRecomContent extends BaseResponse {

	@Expose
	public int last_pos;
	
	@Expose
	public String tip;

    @Expose
    public List<RecomSearch> queries;

    public class RecomSearch {
        @Expose
        public String name;

        @Expose
        public List<String> data;
    }
}
