/*
 * Header variant with no behavior of its own: it inflates the shared header layout through the
 * base class, binds no content, and ignores item and view clicks. Its list stays empty unless
 * other code fills the adapter.
 */
package com.telvotra.android.vertical_s_henanyuju.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.content.AbstractPlayCardContent;

public class EmptyHeaderView extends AbstractPlayHeaderView {

    public EmptyHeaderView(Context context, String flag) {
        super(context, flag);
    }

    public EmptyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public EmptyHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindContent(AbstractPlayCardContent playCardContent) {
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onClick(View view) {

    }
}
