/*
 * Abstract base for views hosted by LoginControllerActivity: each constructor casts the context to
 * that activity, stores it in activity, then calls the subclass's initView; isCloseable is left to
 * subclasses.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.logincontrollerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;

public abstract class AbsControllerView extends RelativeLayout {

    public LoginControllerActivity activity;

    public AbsControllerView(Context context) {
        super(context);
        init();
    }

    public AbsControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * initView runs inside the superclass constructor, so subclass fields it sets must not have
     * initializers, which would run later and overwrite them.
     */
    private void init() {
        this.activity = (LoginControllerActivity) this.getContext();
        initView();
    }

    public abstract void initView();

    public abstract boolean isCloseable();

}
