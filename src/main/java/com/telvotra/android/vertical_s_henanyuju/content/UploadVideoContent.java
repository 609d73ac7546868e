/*
 * Lists the user's uploads. It holds a paging offset, an online count, the user's albums as
 * UploadContent entries, topics, and videos still uploading.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.UploadingVideo;

import java.util.List;

import unnamed.BaseResponse;

/**
 * 我的上传数据列表
 *
 */
public class UploadVideoContent extends BaseResponse {
    @Expose
    public int last_pos;
    @Expose
    public int onlineCount;
    @Expose
    public List<UploadContent> qudans;//--专辑 我的专辑
    @Expose
    public List<Topic> topics;
    @Expose
    public List<UploadingVideo> videos;
    /**
     * One album entry: its name, its qdid id, the watch, favourite, comment and follow counts, the
     * rename status, and a sensitive flag. It is an inner, non-static class and also extends
     * BaseResponse.
     */
    public class UploadContent extends BaseResponse{
        @Expose
        public String name;//专辑名字--我的专辑
        @Expose
        public String qdid;//专辑id--我的专辑
        @Expose
        public int watchCount;//视频播放数--专辑
        @Expose
        public int favCount;//收藏视频数--专辑
        @Expose
        public int commentCount;//评论数--专辑
        @Expose
        public int followCount;
        @Expose
        public int renameStatus;//专辑重命名状态
        @Expose
        public boolean sensitive;
    }
}
