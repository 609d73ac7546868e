/*
 * Runs the login flow in one of two views inside a single layout: a login dialog or a profile
 * switcher. The "show_type" extra set by the static start methods picks which one. onCreate reads
 * the extras into public fields that the child views can read back, then shows the chosen view and
 * hides the other. Results from sub-screens come back through onActivityResult and go either to
 * the login view or to the TencentAuth and SinaAuth singletons. finish() may first ask a new user
 * for their gender, and it only reports RESULT_OK when the session is logged in.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.account.auth.thirdparty.SinaAuth;
import com.telvotra.android.vertical_s_henanyuju.account.auth.thirdparty.TencentAuth;
import com.telvotra.android.vertical_s_henanyuju.content.UserInfoContent;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task.SaveUserInfoTask;
import com.telvotra.android.vertical_s_henanyuju.ui.logincontrollerview.LoginDialogView;
import com.telvotra.android.vertical_s_henanyuju.ui.logincontrollerview.SwitchProfileView;

import unnamed.ChooseImgDialog;
import unnamed.EventLogger;
import unnamed.PrefsHelper;
import unnamed.StringUtils;

public class LoginControllerActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Types 0 and 1 show the login dialog and types 2 and 3 show the profile switcher; both
	 * showByType and the start methods branch on these values.
	 */
	public static final int TYPE_LOGIN_DEFAULT = 0;
	public static final int TYPE_PROFILE_SWITCH = 2;
	public static final int TYPE_LOGIN_TIP = 1;
	public static final int TYPE_PROFILE_SWITCH_TIP = 3;
	/**
	 * These start as empty strings, but readIntent overwrites them with getStringExtra, which
	 * yields null when the caller left the extra out.
	 */
	public String referrer="";
	public String sourcePosition="";
	public String loginTip="";

	private LoginDialogView loginDialogView;
	private SwitchProfileView switchProfileView;
	/**
	 * Defaults to TYPE_LOGIN_DEFAULT when the intent has no "show_type" extra.
	 */
	private int showType;
	
	/**
	 * Set only when the activity is launched through startWithLive; with startWithTip the extra is
	 * absent, so this stays null.
	 */
	public Live live;

	/**
	 * Launches for a result with request code 119. The profile-switch types (2 and 3) slide in
	 * from the right and the login types open with no animation, which matches the exit animation
	 * chosen in finish().
	 */
	public static void startWithTip(Activity activity,int showType,String refer,String loginTip,String sourcePosition){
		Intent intent=new Intent(activity, LoginControllerActivity.class);
		intent.putExtra("show_type", showType);
		intent.putExtra("refer", refer);
		intent.putExtra("spos", sourcePosition);
		intent.putExtra("login_tip", loginTip);
		activity.startActivityForResult(intent,119);
		if(showType==2||showType==3){
			activity.overridePendingTransition(R.anim.slide_from_right, 0);
		}else{
			activity.overridePendingTransition(0,0);
		}
	}

	/**
	 * Same as startWithTip, but also passes a Live object, which readIntent casts back from the
	 * serializable extra.
	 */
	public static void startWithLive(Activity activity, int showType, String refer,Live live,String loginTip,String sourcePosition) {
		final Intent intent=new Intent(activity, LoginControllerActivity.class);
		intent.putExtra("show_type", showType);
		intent.putExtra("refer", refer);
		intent.putExtra("spos", sourcePosition);
		intent.putExtra("login_tip", loginTip);
		intent.putExtra("live",live);
		activity.startActivityForResult(intent,119);
		if(showType==2||showType==3){
			activity.overridePendingTransition(R.anim.slide_from_right, 0);
		}else{
			activity.overridePendingTransition(0,0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableAnalytics(false);
		setContentView(R.layout.layer_login_controller);
		// The extras must be read before initViews, because showByType branches on showType.
		readIntent();
		initViews();
	}

	private void readIntent() {
		Intent intent=getIntent();
		if(intent!=null){
			showType=intent.getIntExtra("show_type", 0);
			referrer=intent.getStringExtra("refer");
			sourcePosition=intent.getStringExtra("spos");
			loginTip = intent.getStringExtra("login_tip");
			live = (Live) intent.getSerializableExtra("live");
		}
	}
	
	public String getSourcePosition(){
		return sourcePosition;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	private void initViews() {
		loginDialogView = (LoginDialogView) findViewById(R.id.view_login_dialog);
		switchProfileView = (SwitchProfileView) findViewById(R.id.view_switch_profile);
		showByType();
	}

	private void showByType() {
		switch (showType) {
		case TYPE_LOGIN_DEFAULT:
		case TYPE_LOGIN_TIP:
			showLoginDialog();
			break;
		case TYPE_PROFILE_SWITCH:
		case TYPE_PROFILE_SWITCH_TIP:
			showProfileSwitch();
			break;
		// For any other value, neither view is shown explicitly, so both keep their state from the
		// layout.
		default:
			break;
		}
	}

	/**
	 * Called before either view is shown so that only one is visible at a time; finish() also
	 * calls it before the gender dialog.
	 */
	public void hideAll() {
		loginDialogView.setVisibility(View.GONE);
		switchProfileView.setVisibility(View.GONE);
	}

	// 登陆框
	public void showLoginDialog() {
		this.hideAll();
		loginDialogView.setVisibility(View.VISIBLE);
		// init runs after the view becomes visible and on every call; a page-show event carrying
		// the referrer and source position is then logged.
		loginDialogView.init();
		// 埋点
		EventLogger.getInstance().logEvent("ps", new String[] {
				"refer:lgtip", "source:" + referrer,"rseq:" + getReferSeq(), "spos:"+ sourcePosition });
	}

	// 切换账号
	public void showProfileSwitch() {
		this.hideAll();
		switchProfileView.setVisibility(View.VISIBLE);
	}

	public int getShowType() {
		return showType;
	}

	/**
	 * True only for TYPE_PROFILE_SWITCH; TYPE_PROFILE_SWITCH_TIP also shows the switcher but
	 * returns false here.
	 */
	public boolean isProfileSwitch() {
		if (showType == TYPE_PROFILE_SWITCH) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results that arrive while the activity is finishing are dropped entirely, including the
		// super call.
		if (!isFinishing()) {
			// Request code 143 triggers the Tencent login on the dialog view only with RESULT_OK;
			// any other result for that code is ignored.
			if (requestCode == 143) {
				if (resultCode == RESULT_OK && loginDialogView != null) {
					loginDialogView.loginWithTencent();
				}
			} else {
				if (loginDialogView != null) {
					// The phone path reads the "user_content" extra that
					// MobilePhoneLoginActivity.onLoginResult puts; an OK result with null data
					// does nothing.
					if (resultCode == RESULT_OK
							&& loginDialogView.getLoginType() == LoginDialogView.TYPE_PHONE) {
						if (data != null) {
							UserInfoContent content = (UserInfoContent) data
									.getSerializableExtra("user_content");
							if (content != null && content.user != null) {
								loginDialogView.onLoginSuccess(content.user);
							} else {
								// An OK result whose content has no user is reported as a failure
								// with code 1000.
								loginDialogView
										.onLoginFail(1000);
							}
						}
					} else if (loginDialogView.getLoginType() == LoginDialogView.TYPE_QQ_WEB) {
						// For TYPE_QQ_WEB and TYPE_WEIBO logins, the raw result goes to the
						// matching auth singleton whatever its request code.
						TencentAuth.getInstance().onActivityResult(requestCode,
								resultCode, data);
					} else if (loginDialogView.getLoginType() == LoginDialogView.TYPE_WEIBO) {
						SinaAuth.getInstance().onActivityResult(requestCode,
								resultCode, data);
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through finish() so that the gender prompt and the result logic apply here
		// too.
		finish();
	}

	@Override
	public void finish() {
		if(Session.getInstance().isLogined()) {
			UserInfo info = Session.getInstance().getCurUserInfo();
			if (info != null && StringUtils.isNotBlank(info.uid)) {
				// The flag is read with a default of true and cleared at once, so for a given uid
				// the gender prompt appears at most once, even if it is dismissed without a
				// choice.
				boolean isFirst = PrefsHelper.getPrefBoolean("flag_first_login_" + info.uid, true);
				PrefsHelper.putPrefBoolean("flag_first_login_" + info.uid, false);
				if(isFirst && StringUtils.isBlank(info.gender)) {
					hideAll();
					// Returns without finishing. The dialog's dismiss listener calls finish()
					// again, and because the flag is now false, that second pass sets RESULT_OK
					// and closes.
					showGenderDialog(LoginControllerActivity.this);
					return;
				}
			}
			// Only a logged-in session sets RESULT_OK; when the user is not logged in, no result
			// is set in this method.
			super.setResult(RESULT_OK);
		} else {
			// When the user is not logged in, message 116 is sent to the application handler, if
			// one exists.
			if(WaquApplication.getInstance().getHandler() != null) {
				WaquApplication.getInstance().getHandler().sendEmptyMessage(116);
			}
		}
		super.finish();
		// This is checked after super.finish: if the switcher is visible it slides out to the
		// right, and anything else closes with no animation. After the gender-dialog path, hideAll
		// has already made the switcher GONE, so that exit has no animation.
		if(switchProfileView.getVisibility() == View.VISIBLE) {
			overridePendingTransition(0, R.anim.slide_out_right);
		} else {
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public String getRefer() {
		return "lgtip";
	}

	/**
	 * Image clicks do not dismiss the dialog on their own, so saveGender handles the dismissal.
	 * Any dismissal calls finish(), which ends the activity on the second pass.
	 */
	private void showGenderDialog(final Activity activity) {
		ChooseImgDialog.Builder builder = new ChooseImgDialog.Builder(activity);
        builder.setTitle("选择您的性别");
        builder.setContent("推荐更精准");
        builder.setCancelable(true);
        builder.setDismissOnImageClick(false);
        builder.setCanceledOnTouchOutside2(true);
        builder.setLeftImage("先生", R.drawable.ic_man, new ChooseImgDialog.ImageClickListener() {
            @Override
            public void onImageClick(DialogInterface dialog) {
				saveGender(activity, dialog, true);
            }
        });
        builder.setRightImage("女士", R.drawable.ic_woman, new ChooseImgDialog.ImageClickListener() {
            @Override
            public void onImageClick(DialogInterface dialog) {
			   saveGender(activity, dialog, false);
            }
        });
		ChooseImgDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		// If the activity is already finishing, the dialog is never shown, so its dismiss listener
		// never calls finish().
		if (!activity.isFinishing()) {
			dialog.show();
		}

	}

	/**
	 * Sends "man" or "lady" together with the current picture, nickname and signature. The dialog
	 * is dismissed only when the save succeeds, or at once when there is no current user info.
	 */
	private void saveGender(final Activity activity, final DialogInterface dialog, boolean isBoy) {
		UserInfo info = Session.getInstance().getCurUserInfo();
		if(info != null) {
			new SaveUserInfoTask().saveUserInfo(mContext, info.picAddress, info.nickName, info.signature,
					isBoy ? "man" : "lady", getRefer(), new SaveUserInfoTask.OnSaveUserListener() {
						@Override
						public void onSaveUserSuc(String picAddress, String nickName, String signature, String gender) {
							if(!activity.isFinishing()) {
								dialog.dismiss();
							}
						}
					});
		} else {
			if(!activity.isFinishing()) {
				dialog.dismiss();
			}
		}
	}
}
