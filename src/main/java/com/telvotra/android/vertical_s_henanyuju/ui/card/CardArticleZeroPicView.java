/*
 * Shows an article as a text-only card with its title, read count and age, without any selection
 * mode. initViews inflates the layout and wires clicks once; setCardContent binds a card and logs
 * an impression. Tapping the action icon opens a favorite/share menu that is built on first use
 * and then reused. Any other tap logs a click event and opens the article detail screen.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.FavorMenu;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.TimeFormatter;

public class CardArticleZeroPicView extends AbstractCard<CardContent.Card> implements ArticleFavoriteManager.UnfavoriteCallback,
        ArticleFavoriteManager.FavoriteCallback, View.OnClickListener{

    private RelativeLayout rootView;

    private TextView titleView;
    private TextView otherView;//阅读 时间

    private FavorMenu actionPopup;

    public CardArticleZeroPicView(Context context,String refer) {
        super(context, refer);

        initViews();
    }

    public CardArticleZeroPicView(Context context,AttributeSet attrs){
        super(context,attrs);
        initViews();
    }

    public CardArticleZeroPicView(Context context, AttributeSet attrs, int defSyle) {
        super(context, attrs, defSyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.include_article_zero_pic_view, this);
        rootView = (RelativeLayout)findViewById(R.id.root_view);

        titleView = (TextView)findViewById(R.id.tv_article_title);
        otherView = (TextView)findViewById(R.id.tv_article_other);
        // The extra 10dp bottom margin follows the same refer rule as the other article cards;
        // here it edits the inflated root's own layout params, and is skipped when those are
        // absent.
        if (StringUtils.isNotBlank(mRefer) && (mRefer.startsWith("phome")|| mRefer.startsWith("pvideo") || "ptopic_h".equals(mRefer) || "ptopic_vi".equals(mRefer) || "ptopic_qd".equals(mRefer) || "ptopic_article".equals(mRefer))){
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)rootView.getLayoutParams();
            if (params!=null){
                params.setMargins(params.leftMargin,params.topMargin,params.rightMargin, DensityUtils.dpToPx(mContext, 10.0F));
            }
        }

        setOnClickListener(this);
        findViewById(R.id.iv_article_action).setOnClickListener(this);
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        // A null card or one without an article leaves the previous binding in place.
        if (card == null || card.article == null) {
            return ;
        }
        mCard = card;
        mPosition = position;

        bindData();

        // Impression logging runs after binding, using the stored position.
        analyticsArticle(mCard.article, getCardRefer(), mPosition);
    }

    private void bindData() {
        titleView.setText(mCard.article.title);

        // Negative watch counts are clamped to 0 before formatting, and the creation time is
        // formatted from its string form.
        otherView.setText(String.format(mContext.getString(R.string.article_watch_count_time),
                ListUtils.formatCount(mCard.article.watchCount > 0 ? mCard.article.watchCount : 0L),
                TimeFormatter.formatRelativeTimeAgo(String.valueOf(mCard.article.createTime))));
    }

    @Override
    public void onClick(View view) {
        // Only the action icon has its own case; the card body and any other view using this
        // listener open the article.
        switch (view.getId()){
            case R.id.iv_article_action:
                showActionPopup();
                break;
            default:
                openArticleDetail();
                break;
        }
    }

    private void showActionPopup() {
        if (mCard.article != null) {
            // Built once and reused; the handler method references read mCard at tap time, so a
            // recycled card acts on its current article.
            if (actionPopup == null) {
                actionPopup = new FavorMenu(mContext);
                actionPopup.favorView.setOnClickListener(this::addFavorite);
                actionPopup.shareView.setOnClickListener(this::shareArticle);
            }

            actionPopup.showMenu(mCard.article.isFav);
        }
    }

    private void addFavorite(View v) {
        // Favorited articles go through the batch unfavorite call as a one-element list, others
        // through favorite; the menu closes without waiting for the result.
        if (mCard.article.isFav) {
            List<Article> articles = new ArrayList<Article>();
            articles.add(mCard.article);
            new ArticleFavoriteManager().unfavorite(mContext, articles, mRefer, this, true);
        } else {
            new ArticleFavoriteManager().favorite(mContext, mCard.article, mRefer, this);
        }

        dismissActionPopup();
    }

    private void shareArticle(View v) {
        BlutoothShareActivity.startForArticle(mContext, mCard.article, mRefer, 11);

        dismissActionPopup();
    }

    /**
     * 隐藏操作菜单
     */
    private void dismissActionPopup() {
        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismiss();
        }
    }

    /**
     * The result callbacks do nothing, so the card's display is not updated after a favorite
     * change.
     */
    @Override
    public void onFavorited() {
    }

    @Override
    public void onUnfavorited() {
    }

    private void openArticleDetail() {
        if (mCard.article != null){
            // The click event is logged before the detail screen starts, and both use
            // getCardRefer() as the refer.
            EventLogger.getInstance().logEvent("art_cli", new String[]{
                    "article_id:" + mCard.article.articleId, "refer:" + getCardRefer(), "ctag:" + mCard.article.ctag});
            ArticleDetailActivity.start(mContext, mCard.article, getCardRefer());
        }
    }

}
