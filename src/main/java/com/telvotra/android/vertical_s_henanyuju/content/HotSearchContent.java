/*
 * Holds two search groups of the same shape, hotSearch and guessSearch. Each group has a name, a
 * list of result strings and its own last_pos.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.BaseResponse;

public class HotSearchContent extends BaseResponse {

    @Expose
    public HotSearch hotSearch;

    @Expose
    public HotSearch guessSearch;

    public class HotSearch {
        @Expose
        public String name;

        @Expose
        public List<String> results;

        @Expose
        public int last_pos;
    }
}
