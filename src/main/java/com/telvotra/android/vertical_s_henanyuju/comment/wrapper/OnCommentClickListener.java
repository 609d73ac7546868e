/*
 * Callback that receives a CommentWrapper together with one Comment when a comment is clicked.
 */
package com.telvotra.android.vertical_s_henanyuju.comment.wrapper;

import com.belvilor.android.framework.store.model.Comment;

public interface OnCommentClickListener {

    public void onCommentClick(CommentWrapper c, Comment data);
}
