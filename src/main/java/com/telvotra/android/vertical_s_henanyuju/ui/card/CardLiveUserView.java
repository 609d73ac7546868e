/*
 * Binds a card's live data to an anchor row with avatar, nickname, status label and room number,
 * and routes taps by their target and the live status. setCardContent stores the card, calls
 * bindData and reports the view through analyticsScanedLives; onClick later reads the same stored
 * card.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.GuestUserRequest;

public class CardLiveUserView extends AbstractCard<CardContent.Card> implements View.OnClickListener {

	private CircleImageView ivUserPic;
	private TextView tvUserName;
	private TextView tvUserStatus;
	private TextView tvRoomNum;
	private int position;
	private String waquNumberFormat;

	public CardLiveUserView(Context context, String refer) {
		super(context, refer);
		initView();
	}

	public CardLiveUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// A null card or live leaves the earlier binding and stored card untouched and skips the
		// analytics call.
		if (card == null || card.live == null) {
			return;
		}
		this.mCard = card;
		this.position = position;
		bindData();
		analyticsScanedLives(mCard.live, getCardRefer(), this.position);
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_live_user, this);
		ivUserPic = (CircleImageView) findViewById(R.id.iv_user_pic);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvUserStatus = (TextView) findViewById(R.id.tv_user_status);
		tvRoomNum = (TextView) findViewById(R.id.tv_room_num);
		waquNumberFormat = getContext().getString(R.string.waqu_number);

		ivUserPic.setOnClickListener(this);
		setOnClickListener(this);
	}

	private void bindData() {
		// Without an anchor nothing is drawn, though setCardContent still records the scan.
		if(mCard.live == null || mCard.live.anchor == null) {
			return;
		}

		ImageLoaderHelper.displayImage2(mCard.live.anchor.picAddress, ivUserPic);
		String nickName = mCard.live.anchor.nickName;
		if (StringUtils.isBlank(getQuery())) {
			tvUserName.setText(nickName);
		} else {
			// Every occurrence of the query in the nickname is replaced by getRedColorString's
			// version and the whole string parsed as HTML; nickname "abab" with query "ab" gets
			// both parts replaced.
			if (StringUtils.isNotBlank(nickName) && nickName.contains(getQuery())) {
				tvUserName.setText(Html.fromHtml(nickName.replace(getQuery(), getRedColorString(getQuery()))));
			} else {
				tvUserName.setText(nickName);
			}
		}

		// Visibility is reset first because an earlier binding with another status may have set it
		// GONE.
		tvUserStatus.setVisibility(View.VISIBLE);
		if (mCard.live.liveStatus == 100) {
			tvUserStatus.setText("正在直播");
		} else if (mCard.live.liveStatus == 200) {
			tvUserStatus.setText("直播预告");
		} else {
			tvUserStatus.setVisibility(View.GONE);
		}
		tvRoomNum.setText(String.format(waquNumberFormat, mCard.live.anchor.roomId));
	}

	@Override
	public void onClick(View v) {
		if (mCard.live != null) {
			// The avatar opens the anchor's personal center; a tap elsewhere with status 100 opens
			// login only for a user neither logged in nor holding guest info, does nothing for
			// status 200, and opens the personal center for any other status.
			if (ivUserPic == v) {
				PersonalCenterActivity.invoke(mContext, mCard.live.anchor, getCardRefer(), "");
			} else if (mCard.live.liveStatus == 100) {
				if (!Session.getInstance().isLogined() && GuestUserRequest.getGuestInfo() == null) {
					LoginControllerActivity.startWithTip(mContext, 0, getCardRefer(), mContext.getString(R.string.login_tip_commmon), "");
				}
			} else if (mCard.live.liveStatus != 200) {
				PersonalCenterActivity.invoke(mContext, mCard.live.anchor, getCardRefer(), "");
			}
		}
	}
}
