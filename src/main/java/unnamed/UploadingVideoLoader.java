/*
 * Builds the current user's upload list from two sources. The first is local UploadingVideo
 * records for the logged-in uid whose status is not 101, newest time first. The second is pages of
 * videos from the userVideoListUrl endpoint. loadData runs the local query synchronously and then
 * starts the server request, and on page 1 the local records come before the server videos. If the
 * server request or auth fails, the local records alone are shown as the final page, or the empty
 * state if there are none.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.UploadingVideoDao;
import com.belvilor.android.framework.store.model.UploadingVideo;
import com.telvotra.android.vertical_s_henanyuju.content.UploadVideoContent;

import java.util.ArrayList;
import java.util.List;

public class UploadingVideoLoader extends BaseListLoader {
    /**
     * Requeried on each loadData when a uid is present; when the uid is blank it keeps the
     * previous result, which later pages and failures still use.
     */
    private List<UploadingVideo> uploadingVideos;
    private UploadVideoContent lastContent;
    private UploadVideoContent.UploadContent uploadContent;

    @Override
    protected void loadData() {
        queryUploadingVideos();
    }

    /**
     * 查询当前用户状态不为101的本地上传记录，再请求服务器数据
     */
    private void queryUploadingVideos() {
        // Any exception during the local lookup is logged, and the server request still starts.
        try {
            String uid = Session.getInstance().getUserInfo().uid;
            if (StringUtils.isNotBlank(uid)) {
                UploadingVideoDao uploadingVideoDao = DaoProvider.getDao(UploadingVideoDao.class);
                uploadingVideos = uploadingVideoDao.queryBuilder()
                        .where(UploadingVideoDao.Properties.Uid.eq(uid))
                        .where(UploadingVideoDao.Properties.Status.notEq(101))
                        .orderDesc(UploadingVideoDao.Properties.Time).list();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        new UploadVideoRequest().start(UploadVideoContent.class);
    }

    /**
     * 获取服务器上传视频数据
     */
    class UploadVideoRequest extends ObjectRequest {
        private UploadVideoRequest() {}

        @Override
        protected void onSuccess(Object object) {
            handleContent((UploadVideoContent) object);
        }

        @Override
        protected String generalUrl() {
            ApiParams apiParams = new ApiParams();
            apiParams.addParam("size", 20);
            // Paging uses an offset parameter rather than the card loaders' start; page 1, or the
            // absence of a previous response, sends offset=0.
            if (null != lastContent && page != 1) {
                apiParams.addParam("offset", lastContent.last_pos);
            } else {
                apiParams.addParam("offset", 0);
            }
            return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().userVideoListUrl);
        }

        @Override
        protected void onAuthFailure(int reason) {
            // Both failure paths fall back to the local records only, marked as the last page.
            if (callback != null) {
                if (ListUtils.isEmpty(uploadingVideos)) {
                    callback.showEmpty();
                } else {
                    callback.showItems(uploadingVideos, true);
                }
            }
        }

        @Override
        protected void onError(int code, VolleyError error) {
            if (callback != null) {
                if (ListUtils.isEmpty(uploadingVideos)) {
                    callback.showEmpty();
                } else {
                    callback.showItems(uploadingVideos, true);
                }
            }
        }

        protected void handleContent(UploadVideoContent uploadVideoContent) {
            // On the first page local records are shown before the server videos.
            lastContent = uploadVideoContent;
            // Example: page 1 with 2 local records and 20 server videos whose last_pos is 20
            // yields 22 items with more pages to come; with no server videos it yields the 2 local
            // records as the last page.
            if (page == 1 && !ListUtils.isEmpty(uploadingVideos)) {
                if (callback != null) {
                    // A raw List<Object> is used so that local records and server videos can sit
                    // in one list.
                    List<Object> items = new ArrayList<Object>(uploadingVideos);
                    boolean noServerVideos = lastContent == null || ListUtils.isEmpty(lastContent.videos);
                    if (!noServerVideos) {
                        items.addAll(lastContent.videos);
                    }
                    callback.showItems(items, noServerVideos || lastContent.last_pos == -1);
                }
            } else if (lastContent == null || ListUtils.isEmpty(lastContent.videos)) {
                if (callback != null) {
                    callback.showEmpty();
                }
            } else {
                if (callback != null) {
                    callback.showItems(lastContent.videos, lastContent.last_pos == -1);
                }
            }
        }
    }
}
