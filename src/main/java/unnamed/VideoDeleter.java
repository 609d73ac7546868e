/*
 * Takes a video offline on the server by its wid and tells a listener on success. A progress
 * dialog is shown only when the context is a live Activity. The type parameter lets the listener
 * get back the same Video subtype it passed in.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.response.DeleteVideoResponse;

public class VideoDeleter<T extends Video> {

	public interface VideoDeleteListener<T extends Video> {
		void deleteVideoSuccess(T video);
	}

	public void deleteVideo(final Context context,final T video, final VideoDeleteListener<T> listener){
		if(video != null){
			final ProgressDialog progressDialog = (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) ? null : DialogUtils.showProgress(context, "正在删除视频");
			new ObjectRequest() {

				@Override
				protected void onSuccess(Object obj) {
					handleResult((DeleteVideoResponse)obj);
				}

				@Override
				protected String generalUrl() {
					return UrlConfig.getInstance().videoOfflineUrl;
				}
				
				protected ArrayMap<String, String> getPostParams() {
					ArrayMap<String, String> params = CommonParams2.createParams();
					params.put("wids", video.wid);
					// fillParams runs on the map after wids is added.
					CommonParams2.fillParams(params);
					return params;
				}
				
				@Override
				protected void onAuthFailure(int errorCode) {
					dismissProgress();
					ListUtils.showToast("请重新登录!");
				}
				

				@Override
				protected void onError(int errorCode, VolleyError error) {
					dismissProgress();
					// The failure text comes from a string resource, so a context is needed; auth
					// failure uses a fixed toast instead.
					if (context != null) {
						ListUtils.showToast(context.getString(R.string.offline_upload_video_fail));
					}
				}
				
				protected void handleResult(DeleteVideoResponse response){
					dismissProgress();
					// A null response or a success of false just closes the dialog, with no toast
					// and no callback.
					if(listener != null && response != null && response.success){
						listener.deleteVideoSuccess(video);
					}
				}

				private void dismissProgress() {
					// The Activity cast runs only when the dialog exists, which deleteVideo allows
					// only for an Activity context.
					if (progressDialog != null && !((Activity) context).isFinishing()) {
						progressDialog.dismiss();
					}
				}

			}.start(1, DeleteVideoResponse.class);
		}


	}


}
