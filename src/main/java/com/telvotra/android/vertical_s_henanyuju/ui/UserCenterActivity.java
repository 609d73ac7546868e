/*
 * The "me" tab screen sets up its title bar and profile sections, shows history videos and keeps
 * an unread-message badge current. onCreate finds the views, attaches click handling, loads
 * history and registers two broadcast receivers, and onDestroy unregisters them. Message
 * broadcasts recompute the badge from the IM unread total plus stored comment and like counters,
 * while history broadcasts reload the video strip after a short delay. A separate stored count
 * picks the title-bar message icon and is reset when the user opens system messages. A tab-info
 * request starts on create and hands its parsed result to applyGameApk.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.GameApkContent;
import com.telvotra.android.vertical_s_henanyuju.content.PgcUserContent;
import com.telvotra.android.vertical_s_henanyuju.im.manager.ImUserInfoManager;
import com.telvotra.android.vertical_s_henanyuju.im.receiver.MessageChangeReceiver;
import com.telvotra.android.vertical_s_henanyuju.im.receiver.ReceiverCallBack;
import com.telvotra.android.vertical_s_henanyuju.live.txy.LiveUtil;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.HorizontalVideosView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.MyHeaderView;

import unnamed.ApiParams;
import unnamed.ObjectRequest;
import unnamed.PgcUserRequest;
import unnamed.PrefsHelper;
import com.android.volley.VolleyError;
import unnamed.UrlConfig;

public class UserCenterActivity extends BaseTabActivity implements View.OnClickListener, ReceiverCallBack {

    private MyHeaderView headerView;
    private HorizontalVideosView historyVideosView;
    private TextView myFavText;
    private TextView myMsgText;
    private TextView msgCountText;
    private TextView helpText;
    private RelativeLayout msgEntranceLayout;
    private MessageChangeReceiver messageReceiver;
    private HistoryVideoReceiver historyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_view);
        // initViews must run before bindListeners and refreshHistoryVideos, which dereference the
        // fields it assigns. Receivers are registered last so their callbacks always find the
        // views in place.
        initViews();
        bindListeners();
        refreshHistoryVideos();
        registerReceivers();

        requestGameApk();
    }
    private void requestGameApk(){
        GameApkRequest request = new GameApkRequest() ;
        request.start(GameApkContent.class) ;
    }

    private void initViews() {
        mTitleBar.titleText.setVisibility(View.VISIBLE);
        mTitleBar.titleText.setText("我的");
        mTitleBar.actionButton.setVisibility(View.VISIBLE);
        mTitleBar.actionButton.setImageResource(R.drawable.ic_setting);
        mTitleBar.actionButton2.setVisibility(View.GONE);
        // searchButton is reused as the system-message entry: it gets the message icon here,
        // refreshMsgIcon swaps it and onClick opens system messages from it.
        mTitleBar.searchButton.setImageResource(R.drawable.ic_system_msg);
        headerView = (MyHeaderView) findViewById(R.id.my_header_view);
        historyVideosView = (HorizontalVideosView) findViewById(R.id.my_history_videos);
        myFavText = (TextView) findViewById(R.id.tv_my_fav);
        myMsgText = (TextView) findViewById(R.id.tv_my_msg);
        msgCountText = (TextView) findViewById(R.id.tv_msg_count);
        helpText = (TextView)findViewById(R.id.tv_help);
		msgEntranceLayout = (RelativeLayout) findViewById(R.id.rl_msg_entrance);

    }

    private void bindListeners() {
        myFavText.setOnClickListener(this);
        msgEntranceLayout.setOnClickListener(this);
        myMsgText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        mTitleBar.actionButton.setOnClickListener(this);
        mTitleBar.searchButton.setOnClickListener(this);
    }

    public void refreshHistoryVideos() {
        historyVideosView.setData(HorizontalVideosView.HISTORY_TYPE);
    }

    private void registerReceivers() {
        // onReceiverCallBack tests for these same three action strings, so an action added to this
        // filter must also be added there to refresh the badge.
        messageReceiver = new MessageChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_apply_count_change");
        intentFilter.addAction("action_im_message_change");
        intentFilter.addAction("action_apply_friend");
        registerReceiver(messageReceiver, intentFilter);

        historyReceiver = new HistoryVideoReceiver();
        IntentFilter hIntentFilter = new IntentFilter();
        hIntentFilter.addAction("change_history_video");
        registerReceiver(historyReceiver, hIntentFilter);
    }
    public void refreshMsgIcon(){
        if(mTitleBar!=null){
            // The pref defaults to 0 when unset, so only a stored count above zero shows the
            // highlighted icon.
            int oldCount = PrefsHelper.getPrefInt("flag_message_count", 0);
            if(oldCount>0){
                mTitleBar.searchButton.setImageResource(R.drawable.ic_system_msged_sel);
            } else {
                mTitleBar.searchButton.setImageResource(R.drawable.ic_system_msg);
            }
        }
    }

    public void refreshMsgCount() {
        int comment = PrefsHelper.getPrefInt("flag_update_comment_msg_count", 0);
        int like = PrefsHelper.getPrefInt("flag_update_praise_msg_count", 0);

        //检查是否有新消息
        int msgCount = (int) ImUserInfoManager.getInstance().getTotalUnReadCount() + comment + like;
        if (msgCount > 0) {
			msgCountText.setVisibility(View.VISIBLE);
			msgCountText.setText(msgCount>9?"9+":String.valueOf(msgCount));
			// The tab-host dot is set only when this activity has a parent, and the cast requires
			// that parent to be a MainTabActivity.
			if(getParent() != null){
				((MainTabActivity) getParent()).setMeCircleTipVisible(true);
			}
        } else {
			msgCountText.setVisibility(View.GONE);
			if(getParent() != null){
				((MainTabActivity) getParent()).setMeCircleTipVisible(false);
			}
        }
    }

    private void unregisterReceivers() {
        // Each receiver is unregistered only if it was created.
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
        if (historyReceiver != null) {
            unregisterReceiver(historyReceiver);
        }
    }

    class HistoryVideoReceiver extends BroadcastReceiver {

        private HistoryVideoReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is finishing are ignored.
            if (isFinishing() || intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("change_history_video".equals(action)) {
        		// The reload waits 500 ms and uses the two-argument setData, unlike the other
        		// history loads in this class.
        		historyVideosView.postDelayed(new Runnable() {
        			@Override
        			public void run() {
        				if(historyVideosView != null)
        				historyVideosView.setData(HorizontalVideosView.HISTORY_TYPE, true);
        			}
        		}, 500);
            }
        }
    }

    @Override
    public void onReceiverCallBack(Intent intent) {
        String action = intent.getAction();
        if ("action_apply_friend".equals(action) || "action_im_message_change".equals(action) || "action_apply_count_change".equals(action)) {
            refreshMsgCount();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshMsgCount runs before refreshMsgIcon, so returning to the tab updates both the
        // badge and the icon from current stored values.
        if (headerView != null) {
            headerView.refresh();
        }
        refreshMsgCount();
    	refreshMsgIcon();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    @Override
    public void onUserInfoChanged(UserInfo oldUserInfo, UserInfo newUserInfo) {
        if (!isFinishing()) {
            headerView.refresh();
            historyVideosView.setData(HorizontalVideosView.HISTORY_TYPE);

            // A profile request starts only when the sid-user flag changes in either direction,
            // for example from true to false. It does not start when both values are true or both
            // are false. Both UserInfo arguments must be non-null.
            if ((oldUserInfo.isSidUser() && !newUserInfo.isSidUser()) || (!oldUserInfo.isSidUser() && newUserInfo.isSidUser())) {
				new PgcUserRequest().start(PgcUserContent.class);
            }
        }
    }

    // Nothing to do on this page.
    @Override
    public void onTabInit() {
    }

    @Override
    public String getRefer() {
        // This refer tag is passed when starting settings and feedback, while other targets
        // receive mContext.getRefer().
        return "pme";
    }

    @Override
    public void onClick(View v) {
		if(v == mTitleBar.actionButton) {
			SettingsActivity.start(mContext, getRefer());
		} else if(v == mTitleBar.searchButton) {
			MySysMsgActivity.start(mContext, mContext.getRefer());
			// The stored count is zeroed before refreshMsgIcon, so the icon falls back to the
			// plain drawable right away.
			PrefsHelper.putPrefInt("flag_message_count", 0);
			refreshMsgIcon();
		} else if(v == myFavText) {
			MyFavActivity.start(mContext, mContext.getRefer());
		} else if(v == myMsgText || v == msgEntranceLayout) {
            // MyMsgActivity opens only when loginAndBindPhone returns false. Both the text and the
            // entrance layout lead here.
            if(!LiveUtil.loginAndBindPhone(mContext, 0, mContext.getRefer(), "登录即可查看交互消息", "lgin", "live_outside")) {
                MyMsgActivity.start(mContext);
            }
        }else if(v== helpText){
            FeedbackCenterActivity.start(this, getRefer());
        }
    }

    class GameApkRequest extends ObjectRequest{

        private GameApkRequest() {
        }

        @Override
        protected String generalUrl(){
            ApiParams apiParams = new ApiParams() ;
            // The URL combines the default ApiParams parameters with myTabOtherInfoUrl from
            // UrlConfig.
            String url = UrlConfig.getInstance().buildUrl(apiParams.getParams() , UrlConfig.getInstance().myTabOtherInfoUrl) ;
            return url ;
        }

        @Override
        protected void onSuccess(Object content) {
            // The cast relies on the request having been started with GameApkContent.class in
            // requestGameApk.
            GameApkContent gameApkContent = (GameApkContent)content ;
            applyGameApk(gameApkContent) ;
        }

        protected void applyGameApk(GameApkContent gameApkContent){

        }

        @Override
        protected void onError(final int code,final VolleyError error) {

        }

        @Override
        protected void onAuthFailure(final int authCode) {

        }
    }

}
