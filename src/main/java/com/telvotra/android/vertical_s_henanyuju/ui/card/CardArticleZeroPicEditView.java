/*
 * Renders an article as a text-only card with a selection box. The box lets the hosting
 * BaseViewPageActivity collect cards for a batch action while its editMode flag is on. initViews
 * sizes the card and wires clicks once. setCardContent then binds the title, read count and age,
 * and syncs the check icon with the activity's shared checked-items list. A click either toggles
 * that list, opens a favorite/share menu, or opens the article detail screen; the menu is built on
 * first use and then reused.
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
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.FavorMenu;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.TimeFormatter;

public class CardArticleZeroPicEditView extends AbstractCard<CardContent.Card> implements ArticleFavoriteManager.UnfavoriteCallback,
        ArticleFavoriteManager.FavoriteCallback, View.OnClickListener{

    private LinearLayout rootView;

    private RelativeLayout editRootView;
    private ImageView editIcon;

    private TextView titleView;
    private TextView otherView;//阅读 时间

    private FavorMenu actionPopup;

    /**
     * Host activity, cast once from mContext; it owns the edit-mode flag and the checked list that
     * every card on the page reads and writes.
     */
    private BaseViewPageActivity pageActivity;

    public CardArticleZeroPicEditView(Context context, String refer){
        super(context, refer);
        initViews();
    }

    public CardArticleZeroPicEditView(Context context,AttributeSet attrs){
        super(context,attrs);
        initViews();
    }

    public CardArticleZeroPicEditView(Context context, AttributeSet attrs, int defSyle) {
        super(context, attrs, defSyle);

        initViews();
    }

    private void initViews() {
        // The cast throws ClassCastException for any other kind of context, so this card can only
        // be created inside a BaseViewPageActivity.
        pageActivity = (BaseViewPageActivity)mContext;

        LayoutInflater.from(mContext).inflate(R.layout.include_article_zero_pic_edit_view, this);
        rootView = (LinearLayout)findViewById(R.id.root_view);

        editRootView = (RelativeLayout)findViewById(R.id.rl_edit_root);
        editIcon = (ImageView)findViewById(R.id.iv_edit);

        titleView = (TextView)findViewById(R.id.tv_article_title);
        otherView = (TextView)findViewById(R.id.tv_article_other);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The card is forced to the full screen width in pixels, whatever width the parent offers.
        params.width = DensityUtils.getScreenWidth(mContext);
        // A 10dp bottom gap is added only for refers starting with phome or pvideo or equal to one
        // of the four listed topic refers; a null or blank refer skips it.
        if (StringUtils.isNotBlank(mRefer) && (mRefer.startsWith("phome")|| mRefer.startsWith("pvideo") || "ptopic_h".equals(mRefer) || "ptopic_vi".equals(mRefer) || "ptopic_qd".equals(mRefer) || "ptopic_article".equals(mRefer))) {
            params.setMargins(params.leftMargin,params.topMargin,params.rightMargin, DensityUtils.dpToPx(mContext, 10.0F));
        }
        rootView.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The inner layer is 40 raw pixels, not dp, narrower than the screen; a 1080px screen
        // gives it 1040px.
        params2.width = DensityUtils.getScreenWidth(mContext) - 40;
        findViewById(R.id.layer_article).setLayoutParams(params2);

        // The card, the edit area and the action icon share one listener; onClick tells them apart
        // by view id, and the card body falls to the default branch.
        setOnClickListener(this);
        editRootView.setOnClickListener(this);
        findViewById(R.id.iv_article_action).setOnClickListener(this);
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        // Nothing is bound for a null card or a card without an article, so the views keep
        // whatever the previous bind left.
        if (card == null || card.article == null) {
            return ;
        }
        mCard = card;
        mPosition = position;

        bindData();

        // The impression is logged only after binding, using the position just stored.
        analyticsArticle(mCard.article, getCardRefer(), mPosition);
    }

    private void bindData() {
        titleView.setText(mCard.article.title);

        // Negative watch counts are shown as 0 (for example -3 becomes 0L before formatting), and
        // the creation time is formatted from its string form.
        otherView.setText(String.format(mContext.getString(R.string.article_watch_count_time),
                ListUtils.formatCount(mCard.article.watchCount > 0 ? mCard.article.watchCount : 0L),
                TimeFormatter.formatRelativeTimeAgo(String.valueOf(mCard.article.createTime))));

        // Edit visibility and check state are recomputed on every bind because a reused card may
        // have shown another item or an older edit mode.
        editRootView.setVisibility(pageActivity.editMode ? View.VISIBLE : View.GONE);
        setCheckBtnStatus(pageActivity.getCheckedItems().contains(mCard));
    }

    private void setCheckBtnStatus(boolean isChecked) {
        editIcon.setImageResource(isChecked ? R.drawable.ic_select_red : R.drawable.ic_select_gray_nor);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_edit_root:
                // Taps on the edit area do nothing unless the activity is in edit mode.
                if(pageActivity.editMode){
                    // Membership goes through contains and remove on the card object, so two taps
                    // add and then remove the same entry without creating duplicates.
                    if (pageActivity.getCheckedItems().contains(mCard)) {
                        pageActivity.getCheckedItems().remove(mCard);
                    } else {
                        pageActivity.getCheckedItems().add(mCard);
                    }
                    // The icon is read back from the list rather than flipped, so it matches the
                    // shared state; refreshSelectState then lets the activity update its own
                    // selection display.
                    setCheckBtnStatus(pageActivity.getCheckedItems().contains(mCard));
                    pageActivity.refreshSelectState();
                }
                break;
            case R.id.iv_article_action:
                showActionPopup();
                break;
            // Any other click, including one on the card body while in edit mode, opens the
            // article.
            default:
                openArticleDetail();
                break;
        }
    }

    private void showActionPopup() {
        if (mCard.article != null) {
            // The menu is built once per card; its handlers are method references that read mCard
            // when tapped, so a reused card acts on its current article.
            if (actionPopup == null) {
                actionPopup = new FavorMenu(mContext);
                actionPopup.favorView.setOnClickListener(this::addFavorite);
                actionPopup.shareView.setOnClickListener(this::shareArticle);
            }

            // The current favorite state is passed so the menu can offer the matching option.
            actionPopup.showMenu(mCard.article.isFav);
        }
    }

    private void addFavorite(View v) {
        // Already favorited articles are removed through the batch call with a one-element list,
        // others are added; this card is the callback for both.
        if (mCard.article.isFav) {
            List<Article> articles = new ArrayList<Article>();
            articles.add(mCard.article);
            new ArticleFavoriteManager().unfavorite(mContext, articles, mRefer, this, true);
        } else {
            new ArticleFavoriteManager().favorite(mContext, mCard.article, mRefer, this);
        }

        // The menu closes right after the request starts, without waiting for its result.
        dismissActionPopup();
    }

    private void shareArticle(View v) {
        // The share screen receives the article and the card's raw refer, then the menu is closed.
        BlutoothShareActivity.startForArticle(mContext, mCard.article, mRefer, 11);

        dismissActionPopup();
    }

    /**
     * 隐藏操作菜单
     */
    private void dismissActionPopup() {
        // Does nothing if the menu was never created or is already hidden.
        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismiss();
        }
    }

    /**
     * Both result callbacks are empty, so after a request the card changes neither its own display
     * nor the article's isFav.
     */
    @Override
    public void onFavorited() {
    }

    @Override
    public void onUnfavorited() {
    }

    private void openArticleDetail() {
        if (mCard.article != null){
            // The detail screen receives the raw mRefer, while the click event logs getCardRefer()
            // together with the article id and ctag.
            ArticleDetailActivity.start(mContext, mCard.article, mRefer);
            EventLogger.getInstance().logEvent("art_cli", new String[]{
                    "article_id:" + mCard.article.articleId, "refer:" + getCardRefer(), "ctag:" + mCard.article.ctag});
        }
    }

}
