/*
 * Creates two broadcast receivers when the web activity is created and unregisters them in
 * onDestroy. A pay-success broadcast appends user parameters to the page URL kept in message and
 * reloads it. A share-success broadcast calls the page's JavaScript share callback with a JSON
 * body, but only when the user is logged in, the stored share type is 9 and share data with a
 * callback exists. Both receivers read the webView, shareData and message fields inherited from
 * BaseWebviewActivity.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.belvilor.android.framework.session.Session;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.PrefsHelper;
import unnamed.ProfileKeyUtils;
import unnamed.StringUtils;
import unnamed.UrlConfig;

public abstract class BaseReceiverWebviewActivity extends BaseWebviewActivity {
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it receives only while
     * this activity exists.
     */
    protected PayReceiver payReceiver;
    private ShareReceiver shareReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceivers();
    }

    private void registerReceivers() {
        //注册支付的广播接收者
        this.payReceiver = new PayReceiver();
        // Each receiver gets its own filter with one action, so each onReceive sees only the
        // action it was registered for.
        IntentFilter wxUnpackFilter = new IntentFilter();
        wxUnpackFilter.addAction("action_wx_pay_success");
        registerReceiver(this.payReceiver, wxUnpackFilter);

        shareReceiver = new ShareReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_share_success");
        registerReceiver(shareReceiver, filter);
    }


    public class ShareReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // A broadcast with a null or blank action, or one arriving while the activity is
            // finishing, is ignored.
            if (StringUtils.isBlank(action) || isFinishing()) {
                return;
            }

            if ("action_share_success".equals(action)) {
                // The preference default is -1, so a missing share type never equals 9 and the
                // callback is skipped.
                if (Session.getInstance().isLogined()
                        && PrefsHelper.getPrefInt("flag_share_type", -1) == 9
                        && BaseReceiverWebviewActivity.this.shareData != null) {

                    if (StringUtils.isNotBlank(BaseReceiverWebviewActivity.this.shareData.shareCallback)) {
                        List<NameValuePair> params = new ArrayList<>();
                        // The target is the stored share source type as text, which is "-1" when
                        // that preference was never written.
                        params.add(new BasicNameValuePair("target", String.valueOf(PrefsHelper.getPrefInt("flag_share_source_type", -1))));
                        params.add(new BasicNameValuePair("status", "success"));
                        if (BaseReceiverWebviewActivity.this.webView != null) {
                            BaseReceiverWebviewActivity.this.webView.callJs(BaseReceiverWebviewActivity.this.shareData.shareCallback, UrlConfig.getInstance().toJsonBody(params));
                        }
                    }

                }
            }

        }
    }

    /**
     * 支付完成的广播接收者
     */
    class PayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_wx_pay_success".equals(intent.getAction())) {
                // The appended URL is written back into message, so later loads of message.url
                // keep the user parameters.
                BaseReceiverWebviewActivity.this.message.url = ProfileKeyUtils.appendUserParams(BaseReceiverWebviewActivity.this.message.url);
                BaseReceiverWebviewActivity.this.loadUrl(BaseReceiverWebviewActivity.this.message.url);
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These checks pair each unregister with the registration made in onCreate.
        if (this.payReceiver != null) {
            unregisterReceiver(this.payReceiver);
        }

        if (this.shareReceiver != null) {
            unregisterReceiver(this.shareReceiver);
        }
    }
}
