/*
 * Tells the server that a video was watched within a playlist: a one-off anonymous TextRequest
 * posts the playlist id and video id, plus common parameters, to the URL from UrlConfig.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.support.v4.util.ArrayMap;

/**
 * 上传播放清单中历史浏览记录
 */
public class PlaylistUploader {
    public void upload(String qdid, String wid) {
        // Either id blank means nothing is sent.
        if (StringUtils.isBlank(qdid) || StringUtils.isBlank(wid)) return;

        new TextRequest() {

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().recordQudanWatchUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = new ArrayMap<>();
                CommonParams2.fillParams(params);
                params.put("qdid", qdid);
                params.put("wid", wid);
                return params;
            }

            // Failures and auth errors are dropped; only a successful reply is logged.
            @Override
            protected void onError(int statusCode, VolleyError error) {
            }

            @Override
            protected void onAuthFailure(int code) {
            }

            @Override
            protected void onSuccess(String data) {
                onUploadResult(data);
            }

            protected void onUploadResult(String result) {
                Logger.log("-----> Upload playlist connect his result : " + result);
            }
        }.start(1);
    }
}
