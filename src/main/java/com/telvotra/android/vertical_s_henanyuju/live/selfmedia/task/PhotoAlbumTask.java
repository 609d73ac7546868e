/*
 * Deletes one album photo on the server while a progress dialog is shown. On a successful reply it
 * removes the photo from the adapter's list and adds an add-photo placeholder if none remains,
 * then refreshes the list. Error and auth failure only dismiss the dialog and show a failure
 * message.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task;

import android.app.ProgressDialog;
import android.support.v4.util.ArrayMap;

import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.model.PhotoAlbum;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

import unnamed.ObjectRequest;
import unnamed.UrlConfig;
import unnamed.BaseListAdapter;
import unnamed.DialogUtils;
import com.android.volley.VolleyError;
import unnamed.CommonParams2;
import unnamed.StringUtils;
import unnamed.ListUtils;

public class PhotoAlbumTask {

    /**
     * 删除照片任务
     */
    public void deletePhoto(BaseActivity activity, PhotoAlbum photoAlbum, BaseListAdapter<PhotoAlbum> adapter, String mainUid) {
        // Returns without a request or dialog if the activity is finishing or the photo has no id.
        if (activity.isFinishing() || photoAlbum == null || StringUtils.isBlank(photoAlbum.id)) {
            return;
        }

        final ProgressDialog dialog = DialogUtils.showProgress(activity, "正在删除照片...");

        new ObjectRequest<ResultInfoContent>() {

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().deletePhotoUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams2.createParams();
                // Only the photo id identifies what to delete.
                params.put("id", photoAlbum.id);
                return params;
            }

            @Override
            protected void onSuccess(ResultInfoContent content) {
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                }
                // A reply with success false dismisses the dialog but shows no message and leaves
                // the list unchanged.
                if (content != null && content.success) {
                    if (adapter != null) {
                        // PhotoAlbum does not override equals, so this removes only the same
                        // instance that was passed in.
                        adapter.getList().remove(photoAlbum);
                        boolean isAdded = false;
                        // If no placeholder is left, one is appended: e.g. four photos and no
                        // placeholder become three photos plus the add entry.
                        for (Object item : adapter.getList()) {
                            if (PhotoAlbum.TYPE_PHOTO_ADD.equals(((PhotoAlbum) item).type)) {
                                isAdded = true;
                                break;
                            }
                        }
                        if (!isAdded) {
                            adapter.getList().add(new PhotoAlbum(PhotoAlbum.TYPE_PHOTO_ADD));
                        }
                        adapter.notifyDataSetChanged();
                    }
                    ListUtils.show("照片删除成功");
                }
            }

            @Override
            protected void onError(int errCount, VolleyError error) {
                // Both the message and the dismiss are skipped once the activity is finishing.
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                    ListUtils.show("照片删除失败");
                }
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                    ListUtils.show("照片删除失败");
                }
            }
        }.start(1, ResultInfoContent.class);
    }
}
