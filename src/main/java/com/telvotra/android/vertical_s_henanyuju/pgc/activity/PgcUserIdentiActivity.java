/*
 * Runs one screen in one of several modes picked by the "type" extra: phone verification (for
 * uploads, for live, or from settings) or choosing a topic from a grid loaded from the server.
 * onCreate reads the mode, builds views and listeners, then either registers an SMS receiver
 * (verification modes) or starts the topic list request (topic modes). In verification modes,
 * getVerifyCode sends a code to the typed phone and starts a 60-step countdown, the receiver may
 * fill in the code from an incoming SMS, and identificationPgcUser submits phone and code, updates
 * the stored UserInfo and opens the next screen. In topic modes, grid taps set mSelectTopic, which
 * updatePgcTopic submits, or which closes the screen at once for live type choice.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.UserInfoDao;
import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.TopicContent;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.activity.UploadControlActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.CommonWebviewActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TurnTableWebviewActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.grid.GridViewForScrollView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import unnamed.ApiParams;
import unnamed.DaoProvider;
import unnamed.EventLogger;
import unnamed.JsonRequest;
import unnamed.JsonUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import com.android.volley.VolleyError;
import unnamed.SessionException;
import unnamed.StringUtils;
import unnamed.TextRequest;
import unnamed.ListUtils;
import unnamed.UrlConfig;
import unnamed.DialogUtils;
import unnamed.SelectTopicAdapter;

public class PgcUserIdentiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadStatusView.LoadErrorListener {
	/**
	 * Mode values passed as the "type" extra; they decide the title, which sections are visible
	 * and which endpoints each request calls.
	 */
	public static String USER_IDENTIFICATION = "user_identification_pgc";
	public static String USER_IDENTIFICATION_LIVE = "user_identification_live";
	public static String USER_TOPIC_CHOOSE = "user_topic_choose";
	public static String LIVE_TYPE_CHOOSE = "live_type_choose";
	public static String USER_SETTING_IDENTIFICATION = "user_setting_identification";

	/**
	 * Set only in initExtra and compared against the mode constants throughout, so initExtra must
	 * run before initView and the requests.
	 */
	private String mActionType;

	private LoadStatusView mLoadStatusView;

	private TextView mTopicTitleTv;
	private GridViewForScrollView mGridView;
	private SelectTopicAdapter mAdapter;
	private EditText mPhoneNumEt;
	private EditText mIdentifiNumEt;
	private TextView mGetIdentiNumTv;
	private View mAgreement;
	private CheckBox mCheckBox;
	private TextView mAgreementTv;

	private LinearLayout mIdentifiNumLayout;
	private LinearLayout mTopicViewLayout;

	private TextView mSubmit;
	/**
	 * Compared by reference in onItemClick, so tapping the already selected item again changes
	 * nothing.
	 */
	private Topic mSelectTopic;
	private Timer mVerifyCodeTimer;
	/**
	 * Seconds left on the resend countdown; set to 60 after a send and lowered by VerifyTimerTask
	 * on the UI thread.
	 */
	private int mLimitTime = 0;

	private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Created only in verification modes; onDestroy unregisters it only when non-null, which
	 * matches topic modes never registering it.
	 */
	private AutoLoginSMS mAutoLoadSMS;

	public static void invoke(String type, Activity from) {
		Intent invoker = new Intent(from, PgcUserIdentiActivity.class);
		invoker.putExtra("type", type);
		// Request code 123; updatePgcTopic sets RESULT_OK before finishing, so the caller sees
		// that result on success.
		from.startActivityForResult(invoker, 123);
	}

	@Override
	public String getRefer() {
		return "pgc_user_iden";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_pgc_user_identification);
		// Order matters: initView reads mActionType from initExtra, and setListeners attaches to
		// views that initView looks up.
		initExtra();
		initView();
		setListeners();
		if (USER_IDENTIFICATION.equals(mActionType) || USER_IDENTIFICATION_LIVE.equals(mActionType) || USER_SETTING_IDENTIFICATION.equals(mActionType)) {
			registReceiver();
		} else {
			initRootTopicList();
		}
	}

	private void registReceiver() {
		mAutoLoadSMS = new AutoLoginSMS();
		// Matches both screen-on and SMS-received broadcasts, but onReceive acts only on the SMS
		// action.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(SMS_RECEIVED_ACTION);
		registerReceiver(mAutoLoadSMS, filter);
	}

	private void initExtra() {
		Intent intent = getIntent();
		if (intent != null) {
			mActionType = intent.getStringExtra("type");
		}
	}

	private void initView() {
		String title = "";
		if (USER_IDENTIFICATION.equals(mActionType)) {
			title = "请完善上传用户信息";
		} else if (USER_IDENTIFICATION_LIVE.equals(mActionType) ||USER_SETTING_IDENTIFICATION.equals(mActionType)) {
			title = "手机验证";
		} else {
			// Any mode not listed above is a topic chooser, either live type choice or the upload
			// topic choice.
			title = LIVE_TYPE_CHOOSE.equals(mActionType) ? "请选择直播类型" : "编辑趣单信息";

		}
		mTitleBar.titleText.setText(title);
		mTitleBar.actionText.setText("提交");
		mTitleBar.actionText.setTextColor(getResources().getColor(R.color.normal_red));
		mTitleBar.setActionVisible(true);
		// Live and settings modes submit through the bottom mSubmit button instead of the
		// title-bar action.
		if (((mActionType.equals(USER_IDENTIFICATION_LIVE)) || USER_SETTING_IDENTIFICATION.equals(mActionType))) {
			mTitleBar.actionText.setVisibility(View.GONE);
		}
		mTitleBar.actionButton2.setVisibility(View.GONE);
		mLoadStatusView = (LoadStatusView) findViewById(R.id.view_status);
		mGridView = (GridViewForScrollView) findViewById(R.id.gv_topic_view);
		mCheckBox = (CheckBox) findViewById(R.id.cb_check_info);
		mIdentifiNumLayout = (LinearLayout) findViewById(R.id.layout_identification_num);
		mTopicTitleTv = (TextView) findViewById(R.id.tv_topic_title);

		mGetIdentiNumTv = (TextView) findViewById(R.id.tv_get_num);
		mPhoneNumEt = (EditText) findViewById(R.id.tv_phone_number);
		mIdentifiNumEt = (EditText) findViewById(R.id.tv_identification_number);

		mTopicViewLayout = (LinearLayout) findViewById(R.id.layout_topic_view);
		mSubmit = (TextView) findViewById(R.id.submit);

		mAgreement = findViewById(R.id.agreement_live);
		mAgreementTv = (TextView) findViewById(R.id.tv_waqu_agreement);
		if (USER_IDENTIFICATION_LIVE.equals(mActionType)||USER_SETTING_IDENTIFICATION.equals(mActionType)) {
			mSubmit.setVisibility(View.VISIBLE);
			mAgreement.setVisibility(View.VISIBLE);
			// The agreement box starts checked; onClick refuses to submit while it is unchecked.
			mCheckBox.setChecked(true);
			setAgreementText();
			if(USER_SETTING_IDENTIFICATION.equals(mActionType)){
				mSubmit.setText("绑定");
				findViewById(R.id.tv_get_gift).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.tv_get_gift).setVisibility(View.GONE);
			}
			
		} else {
			mAgreement.setVisibility(View.GONE);
			mSubmit.setVisibility(View.GONE);
		}
		// Live type choice completes on a grid tap in onItemClick, so the action button is hidden
		// here too.
		if (LIVE_TYPE_CHOOSE.equals(mActionType)) {
			mTitleBar.actionText.setVisibility(View.GONE);
		}
		if (USER_IDENTIFICATION.equals(mActionType) || USER_IDENTIFICATION_LIVE.equals(mActionType)||USER_SETTING_IDENTIFICATION.equals(mActionType)) {
			mIdentifiNumLayout.setVisibility(View.VISIBLE);
			mTopicViewLayout.setVisibility(View.GONE);
		} else {
			mIdentifiNumLayout.setVisibility(View.GONE);
			// The adapter exists only in topic modes; onItemClick checks it for null, so grid taps
			// in verification modes do nothing.
			mAdapter = new SelectTopicAdapter(this, getRefer());
			mGridView.setAdapter(mAdapter);
			mTopicTitleTv.setText(LIVE_TYPE_CHOOSE.equals(mActionType) ? "直播类型选择" : "上传视频的关联频道：");
		}
	}

	private void setAgreementText() {
		SpannableString msp = new SpannableString("已同意星河直播用户许可及服务协议");
		// Colors from index 3 to the end, leaving the first three characters in the default color;
		// the text has no surrounding whitespace, so the trimmed length reaches the last
		// character.
		msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.normal_red)), 3, msp.toString().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAgreementTv.setText(msp);
	}

	/**
	 * 请求topic数据
	 */
	private void initRootTopicList() {
		// Status 0 is set before the request; the handlers then set 3 on success, or 4 when a
		// network is connected and 2 when it is not.
		mLoadStatusView.setStatus(0, getRefer());

		new TextRequest() {

			@Override
			protected String generalUrl() {
				ApiParams apiPgc = new ApiParams();
				String url;
				// USER_TOPIC_CHOOSE loads the root upload topics; every other topic mode loads
				// live topics.
				if (mActionType.equals(USER_TOPIC_CHOOSE)) {
					url = UrlConfig.getInstance().buildUrl(apiPgc.getParams(), UrlConfig.getInstance().topicRootPgcUrl);
				} else {
					url = UrlConfig.getInstance().buildUrl(apiPgc.getParams(), UrlConfig.getInstance().liveTopicsUrl);
				}
				return url;
			}

			@Override
			protected void onAuthFailure(int exception) {
				if (NetworkUtils.isNetworkConnected(PgcUserIdentiActivity.this)) {
					mLoadStatusView.setStatus(4, getRefer());
				} else {
					mLoadStatusView.setStatus(2, getRefer());
				}
			}

			@Override
			protected void onError(int erroCode, VolleyError error) {
				if (NetworkUtils.isNetworkConnected(PgcUserIdentiActivity.this)) {
					mLoadStatusView.setStatus(4, getRefer());
				} else {
					mLoadStatusView.setStatus(2, getRefer());
				}
			}

			@Override
			protected void onSuccess(String responseString) {
				mLoadStatusView.setStatus(3, getRefer());
				// A blank body, JSON that fails to parse, or an empty topic list all fall through
				// and replace status 3 with the same failure status as a network error.
				if (StringUtils.isNotBlank(responseString)) {
					TopicContent content = JsonUtils.fromJson(responseString, TopicContent.class);
					if (content != null && !ListUtils.isEmpty(content.topics)) {
						// The raw response is cached in preferences only when it holds at least
						// one topic.
						PrefsHelper.putPrefString("flag_pgc_root_topic", responseString);
						mAdapter.setList(content.topics);
						mAdapter.notifyDataSetChanged();
						return;
					}
				}
				if (NetworkUtils.isNetworkConnected(PgcUserIdentiActivity.this)) {
					mLoadStatusView.setStatus(4, getRefer());
				} else {
					mLoadStatusView.setStatus(2, getRefer());
				}
			}
		}.start();
	}

	private void setListeners() {
		mGridView.setOnItemClickListener(this);
		mGetIdentiNumTv.setOnClickListener(this);
		mTitleBar.actionText.setOnClickListener(this);
		// LoadStatusView calls onError or onEmptyError on retry, and both re-run
		// initRootTopicList.
		mLoadStatusView.setLoadErrorListener(this);
		mSubmit.setOnClickListener(this);
		mAgreementTv.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further countdown ticks from posting UI updates after the activity is
		// destroyed.
		if (mVerifyCodeTimer != null) {
			mVerifyCodeTimer.cancel();
			mVerifyCodeTimer.purge();
			mVerifyCodeTimer = null;
		}
		if (mAutoLoadSMS != null) {
			unregisterReceiver(mAutoLoadSMS);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mSubmit) {
			// mSubmit is visible only in live and settings modes, and requires the agreement box
			// to be checked.
			if (!mCheckBox.isChecked()) {
				ListUtils.show(mContext, "请同意直播协议", Toast.LENGTH_LONG);
				return;
			}
			identificationPgcUser();
		} else if (v == mGetIdentiNumTv) {
			getVerifyCode();
		} else if (v == mTitleBar.actionText) {
			// The title-bar action stays visible only in USER_IDENTIFICATION and the upload topic
			// mode, so a click either registers the user or submits the chosen topic.
			if (USER_IDENTIFICATION.equals(mActionType)) {
				identificationPgcUser();
			} else {
				updatePgcTopic();
			}
		} else if (v == mAgreementTv) {
			Message m = new Message();
			m.title = "使用协议";
			m.url = UrlConfig.getInstance().liveAgreementUrl;
			CommonWebviewActivity.start(mContext, m);
		}
	}

	/**
	 * Reached only for live type choice; it closes the screen without a request or result code.
	 */
	private void updateLiveChoose() {
		if (mSelectTopic == null) {
			ListUtils.show(this, "请选择一个频道", 0);
			return;
		}
		finish();
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// Network and phone format are checked before the button is disabled, so a failed check
		// leaves it usable.
		if (!NetworkUtils.isNetworkConnected(this)) {
			ListUtils.show(mContext, getString(R.string.no_net_error), Toast.LENGTH_LONG);
			return;
		}

		final String phone = mPhoneNumEt.getText().toString().trim();
		if (!ListUtils.isMobileNumber(phone)) {
			ListUtils.show(mContext, "手机号格式非法", Toast.LENGTH_LONG);
			return;
		}

		// Disabled while the request runs so repeated taps send only one request; the error and
		// auth-failure callbacks enable it again.
		mGetIdentiNumTv.setEnabled(false);

		new JsonRequest() {

			@Override
			protected String generalUrl() {
				ApiParams api = new ApiParams();
				// Live and settings modes send "phone" to sendCodeUrl; USER_IDENTIFICATION sends
				// "phoneNumber" to smsVerifyUrl.
				if (USER_IDENTIFICATION_LIVE.equals(mActionType)||USER_SETTING_IDENTIFICATION.equals(mActionType)) {
					api.addParam("phone", phone);
				} else {
					api.addParam("phoneNumber", phone);
				}
				return UrlConfig.getInstance().buildUrl(api.getParams(), USER_IDENTIFICATION_LIVE.equals(mActionType)||USER_SETTING_IDENTIFICATION.equals(mActionType) ? UrlConfig.getInstance().sendCodeUrl : UrlConfig.getInstance().smsVerifyUrl);
			}

			@Override
			protected void onAuthFailure(int exception) {
				ListUtils.show(mContext, "手机验证出错", Toast.LENGTH_LONG);
				mGetIdentiNumTv.setEnabled(true);
			}

			@Override
			protected void onError(int erroCode, VolleyError error) {
				ListUtils.show(mContext, "手机验证出错", Toast.LENGTH_LONG);
				mGetIdentiNumTv.setEnabled(true);
			}

			@Override
			protected void onSuccess(JSONObject jsonObject) {
				Logger.log("-----> getVerifyCode : " + jsonObject);
				// The countdown starts on any successful response, even when the body is null or
				// reports failure. Trace: the first tick runs at once and shows 59; the tick at 58
				// s shows 1; the tick at 59 s finds mLimitTime at 1 and enables the button again.
				mLimitTime = 60;
				// A daemon timer does not keep the process alive; its task runs on a background
				// thread and moves each UI change to the UI thread.
				mVerifyCodeTimer = new Timer(true);
				mVerifyCodeTimer.schedule(new VerifyTimerTask(), 0, 1000);
				mGetIdentiNumTv.setEnabled(false);
				mGetIdentiNumTv.setBackgroundResource(R.drawable.bg_attention_btn_sel);
				// The failure text is the default; a true success flag changes it to a sending
				// notice, otherwise the server's msg is shown, with "115" replaced by a fixed
				// registered-phone message.
				String msg = "验证码发送失败";
				if (jsonObject != null) {
					if (jsonObject.optBoolean("success")) {
						msg = "验证码发送中";
					} else {
						if (jsonObject.has("msg")) {
							msg = jsonObject.optString("msg");
						}
						if (msg.equals("115")) {
							msg = "手机号已经被注册";
						}
					}
				}
				ListUtils.show(mContext, msg, Toast.LENGTH_LONG);
			}
		}.start();
	}

	/**
	 * 验证手机号，并绑定
	 */
	private void identificationPgcUser() {
		// Checks phone format and then a non-blank code; neither check requires that a code was
		// requested first.
		final String phone = mPhoneNumEt.getText().toString().trim();
		if (!ListUtils.isMobileNumber(phone)) {
			ListUtils.show(mContext, "手机号格式非法", Toast.LENGTH_LONG);
			return;
		}
		final String verifyCode = mIdentifiNumEt.getText().toString().trim();
		if (StringUtils.isBlank(verifyCode)) {
			ListUtils.show(mContext, "请输入验证码", Toast.LENGTH_LONG);
			return;
		}
		EventLogger.getInstance().logEvent("submit", new String[0]);
		// The dialog is shown before the request; every callback path, including the
		// SessionException catch, ends in dismiss.
		final ProgressDialog progressDialog = DialogUtils.showProgress(this, "正在提交数据...");
		new JsonRequest() {

			@Override
			protected String generalUrl() {
				ApiParams api = new ApiParams();
				if (USER_IDENTIFICATION_LIVE.equals(mActionType)||USER_SETTING_IDENTIFICATION.equals(mActionType)) {
					api.addParam("phone", phone);
				} else {
					api.addParam("phoneNumber", phone);
				}
				api.addParam("code", verifyCode);
				// USER_IDENTIFICATION also sends nickname and picture from the session; if the
				// session throws, the request is sent without them.
				if (!(USER_IDENTIFICATION_LIVE.equals(mActionType)||USER_SETTING_IDENTIFICATION.equals(mActionType))) {
					try {
						UserInfo userInfo = Session.getInstance().getUserInfo();
						api.addParam("nickname", userInfo.nickName);
						api.addParam("pic", userInfo.picAddress);
					} catch (SessionException e) {
						Logger.log(e);
					}
				}
				// Live and settings modes check the code at checkCodeUrl; USER_IDENTIFICATION
				// posts to registerPostUrl.
				return UrlConfig.getInstance().buildUrl(api.getParams(), USER_IDENTIFICATION_LIVE.equals(mActionType)||USER_SETTING_IDENTIFICATION.equals(mActionType) ? UrlConfig.getInstance().checkCodeUrl : UrlConfig.getInstance().registerPostUrl);
			}

			@Override
			protected void onAuthFailure(int exception) {
				ListUtils.show(mContext, "绑定失败,请重新登录", Toast.LENGTH_LONG);
				dismiss();
			}

			@Override
			protected void onError(int erroCode, VolleyError error) {
				ListUtils.show(mContext, "绑定失败，请稍后再试", Toast.LENGTH_LONG);
				dismiss();
			}

			@Override
			protected void onSuccess(JSONObject jsonObject) {
				Logger.log("-----> identificationPgcUser : " + jsonObject);
				if (jsonObject == null) {
					ListUtils.show(mContext, "绑定失败，请稍后再试", Toast.LENGTH_LONG);
				} else {
					if (jsonObject.optBoolean("success")) {
						ListUtils.show(mContext, "绑定成功", Toast.LENGTH_LONG);
						try {
							UserInfo userInfo = Session.getInstance().getUserInfo();
							// On success pgc_act is set, bindMobile is replaced only when the
							// response has a non-blank value, and the record is saved through
							// UserInfoDao.
							userInfo.pgc_act = true;
							if(StringUtils.isNotBlank(jsonObject.optString("bindMobile"))){
								userInfo.bindMobile = jsonObject.optString("bindMobile");
							}
							DaoProvider.getDao(UserInfoDao.class).update(userInfo);
							dismiss();
							// Settings mode opens the turntable web page and the other modes open
							// upload control; both then finish this screen without a result code.
							if(USER_SETTING_IDENTIFICATION.equals(mActionType)){
								Message m = new Message();
								m.url = UrlConfig.getInstance().zhuanpanUrl;
								m.refer = "zhuanpan";
								m.source = mContext.getRefer();
								TurnTableWebviewActivity.start(mContext, m);
							}else{
								UploadControlActivity.invoke(mContext);
							}
							// Skipped if reading the session throws, which leaves the user on this
							// screen after the success toast.
							PgcUserIdentiActivity.this.finish();
						} catch (SessionException e) {
							Logger.log(e);
							dismiss();
						}
					} else {
						String msg = "绑定失败，请稍后再试";
						if (jsonObject.has("msg")) {
							msg = jsonObject.optString("msg");
						}
						if (msg.equals("115")) {
							msg = "手机号已经被注册";
						}
						ListUtils.show(mContext, msg, Toast.LENGTH_LONG);
						dismiss();
					}
				}
			}

			private void dismiss() {
				// Skipped when the activity is finishing, because the callback can arrive after
				// the screen is closing.
				if (!isFinishing() && progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}.start(1);
	}

	/**
	 * 更正频道
	 */
	private void updatePgcTopic() {
		if (mSelectTopic == null) {
			ListUtils.show(this, "请选择一个频道", 0);
			return;
		}

		// The chosen topic's cid is logged before the request is sent.
		EventLogger.getInstance().logEvent("cht", "cid:" + mSelectTopic.cid);

		final ProgressDialog progressDialog = DialogUtils.showProgress(this, "正在提交数据...");
		new JsonRequest() {

			@Override
			protected String generalUrl() {
				ApiParams api = new ApiParams();
				api.addParam("topic", mSelectTopic.cid);
				return UrlConfig.getInstance().buildUrl(api.getParams(), UrlConfig.getInstance().updatePgcTopicUrl);
			}

			@Override
			protected void onAuthFailure(int exception) {
				ListUtils.show(mContext, "提交失败,请重新登录", Toast.LENGTH_LONG);
				dismiss();
			}

			@Override
			protected void onError(int erroCode, VolleyError error) {
				ListUtils.show(mContext, "提交失败，请稍后再试", Toast.LENGTH_LONG);
				dismiss();
			}

			@Override
			protected void onSuccess(JSONObject jsonObject) {
				if (jsonObject == null) {
					ListUtils.show(mContext, "提交失败，请稍后再试", Toast.LENGTH_LONG);
				} else {
					if (jsonObject.optBoolean("success")) {
						ListUtils.show(mContext, "提交成功", Toast.LENGTH_LONG);
						try {
							UserInfo userInfo = Session.getInstance().getUserInfo();
							// pgc_cid is stored locally only after the server reports success.
							userInfo.pgc_cid = mSelectTopic.cid;
							DaoProvider.getDao(UserInfoDao.class).update(userInfo);
							dismiss();
							// Returns RESULT_OK to the activity that called invoke with request
							// code 123.
							setResult(RESULT_OK);
							PgcUserIdentiActivity.this.finish();
						} catch (SessionException e) {
							Logger.log(e);
							dismiss();
						}
					} else {
						// Shows the server's msg, or the default text when the response has none.
						ListUtils.show(mContext, jsonObject.optString("msg", "提交失败，请稍后再试"), Toast.LENGTH_LONG);
						dismiss();
					}
				}
			}

			private void dismiss() {
				if (!isFinishing() && progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}.start(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter != null) {
			// position indexes the adapter's current list directly.
			Topic cl = (Topic) mAdapter.getList().get(position);
			if (mSelectTopic != cl) {
				mSelectTopic = cl;
				mAdapter.setSelectedTopic(mSelectTopic);
				mAdapter.notifyDataSetChanged();
			} else {
				return;
			}
			// For live type choice the selection was just set, so updateLiveChoose passes its null
			// check and closes the screen right away.
			if (LIVE_TYPE_CHOOSE.equals(mActionType)) {
				updateLiveChoose();
			}
		}
	}

	@Override
	public void onError() {
		initRootTopicList();
	}

	@Override
	public void onEmptyError() {
		initRootTopicList();
	}

	/**
	 * Fills the code field from an incoming SMS that matches a fixed prefix, in the verification
	 * modes that register it.
	 */
	class AutoLoginSMS extends BroadcastReceiver {

		private AutoLoginSMS() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (SMS_RECEIVED_ACTION.equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// The "pdus" extra holds one raw byte array per message part; each one is
					// decoded with createFromPdu.
					Object[] mObjects = (Object[]) bundle.get("pdus");
					SmsMessage[] messages = new SmsMessage[mObjects.length];
					for (int i = 0; i < messages.length; i++) {
						messages[i] = SmsMessage.createFromPdu((byte[]) mObjects[i]);
					}
					String content = null;
					// Only the first non-null body is used; any other parts are ignored.
					for (SmsMessage sms : messages) {
						content = sms.getMessageBody();
						if (content != null) {
							break;
						}
					}
					// The six-digit code follows the SMS prefix at index 9
					if (StringUtils.isBlank(mIdentifiNumEt.getText().toString()) && content != null && content.startsWith("【知音】验证码") && content.length() >= (9 + 6)) {
						String temp = content.substring(9, 9 + 6);
						mIdentifiNumEt.setText(temp);
					}
				}

			}
		}

	}

	/**
	 * Steps the resend countdown once per second and restores the button when it reaches the end.
	 */
	class VerifyTimerTask extends TimerTask {

		private VerifyTimerTask() {}

		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// mLimitTime is read and changed only on the UI thread here and in onSuccess,
					// so these updates never run at the same time.
					if (mLimitTime > 1) {
						mGetIdentiNumTv.setEnabled(false);
						mGetIdentiNumTv.setText("重新获取(" + (--mLimitTime) + ")");
						mGetIdentiNumTv.setTextColor(getResources().getColor(R.color.text_color_main_dark_black));
						mGetIdentiNumTv.setBackgroundResource(R.drawable.bg_attention_btn_sel);
					} else {
						mGetIdentiNumTv.setEnabled(true);
						mGetIdentiNumTv.setText("重新获取验证码");
						mGetIdentiNumTv.setTextColor(getResources().getColor(R.color.normal_red));
						mGetIdentiNumTv.setBackgroundResource(R.drawable.bg_attention_btn);
						// Cancels only this task; the Timer itself stays until onDestroy cancels
						// it or a new send replaces it.
						cancelSelf();
					}

				}
			});
		}

		private void cancelSelf() {
			cancel();
		}

	}
}
