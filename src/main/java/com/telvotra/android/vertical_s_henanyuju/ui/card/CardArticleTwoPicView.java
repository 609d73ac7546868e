/*
 * Article card with two side-by-side pictures, a title, an optional topic label and a
 * views-and-time line. initView sizes both image views once from the screen width. setCardContent
 * stores the card and position, rebinds all text and image views and logs an impression. A tap on
 * the topic label opens that topic's detail page. Any other tap on the card logs a click and opens
 * the article.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.article.ArticleDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;

import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.TimeFormatter;

public class CardArticleTwoPicView extends AbstractCard<CardContent.Card> implements View.OnClickListener {

	private LinearLayout rootView;
	private TextView titleText;
	private ImageView onePic;
	private ImageView twoPic;
	private TextView topicText;
	private TextView otherText;

	public CardArticleTwoPicView(Context context, String refer) {
		super(context, refer);
		initView();
	}

	public CardArticleTwoPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CardArticleTwoPicView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(
				R.layout.include_article_two_pic_view, this);
		rootView = (LinearLayout) this.findViewById(R.id.root_view);
		titleText = (TextView) findViewById(R.id.tv_article_title);
		onePic = (ImageView) findViewById(R.id.iv_one_pic);
		twoPic = (ImageView) findViewById(R.id.iv_two_pic);
		topicText = (TextView) findViewById(R.id.tv_article_topic);
		otherText = (TextView) findViewById(R.id.tv_article_other);
		
		// A 10 dp bottom margin is added only for home, video and the listed topic refers; null
		// layout params leave the margin unchanged.
		if (StringUtils.isNotBlank(mRefer)
				&& (mRefer.startsWith("phome")
						|| mRefer.startsWith("pvideo")
						|| "ptopic_h".equals(mRefer)
						|| "ptopic_vi".equals(mRefer)
						|| "ptopic_qd".equals(mRefer)
						|| "ptopic_article".equals(mRefer)) ) {
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
			if (null != layoutParams) {
				layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, 
						layoutParams.rightMargin, DensityUtils.dp2px(mContext, 10));
			}
		} 
		
		// The height is fixed once at construction, so both images keep it whatever pictures are
		// bound later.
		int picHeight = getPicHeight();
		if (onePic.getLayoutParams() != null) {
			onePic.getLayoutParams().height = picHeight;
		}
		if (twoPic.getLayoutParams() != null) {
			twoPic.getLayoutParams().height = picHeight;
		}

		this.setOnClickListener(this);
		topicText.setOnClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		if (null == card || null == card.article) {
			return;
		}
		mCard = card;
		mPosition = position;
		bindArticle();
		analyticsArticle(mCard.article, getCardRefer(), mPosition);
	}

	private void bindArticle() {
		titleText.setText(mCard.article.title);
		// Each slot falls back to the loading drawable on its own. The second one also falls back
		// when there is only one picture, so a one-picture article shows it on the left and the
		// placeholder on the right.
		if (ListUtils.isEmpty(mCard.article.pics) || !StringUtils.isNotBlank(mCard.article.pics.get(0))) {
			ImageLoaderHelper.displayDrawable(R.drawable.bg_article_loading, onePic);
		} else {
			ImageLoaderHelper.displayImageWithDefaults(mCard.article.pics.get(0), onePic, R.drawable.bg_article_loading);
		}
		if (ListUtils.isEmpty(mCard.article.pics) || mCard.article.pics.size() <= 1 || !StringUtils.isNotBlank(mCard.article.pics.get(1))) {
			ImageLoaderHelper.displayDrawable(R.drawable.bg_article_loading, twoPic);
		} else {
			ImageLoaderHelper.displayImageWithDefaults(mCard.article.pics.get(1), twoPic, R.drawable.bg_article_loading);
		}
		// The label is hidden when there is no topic or its name is blank, and set visible again
		// otherwise, so a recycled view never keeps a stale label.
		if (null != mCard.article.getTopic() && StringUtils.isNotBlank(mCard.article.getTopic().name)) {
			topicText.setVisibility(View.VISIBLE);
			topicText.setText(mCard.article.getTopic().name);
		} else {
			topicText.setVisibility(View.GONE);
		}
		otherText.setText(String.format(mContext.getString(R.string.article_watch_count_time),
				ListUtils.formatCount(mCard.article.watchCount > 0 ? mCard.article.watchCount : 0L), TimeFormatter.formatRelativeTimeAgo(String.valueOf(mCard.article.createTime))));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_article_topic:
			if (null != mCard.article.getTopic()) {
				TopicDetailActivity.start(mContext, mCard.article.getTopic(),  getCardRefer(), "", mPosition);
			}
			break;
		// Taps on the card itself and on any child other than the topic label land here. The click
		// is logged before the detail page opens.
		default:
			if (null != mCard.article) {
				EventLogger.getInstance().logEvent("art_cli",
						new String[]{"article_id:" + mCard.article.articleId, "refer:" + getCardRefer(), "ctag:" + mCard.article.ctag});
				ArticleDetailActivity.start(mContext, mCard.article, getCardRefer());
			}
		}
	}

	/**
	 * Picture height is one third of what remains of the screen width after three 15 dp gaps.
	 * Example: at 1080 px wide and density 3, 15 dp is 45 px, so (1080 - 135) / 3 = 315 px, with
	 * integer division dropping any remainder.
	 */
	private int getPicHeight() {
		return (DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 15.0F) * 3) / 3;
	}

}
