/*
 * Shows a recommended-app banner image from the card's waquAdvert. A tap logs an "adcli" event
 * with the refer and shows a confirmation dialog whose confirm button starts the APK download
 * service and a download of that advert. The dialog is built on the first tap and reused
 * afterwards.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ad.manager.DownloadApkManager;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import unnamed.EventLogger;
import unnamed.ImageLoaderHelper;
import unnamed.DensityUtils;
import unnamed.CommonDialog;

public class CardRecomAd extends AbstractCard<CardContent.Card> implements View.OnClickListener{
	private ImageView tipView;
	private CommonDialog dialog;

	public CardRecomAd(Context context, String refer) {
		super(context, refer);
		initView();
	}

	public CardRecomAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CardRecomAd(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_recom_ad,this);
		tipView = (ImageView) findViewById(R.id.iv_recom_ad_tip);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// Cards without waquAdvert are skipped, including the analytics call, and the previous
		// card stays bound.
		if (card == null || card.waquAdvert == null) {
			return;
		}
		this.mCard = card;
		bindAd();
		analyticsScanedLcws(position, "3");
	}

	private void bindAd() {
		// Height is display width * 15 / 68 in integer arithmetic; a 1080 px display gives 16200 /
		// 68 = 238 px.
		tipView.getLayoutParams().height = DensityUtils.getDisplayWidth(mContext) * 15/68;
		ImageLoaderHelper.displayImage2(mCard.waquAdvert.imageUrl,tipView);
		tipView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tipView && mContext != null) {
			EventLogger.getInstance().logEvent("adcli", new String[]{"refer:" + getCardRefer()});
			// The dialog is created once per view; later taps only call updateAndShow again.
			if (dialog == null) {
				dialog = new CommonDialog(mContext);
				dialog.setMessageText("下载儿童版-小蛙视频，享受纯净体验");
				dialog.setCancelButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setSureButton("确认", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DownloadApkManager.startApkDownLoadService();
						// mCard is read when the button is pressed, not when the dialog was built,
						// so after a rebind the download uses the card bound at that moment.
						DownloadApkManager.getInstance().startApkDownLoad(mCard.waquAdvert);
					}
				});
			}
			dialog.updateAndShow();
		}
	}
}
