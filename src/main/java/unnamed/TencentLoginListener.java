/*
 * Handles the result of a Tencent login UI flow. On completion it stores the openid, access token
 * and an absolute expiry time in preferences, while errors and cancellation are only logged.
 */
package unnamed;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class TencentLoginListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        // A null response stores nothing; any non-null response must be a JSONObject for the cast
        // above.
        if (null != jsonResponse) {
            Logger.i("------------ " + jsonResponse.optString("openid"));
            PrefsHelper.putPrefString("tencent_openid", jsonResponse
                    .optString("openid"));
            PrefsHelper.putPrefString("tencent_access_token", jsonResponse
                    .optString("access_token"));
            // Example: expires_in "3600" becomes 3,600,000 ms added to the current time, and a
            // blank or missing value stores only the current time; a non-numeric value makes
            // parseLong throw NumberFormatException.
            long expireTime = System.currentTimeMillis();
            PrefsHelper.putPrefLong("tencent_expires_in",
                    (StringUtils.isBlank(jsonResponse.optString("expires_in")) ? 0 : Long
                            .parseLong(jsonResponse.optString("expires_in")) * 1000)
                            + expireTime);
        }
    }

    @Override
    public void onError(UiError e) {
        Logger.i("----onError----" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
    }

    @Override
    public void onCancel() {
        Logger.i("-----onCancel-----");
    }
}
