/*
 * Base fragment giving subclasses empty hooks for resume, pause, refresh and destroy, plus a
 * back-press hook that returns true unless a subclass overrides it.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements Serializable {
    private static final long serialVersionUID = -1227939717518142102L;

    protected boolean isSetVisibleHintLoaded = false;

    public void onFragmentResume() {

    }

    public void onFragmentResume(long rseq) {

    }

    public void onFragmentPause() {

    }

    public void refreshData(){

    }

    public void destroy() {

    }

    public boolean onBackPressed() {
        return true;
    }
}
