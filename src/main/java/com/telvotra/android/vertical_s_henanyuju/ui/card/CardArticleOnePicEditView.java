/*
 * Article card for a selectable list that shows an article's first picture, title and a
 * views-and-time line. In the host's edit mode, tapping the card's edit area adds it to or removes
 * it from the host's checked set. The host must be a BaseViewPageActivity, whose editMode flag and
 * getCheckedItems collection are the shared state. That state is read at bind time and changed on
 * tap, and refreshSelectState is called after each toggle. The action icon opens a FavorMenu whose
 * buttons reach the private handlers through the static forward methods; other taps open the
 * article.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.article.ArticleDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseViewPageActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.BlutoothShareActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArticleFavoriteManager;
import unnamed.ArticleOnePicEditPrimaryClickListener;
import unnamed.ArticleOnePicEditSecondaryClickListener;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.FavorMenu;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.TimeFormatter;

public class CardArticleOnePicEditView extends AbstractCard<CardContent.Card> implements ArticleFavoriteManager.UnfavoriteCallback,
		ArticleFavoriteManager.FavoriteCallback, View.OnClickListener {

	private BaseViewPageActivity activity;
	private LinearLayout rootView;
	private RelativeLayout editRoot;
	private ImageView checkIcon;

	private ImageView articlePic;
	private TextView titleText;
	private TextView otherText;
	private FavorMenu actionDialog;

	public CardArticleOnePicEditView(Context context, String refer) {
		super(context, refer);
		initView();
	}

	public CardArticleOnePicEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CardArticleOnePicEditView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// The cast requires a BaseViewPageActivity context; edit mode and selection live in that
		// activity, not in the card.
		activity = (BaseViewPageActivity) mContext;
		LayoutInflater.from(mContext).inflate(
				R.layout.include_article_one_pic_edit_view, this);
		rootView = (LinearLayout) this.findViewById(R.id.root_view);
		editRoot = (RelativeLayout) this.findViewById(R.id.rl_edit_root);
		checkIcon = (ImageView) findViewById(R.id.iv_edit);
		articlePic = (ImageView) findViewById(R.id.iv_article_pic);
		titleText = (TextView) findViewById(R.id.tv_article_title);
		otherText = (TextView) findViewById(R.id.tv_article_other);
		
		this.findViewById(R.id.rl_img_root).setVisibility(View.VISIBLE);
		
		// The root is given the full screen width. A 10 dp bottom margin is added only for home
		// and video refers and the four listed topic refers.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.width = DensityUtils.getScreenWidth(mContext);
		if (StringUtils.isNotBlank(mRefer)
				&& (mRefer.startsWith("phome")
						|| mRefer.startsWith("pvideo")
						|| "ptopic_h".equals(mRefer)
						|| "ptopic_vi".equals(mRefer)
						|| "ptopic_qd".equals(mRefer)
						|| "ptopic_article".equals(mRefer))) {
			layoutParams.setMargins(layoutParams.leftMargin,
					layoutParams.topMargin, layoutParams.rightMargin,
					DensityUtils.dp2px(mContext, 10));
		}
		rootView.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams layoutParams22 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The article block is 40 narrower than the screen, and the 40 is subtracted in raw pixels
		// with no dp conversion.
		layoutParams22.width = DensityUtils.getScreenWidth(mContext) - 40;
		findViewById(R.id.layer_article).setLayoutParams(layoutParams22);

		this.setOnClickListener(this);
		editRoot.setOnClickListener(this);
		findViewById(R.id.iv_article_action).setOnClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// A card without an article is ignored, and the view keeps whatever it showed before.
		if (null == card || null == card.article) {
			return;
		}
		mCard = card;
		mPosition = position;
		bindArticle();
		analyticsArticle(mCard.article, getCardRefer(), mPosition);
	}

	private void bindArticle() {
		// The loading drawable is shown directly when there are no pictures or the first one is
		// blank. Otherwise the first URL loads with that drawable as default, and a non-positive
		// watch count is shown as 0.
		if (ListUtils.isEmpty(mCard.article.pics) || !StringUtils.isNotBlank(mCard.article.pics.get(0))) {
			ImageLoaderHelper.displayDrawable(R.drawable.bg_article_loading, articlePic);
		} else {
			ImageLoaderHelper.displayImageWithDefaults(mCard.article.pics.get(0), articlePic, R.drawable.bg_article_loading);
		}
		titleText.setText(mCard.article.title);
		otherText.setText(String.format(mContext.getString(R.string.article_watch_count_time),
				ListUtils.formatCount(mCard.article.watchCount > 0 ? mCard.article.watchCount : 0L), TimeFormatter.formatRelativeTimeAgo(String.valueOf(mCard.article.createTime))));
		// Edit visibility and the checkmark are reset on every bind, so a recycled view matches
		// the current mode and selection.
		editRoot.setVisibility(activity.editMode ? View.VISIBLE : View.GONE);
		// The icon depends on contains, so it follows whatever equality the host's collection uses
		// for cards.
		setCheckBtnStatus(activity.getCheckedItems().contains(mCard));
	}
	
	private void setCheckBtnStatus(boolean checked) {
		checkIcon.setImageResource(checked ? R.drawable.ic_select_red : R.drawable.ic_select_gray_nor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Outside edit mode this tap does nothing. Inside it, the card is removed if present and
		// added otherwise; the icon is then re-read from the set and the host refreshes its
		// selection display.
		case R.id.rl_edit_root:
			if (activity.editMode) {
				if (activity.getCheckedItems().contains(mCard)) {
					activity.getCheckedItems().remove(mCard);
				} else {
					activity.getCheckedItems().add(mCard);
				}
				setCheckBtnStatus(activity.getCheckedItems().contains(mCard));
				activity.refreshSelectState();
			}
			break;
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
		// The menu is built once per card view and then reused. showMenu receives isFav so the
		// favourite button reflects the current state.
		if (actionDialog == null) {
			actionDialog = new FavorMenu(mContext);
			actionDialog.favorView.setOnClickListener(ArticleOnePicEditPrimaryClickListener.create(this));
			actionDialog.shareView.setOnClickListener(ArticleOnePicEditSecondaryClickListener.create(this));
		}
		actionDialog.showMenu(mCard.article.isFav);
	}
	
	/**
	 * unfavorite takes a list, so the single article is wrapped in one. Both calls pass this view
	 * as the callback, whose methods do nothing. The menu closes as soon as the request is issued.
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

	private void openArticleDetail() {
		if (mCard.article != null) {
			ArticleDetailActivity.start(mContext, mCard.article, mRefer);
			EventLogger.getInstance().logEvent("art_cli",
					new String[]{"article_id:" + mCard.article.articleId, "refer:" + getCardRefer(), "ctag:" + mCard.article.ctag});
		}
	}

	/**
	 * Static bridges used by the menu's listener classes; each runs the private handler on the
	 * card passed in.
	 */
	public static void forwardFavClick(CardArticleOnePicEditView context, View v) {
		context.onFavClick(v);
	}

	public static void forwardShareClick(CardArticleOnePicEditView context, View v) {
		context.onShareClick(v);
	}

}
