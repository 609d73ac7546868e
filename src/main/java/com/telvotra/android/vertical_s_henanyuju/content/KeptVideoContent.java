/*
 * Adds Topic and KeepVideo lists to AbstractPlayCardContent, rather than extending BaseResponse
 * directly as most responses here do.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

public class KeptVideoContent extends AbstractPlayCardContent {

    @Expose
    public List<Topic> topics;
    @Expose
    public List<KeepVideo> videos;

}
