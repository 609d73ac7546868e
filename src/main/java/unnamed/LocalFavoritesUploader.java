/*
 * Uploads locally kept videos as favorites of the current user, once per profile. It returns early
 * when offline, when the app-wide need-upload flag is false, when no user is current, when this
 * profile already has a success flag, or when nothing is stored locally. On a successful reply the
 * local records are bound to that user and the flag is set true. Any other reply sets the flag
 * false, so a later call tries again.
 */
package unnamed;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.content.FavoriteContent;

import java.util.List;

public class LocalFavoritesUploader {

    public void uploadLocalWids() {
        if (!NetworkUtils.isNetworkConnected(WaquApplication.getInstance())
                || !PrefsHelper.getPrefBoolean("flag_need_upload_local_wids_for_update", true)) {
            return;
        }
        // Captured as final so the callback writes its flags for the user the upload started with.
        final UserInfo userInfo = Session.getInstance().getCurUserInfo();
        if (userInfo == null||PrefsHelper.getProfileBoolean(userInfo, "flag_upload_local_wids_success", false)) {
            return;
        }
        KeepVideoDao keepVideoDao = DaoProvider.getDao(KeepVideoDao.class);
        List<KeepVideo> keepVideos = keepVideoDao.getAll();
        if (ListUtils.isEmpty(keepVideos)) {
            return;
        }
        VideoFavorHelper.submitFavorVideos(keepVideos, new ResultCallback() {
            @Override
            public void onResult(int statusCode, String result) {
                if (StringUtils.isNotBlank(result)) {
                    FavoriteContent favoriteContent = JsonUtils.fromJson(result, FavoriteContent.class);
                    if (favoriteContent != null && favoriteContent.success) {
                        KeepVideoDao keepVideoDao = DaoProvider.getDao(KeepVideoDao.class);
                        keepVideoDao.bindUser(userInfo);
                        PrefsHelper.putProfileBoolean(userInfo, "flag_upload_local_wids_success", true);
                        return;
                    }
                }
                // A blank result, unparsable JSON or a reply with success false all end here.
                PrefsHelper.putProfileBoolean(userInfo, "flag_upload_local_wids_success", false);
            }
        });
    }
}
