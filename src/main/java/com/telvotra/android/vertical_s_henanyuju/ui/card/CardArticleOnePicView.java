/*
 * Read-only article card that binds an article's first picture, title and a views-and-time line,
 * and offers a menu to favourite or share it. setCardContent stores the card and position, binds
 * the views and logs an impression. A tap on the action icon opens a FavorMenu, built on first
 * use, whose buttons reach onFavClick and onShareClick through the static forward methods. Any
 * other tap logs a click and opens the article detail page.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.article.ArticleDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.BlutoothShareActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArticleFavoriteManager;
import unnamed.ArticleOnePicPrimaryClickListener;
import unnamed.ArticleOnePicSecondaryClickListener;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.FavorMenu;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.TimeFormatter;

public class CardArticleOnePicView extends AbstractCard<CardContent.Card> implements ArticleFavoriteManager.UnfavoriteCallback,
		ArticleFavoriteManager.FavoriteCallback, View.OnClickListener{

	private RelativeLayout rootView;
	
	private ImageView articlePic;
	private TextView titleText;
	private TextView otherText;
	private FavorMenu actionDialog;

	public CardArticleOnePicView(Context context, String refer) {
		super(context, refer);
		initView();
	}

	public CardArticleOnePicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CardArticleOnePicView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.include_article_one_pic_view, this);
		rootView = (RelativeLayout) this.findViewById(R.id.root_view);
		articlePic = (ImageView) findViewById(R.id.iv_article_pic);
		titleText = (TextView) findViewById(R.id.tv_article_title);
		otherText = (TextView) findViewById(R.id.tv_article_other);
		articlePic = (ImageView) findViewById(R.id.iv_article_pic);
		
		this.findViewById(R.id.rl_img_root).setVisibility(View.VISIBLE);
		// A 10 dp bottom margin is added only for home and video refers and the four listed topic
		// refers. The inflated root's existing layout params are edited in place; if they are
		// null, no margin is set.
		if (StringUtils.isNotBlank(mRefer)
				&& (mRefer.startsWith("phome")
						|| mRefer.startsWith("pvideo")
						|| "ptopic_h".equals(mRefer)
						|| "ptopic_vi".equals(mRefer)
						|| "ptopic_qd".equals(mRefer)
						|| "ptopic_article".equals(mRefer))) {
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
			if (null != layoutParams) {
				layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
						layoutParams.rightMargin, DensityUtils.dp2px(mContext, 10));
			}
		}

		this.setOnClickListener(this);
		this.findViewById(R.id.iv_article_action).setOnClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// A card with no article is skipped, and the earlier binding stays on screen.
		if (null == card || null == card.article) {
			return;
		}
		mCard = card;
		mPosition = position;
		bindArticle();
		analyticsArticle(mCard.article, getCardRefer(), mPosition);
	}
	
	private void bindArticle() {
		// With no pictures or a blank first one, the loading drawable is shown directly. Otherwise
		// the first URL loads with that drawable as its default.
		if (ListUtils.isEmpty(mCard.article.pics) || !StringUtils.isNotBlank(mCard.article.pics.get(0))) {
			ImageLoaderHelper.displayDrawable(R.drawable.bg_article_loading, articlePic);
		} else {
			ImageLoaderHelper.displayImageWithDefaults(mCard.article.pics.get(0), articlePic, R.drawable.bg_article_loading);
		}
		titleText.setText(mCard.article.title);
		// A watchCount that is not positive is shown as 0, and createTime is handed to the
		// formatter as a string.
		otherText.setText(String.format(mContext.getString(R.string.article_watch_count_time),
				ListUtils.formatCount(mCard.article.watchCount > 0 ? mCard.article.watchCount : 0L), TimeFormatter.formatRelativeTimeAgo(String.valueOf(mCard.article.createTime))));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_article_action:
				showActionMenu();
				break;
			default:
				openArticleDetail();
				break;
		}
	}
	
	private void showActionMenu() {
		if (mCard.article == null) {
			return;
		}
		// Built on first use and kept for this view. showMenu gets the current isFav so the
		// favourite button matches it.
		if (actionDialog == null) {
			actionDialog = new FavorMenu(mContext);
			actionDialog.favorView.setOnClickListener(ArticleOnePicPrimaryClickListener.create(this));
			actionDialog.shareView.setOnClickListener(ArticleOnePicSecondaryClickListener.create(this));
		}
		actionDialog.showMenu(mCard.article.isFav);
	}
	
	/**
	 * The unfavourite call takes a list, so the article is wrapped in one. The callbacks below
	 * ignore the result, and the menu is dismissed as soon as the request is sent.
	 */
	private void onFavClick(View v) {
		if (mCard.article.isFav) {
			List<Article> list = new ArrayList<Article>();
			list.add(mCard.article);
			new ArticleFavoriteManager().unfavorite(mContext, list, mRefer, this, true);
		} else {
			new ArticleFavoriteManager().favorite(mContext, mCard.article, mRefer, this);
		}
		dismissActionDialog();
	}

	private void onShareClick(View v) {
		BlutoothShareActivity.startForArticle(mContext, mCard.article, mRefer, 11);
		dismissActionDialog();
	}
	
	private void dismissActionDialog() {
		if (actionDialog != null && actionDialog.isShowing()) {
			actionDialog.dismiss();
		}
	}

	@Override
	public void onFavorited() {
		// Do nothing
	}

	@Override
	public void onUnfavorited() {
		// Do nothing
	}

	/**
	 * The click event is logged before navigation, and the detail page receives getCardRefer
	 * rather than the raw mRefer.
	 */
	private void openArticleDetail() {
		if (mCard.article != null) {
			EventLogger.getInstance().logEvent("art_cli",
					new String[]{"article_id:" + mCard.article.articleId, "refer:" + getCardRefer(), "ctag:" + mCard.article.ctag});
			ArticleDetailActivity.start(mContext, mCard.article, getCardRefer());
		}
	}

	/**
	 * Static bridges for the menu's listener classes; each calls the private handler on the card
	 * passed in.
	 */
	public static void forwardFavClick(CardArticleOnePicView context, View v) {
		context.onFavClick(v);
	}

	public static void forwardShareClick(CardArticleOnePicView context, View v) {
		context.onShareClick(v);
	}

}
