/*
 * Gson response for a comment list: a success flag and message, the related DynamicInfo, a lastpos
 * position, and opinions that each pair a Comment with its parent comments.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Comment;
import com.telvotra.android.vertical_s_henanyuju.dynamic.model.DynamicInfo;

import java.util.List;

import unnamed.BaseResponse;

public class CommentContent extends BaseResponse {

    @Expose
    public boolean success;

    @Expose
    public String msg;

    @Expose
    public DynamicInfo trend;

    /**
     * 最后位置
     */
    @Expose
    public int lastpos;

    @Expose
    public List<Opinion> opinions;

    /**
     * This is a non-static inner class, so building an Opinion in code needs an enclosing
     * CommentContent instance.
     */
    public class Opinion {
        @Expose
        public Comment comment;
        
        @Expose
        public List<Comment> parents;
    }
}
