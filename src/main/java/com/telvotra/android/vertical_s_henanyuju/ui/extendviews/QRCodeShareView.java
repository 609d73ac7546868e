/*
 * Inflates a three-button share panel and sends each tap to a share target code: 0 and 1 send a
 * link card through the WeChat helper, and 8 opens the device's SMS app with a prefilled message.
 * After a share is dispatched, the target is written to preferences and logged as an event. The
 * panel keeps no state beyond the context and the three button views captured when the layout is
 * inflated.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BlutoothShareActivity;

import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.UrlConfig;
import unnamed.WXApiFactory;

/**
 * QR CodeShare View
 */
public class QRCodeShareView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private TextView wechatFriendTv, wechatMomentsTv, smsTv;

    public QRCodeShareView(Context context) {
        super(context);
        initView(context);
    }

    public QRCodeShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The context is kept because shareTo and the SMS intent still need it after construction.
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layer_qrcode_share_view, this);
        wechatFriendTv = (TextView) findViewById(R.id.tv_wechat_friend);
        wechatMomentsTv = (TextView) findViewById(R.id.tv_wechat_pyq);
        smsTv = (TextView) findViewById(R.id.tv_phone_sms);
        bindClickListeners();
    }

    private void bindClickListeners() {
        wechatFriendTv.setOnClickListener(this);
        wechatMomentsTv.setOnClickListener(this);
        smsTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the views found in initView, so a click from any
        // other view does nothing.
        if (v == wechatFriendTv) {
            shareTo(0);
        } else if (v == wechatMomentsTv) {
            shareTo(1);
        } else if (v == smsTv) {
            shareTo(8);
        }
    }

    private void shareTo(int target) {
        switch (target) {
            case 8:
                // The body is resource text followed directly by the API host and a fixed page
                // path, and no separator is inserted between them.
                String smsContent = getResources().getString(R.string.sms_share_content) + UrlConfig.getInstance().getApiHost() + "static/aged/share.html";
                // sendSms returns false only when starting the activity throws, and that becomes a
                // toast; the share is still recorded below.
                if (!sendSms(context, smsContent)) {
                    ListUtils.showToast("打开短信失败！");
                }
                break;
            case 0:
            case 1:
                // An offline WeChat share returns early, so neither the preference flags nor the
                // event are written for it.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    ListUtils.showToast(context, R.string.net_error, Toast.LENGTH_SHORT);
                    return;
                }
                Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                // The target code is formatted into the shared link. Only target 1 passes true as
                // the final flag, which is the one thing that tells the two WeChat buttons apart.
                WXApiFactory.sendToWechat(context.getString(R.string.share_title), thumbBitmap, context.getString(R.string.share_content), String.format(BlutoothShareActivity.commonShareUrlFormat, target), target == 1 ? true : false);
                break;
            default:
                break;
        }
        // 事件统计
        recordShareFlags(0, target);
        // Runs for every target that gets through the switch, including an SMS attempt that
        // failed; the preference flags are written just before this event.
        EventLogger.getInstance().logEvent("sva", new String[]{"refer:", "target:" + target});
    }

    private void recordShareFlags(int type, int target) {
        // Type is always 0 from this view, and target holds the code 0, 1 or 8.
        PrefsHelper.putPrefInt("flag_share_type", type);
        PrefsHelper.putPrefInt("flag_share_source_type", target);
    }

    /**
     * 发送短信
     */
    private boolean sendSms(Context context, String smsBody) {
        return startSmsIntent(context, smsBody);
    }

    private boolean startSmsIntent(Context context, String smsBody) {
        Intent smsIntent;
        // From KitKat on, a plain-text send intent is aimed at the default SMS app when one is
        // set. With no default, setPackage is skipped and the system lets the user pick any app
        // that handles the intent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
            smsIntent = new Intent(Intent.ACTION_SEND);
            smsIntent.setType("text/plain");
            smsIntent.putExtra(Intent.EXTRA_TEXT, smsBody);
            if (defaultSmsPackageName != null) {// Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
                smsIntent.setPackage(defaultSmsPackageName);
            }
        } else {
            // Older releases open the sms: URI and pass the text in the sms_body extra.
            smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", smsBody);
        }

        // Any exception from startActivity, such as no activity matching the intent, is returned
        // as false instead of propagating.
        try {
            context.startActivity(smsIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
