/*
 * Stores ads by list position in an ArrayMap so a subclass can save an ad for a slot and read it
 * back later. While adContainerView is null, storing is skipped and lookup returns null.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ad.IBaseAd;

import unnamed.OnAddGetListener;

public abstract class BaseAdFragment extends BaseFragment implements OnAddGetListener {
    public View adContainerView;
    public ArrayMap<Integer, IBaseAd> nativeAds = new ArrayMap<Integer, IBaseAd>();

    @Override
    public void setNativeResponseByPosition(int position, IBaseAd ad) {
        if (adContainerView == null) {
            return;
        }
        if (nativeAds == null) {
            nativeAds = new ArrayMap<>();
        }
        // Storing a position that already has an ad overwrites the earlier one.
        nativeAds.put(position, ad);
    }

    @Override
    public IBaseAd getNativeResponseByPosition(int position) {
        if (adContainerView == null || nativeAds == null || nativeAds.isEmpty()
                || !nativeAds.containsKey(position)) {
            return null;
        }

        return nativeAds.get(position);
    }
}
