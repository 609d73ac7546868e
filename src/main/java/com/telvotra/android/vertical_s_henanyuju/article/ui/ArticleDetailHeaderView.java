/*
 * Header of the article detail screen. setArticleDetail binds an Article to the title, author
 * line, HTML body, read count, favorite icon, praise button and topic tags. Once the web view
 * finishes a page, a script is injected that reports each img src through the JsImageBridge into
 * imageUrls and makes each image open the gallery at its position. Favorite clicks go to
 * ArticleFavoriteManager, and its callbacks swap the icon. Praise clicks flip the article's local
 * count and state after notifying DynamicActionController. The click handlers use the bound
 * article, so setArticleDetail must run before user interaction.
 */
package com.telvotra.android.vertical_s_henanyuju.article.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.article.ArticleImagesActivity;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.dynamic.controller.DynamicActionController;
import com.telvotra.android.vertical_s_henanyuju.live.liveinterface.WaquBridge;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.BlutoothShareActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.CommonWebView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.flowlayout.FlowLayout;

import java.util.ArrayList;

import unnamed.AppVariantUtil;
import unnamed.ArticleFavoriteManager;
import unnamed.ListUtils;
import unnamed.DaoProvider;
import unnamed.Logger;
import unnamed.TimeFormatter;

public class ArticleDetailHeaderView extends RelativeLayout implements ArticleFavoriteManager.FavoriteCallback, ArticleFavoriteManager.UnfavoriteCallback, View.OnClickListener{
	private CommonWebView contentView;
	private TextView titleView;
	private TextView authorView;
	private TextView readCountView;
	private TextView praiseView;
	private ImageView favoriteView;
	private ImageView sharePyqView;
	private ImageView shareWxView;
	private FlowLayout topicLayout;
	
	private BaseActivity activity;
	private Article article;
	/**
	 * Filled by registImage in document order, so a URL's position here is the gallery index
	 * openImage passes on.
	 */
	private ArrayList<String> imageUrls = new ArrayList<>();
	/**
	 * One-shot flag that onPageFinished consumes to drop back-stack entries after the next load.
	 */
	protected boolean needClearHistory;
	
	public ArticleDetailHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public ArticleDetailHeaderView(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}

	public ArticleDetailHeaderView(Context context, AttributeSet attr, int defstyle) {
		super(context, attr, defstyle);
		initView(context);
	}

	private void initView(Context context) {
		imageUrls.clear();
		// The context must be a BaseActivity, or this cast throws ClassCastException. The activity
		// is also the source of the refer value sent with every action.
		activity = (BaseActivity)context;
		LayoutInflater.from(activity).inflate(R.layout.include_articel_detail_header, this);
		titleView = (TextView) findViewById(R.id.tv_article_title);
		authorView = (TextView) findViewById(R.id.tv_article_author);
		contentView = (CommonWebView) findViewById(R.id.wv_article_detail);
		readCountView = (TextView) findViewById(R.id.tv_amount_read);
		praiseView = (TextView) findViewById(R.id.tv_article_praise_count);
		topicLayout = (FlowLayout) findViewById(R.id.fl_recom_category);
		
		favoriteView = (ImageView) findViewById(R.id.img_article_favorite);
		sharePyqView = (ImageView) findViewById(R.id.img_share_pyq);
		shareWxView = (ImageView) findViewById(R.id.img_share_wx);
		
		setupWebView();
		
		praiseView.setOnClickListener(this);
		favoriteView.setOnClickListener(this);
		sharePyqView.setOnClickListener(this);
		shareWxView.setOnClickListener(this);
		
		// Both share buttons are hidden unless Weixin is configured for this build.
		if (!AppVariantUtil.isWeixinConfigured()) {
			sharePyqView.setVisibility(GONE);
			shareWxView.setVisibility(GONE);
		}
	}

	private void setupWebView() {
		// The name "imageListener" must match the object the injected script calls through
		// window.imageListener.
		contentView.addJavascriptInterface(new JsImageBridge(activity), "imageListener");
		contentView.setWebViewClient(new ArticleWebViewClient());
	}
	
	/**
	 * 设置内容区文字大小
	 * @param textSize
	 */
	@SuppressWarnings("deprecation")
	public void setTextZoom2(int textSize){
		applyTextSize(textSize);
		// On API 14 and later the value is a percentage zoom. Older versions map it onto the
		// coarse TextSize steps, and any value other than 100, 150 or 200 leaves the web text
		// unchanged there.
		if (Build.VERSION.SDK_INT >= 14) {
			contentView.getSettings().setTextZoom(textSize);
		}else {
			switch (textSize) {
			case 150:
				contentView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
				break;
			case 100:
				contentView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
				break;
			case 200:
				contentView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 填充内容
	 * @param r 是否重新加载
	 * @param e
	 */
	public void setArticleDetail(boolean r, Article e) {
		// When r is false only the metadata and counters are refreshed, and the already loaded
		// HTML stays as it is.
		this.article = e;
		titleView.setText(e.title);
		authorView.setText(String.format("%1$s   %2$s", e.author, TimeFormatter.formatRelativeTimeAgo(String.valueOf(e.createTime))));
		if (r) {
			// A null base URL means relative links in the content have no origin to resolve
			// against.
			contentView.loadDataWithBaseURL(null, e.content, "text/html", "utf-8", null);
		}
		readCountView.setText(String.format("阅读  %1$s", ListUtils.formatCount(e.watchCount)));
		favoriteView.setImageResource(e.isFav ? R.drawable.ic_favorite_article_sel :R.drawable.ic_favorite_article_nor);
		// The tag row starts hidden and is shown only when topicids is non-empty. Ids that
		// TopicDao cannot load are skipped, but the loop index i still records the position in
		// topicids and is handed to the tag.
		topicLayout.setVisibility(GONE);

		updatePraiseView();
		if(!ListUtils.isEmpty(e.topicids)){
			topicLayout.setVisibility(VISIBLE);
			topicLayout.removeAllViews();
			for (int i = 0; i < e.topicids.size(); i++) {
				Topic topic = DaoProvider.getDao(TopicDao.class).load(e.topicids.get(i));
				if (topic != null) {
					topicLayout.addView(createTopicTag(i,topic));
				}
			}
		}
	}
	
	/**
	 * 设置标题、作者和阅读数文字的大小
	 */
	private void applyTextSize(int textSize) {
		Resources resources = getResources();
		switch (textSize) {
		case 150:
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_title_bigger));
			authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_author_bigger));
			readCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_author_bigger));
			break;
		case 200:
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_title_biggest));
			authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_author_biggest));
			readCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_author_biggest));
			break;
		case 100:
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_title_normal));
			authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_author_normal));
			readCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_author_normal));
			break;
		default:
			break;
		}
	}
	
	private View createTopicTag(int index,Topic topic){
		TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.include_search_tip_key, null);
		tagView.setText(topic.name);
		// The lambda captures this tag's topic and index, so each tag opens its own topic.
		tagView.setOnClickListener(v -> openTopic(topic, index, v));
		tagView.setBackgroundResource(R.drawable.bg_corner_gray_20);
		MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.padding5);
        // No left margin, vertical margins of one padding unit and double on the right. If
        // padding5 resolved to 10 px, the margins would be top 10, right 20, bottom 10.
        params.setMargins(0, padding, padding * 2, padding);
        tagView.setLayoutParams(params);
		return tagView;
	}
	
	private void openTopic(Topic topic,int index,View view) {
		TopicDetailActivity.start(activity, topic, activity.getRefer(), "", index);
	}
	
	@Override
	public void onClick(View v) {
		if (v == favoriteView) {
			// The current isFav decides the direction. The icon changes only when the manager
			// calls onFavorited or onUnfavorited, and this view never writes isFav itself.
			if (null != article) {
				if (article.isFav) {//已经收藏
					ArrayList<Article> list = new ArrayList<Article>(1);
					list.add(article);
					new ArticleFavoriteManager().unfavorite(activity, list, activity.getRefer(), this, false);
				}else {//未收藏
					new ArticleFavoriteManager().favorite(activity, article, activity.getRefer(), this);
				}
			}
		}else if (v == sharePyqView) {
			// Share type 1 comes from sharePyqView, and 0 comes from shareWxView.
			BlutoothShareActivity.shareArticleFrom(activity, article, 1, activity.getRefer());
		}else if (v == shareWxView) {
			BlutoothShareActivity.shareArticleFrom(activity, article, 0, activity.getRefer());
		}else if (v == praiseView) {
			togglePraise();
		}
	}
	
	@Override
	public void onFavorited() {
		favoriteView.setImageResource(R.drawable.ic_favorite_article_sel);
	}
	
	@Override
	public void onUnfavorited() {
		favoriteView.setImageResource(R.drawable.ic_favorite_article_nor);
	}
	
	private void injectImageClickScript() {
		// The inner function is invoked immediately with the current src. Each onclick therefore
		// keeps its own image instead of reading objs[i] after the loop has finished.
		String script = "javascript:(function(){" + "var objs = document.getElementsByTagName('img');" + "for(var i=0;i<objs.length;i++){"
				+ " window.imageListener.registImage(objs[i].src); !function(imgSrc){ " + "    objs[i].onclick=function(){"
				+ "window.imageListener.openImage(imgSrc)" + "}; }(objs[i].src);" + "}" + "})()";
		// A javascript: URL runs the script inside the page already loaded rather than navigating
		// away.
		contentView.loadUrl(script);
	}
	
	class JsImageBridge extends WaquBridge {

		private BaseActivity activity;

		public JsImageBridge(BaseActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void openImage(String src) {
			// indexOf returns the first matching position. A src that was never registered gives
			// -1 and shows an error toast instead of opening the gallery.
			int index = imageUrls.indexOf(src);
			if (index == -1) {
				ListUtils.showToast(activity.getString(R.string.load_data_error));
			}else {
				// The full list is passed so the gallery can page through every image, starting at
				// the one tapped.
				ArticleImagesActivity.start(activity, index, imageUrls, ArticleDetailHeaderView.this.activity.getRefer());
			}
		}

		@JavascriptInterface
		public void registImage(String imageUrl) {
			imageUrls.add(imageUrl);
		}

		@Override
		public void login() {

		}

		@Override
		public void onGetShareData(String shareType, String articleId, String categoryId, String cover, String title,
				String url) {
		}
	}
	
	class ArticleWebViewClient extends WebViewClient {

		private ArticleWebViewClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug("----shouldOverrideUrlLoading url = " + url);
			boolean override = false;
			// Both http and https URLs go to default handling. Any other scheme is handed to
			// openExternalUri, and returning true stops the web view from trying to load it.
			if (url.startsWith("http")) {
				override = super.shouldOverrideUrlLoading(view, url);
			} else {
				contentView.openExternalUri(url);
				contentView.stopLoading();
				override = true;
			}
			return override;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			
			// Clearing happens only after the load completes, so the back stack no longer returns
			// to content that was shown before.
			if (needClearHistory) {
				needClearHistory = false;
				contentView.clearHistory();
			}
			// The bottom bar is revealed only once a page has loaded, which keeps it hidden while
			// the content is still empty.
			findViewById(R.id.llayout_article_bottom).setVisibility(View.VISIBLE);
			// Runs after every finished page, so images in newly loaded HTML also get registered
			// and clickable.
			injectImageClickScript();
			super.onPageFinished(view, url);
		}
	}
	
	private void togglePraise() {
		// The controller receives the state before the flip. The local state is then updated
		// without waiting for a result. For example, upvoteNum 3 with isUpvoted true becomes 2 and
		// false, while a count of 0 never goes negative.
		DynamicActionController.getInstance().didDynamicPraise(getContext(), article.articleId, "article", article.isUpvoted, activity.getRefer());
		if(article.isUpvoted) {
			if (article.upvoteNum > 0) {
				article.upvoteNum--;
			}
			article.isUpvoted = false;
		}else {
			article.isUpvoted = true;
			article.upvoteNum++;
		}
		updatePraiseView();
    }
	
	private void updatePraiseView() {
		// A zero count shows the "赞" label instead of the number 0. The colour, icon and
		// background follow isUpvoted.
		praiseView.setText(article.upvoteNum > 0 ? String.valueOf(article.upvoteNum) : "赞");
		if (article.isUpvoted) {
			praiseView.setTextColor(getResources().getColor(R.color.white));
			praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_white_sel, 0, 0, 0);
			praiseView.setBackgroundResource(R.drawable.bg_corner_red_20);
		} else {
			praiseView.setTextColor(getResources().getColor(R.color.text_color_main_light_black));
			praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_gray_nor, 0, 0, 0);
			praiseView.setBackgroundResource(R.drawable.bg_corner_gray_20);
		}
	}
}
