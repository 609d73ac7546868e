/*
 * A row for one anchor showing avatar, nickname, recommendation reason and a follow button.
 * setVaule binds the anchor and stores an LPLiveEvent exposure record through LpLiveEventDao.
 * Tapping the follow button runs AttendMediaTask and redraws the button on success; tapping
 * elsewhere opens the anchor's PersonalCenterActivity.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.LpLiveEventDao;
import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.LPLiveEvent;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task.AttendMediaTask;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.DaoProvider;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

public class CardSingleUserView extends RelativeLayout implements View.OnClickListener {
	private CircleImageView avatarView;
	private TextView nameView;
	private TextView countView;
	private TextView attendButton;
	private Anchor anchor;
	private Context context;
	private int position;
	private String from;

	public CardSingleUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CardSingleUserView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		context = getContext();
		LayoutInflater.from(context).inflate(R.layout.list_item_single_user, this);
		nameView = (TextView) findViewById(R.id.tv_user_name);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_pic);
		attendButton = (TextView) findViewById(R.id.tv_like_user);
		countView = (TextView) findViewById(R.id.tv_like_count);
		setOnClickListener(this);
		attendButton.setOnClickListener(this);
	}

	/**
	 * A null anchor is ignored, so the row keeps its previous binding.
	 */
	public void setVaule(Anchor mAnchor, String from, int position) {
		if (mAnchor == null)
			return;
		this.anchor = mAnchor;
		this.from = from;
		this.position = position;
		ImageLoaderHelper.displayImage2(anchor.picAddress, avatarView);
		nameView.setText(anchor.nickName);
		// A blank recommendation reason is shown as empty text.
		countView.setText(StringUtils.isBlank(anchor.recReason)?"":anchor.recReason);
		refreshAttendState();
		reportEvent(anchor,from, position);
	}

	/**
	 * Text, background and text color all follow anchor.isFocus, so the button shows whatever
	 * state the anchor holds when this runs.
	 */
	private void refreshAttendState() {
		attendButton.setText(anchor.isFocus ? context.getString(R.string.app_btn_attended) : context.getString(R.string.app_btn_attend));
		attendButton.setBackgroundResource(anchor.isFocus ? R.drawable.bg_attention_btn_sel : R.drawable.bg_attention_btn);
		attendButton.setTextColor(context.getResources().getColor(anchor.isFocus ? R.color.text_color_main_dark_black : R.color.normal_red));
	}

	@Override
	public void onClick(View v) {
		// Taps before any anchor is bound do nothing.
		if (anchor == null)
			return;
		if (v == attendButton) {
			attend();
		} else {
			PersonalCenterActivity.invoke(context, anchor, from, "");
		}
	}

	private void attend() {
		new AttendMediaTask().doAction(context, anchor, from, new AttendMediaTask.AttendMediaListener() {
			@Override
			public void onAttendMediaSuccess() {
				// Only a successful follow redraws the button; no other outcome is handled here.
				refreshAttendState();
			}
		});
	}
	
	private void reportEvent(Anchor anchor,String from,int position){
		if(anchor == null)
			return;
		// The record is built with an empty first argument, the anchor's hashCode and from, then
		// filled with position, uid and ctag, a blank ctag becoming empty.
		LPLiveEvent lpLiveEvent = new LPLiveEvent("",anchor.hashCode(),from);
		 lpLiveEvent.position = position;
		 lpLiveEvent.uid = anchor.uid;
		lpLiveEvent.ctag = StringUtils.isBlank(anchor.ctag)?"":anchor.ctag;
		// The host context must be a BaseActivity to supply the refer sequence; insertOrUpdate
		// stores the record locally.
		lpLiveEvent.rseq = (((BaseActivity)getContext())).getReferSeq();
		DaoProvider.getDao(LpLiveEventDao.class).insertOrUpdate(lpLiveEvent);
	}
}
