/*
 * Profile picker hosted in LoginControllerActivity: it wraps a ChangeProfileView with a
 * transparent background and turns taps on its four profile views into an account switch. The
 * current session user is copied or rebuilt, given the chosen profile ("general_men",
 * "general_women", "general_aged" or "general_child") and passed to AccountSwitchHelper. On
 * success it posts message 100 with the old and new users, logs a "chpro" event and finishes the
 * activity; the back icon just finishes it.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.logincontrollerview;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.ChangeProfileView;

import unnamed.AccountSwitchHelper;
import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.ProfileKeyUtils;

/**
 * 切换身份
 */
public class SwitchProfileView extends AbsControllerView implements View.OnClickListener {

    private ChangeProfileView profileView;

    public SwitchProfileView(Context context) {
        super(context);
    }

    public SwitchProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        // Inflation uses activity, which AbsControllerView assigned before calling initView; the
        // next line assigns it again.
        LayoutInflater.from(activity).inflate(R.layout.layer_switch_profile, this);
        activity = (LoginControllerActivity) this.getContext();

        profileView = (ChangeProfileView) findViewById(R.id.view_change_profile);
        profileView.updateProfileFlag();
        profileView.setBackGroundCorlor(getResources().getColor(R.color.transparent));
        // ChangeProfileView forwards taps on its profile views to onClick here.
        profileView.setOnViewListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void init() {
        setVisibility(GONE);
    }

    @Override
    public boolean isCloseable() {
        return true;
    }

    @Override
    public void onClick(View v) {

        // The back icon is matched by id; any other click is treated as a profile tap and first
        // needs a session user, or the activity closes.
        if (v.getId() == R.id.iv_back) {
            activity.finish();
        } else {
            UserInfo userInfo;
            try {
                userInfo = Session.getInstance().getUserInfo();
                if (userInfo == null) {
                    activity.finish();
                    return;
                }
            } catch (Exception e) {
                Logger.logError(e);
                activity.finish();
                return;
            }
            // Views are matched by identity against ChangeProfileView's public fields; an
            // unmatched click does nothing further.
            if (v == profileView.menView) {
                switchProfile(userInfo, "general_men");
            } else if (v == profileView.womenView) {
                switchProfile(userInfo, "general_women");
            } else if (v == profileView.oldView) {
                switchProfile(userInfo, "general_aged");
            } else if (v == profileView.childView) {
                switchProfile(userInfo, "general_child");
            }
        }
    }

    private void switchProfile(UserInfo oldUser, final String targetProfile) {
        // Nothing happens unless the activity is in profile-switch mode; the callback checks
        // again, so a success that arrives outside that mode posts and logs nothing and leaves the
        // activity open.
        if (activity.isProfileSwitch()) {
            if (targetProfile.equals(oldUser.profile)) {
                activity.finish();
            }
            // The target user is built from the old one, then only its profile is replaced.
            UserInfo newUser = buildTargetInfo(oldUser);
            newUser.profile = targetProfile;
            AccountSwitchHelper.switchAccount(activity, oldUser, newUser, new AccountSwitchHelper.SwitchCallback() {
                @Override
                public void onSwitchSucceeded(UserInfo oldUser, UserInfo newUser) {
                    if (activity.isProfileSwitch()) {
                        countChildSwitch(newUser.profile);
                        if (WaquApplication.getInstance().getMainHandler() != null) {
                            Message msg = new Message();
                            msg.what = 100;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("old_user", oldUser);
                            bundle.putSerializable("new_user", newUser);
                            msg.setData(bundle);
                            WaquApplication.getInstance().getMainHandler().sendMessage(msg);
                        }
                        // dfrom and dto record old and new profile, e.g. "dfrom:general_men" and
                        // "dto:general_child".
                        EventLogger.getInstance().logEvent("chpro",
                                new String[]{"refer:pchpro", "dfrom:" + oldUser.profile, "dto:" + newUser.profile});
                        activity.finish();
                    }
                }

                @Override
                public void onSwitchFailed() {
                    // A failed switch only shows a toast; the activity stays open for another
                    // choice.
                    ListUtils.showToast(activity, "切换失败，请重试", Toast.LENGTH_SHORT);
                }
            });
        }
    }

    private UserInfo buildTargetInfo(UserInfo oldUser) {
        // When isSidUser() is true a new user is created from ProfileKeyUtils with the old
        // profile; otherwise the old user is copied.
        UserInfo tUser = oldUser.isSidUser() ? ProfileKeyUtils.createUserWithProfile(oldUser.profile)
                : ProfileKeyUtils.copyUserInfo(oldUser);
        return tUser;
    }

    private void countChildSwitch(String newProfile) {
        // Counts switches into the child profile, capped at 2: a stored 0 becomes 1, 1 becomes 2,
        // and 2 stays 2.
        if ("general_child".equals(newProfile)) {
            int count = PrefsHelper.getPrefInt("flag_switch_child_count", 0);
            if (count < 2) {
                count++;
                PrefsHelper.putPrefInt("flag_switch_child_count", count);
            }
        }
    }

}
