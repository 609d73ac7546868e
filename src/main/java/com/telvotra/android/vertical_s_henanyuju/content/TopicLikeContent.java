/*
 * Response carrying recommended topics and a boolean result.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

import unnamed.BaseResponse;

public class TopicLikeContent extends BaseResponse{
    @Expose
    public List<Topic> recomm_topics;//--推荐话题
    @Expose
    public boolean result;
}
