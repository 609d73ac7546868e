/*
 * Settings screen where each row either flips a SlipButton, opens a single-choice dialog, or
 * starts another screen. initViews reads switch states from PrefsHelper, some from global
 * preferences and some from per-user profile preferences keyed by userInfo. onCheckedChanged
 * writes each change back, logs an "esetting" event and, for some switches, starts or stops
 * downloads or the floating audio view. Row clicks for toggles only call setChecked with the
 * inverse of the stored value and write no preference themselves. Logout runs through a confirm
 * dialog, then AccountSwitchHelper swaps to a default user; on success it resets message counters,
 * stops uploads, notifies the application handler and finishes.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.download.services.KeepDownloadService;
import com.belvilor.android.framework.download.services.ZeromLoadQueueService;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.account.AccountAction;
import com.telvotra.android.vertical_s_henanyuju.account.action.LoginAction;
import com.telvotra.android.vertical_s_henanyuju.pgc.activity.PgcUserIdentiActivity;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadHelper;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.DebugHostChangeView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.SlipButton;

import java.util.List;

import unnamed.AccountSwitchHelper;
import unnamed.AppConfig;
import unnamed.AppUpgrader;
import unnamed.AudioServiceHolder;
import unnamed.CommonDialog;
import unnamed.CustomDialog;
import unnamed.DialogUtils;
import unnamed.DownloadManager;
import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.ProfileKeyUtils;
import unnamed.ReferUtils;
import unnamed.ScreenUtils;
import unnamed.SessionException;
import unnamed.StorageUtils;
import unnamed.StringUtils;
import unnamed.UrlConfig;

/**
 * 设置界面
 *
 */
public class SettingsActivity extends SwipeBackActivity implements View.OnClickListener, SlipButton.OnChangedListener {

    /**
     * downloadResoluIndex is 0 for normal and 1 for super; playResoluIndex is 0 normal, 1 high, 2
     * super. Each is the preselected item in its dialog and is compared with the picked index.
     */
    private int downloadResoluIndex;
    private int playResoluIndex;
    private SlipButton autoZeromSwitch, autoRotateSwitch, pushNoticeSwitch,
            mobileDownloadSwitch, mobilePlaySwitch, mobileLoadPicSwitch, offlineNoticeSwitch, audioFloatSwitch;

    private RelativeLayout logoutLayout, checkUpdateLayout, downloadResoluLayout, playResoluLayout,
            saveFileLayout,bindPhoneLayout,
            autoZeromLayout, autoRotateLayout, appShareLayout, pushNoticeLayout, mobileDownloadLayout, myLotteryLayout,
            mobilePlayLayout, mobileLoadPicLayout, employLayout, offlineNoticeLayout,audioFloatLayout,
            cleanZeromLayout;
    private TextView downloadResoluText, playResoluText, currentVersionText,bindPhoneText, zeromLenText;

    private RelativeLayout clearImMsgLayout;
    /**
     * Stays null when Session.getUserInfo throws in initViews, and is then passed as null to every
     * profile preference read and write.
     */
    private UserInfo userInfo;
    private String sourceRefer;

    public static void start(Activity activity, String refer) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra("sourceRefer", refer);
        // The settings screen is started for a result with request code 101.
        activity.startActivityForResult(intent, 101);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_settings);
        enableAnalytics(false);
        loadSourceRefer();

        initViews();
        bindListeners();
    }

    private void loadSourceRefer() {
        if (getIntent() != null) {
            sourceRefer = getIntent().getStringExtra("sourceRefer");
        }
    }


    @Override
    public String getRefer() {
        return "psettings";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a login or logout done elsewhere updates the
        // logout row; it also logs a page event with refer, source and refer sequence.
        refreshLogoutVisibility();
        refreshEmpty();
        EventLogger.getInstance().logEvent(new String[]{"refer:" + getRefer(), "source:" + sourceRefer, "rseq:" + getReferSeq()});
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        try {
            // A session failure is only logged; setup continues with userInfo left null.
            userInfo = Session.getInstance().getUserInfo();
        } catch (SessionException e) {
            Logger.error(e);
        }

        sourceRefer = getIntent().getStringExtra("sourceRefer");
        mTitleBar.setNaviViewHide();
        mTitleBar.titleText.setText(R.string.menu_settings);

        clearImMsgLayout = (RelativeLayout) findViewById(R.id.layout_clear_im_msg);
        // The chat-clear row is visible only when a user is logged in and IM is enabled.
        if (Session.getInstance().isLogined()) {
            clearImMsgLayout.setVisibility(ScreenUtils.isImEnabled() ? View.VISIBLE : View.GONE);
        } else {
            clearImMsgLayout.setVisibility(View.GONE);
        }

        saveFileLayout = (RelativeLayout) findViewById(R.id.rl_savefile_change);
        downloadResoluLayout = (RelativeLayout) findViewById(R.id.rl_resolu_change);
        downloadResoluText = (TextView) findViewById(R.id.tv_resolu_value);
        playResoluLayout = (RelativeLayout) findViewById(R.id.rl_play_resolu_change);
        playResoluText = (TextView) findViewById(R.id.tv_play_resolu_value);

        bindPhoneLayout = (RelativeLayout) findViewById(R.id.rl_bind_phone);
        bindPhoneText = (TextView) findViewById(R.id.tv_bind_phone);

        checkUpdateLayout = (RelativeLayout) findViewById(R.id.rl_check_update);
        currentVersionText = (TextView) findViewById(R.id.tv_current_version);
        // Shown as "V" followed by the application's version name.
        currentVersionText.setText("V" + Application.getInstance().getVersionName());

        autoZeromSwitch = (SlipButton) findViewById(R.id.sv_auto_zerom);
        // Auto download defaults to off, while push notice, rotation, offline notice, audio float
        // and mobile picture loading default to on.
        autoZeromSwitch.setChecked(PrefsHelper.getPrefBoolean(ZeromLoadQueueService.KEY_AUTO_DOWNLOAD, false));
        autoZeromLayout = (RelativeLayout) findViewById(R.id.rl_auto_zerom);

        autoRotateSwitch = (SlipButton) findViewById(R.id.sv_auto_rotate_screen);
        autoRotateLayout = (RelativeLayout) findViewById(R.id.rl_auto_rotate_screen);

        pushNoticeSwitch = (SlipButton) findViewById(R.id.sv_push_notice_tip);
        pushNoticeLayout = (RelativeLayout) findViewById(R.id.rl_push_notice_tip);

        mobileDownloadSwitch = (SlipButton) findViewById(R.id.sv_mobile_download_video);
        mobileDownloadLayout = (RelativeLayout) findViewById(R.id.rl_mobile_download_video);

        mobilePlaySwitch = (SlipButton) findViewById(R.id.sv_mobile_play_video);
        mobilePlayLayout = (RelativeLayout) findViewById(R.id.rl_mobile_play_video);

        mobileLoadPicSwitch = (SlipButton) findViewById(R.id.sv_mobile_load_pic);
        mobileLoadPicLayout = (RelativeLayout) findViewById(R.id.rl_mobile_load_pic);

        zeromLenText = (TextView) findViewById(R.id.tv_zerom_len);
        cleanZeromLayout = (RelativeLayout) findViewById(R.id.rl_clean_zerom);

        logoutLayout = (RelativeLayout) findViewById(R.id.rl_logout);

        pushNoticeSwitch.setChecked(PrefsHelper.getPrefBoolean("flag_push_notice", true));
        autoRotateSwitch.setChecked(PrefsHelper.getProfileBoolean(userInfo, "flag_pre_auto_rotate", true));

        offlineNoticeLayout = (RelativeLayout) findViewById(R.id.rl_offline_notice);
        offlineNoticeSwitch = (SlipButton) findViewById(R.id.sv_offline_notice);
        offlineNoticeSwitch.setChecked(PrefsHelper.getProfileBoolean(userInfo, "flag_keep_down_notice", true));

        audioFloatLayout = (RelativeLayout) findViewById(R.id.rl_open_audio_float);
        audioFloatSwitch = (SlipButton) findViewById(R.id.sv_audio_float);
        audioFloatSwitch.setChecked(PrefsHelper.getPrefBoolean("flag_open_audio_float", true));

        myLotteryLayout = (RelativeLayout) findViewById(R.id.rl_my_lottery);

        employLayout = (RelativeLayout) findViewById(R.id.rl_employ_people);
        appShareLayout = (RelativeLayout) findViewById(R.id.rl_app_share);

        // These calls set texts and switch states, so they must come after every view above has
        // been looked up.
        refreshResoluTexts();

        restoreMobileSwitches();

        setupDebugClick();

        mobileLoadPicSwitch.setChecked(PrefsHelper.getPrefBoolean("flag_mobile_load_pic_switch", true));
    }

    private void setupDebugClick() {
        // The hidden debug entry is wired only when AppConfig.isDebug is false. lastClickTime
        // starts at 0, so the first tap, or any tap more than 1500 ms after the previous one,
        // resets debugClickCount to 5. Each quick tap then shows the count and decrements it: taps
        // two to six show 5, 4, 3, 2, 1, and on the sixth the count reaches 0 and a
        // DebugHostChangeView is added over the content view.
        if (!AppConfig.isDebug) {
            findViewById(R.id.rl_app_version).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime <= 1500) {
                        lastClickTime = System.currentTimeMillis();
                        showToast("快速点击" + debugClickCount + "次后，将开启debug模式");
                        debugClickCount--;
                        if (debugClickCount == 0) {
                            DebugHostChangeView debugHostChangeView = new DebugHostChangeView(mContext);
                            ViewGroup vp = (ViewGroup) mContext.getWindow().findViewById(android.R.id.content);
                            vp.addView(debugHostChangeView);
                        }
                    } else {
                        lastClickTime = System.currentTimeMillis();
                        debugClickCount = 5;
                    }
                }
            });
        }
    }

    /**
     * Counter state shared with the anonymous version-row listener above; it lives as long as the
     * activity.
     */
    private long lastClickTime;
    private int debugClickCount;
    private Toast toast = null;

    /**
     * Reuses one Toast, so rapid debug taps replace the text instead of queuing new toasts.
     */
    private void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * Turning on resumes the next download by priority; turning off stops only the Zerom
     * downloads.
     */
    private void toggleDownloadService(boolean on) {
        if (on) {
            DownloadManager.getInstance().startNextPriority();
        } else {
            DownloadManager.getInstance().stopZeromDownloads();
        }
    }

    private void restoreMobileSwitches() {
        // Both mobile-network switches default to off when the preference is unset.
        boolean playStatus = PrefsHelper.getPrefBoolean("flag_switch_mobile_play", false);
        mobilePlaySwitch.setChecked(playStatus);

        boolean downStatus = PrefsHelper.getPrefBoolean("flag_switch_mobile_down_load", false);
        mobileDownloadSwitch.setChecked(downStatus);
    }

    private void refreshLogoutVisibility() {
        logoutLayout.setVisibility(Session.getInstance().isLogined() ? View.VISIBLE : View.GONE);
    }

    private void refreshResoluTexts() {
        refreshDownloadResolu();
        refreshPlayResolu();
    }

    private void refreshDownloadResolu() {
        // Any stored value other than "super", including unknown ones, shows normal resolution and
        // selects index 0.
        String zeromResolu = PrefsHelper.getPrefString("flag_download_resolu", "normal");
        if ("super".equals(zeromResolu)) {
            downloadResoluText.setText(R.string.video_super_resolu);
            downloadResoluIndex = 1;
        } else {
            downloadResoluText.setText(R.string.video_normal_resolu);
            downloadResoluIndex = 0;
        }
    }

    private void refreshPlayResolu() {
        String playResolu = PrefsHelper.getPrefString("sp_wifi_play_resolution",
                "normal");
        // The value under "sp_wifi_play_resolution" is the fallback for "flag_play_resolution",
        // and a blank fallback becomes "normal". Example: flag unset and the other key "high"
        // gives the high text and index 1; flag "super" gives index 2 whatever the other key
        // holds.
        playResolu = PrefsHelper.getPrefString("flag_play_resolution", StringUtils.isBlank(playResolu) ? "normal" : playResolu);
        if ("super".equals(playResolu)) {
            playResoluText.setText(R.string.video_super_resolu);
            playResoluIndex = 2;
        } else if ("high".equals(playResolu)) {
            playResoluText.setText(R.string.video_high_resolu);
            playResoluIndex = 1;
        } else {
            playResoluText.setText(R.string.video_normal_resolu);
            playResoluIndex = 0;
        }

    }

    /**
     * Most toggles get both a row click listener and a switch change listener, so a tap on the row
     * or on the switch changes the same setting.
     */
    private void bindListeners() {
        bindPhoneLayout.setOnClickListener(this);
        clearImMsgLayout.setOnClickListener(this);
        autoZeromLayout.setOnClickListener(this);
        cleanZeromLayout.setOnClickListener(this);

        autoZeromSwitch.setOnChangedListener(this);
        autoRotateSwitch.setOnChangedListener(this);
        autoRotateLayout.setOnClickListener(this);

        offlineNoticeLayout.setOnClickListener(this);
        offlineNoticeSwitch.setOnChangedListener(this);

        audioFloatLayout.setOnClickListener(this);
        audioFloatSwitch.setOnChangedListener(this);

        saveFileLayout.setOnClickListener(this);
        downloadResoluLayout.setOnClickListener(this);
        playResoluLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);

        mobileDownloadLayout.setOnClickListener(this);
        mobileDownloadSwitch.setOnChangedListener(this);

        mobilePlayLayout.setOnClickListener(this);
        mobilePlaySwitch.setOnChangedListener(this);

        mobileLoadPicLayout.setOnClickListener(this);
        mobileLoadPicSwitch.setOnChangedListener(this);

        logoutLayout.setOnClickListener(this);
        pushNoticeLayout.setOnClickListener(this);
        pushNoticeSwitch.setOnChangedListener(this);

        appShareLayout.setOnClickListener(this);

        myLotteryLayout.setOnClickListener(this);
        employLayout.setOnClickListener(this);
    }

    private void refreshEmpty() {
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity against the fields looked up in initViews.
        if (v == clearImMsgLayout) {
            showClearImDialog();
        } else if (v == autoZeromLayout) {
            // A click on the auto-download row re-reads the resolution texts and leaves the switch
            // unchanged.
            refreshResoluTexts();
        } else if (v == offlineNoticeLayout) {
            // Offline notice and rotation are profile preferences and are read through userInfo,
            // while the other toggles are global preferences.
            boolean isChecked = PrefsHelper.getProfileBoolean(userInfo, "flag_keep_down_notice", true);
            offlineNoticeSwitch.setChecked(!isChecked);
        } else if (v == audioFloatLayout) {
            boolean isOpen = PrefsHelper.getPrefBoolean("flag_open_audio_float", true);
            audioFloatSwitch.setChecked(!isOpen);
        } else if (v == autoRotateLayout) {
            boolean isChecked = PrefsHelper.getProfileBoolean(userInfo, "flag_pre_auto_rotate", true);
            autoRotateSwitch.setChecked(!isChecked);
        } else if (v == mobileDownloadLayout) {
            boolean isChecked = PrefsHelper.getPrefBoolean("flag_switch_mobile_down_load", false);
            mobileDownloadSwitch.setChecked(!isChecked);
        } else if (v == mobilePlayLayout) {
            boolean isChecked = PrefsHelper.getPrefBoolean("flag_switch_mobile_play", false);
            mobilePlaySwitch.setChecked(!isChecked);
        } else if (v == mobileLoadPicLayout) {
            boolean isChecked = PrefsHelper.getPrefBoolean("flag_mobile_load_pic_switch", true);
            mobileLoadPicSwitch.setChecked(!isChecked);
        } else if (v == cleanZeromLayout) {
            // clicking the clean entry does nothing
        } else if (v == saveFileLayout) {
            // The save-location row opens SwitchCardActivity.
            SwitchCardActivity.start(this);
        } else if (v == downloadResoluLayout) {
            showDownloadResoluDialog();
        } else if (v == playResoluLayout) {
            showPlayResoluDialog();
        } else if (v == appShareLayout) {
            BlutoothShareActivity.startWithRefer(this, getRefer());
        } else if (v == logoutLayout) {
            showLogoutDialog();
        } else if (v == employLayout) {
            Message msg = new Message();
            msg.title = "老伴";
            // The careers page is the mobile base URL with "career" appended, opened in the shared
            // web view.
            msg.url = UrlConfig.getInstance().getMobileUrl() + "career";
            CommonWebviewActivity.start(mContext, msg);
        } else if (v == checkUpdateLayout) {
            AppUpgrader.checkForUpdate(mContext, true);
        } else if (v == pushNoticeLayout) {
            boolean isChecked = PrefsHelper.getPrefBoolean("flag_push_notice", true);
            pushNoticeSwitch.setChecked(!isChecked);
        } else if(v == bindPhoneLayout) {
            // 用户绑定手机
            UserInfo userInfo = Session.getInstance().getCurUserInfo();
            if(userInfo != null) {
                if(StringUtils.isBlank(userInfo.bindMobile)) {
                    PgcUserIdentiActivity.invoke(PgcUserIdentiActivity.USER_SETTING_IDENTIFICATION,this);
                }
            }
        }
    }

    private void showClearImDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setMessageText("清空所有聊天记录,以释放本地存储空间吗?");
        dialog.setSureButton(R.string.app_sure, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss is skipped while the activity is finishing, but clearChatHistory still
                // runs after a confirm.
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                clearChatHistory();
            }
        });
        dialog.setCancelButton(R.string.app_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        if (!isFinishing()) {
            dialog.updateAndShow();
        }

    }

    private void clearChatHistory() {
        // Deletes every non-null conversation and its local messages by type and peer. The delete
        // results are not checked, and the same success toast appears whether the list was empty
        // or not.
        final ProgressDialog mProgressDialog = DialogUtils.showProgress(SettingsActivity.this, "正在清空聊天记录..");
        List<TIMConversation> convers = TIMManager.getInstance().getConversionList();
        if (!ListUtils.isEmpty(convers)) {
            for (TIMConversation conver : convers) {
                if (conver != null) {
                    TIMManager.getInstance().deleteConversationAndLocalMsgs(conver.getType(), conver.getPeer());
                }
            }
            if (!isFinishing()) {
                mProgressDialog.dismiss();
            }
            ListUtils.showToast(this, "已清空聊天记录", Toast.LENGTH_SHORT);

        } else {
            // With an empty list the progress dialog is dismissed at once.
            mProgressDialog.dismiss();
            ListUtils.showToast(this, "已清空聊天记录", Toast.LENGTH_SHORT);
        }
    }

    private void showLogoutDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("注销登录");
        builder.setMessage("注销之后将无法同步关注频道、关注趣单等使用信息到账号。");
        builder.setCancelable(true);
        // The confirm action sits on the negative button and the cancel text on the positive one,
        // which has no listener.
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        builder.setPositiveButton(getString(R.string.app_cancel), null);
        builder.create().show();
    }

    private void logout() {
        // The logout event is logged before the current user is read, so it is recorded even if
        // logout then fails.
        EventLogger.getInstance().logEvent(
                "lgout", new String[]{"refer:" + getRefer()});

        UserInfo oldUser;
        try {
            // If the current user cannot be read, the failure toast shows and nothing else
            // happens: no server notice and no account switch.
            oldUser = Session.getInstance().getUserInfo();
        } catch (SessionException e) {
            e.printStackTrace();
            ListUtils.showToast(this, "退出失败，请重试", Toast.LENGTH_SHORT);
            return;
        }
        // The server is told only when the network is up; offline, logout still goes ahead
        // locally.
        if (NetworkUtils.isNetworkConnected(this)) {
            // 通知服务器 用户注销
            AccountAction.getInstance().didLogout(null);
        }

        // Replaces the current user with a default one from ProfileKeyUtils; the screen is changed
        // only in the success callback.
        AccountSwitchHelper.switchAccount(this, oldUser, ProfileKeyUtils.createDefaultUser(),
                new AccountSwitchHelper.SwitchCallback() {

                    @Override
                    public void onSwitchSucceeded(UserInfo oldUser, UserInfo newUser) {
                        EventLogger.getInstance().flushAsync();
                        ListUtils.showToast(SettingsActivity.this, "退出成功", Toast.LENGTH_SHORT);
                        // The three unread counters are reset to 0 so badges do not carry over
                        // from the old account.
                        PrefsHelper.putPrefInt("flag_message_count", 0);
                        PrefsHelper.putPrefInt("flag_update_comment_msg_count", 0);
                        PrefsHelper.putPrefInt("flag_update_praise_msg_count", 0);
                        refreshLogoutVisibility();
                        LoginAction.initLoginTip();

                        //停止上传
                        stopUpload();

                        // Message what 100 carries old_user and new_user to the application
                        // handler, and it is sent only when that handler exists.
                        if (WaquApplication.getInstance().getHandler() != null) {
                            android.os.Message msg = new android.os.Message();
                            // 用户数据变化
                            msg.what = 100;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("old_user", oldUser);
                            bundle.putSerializable("new_user", newUser);
                            msg.setData(bundle);
                            WaquApplication.getInstance().getHandler().sendMessage(msg);
                        }

                        // Closes settings only after a successful switch; on failure the screen
                        // stays open with a toast.
                        finish();
                    }

                    @Override
                    public void onSwitchFailed() {
                        ListUtils.showToast(SettingsActivity.this, "退出失败，请重试", Toast.LENGTH_SHORT);
                    }
                });
    }

    private void stopUpload() {
        // Stops the upload helper, passing 0.
        UploadHelper.getInstance().stop(0);
    }

    private void showDownloadResoluDialog() {
        new AlertDialog.Builder(this).setSingleChoiceItems(R.array.switch_resolu, downloadResoluIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking the current item writes nothing; the dialog still closes and the pick is
                // logged. Example: index 0 and pick 1 stores "super" and the text then shows
                // super.
                if (which != downloadResoluIndex) {
                    downloadResoluIndex = which;
                    // Dialog positions must match this mapping: 0 normal and 1 super for the
                    // switch_resolu array.
                    switch (downloadResoluIndex) {
                        case 0:
                            PrefsHelper.putPrefString("flag_download_resolu", "normal");
                            break;
                        case 1:
                            PrefsHelper.putPrefString("flag_download_resolu", "super");
                            break;
                    }
                    refreshDownloadResolu();
                }
                dialog.dismiss();

                EventLogger.getInstance().logEvent(
                        "esetting", new String[]{"type:dlpri", "dto:" + which});
            }
        }).create().show();
    }

    private void showPlayResoluDialog() {
        new AlertDialog.Builder(this).setSingleChoiceItems(R.array.switch_play_resolu, playResoluIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != playResoluIndex) {
                    // Mapping for switch_play_resolu: 0 normal, 1 high, 2 super. Example: index 2
                    // and pick 1 stores "high" and refreshPlayResolu shows the high text.
                    playResoluIndex = which;
                    switch (playResoluIndex) {
                        case 0:
                            PrefsHelper.putPrefString("flag_play_resolution", "normal");
                            break;
                        case 1:
                            PrefsHelper.putPrefString("flag_play_resolution", "high");
                            break;
                        case 2:
                            PrefsHelper.putPrefString("flag_play_resolution", "super");
                            break;
                    }
                    refreshPlayResolu();
                }
                dialog.dismiss();
                EventLogger.getInstance().logEvent(
                        "esetting", new String[]{"type::chru", "dto:" + which});
            }
        }).create().show();
    }

    /**
     * Writes the session root path and each available storage path to the debug log.
     */
    private void logStoragePaths() {
        List<StorageUtils.StorageInfo> list = StorageUtils.getAvailableStorages();
        Logger.debug("---path root = " + Session.getInstance().getRootPath());

        for (StorageUtils.StorageInfo info : list) {
            Logger.debug("---path = " + info.path);
        }
    }

    @Override
    public void onCheckedChanged(View v, boolean checkState) {
        // Each branch stores the new state, then logs "esetting" with its type code and dto 1 for
        // on or 0 for off.
        int state;
        if (v == autoZeromSwitch) {
            // Auto download also starts or stops downloads right away through
            // toggleDownloadService.
            PrefsHelper.putPrefBoolean(ZeromLoadQueueService.KEY_AUTO_DOWNLOAD, checkState);
            toggleDownloadService(checkState);
            state = checkState ? 1 : 0;
            EventLogger.getInstance().logEvent(
                    "esetting", new String[]{"type:caz", "dto:" + state});
        } else if (v == offlineNoticeSwitch) {
            PrefsHelper.putProfileBoolean(userInfo, "flag_keep_down_notice", checkState);
            state = checkState ? 1 : 0;
            EventLogger.getInstance().logEvent(
                    "esetting", new String[]{"type:setip", "dto:" + state});
        } else if (v == audioFloatSwitch) {
            PrefsHelper.putPrefBoolean("flag_open_audio_float", checkState);
            state = checkState ? 1 : 0;
            EventLogger.getInstance().logEvent(
                    "esetting", new String[]{"type:setaf", "dto:" + state});
            // 是否隐藏悬浮播放窗口
            if (checkState && AudioServiceHolder.getAudioService() != null) {
                // ReferUtils is attached to this activity before showing, and onActivityResult
                // forwards results to it.
                ReferUtils.getInstance().attach(this);
                ReferUtils.getInstance().showFloatView();
            } else {
                ReferUtils.getInstance().hideFloatView();
            }
        } else if (v == autoRotateSwitch) {
            PrefsHelper.putProfileBoolean(userInfo, "flag_pre_auto_rotate", checkState);
            state = checkState ? 1 : 0;
            EventLogger.getInstance().logEvent(
                    "esetting", new String[]{"type:spin", "dto:" + state});
        } else if (v == mobileDownloadSwitch) {
            PrefsHelper.putPrefBoolean("flag_switch_mobile_down_load", checkState);
            state = checkState ? 1 : 0;
            EventLogger.getInstance().logEvent(
                    "esetting", new String[]{"type:chauth", "dto:" + state});

            // Allowing mobile downloads resumes the next one by priority; disallowing stops all
            // downloads, but only while KeepDownloadService is running.
            if (checkState) {
                DownloadManager.getInstance().startNextPriority();
            } else {
                if (Application.isServiceRunning(mContext, KeepDownloadService.class.getName())) {
                    DownloadManager.getInstance().stopAllDownloads();
                }
            }
        } else if (v == mobilePlaySwitch) {
            PrefsHelper.putPrefBoolean("flag_switch_mobile_play", checkState);
            state = checkState ? 1 : 0;
            EventLogger.getInstance().logEvent(
                    "esetting", new String[]{"type:chauthp", "dto:" + state});
        } else if (v == pushNoticeSwitch) {
            PrefsHelper.putPrefBoolean("flag_push_notice", checkState);
            state = checkState ? 1 : 0;
            EventLogger.getInstance().logEvent(
                    "esetting", new String[]{"type:slv", "dto:" + state});
        } else if (v == mobileLoadPicSwitch) {
            PrefsHelper.putPrefBoolean("flag_mobile_load_pic_switch", checkState);
            state = checkState ? 1 : 0;
            EventLogger.getInstance().logEvent(
                    "esetting", new String[]{"type:pic", "dto:" + state});
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ReferUtils after the base class handles it.
        ReferUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
