/*
 * Shows the user center header with portrait, nickname, level and gender taken from the session,
 * and routes taps to login or the personal center. Each constructor casts the context to
 * UserCenterActivity, inflates the layout, binds the views, then fills them from Session. refresh
 * runs that fill again after the login state changes. onClick decides its path from the userInfo
 * cached by the last refresh.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.im.widget.roundimage.RoundedImageView;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserCenterActivity;

import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.StringUtils;

public class MyHeaderView extends RelativeLayout implements View.OnClickListener {

    private RoundedImageView portraitView;
    private TextView nameView;
    private TextView levelView;
    private TextView genderView;
    private TextView spareTextView;
    private UserInfo userInfo;
    private UserCenterActivity activity;

    public MyHeaderView(Context context) {
        super(context);
        activity = (UserCenterActivity) getContext();
        LayoutInflater.from(activity).inflate(R.layout.layout_my_header_view, this);
        initViews();
        // Must follow initViews, because refreshUserInfo writes to the views bound there.
        refreshUserInfo();
    }

    public MyHeaderView(Context context, AttributeSet attr) {
        super(context, attr);
        activity = (UserCenterActivity) getContext();
        LayoutInflater.from(activity).inflate(R.layout.layout_my_header_view, this);
        initViews();
        refreshUserInfo();
    }

    public MyHeaderView(Context context, AttributeSet attr, int dStyle) {
        super(context, attr, dStyle);
        activity = (UserCenterActivity) getContext();
        LayoutInflater.from(activity).inflate(R.layout.layout_my_header_view, this);
        initViews();
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        userInfo = Session.getInstance().getCurUserInfo();

        // The logged-out state covers a missing user or a session that is not logged in. It shows
        // the "点击登录" (tap to log in) placeholder and the default portrait, and hides level and
        // gender.
        if (userInfo == null || !Session.getInstance().isLogined()) {
            levelView.setVisibility(View.GONE);
            nameView.setText("点击登录");
            portraitView.setImageResource(R.drawable.ic_default_portrait);
            genderView.setVisibility(View.GONE);
        } else {
            // A blank picAddress leaves whatever portrait was set before, such as the default from
            // an earlier logged-out refresh.
            if (StringUtils.isNotBlank(userInfo.picAddress)) {
                ImageLoaderHelper.displayImage2(userInfo.picAddress, portraitView);
            }
            if (StringUtils.isBlank(userInfo.gender)) {
                genderView.setVisibility(View.GONE);
            } else {
                // Only "man" and "lady" set an icon; any other non-blank value leaves genderView's
                // visibility as it was.
                if (userInfo.gender.equals("man")) {
                    genderView.setVisibility(View.VISIBLE);
                    genderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_male, 0, 0, 0);
                } else if (userInfo.gender.equals("lady")) {
                    genderView.setVisibility(View.VISIBLE);
                    genderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_female, 0, 0, 0);
                }
            }
            nameView.setText(StringUtils.isNotBlank(userInfo.nickName) ? userInfo.nickName : "");
            // A level of 0 displays as "Lv.1"; any other value is shown as is, e.g. 7 gives
            // "Lv.7".
            levelView.setText("Lv." + String.valueOf(userInfo.level == 0 ? 1 : userInfo.level));
            levelView.setVisibility(View.VISIBLE);
        }

    }

    public void refresh() {
        refreshUserInfo();
    }

    private void initViews() {
        portraitView = (RoundedImageView) findViewById(R.id.iv_my_portrait);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        levelView = (TextView) findViewById(R.id.tv_my_level);
        genderView = (TextView) findViewById(R.id.iv_user_sex);
        portraitView.setOnClickListener(this);
        // Both the whole header and the portrait send taps to onClick.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A missing user or blank uid from the last refresh takes this path. It reads getUserInfo,
        // not getCurUserInfo. A sid user goes to login when the network is up and gets a toast
        // otherwise; any other user opens the personal center with their uid.
        if (userInfo == null || StringUtils.isBlank(userInfo.uid)) {
            try {
                UserInfo user = Session.getInstance().getUserInfo();
                if (user.isSidUser()) {
                    if (NetworkUtils.isNetworkConnected(activity)) {
                        LoginControllerActivity.startWithTip(activity, 0, activity.getRefer(), activity
                                .getString(R.string.login_tip_commmon), "lgin");
                    } else {
                        ListUtils.showToast(activity, activity.getString(R.string.no_net_error), Toast.LENGTH_SHORT);
                    }
                    return;
                } else {
                    PersonalCenterActivity.invoke(getContext(), user.uid, activity.getRefer(), "");
                    return;
                }
            } catch (Exception e) {
                // Any exception, including a NullPointerException when getUserInfo returns null,
                // is logged and the tap is dropped.
                Logger.logException(e);
            }
            return;
        }

        if (v == this || v == portraitView) {
            // The session is checked again at tap time, so if the user logged out after the last
            // refresh nothing opens.
            UserInfo userInfo = Session.getInstance().getCurUserInfo();
            if (Session.getInstance().isLogined() && userInfo != null) {
                PersonalCenterActivity.invoke(getContext(), userInfo.uid, activity.getRefer(), "");
            }
        }
    }

}
