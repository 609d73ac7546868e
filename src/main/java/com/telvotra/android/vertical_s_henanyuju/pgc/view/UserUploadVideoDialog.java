/*
 * Shows a full-width dialog where the user confirms a title for a video upload and agrees to the
 * upload terms before the title is handed back. Each constructor calls init, which sets the
 * layout, window and listeners. showDialog then pre-fills the title, checks the agreement box,
 * shows the dialog and raises the keyboard. A confirm tap returns the trimmed title through
 * PositiveListener only while the box is checked and the title is not blank, and a tap on the
 * agreement text opens the terms page in a web view.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Message;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.CommonWebviewActivity;

import unnamed.UrlConfig;
import unnamed.StringUtils;
import unnamed.ListUtils;

public class UserUploadVideoDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	private TextView mPositiveTv;
	private TextView mCancelTv;
	private CheckBox mCheckBox;
	private String mVideoTitle;
	private EditText mVideoTitleEt;
	private TextView mAgreementTv;
	
	private Context mContext;
	private String mRefer = "";
	private PositiveListener mlistener;
	
	public UserUploadVideoDialog(Context context) {
		super(context, R.style.dialog_style);
		this.mContext = context;
		init();
	}
	
	public UserUploadVideoDialog(Context context, int theme) {
		super(context, R.style.dialog_style);
		this.mContext = context;
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void init() {
		// The layout must be set before the findViewById calls below, because they look up views
		// inside it.
		setContentView(R.layout.layer_user_upload_video_dialog);
		initWindow();
		setCanceledOnTouchOutside(true);
		mPositiveTv = (TextView) findViewById(R.id.tv_positive);
		mCancelTv = (TextView) findViewById(R.id.tv_cancel);
		mCheckBox = (CheckBox) findViewById(R.id.cb_check_info);
		mVideoTitleEt = (EditText) findViewById(R.id.ed_msg_content);
		mAgreementTv = (TextView) findViewById(R.id.tv_waqu_agreement);
		
		mCheckBox.setOnCheckedChangeListener(this);
		mPositiveTv.setOnClickListener(this);
		mCancelTv.setOnClickListener(this);
		mAgreementTv.setOnClickListener(this);
	}
	
	private void initWindow() {
		// Soft input is kept visible and the window resizes around the keyboard; the width fills
		// the screen and the height follows the content.
		Window dialogWindow = this.getWindow();
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //设置输入法显示模式
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
	}
	
	public void showDialog(String videoName,String refer) {
		this.mVideoTitle = videoName;
		this.mRefer = refer;
		// The name is appended to whatever the field already holds, and a blank name appends an
		// empty string. Checking the box fires onCheckedChanged, which turns the confirm button
		// red.
		mVideoTitleEt.append(StringUtils.isBlank(videoName)? "":videoName);
		mCheckBox.setChecked(true);
		show();
		// The agreement text and the keyboard request come after show(); the keyboard request
		// itself runs 100 ms later from a posted Runnable.
		setAgreementText();
		showKeyBoard();
	}
	
	private void setAgreementText() {
		SpannableString stringSpan = new SpannableString("已同意上传视频协议");
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.normal_red));
		// The span starts at index 3, after the three-character lead-in, and runs to the end, so
		// the last six of the nine characters turn red.
		stringSpan.setSpan(foregroundColorSpan, 3, stringSpan.toString().trim().length() ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAgreementTv.setText(stringSpan);
	}
	
	public void setPositiveOnClickListener(PositiveListener listener){
		this.mlistener = listener;
	}
	
	@Override
	public void onClick(View v) {
		//点击确定
		if(v == mPositiveTv) {
			// Confirm does nothing while the agreement box is unchecked; the gray button set in
			// onCheckedChanged marks that state.
			if(mCheckBox != null && mCheckBox.isChecked()) {
				String newVideoName = mVideoTitleEt.getText().toString().trim();
				if(StringUtils.isBlank(newVideoName)) {
					ListUtils.showToast(mContext, "请输入视频标题", 0);
				} else {
					// The dialog closes before the callback runs, and the listener gets the
					// trimmed text, e.g. "  my clip " becomes "my clip".
					dismiss();
					if(mlistener != null)mlistener.positiveOnClick(mVideoTitleEt.getText().toString().trim());
				}
			}
		} 
		//点击取消
		else if(v == mCancelTv) {
			// Cancel hides the keyboard before dismissing; the confirm path does not.
			hideKeyBoard();
			dismiss();
		} 
		//点击协议
		else if(v == mAgreementTv){
			Message message = new Message();
			message.title = "使用协议";
			message.url = UrlConfig.getInstance().ugcAgreementUrl;
			CommonWebviewActivity.start(mContext, message);
		}
	}
	
	private void showKeyBoard(){
		mVideoTitleEt.postDelayed(new Runnable() {
			@Override
			public void run() {
				mVideoTitleEt.requestFocus();
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mVideoTitleEt, InputMethodManager.SHOW_FORCED);
			}
		}, 100);
	}
	
	private void hideKeyBoard(){
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen=imm.isActive();
		if(isOpen){
			imm.hideSoftInputFromWindow(mVideoTitleEt.getWindowToken(), 0);
		}
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Red marks confirm as active and gray as inactive, but onClick still checks the box state
		// itself.
		if(isChecked)mPositiveTv.setTextColor(mContext.getResources().getColor(R.color.normal_red));
		else mPositiveTv.setTextColor(mContext.getResources().getColor(R.color.gray_ccc));
	}
	
	public interface PositiveListener{
		public void positiveOnClick(String videoName);
	}

}
