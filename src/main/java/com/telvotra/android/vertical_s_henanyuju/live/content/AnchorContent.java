/*
 * Gson response holding a Live, a list of anchor cards and last_pos. Each card pairs an Anchor
 * with a Live and a ct string. Fields carry @Expose so that a Gson built to need that annotation
 * reads them.
 */
package com.telvotra.android.vertical_s_henanyuju.live.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.Live;

import java.util.List;

import unnamed.BaseResponse;

public class AnchorContent extends BaseResponse {
    @Expose
    public int last_pos;

    @Expose
    public Live live;

    @Expose
    public List<AnchorCard> anchors;



    public static class AnchorCard {
        @Expose
        public String ct;

        @Expose
        public Anchor anchor;

        @Expose
        public Live live;

    }
}
