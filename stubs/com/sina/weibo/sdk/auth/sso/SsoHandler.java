// Stand-in for the Weibo SDK's SsoHandler (not served by Maven Central): signs in at once with an identity made on
// this device (a uid kept in the stand-in's own preferences and a new token per sign-in), without the Weibo app or
// its servers, and hands it to the listener on the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {

    private final Activity activity;

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("weibo_standin", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid_" + authInfo.getAppKey(), null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + (new Random().nextLong() & 0x7fffffffL));
            prefs.edit().putString("uid_" + authInfo.getAppKey(), uid).apply();
        }
        final Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", "157679999");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** No Weibo screen is started by this stand-in, so there is never a result of it to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
