/*
 * Posts the stored share lsid and source type to the share-live URL. When the reply reports
 * success, it saves the returned ownShareNum and broadcasts action_change_share_live_count.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ShareLiveCountRequest.
 * @Description: 分享直播成功,增加一次计数.
 */
public class ShareLiveCountRequest extends TextRequest {

    @Override
    protected void onError(int errorCode, VolleyError error) {

    }

    @Override
    protected void onAuthFailure(int errorCode) {

    }

    @Override
    protected void onSuccess(String result) {
        handleShareResult(result);
    }

    protected void handleShareResult(String result) {
        Logger.log("----share add wacoin result = " + result);
        // A blank reply is only logged. A reply that is not valid JSON is caught and logged, and
        // nothing is stored.
        if (StringUtils.isBlank(result)) {
            return;
        }
        JSONObject o;
        try {
            o = new JSONObject(result);
            boolean isOk = o.optBoolean("success");
            // optInt returns 0 for a missing key, so a success reply without ownShareNum stores 0
            // and broadcasts. A negative value stores nothing and sends no broadcast.
            if (isOk && o.optInt("ownShareNum") >= 0) {
                PrefsHelper.putPrefInt("flag_live_share_count", o.optInt("ownShareNum"));
                Intent intent = new Intent("action_change_share_live_count");
                WaquApplication.getInstance().sendBroadcast(intent);
            }
        } catch (JSONException e) {
            Logger.log(e);
        }
    }

    @Override
    protected String generalUrl() {
        return UrlConfig.getInstance().shareLiveUrl;
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        // The map starts with the two share values, which default to "" and -1 when unset.
        // CommonParams2.fillParams then adds the common fields to the same map.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("lsid", PrefsHelper.getPrefString("flag_share_live_lsid", ""));
        params.put("target", String.valueOf(PrefsHelper.getPrefInt("flag_share_source_type", -1)));
        CommonParams2.fillParams(params);
        return params;
    }
}
