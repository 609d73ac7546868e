/*
 * Wraps one Tencent SDK instance for sharing to QQ and Qzone. Each share builds a Bundle of title,
 * target URL, summary and image. It passes that Bundle with a listener that turns the outcome into
 * an app-wide broadcast, action_share_success or action_share_fail. On failures, and on Qzone
 * success, the listener also asks the calling activity to hide its share view. onActivityResult is
 * meant to be called from the hosting activity so that the SDK receives the result data.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.belvilor.android.framework.Application;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.ui.BlutoothShareActivity;

import java.util.ArrayList;

/**
 * 腾讯分享
 */
public class QqShareManager {

    private static final String PERMISSION_SCOPES = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
    private Tencent tencent;
    private static QqShareManager instance;

    private QqShareManager() {
        // Creates the SDK client from the app id string resource; getInstance, which is
        // synchronized, makes this happen once.
        if (tencent == null) {
            tencent = Tencent.createInstance(Application.getInstance().getString(R.string.tencent_hl_appid), Application.getInstance());
        }
    }

    public synchronized static QqShareManager getInstance() {
        if (instance == null) {
            instance = new QqShareManager();
        }
        return instance;
    }

    /**
     * Treats the stored value as an absolute expiry time in milliseconds. For example, a value
     * 90,500 ms ahead of now gives 90 seconds. A past or missing (0) value gives a negative
     * result.
     */
    public long getExpiresInSeconds() {
        return (PrefsHelper.getPrefLong("tencent_expires_in", 0L) - System.currentTimeMillis()) / 1000L;
    }


    public void shareToQq(final Activity activity, String title, String text, String imageUrl, String h5Url) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", h5Url);
        params.putString("summary", text);
        params.putString("appName", activity.getString(R.string.app_name));
        // The image is optional here; a null or empty URL is simply left out.
        if (!TextUtils.isEmpty(imageUrl)) {
            params.putString("imageUrl", imageUrl);
        }
        // On completion only the success broadcast is sent. Errors and cancels also reset the
        // share view before delegating to the base listener.
        tencent.shareToQQ(activity, params, new TencentLoginListener() {
            @Override
            public void onComplete(Object response) {
                WaquApplication.getInstance().sendBroadcast(new Intent("action_share_success"));
            }

            @Override
            public void onError(UiError e) {
                WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
                resetShareState(activity);
                super.onError(e);
            }

            @Override
            public void onCancel() {
                WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
                resetShareState(activity);
                super.onCancel();
            }
        });
    }

    public void shareToQzone(final Activity activity, String title, String summary, String imageUrl, String h5Url) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", h5Url);
        params.putString("summary", summary);
        params.putInt("req_type", 1);
        // Qzone takes a list; the single entry is added even when imageUrl is null or empty.
        ArrayList<String> imageUrls = new ArrayList<String>(1);
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(activity, params, new TencentLoginListener() {
            @Override
            public void onComplete(Object response) {
                WaquApplication.getInstance().sendBroadcast(new Intent("action_share_success"));
                resetShareState(activity);
            }

            @Override
            public void onError(UiError e) {
                resetShareState(activity);
                WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
                super.onError(e);
            }

            @Override
            public void onCancel() {
                resetShareState(activity);
                WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
                super.onCancel();
            }
        });
    }

    /**
     * Does nothing for a null or finishing activity, and only a BlutoothShareActivity has a share
     * view to hide.
     */
    private void resetShareState(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof BlutoothShareActivity) {
            ((BlutoothShareActivity) activity).hideShareView(true);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent != null) {
            // Every result goes to the SDK first. The checks below also pass certain request and
            // result code pairs to handleResultData.
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    new TencentLoginListener());
            if (requestCode == 10100
                    && resultCode == 11101) {
                Tencent.handleResultData(data, new TencentLoginListener());
            }
            if (requestCode == 10103 || requestCode == 10104) {
                // -1 is Activity.RESULT_OK; any other result for these two request codes is
                // broadcast as a share failure.
                if (resultCode == -1) {
                    Tencent.handleResultData(data, new TencentLoginListener());
                } else {
                    WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
                }
            }
        }
    }
}
