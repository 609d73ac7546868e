/*
 * A LinearLayout that inflates the empty-comment layout into itself and shows or hides one inner
 * LinearLayout from it. All three constructors inflate the same layout, look up emptyLayout and
 * hide it, so the view starts hidden whichever way it is created.
 */
package com.telvotra.android.vertical_s_henanyuju.comment.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telvotra.android.vertical_s_henanyuju.R;

public class CommentEmptyView extends LinearLayout {

    public CommentEmptyView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_comment_empty_view, this);
        emptyLayout = (LinearLayout)findViewById(R.id.llayout_comment_empty);
        setEmptyVisible(false);
    }

    public CommentEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_comment_empty_view, this);
        emptyLayout = (LinearLayout)findViewById(R.id.llayout_comment_empty);
        setEmptyVisible(false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommentEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_comment_empty_view, this);
        emptyLayout = (LinearLayout)findViewById(R.id.llayout_comment_empty);
        setEmptyVisible(false);
    }

    /**
     * Assigned in every constructor right after inflation, before the two methods below can run.
     */
    private LinearLayout emptyLayout;

    public void setEmptyVisible(boolean visible){
        // GONE rather than INVISIBLE, so the hidden layout takes no space.
        emptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isEmptyVisible(){
        // True only for VISIBLE; INVISIBLE also counts as not shown.
        return emptyLayout.getVisibility() == View.VISIBLE;
    }

}
