/*
 * Takes an Article from the intent, then reloads the full article from the server by id. On
 * success it saves any topics locally, fills the title and header, hands the article to the
 * comment list, refreshes the comments and posts a watch record. The LoadStatusView shows loading,
 * empty, data and network errors, and both of its retry callbacks load again. Activity results
 * pass through to the comment list.
 */
package com.telvotra.android.vertical_s_henanyuju.article;

import com.android.volley.VolleyError;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.article.ui.ArticleDetailHeaderView;
import com.telvotra.android.vertical_s_henanyuju.comment.view.CommentListView;
import com.telvotra.android.vertical_s_henanyuju.content.ArticleContent;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;

import unnamed.ApiParams;
import unnamed.CommonParams2;
import unnamed.ListUtils;
import unnamed.ObjectRequest;
import unnamed.StringUtils;
import unnamed.TextRequest;
import unnamed.TopicSaver;
import unnamed.UrlConfig;

/**
 * One article: the server's copy (text, topics, favourite and praise state) in the header, with
 * favourite and share, and the article's comments below it. Opening it records the article in
 * the watch history.
 */
public class ArticleDetailActivity extends BaseActivity implements LoadStatusView.LoadErrorListener {

	/**
	 * Starts as the intent's copy, which needs only articleId and title; replaced by the server's
	 * copy once loaded.
	 */
	private Article article;
	private ArticleDetailHeaderView headerView;
	private CommentListView commentListView;
	private LoadStatusView statusView;

	public static void start(Context context, Article article, String refer) {
		Intent intent = new Intent(context, ArticleDetailActivity.class);
		intent.putExtra("extra_article", article);
		intent.putExtra("source_refer", refer);
		context.startActivity(intent);
	}

	@Override
	public String getRefer() {
		return "particle";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		article = (Article) getIntent().getSerializableExtra("extra_article");
		// Without an id nothing can be loaded, so the screen closes at once and the return skips
		// all view setup.
		if (article == null || StringUtils.isBlank(article.articleId)) {
			finish();
			return;
		}
		mTitleBar.setNaviViewHide();
		mTitleBar.titleText.setText(article.title);

		statusView = (LoadStatusView) findViewById(R.id.lsv_article_detail);
		statusView.setLoadErrorListener(this);
		commentListView = (CommentListView) findViewById(R.id.lsv_comments);
		commentListView.setCommentSource(getRefer(), "article");
		headerView = new ArticleDetailHeaderView(this);
		commentListView.addHeaderView2(headerView);
		loadArticle();
	}

	private void loadArticle() {
		new ObjectRequest<ArticleContent>() {
			@Override
			protected void onPreExecute() {
				statusView.setStatus(LoadStatusView.StatusCode.LOADING, getRefer());
			}

			@Override
			public String generalUrl() {
				ApiParams params = new ApiParams();
				params.addParam("articleId", article.articleId);
				// The id travels in the url itself, built by buildUrl, not in post parameters as
				// with the watch record.
				return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().articleInfoUrl);
			}

			@Override
			protected void onSuccess(ArticleContent content) {
				// A reply that arrives after the screen started finishing is dropped, so its views
				// are not touched.
				if (isFinishing()) {
					return;
				}
				// A reply without an article counts as empty; its retry comes back through
				// onEmptyError.
				if (content == null || content.article == null) {
					statusView.setStatus(LoadStatusView.StatusCode.EMPTY, getRefer());
					return;
				}
				if (!ListUtils.isEmpty(content.topics)) {
					// the header looks the article's topics up in the local store
					TopicSaver.saveTopics(content.topics, true);
				}
				// Replacing the field here makes recordWatch and the comment list use the server's
				// copy.
				article = content.article;
				statusView.setStatus(LoadStatusView.StatusCode.HIDDEN, getRefer());
				mTitleBar.titleText.setText(article.title);
				headerView.setArticleDetail(true, article);
				commentListView.setArticle(article);
				// Refreshed only after setArticle, so the comments load for the article just set.
				commentListView.onRefresh();
				// Recorded only after a successful load, not when the screen opens.
				recordWatch();
			}

			@Override
			protected void onAuthFailure(int status) {
				statusView.setStatus(LoadStatusView.StatusCode.DATA_ERROR, getRefer());
			}

			@Override
			protected void onError(int status, VolleyError error) {
				statusView.setStatus(LoadStatusView.StatusCode.NET_ERROR, getRefer());
			}
		}.start(ArticleContent.class);
	}

	/**
	 * Adds the article to the user's article history on the server.
	 */
	private void recordWatch() {
		// Captured in a final local so the request's post parameters use the id of this load.
		final String articleId = article.articleId;
		new TextRequest() {
			@Override
			public String generalUrl() {
				return UrlConfig.getInstance().recordArticleWatchUrl;
			}

			@Override
			public ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> params = CommonParams2.createParams();
				params.put("articleId", articleId);
				return params;
			}

			// Every outcome is ignored; a failed record leaves the screen unchanged.
			@Override
			protected void onSuccess(String result) {
			}

			@Override
			protected void onAuthFailure(int status) {
			}

			@Override
			protected void onError(int status, VolleyError error) {
			}
		}.start(1);
	}

	/**
	 * Opens the comment input (from the comment entrance card).
	 */
	public void openComment() {
		if (commentListView != null) {
			commentListView.showSendView();
		}
	}

	/**
	 * Retry from the status view's error state.
	 */
	@Override
	public void onError() {
		loadArticle();
	}

	@Override
	public void onEmptyError() {
		loadArticle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null when onCreate closed early for a missing article.
		if (commentListView != null) {
			commentListView.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
