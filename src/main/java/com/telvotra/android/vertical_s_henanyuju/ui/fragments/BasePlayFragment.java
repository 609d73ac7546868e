/*
 * Adds to the ad-holding fragment three abstract getters through which callers read the cards,
 * snaps and video a play screen shows.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import java.util.List;

public abstract class BasePlayFragment extends BaseAdFragment {


    public abstract List<CardContent.Card> getCards();

    public abstract List<Snap> getSnaps();

    public abstract Video getVideo2();
}
