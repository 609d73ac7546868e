/*
 * Serializable wrapper around one Comment, its parent comments, an int total and two
 * CardContent.Card sources, mapped by Gson; CardContent.Card holds one in its comment field.
 */
package com.telvotra.android.vertical_s_henanyuju.comment.wrapper;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Comment;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import java.io.Serializable;
import java.util.List;

public class CommentWrapper implements Serializable {
    private static final long serialVersionUID = -1227939717518142102L;
    @Expose
    public List<Comment> parents;
    @Expose
    public int total;
    @Expose
    public CardContent.Card playSource;
    @Expose
    public CardContent.Card source;
    @Expose
    public Comment currentComment;

    public boolean isHot;
    public boolean isLast;
    public boolean isHotLabel;
    public boolean isLastLabel;
}
