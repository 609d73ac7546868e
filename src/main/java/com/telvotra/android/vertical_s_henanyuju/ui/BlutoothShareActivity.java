package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.AppInfo;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.account.auth.thirdparty.SinaAuth;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppListAdapter;
import unnamed.ApiParams;
import unnamed.AppUtils;
import unnamed.AttentionPlaylistDialog;
import unnamed.EventLogger;
import unnamed.ImageLoaderHelper;
import unnamed.JsonUtils;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.QqShareManager;
import com.android.volley.VolleyError;
import unnamed.SessionException;
import unnamed.ShareData;
import unnamed.StringUtils;
import unnamed.TextRequest;
import unnamed.UrlConfig;
import unnamed.WXApiFactory;

/**
 * 分享页面.
 */

public class BlutoothShareActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Values carried in the share_type extra: parseIntent uses them to choose which field to read
	 * from the intent, onItemClick uses them to choose the share method, and they are stored as
	 * the flag_share_type preference. Types 7, 8 and 9 are passed here only to saveShareFlags, by
	 * shareAppFrom, shareLiveFrom and shareWebUrl when a callback is present.
	 */
	public static final int SHARE_TYPE_APP = 0;// 分享app
	public static final int SHARE_TYPE_VIDEO = 1;// 分享视频
	public static final int SHARE_TYPE_PLAYLIST = 2;// 分享趣单
	public static final int SHARE_TYPE_URL = 3;// 分享链接
	public static final int SHARE_TYPE_TOPIC = 4;// 分享专辑
	public static final int SHARE_TYPE_5 = 5;
	public static final int SHARE_TYPE_LIVE = 6;// 直播分享
	public static final int SHARE_TYPE_7 = 7;
	public static final int SHARE_TYPE_8 = 8;
	public static final int SHARE_TYPE_9 = 9;
	public static final int SHARE_TYPE_SNAP = 10;// 蛙趣分享
	public static final int SHARE_TYPE_ARTICLE = 11;// 文章分享

	// 外部来源，用于统计
	private String refer = "";

	// 频道标识，用于统计
	private String channelWid = "";

	/**
	 * 微信好友
	 */
	public static final int TARGET_WECHAT_FRIEND = 0;
	/**
	 * 朋友圈
	 */
	public static final int TARGET_WECHAT_MOMENTS = 1;
	/**
	 * QQ
	 */
	public static final int TARGET_QQ = 2;
	/**
	 * 新浪微博
	 */
	public static final int TARGET_SINA_WEIBO = 3;
	/**
	 * QQ空间
	 */
	public static final int TARGET_QQ_ZONE = 4;
	/**
	 * 腾讯微博
	 */
	public static final int TARGET_TENCENT_WEIBO = 6;
	/**
	 * 蓝牙邀请
	 */
	public static final int TARGET_BLUETOOTH = 7;
	/**
	 * 百度贴吧
	 */
	public static final int TARGET_TIEBA = 8;
	/**
	 * Same value as TARGET_TIEBA; onItemClick assigns this name for the tieba label, and the
	 * switch cases written with TARGET_TIEBA match it because the two ints are equal.
	 */
	public static final int TARGET_TIEBA_ALIAS = 8;
	/**
	 * 豆瓣
	 */
	public static final int TARGET_DOUBAN = 9;
	/**
	 * 复制链接
	 */
	public static final int TARGET_COPY_LINK = 10;
	/**
	 * 蛙趣群
	 */
	public static final int TARGET_FROG_GROUP = 11;


	/**
	 * 分享目标
	 */
	private int shareTarget = -1;
	/**
	 * 分享类型 app,video,playlist.
	 */
	private int shareType;

	/**
	 * 视频播放时的屏幕模式.
	 */
	private int screenMode = 1;

	/**
	 * 网页
	 */
	private ShareData commonShare;

	/**
	 * 链接中指定的分享目标
	 */
	private int urlType = -1;

	/**
	 * Read once when the class is initialised; it is the fallback value for the
	 * flag_base_share_url preference in the share URL formats below.
	 */
	public static final String baseUrl = UrlConfig.getInstance().getApiHost();
	/**
	 * 分享URL格式.
	 */
	private static final String imageBaseUrl = UrlConfig.getInstance().getPicStatUrl() + "is/img/";
	/**
	 * Static, so the preference is read once at class initialisation and a later change to
	 * flag_base_share_url is not seen until the class is loaded again. The two %s take the video
	 * wid and the target, e.g. String.format(videoShareUrlFormat, "ab1", 3) ends in
	 * wid=ab1&appfrom=3&platform= and the channel.
	 */
	private static String videoShareUrlFormat = PrefsHelper.getPrefString("flag_base_share_url", baseUrl)
			+ "vshare/index.php?source=mobileclient&appName="
			+ AppConfig.appName + "&wid=%s&appfrom=%s&platform="
			+ AppConfig.channel;
	/**
	 * Three placeholders: playlist id, target and type; every caller passes "playlist" as the
	 * type. With id "p9" and target 1 the appfrom value becomes channel-appName-1.
	 */
	private static String playlistShareUrlFormat = PrefsHelper.getPrefString("flag_base_share_url", baseUrl)
			+ "vshare/playlist.php?source=mobileclient&appName="
			+ AppConfig.appName
			+ "&playlistid=%s&appfrom="
			+ AppConfig.channel
			+ "-"
			+ AppConfig.appName
			+ "-%s&type=%s&platform=" + AppConfig.channel;
	/**
	 * Unlike the other formats this one uses the API host directly and does not consult the
	 * flag_base_share_url preference; the placeholders are the topic cid and the target.
	 */
	private static String channelShareUrlFormat = UrlConfig.getInstance()
			.getApiHost()
			+ "channel?source=mobileclient&appName="
			+ AppConfig.appName
			+ "&cid=%s&appfrom="
			+ AppConfig.channel
			+ "-"
			+ AppConfig.appName
			+ "-%s&platform=" + AppConfig.channel;
	/**
	 * Placeholders in order: live lsid, anchor uid, then the target inside the appfrom value.
	 */
	private static String liveShareUrlFormat = PrefsHelper.getPrefString("flag_base_share_url", baseUrl)
			+ "share/live.html?lsid=%s&uid=%s&source=mobileclient&appName="
			+ AppConfig.appName + "&appfrom=" + AppConfig.channel + "-"
			+ AppConfig.appName + "-%s&platform=" + AppConfig.channel;
	/**
	 * Placeholders in order: snap qudianId, owner uid, then the target inside the appfrom value.
	 */
	private static String snapShareUrlFormat = PrefsHelper.getPrefString("flag_base_share_url", baseUrl)
			+ "share/qudian/qudian_id=%s&uid=%s&source=mobileclient&appName="
			+ AppConfig.appName + "&appfrom=" + AppConfig.channel + "-"
			+ AppConfig.appName + "-%s&platform=" + AppConfig.channel;
	/**
	 * Placeholders: article id, then the target inside the appfrom value.
	 */
	private static String articleShareUrlFormat = PrefsHelper.getPrefString("flag_base_share_url", baseUrl)
			+ "static/aged/article.html?article_id=%s&source=mobileclient&appName="
			+ AppConfig.appName + "&appfrom=" + AppConfig.channel + "-"
			+ AppConfig.appName + "-%s&platform=" + AppConfig.channel;
	/**
	 * Contains no format specifier, so the String.format(defaultIconUrl, AppConfig.appName) calls
	 * below return this string unchanged, because Java ignores surplus format arguments.
	 */
	private static final String defaultIconUrl = UrlConfig.getInstance()
			.getStaticUrl() + "icon/20160518.jpg";
	/**
	 * Public and used by the static shareAppFrom; the single %s fills appfrom, so an app share to
	 * target 1 produces appfrom=1.
	 */
	public static final String commonShareUrlFormat = PrefsHelper.getPrefString("flag_base_share_url", baseUrl)
			+ "static/aged/share.html?source=mobileclient&appName="
			+ AppConfig.appName + "&appfrom=%s&platform=" + AppConfig.channel;

	/**
	 * 分享内容布局.
	 */
	public LinearLayout shareLayout;
	/**
	 * 分享列表组件
	 */
	public GridView shareGridView;
	/**
	 * 数据适配器
	 */
	public AppListAdapter shareAdapter;
	/**
	 * 趣单对话框.
	 */
	private AttentionPlaylistDialog qudanDialog;
	/**
	 * 分享的视频，趣单，专辑
	 */
	private Video video;
	/**
	 * Filled by parseIntent only when share_type is SHARE_TYPE_PLAYLIST; loadVideoPlaylist also
	 * copies it into currentPlaylist so the dialog can offer it after the share.
	 */
	private PlayList playlist;
	/**
	 * Filled only when share_type is SHARE_TYPE_TOPIC; shareTopic returns without doing anything
	 * while it is null.
	 */
	private Topic topic;
	/**
	 * 直播
	 */
	private Live live;
	/**
	 * 趣点
	 */
	private Snap snap;
	/**
	 * 文章
	 */
	private Article article;
	/**
	 * 视频关联的趣单
	 */
	private PlayList currentPlaylist;

	/**
	 * Puts no share_type extra, so parseIntent falls back to SHARE_TYPE_APP. Like every start
	 * helper here, it does nothing unless the context is an Activity, because it needs
	 * startActivityForResult; 147 is the request code the caller receives, and the transition
	 * keeps the caller in place with slide_hold while the grid animates itself.
	 */
	public static void startWithRefer(Context context, String refer) {
		Intent intent = new Intent(context, BlutoothShareActivity.class);
		intent.putExtra("refer", refer);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 147);
			((Activity) context).overridePendingTransition(0,
					R.anim.slide_hold);
		}
	}

	/**
	 * The source argument is stored as share_type; the caller must pass SHARE_TYPE_ARTICLE,
	 * because parseIntent reads the extra_article extra only for that type and otherwise leaves
	 * article null.
	 */
	public static void startForArticle(Context context, Article articleIn,
			String refer, int source) {
		Intent intent = new Intent(context, BlutoothShareActivity.class);
		intent.putExtra("extra_article", articleIn);
		intent.putExtra("refer", refer);
		intent.putExtra("share_type", source);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 147);
			((Activity) context).overridePendingTransition(0,
					R.anim.slide_hold);
		}
	}

	/**
	 * As with the article helper, shareSource must be SHARE_TYPE_TOPIC for the topic extra to be
	 * read by parseIntent.
	 */
	public static void startForTopic(Context context, Topic topicIn,
			String refer, int shareSource) {
		Intent intent = new Intent(context, BlutoothShareActivity.class);
		intent.putExtra("topic", topicIn);
		intent.putExtra("refer", refer);
		intent.putExtra("share_type", shareSource);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 147);
			((Activity) context).overridePendingTransition(0,
					R.anim.slide_hold);
		}
	}

	/**
	 * tid is stored as channelWid and only appears in the logged event of shareVideo; shareSource
	 * must be SHARE_TYPE_VIDEO for the video to be picked up.
	 */
	public static void startForVideo(Context context, Video videoIn,
			String refer, String tid, int shareSource) {
		Intent intent = new Intent(context, BlutoothShareActivity.class);
		intent.putExtra("video", videoIn);
		intent.putExtra("refer", refer);
		intent.putExtra("share_type", shareSource);
		intent.putExtra("channelWid", tid);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 147);
			((Activity) context).overridePendingTransition(0,
					R.anim.slide_hold);
		}
	}

	/**
	 * shareSource must be SHARE_TYPE_PLAYLIST; the playlist then also becomes the candidate for
	 * the dialog shown after sharing.
	 */
	public static void startForPlaylist(Context context, PlayList playlistIn,
			String refer, String tid, int shareSource) {
		Intent intent = new Intent(context, BlutoothShareActivity.class);
		intent.putExtra("playlist", playlistIn);
		intent.putExtra("refer", refer);
		intent.putExtra("share_type", shareSource);
		intent.putExtra("channelWid", tid);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 147);
			((Activity) context).overridePendingTransition(0,
					R.anim.slide_hold);
		}
	}

	/**
	 * shareSource must be SHARE_TYPE_URL; the ShareData needs a non-blank shareUrl, otherwise
	 * shareWebUrl closes the page without sharing.
	 */
	public static void startForCommonShare(Context context,
			ShareData commonShareIn, String refer, int shareSource) {
		Intent intent = new Intent(context, BlutoothShareActivity.class);
		intent.putExtra("common_share", commonShareIn);
		intent.putExtra("refer", refer);
		intent.putExtra("share_type", shareSource);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 147);
			((Activity) context).overridePendingTransition(0,
					R.anim.slide_hold);
		}
	}

	/**
	 * shareSource must be SHARE_TYPE_LIVE for the live extra to be read.
	 */
	public static void startForLive(Context context, Live liveIn, String refer,
			String tid, int shareSource) {
		Intent intent = new Intent(context, BlutoothShareActivity.class);
		intent.putExtra("live", liveIn);
		intent.putExtra("refer", refer);
		intent.putExtra("share_type", shareSource);
		intent.putExtra("channelWid", tid);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 147);
			((Activity) context).overridePendingTransition(0,
					R.anim.slide_hold);
		}
	}

	/**
	 * @param screenMode
	 *            视频播放的屏幕模式
	 */
	public static void startForVideoWithScreenMode(Context context,
			Video videoIn, String refer, String tid, int shareSource,
			int screenMode) {
		// The only helper that sets screen_mode; with 0 setupShareView changes the page
		// orientation, and every other value, including the default 1, leaves it unchanged.
		Intent intent = new Intent(context, BlutoothShareActivity.class);
		intent.putExtra("video", videoIn);
		intent.putExtra("refer", refer);
		intent.putExtra("share_type", shareSource);
		intent.putExtra("channelWid", tid);
		intent.putExtra("screen_mode", screenMode);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 147);
			((Activity) context).overridePendingTransition(0,
					R.anim.slide_hold);
		}
	}

	public static void startForSnap(Context context, Snap snapIn,
			String refer, int shareSource) {
		// shareSource must be SHARE_TYPE_SNAP for the snap extra to be read.
		Intent intent = new Intent(context, BlutoothShareActivity.class);
		intent.putExtra("snap", snapIn);
		intent.putExtra("refer", refer);
		intent.putExtra("share_type", shareSource);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 147);
			((Activity) context).overridePendingTransition(0,
					R.anim.slide_hold);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableAnalytics(false);
		// The layout must be set before setupShareView looks up its views; the three calls that
		// follow depend on each other in that order, since the preload and the view setup both
		// read the fields that parseIntent fills.
		setContentView(R.layout.layer_blutooth_share);

		// 解析参数
		parseIntent();
		// 预加载分享图标
		preloadShareIcon();
		// 展示分享窗口
		setupShareView();
	}

	/**
	 * Starts loading the custom icon of a URL share with no listener; shareWebUrl later asks
	 * loadBitmapOrNull for the same URL and falls back to app_icon when that returns null. Other
	 * share types leave commonShare null, so nothing is loaded for them.
	 */
	private void preloadShareIcon() {
		if (commonShare != null
				&& StringUtils.isNotBlank(commonShare.shareIcon)) {
			ImageLoaderHelper.loadImage2(commonShare.shareIcon, (ImageLoadingListener) null);
		}
	}

	@Override
	protected void onResume() {
		// Logs the page view with the fixed value from getRefer and the refer taken from the
		// intent, which is still empty for deep-link starts.
		super.onResume();
		// 页面日志
		EventLogger.getInstance().logEvent(
				new String[] { "refer:" + getRefer(), "source:" + refer });
	}

	private void parseIntent() {
		Intent intent = getIntent();
		// With no intent every field keeps its default, so shareType stays 0 (SHARE_TYPE_APP) and
		// urlType stays -1.
		if (intent == null) {
			return;
		}

		// A data URI means a deep-link start; in that branch the extras are never read, so refer
		// and channelWid keep their empty defaults.
		Uri uri = intent.getData();
		if (uri != null) {
			String scheme = uri.getScheme();
			String host = uri.getHost();
			String type = uri.getQueryParameter("type");

			// Any other scheme leaves shareType at 0 and urlType at -1, so the normal grid for an
			// app share is shown.
			if ("waquaged".equals(scheme)) {
				if (!StringUtils.isBlank(type)) {
					// A non-numeric type value makes Integer.valueOf throw NumberFormatException,
					// which is not caught here and so propagates out of onCreate.
					urlType = Integer.valueOf(type);
				}

				// Each query parameter that is absent gives null; a missing url makes shareWebUrl
				// close the page without sharing.
				if ("share.url".equals(host)) {
					shareType = SHARE_TYPE_URL;
					commonShare = new ShareData();
					commonShare.shareUrl = uri.getQueryParameter("url");
					commonShare.shareIcon = uri.getQueryParameter("icon");
					commonShare.shareTitle = uri.getQueryParameter("title");
					commonShare.shareDesc = uri.getQueryParameter("desc");
					commonShare.shareCallback = uri
							.getQueryParameter("callback");
				} else if ("share.app".equals(host)) {
					shareType = SHARE_TYPE_APP;
				}
			}
		} else {
			// Absent extras give null for refer and channelWid, which then appear as "null" in the
			// logged events.
			refer = intent.getStringExtra("refer");
			channelWid = intent.getStringExtra("channelWid");
			shareType = intent.getIntExtra("share_type", SHARE_TYPE_APP);
			// Only startForVideoWithScreenMode supplies screen_mode; 1 is the value that leaves
			// the orientation alone.
			screenMode = intent.getIntExtra("screen_mode", 1);

			// Only the field matching shareType is read, so a share_type that disagrees with the
			// extra supplied leaves every item field null and the chosen share method returns
			// without sharing.
			if (shareType == SHARE_TYPE_VIDEO) {
				video = (Video) intent.getSerializableExtra("video");
			} else if (shareType == SHARE_TYPE_PLAYLIST) {
				playlist = (PlayList) intent.getSerializableExtra("playlist");
			} else if (shareType == SHARE_TYPE_TOPIC) {
				topic = (Topic) intent.getSerializableExtra("topic");
			} else if (shareType == SHARE_TYPE_LIVE) {
				live = (Live) intent.getSerializableExtra("live");
			} else if (shareType == SHARE_TYPE_URL) {
				commonShare = (ShareData) intent
						.getSerializableExtra("common_share");
			} else if (shareType == SHARE_TYPE_SNAP) {
				snap = (Snap) intent.getSerializableExtra("snap");
			} else if (shareType == SHARE_TYPE_ARTICLE) {
				article = (Article) intent
						.getSerializableExtra("extra_article");
			}
		}
	}

	private void setupShareView() {
		// 链接中已指定分享目标，直接分享
		if (urlType != -1) {
			// urlType is set only by a deep link, so this path shares immediately without building
			// the grid. Only URL and app shares are handled here; for example waquaged with host
			// share.url and type=0 calls shareWebUrl(0) for a WeChat friend and then closes
			// through hideShareView, which finds shareLayout null and calls finish.
			if (shareType == SHARE_TYPE_URL) {
				shareWebUrl(urlType);
			} else if (shareType == SHARE_TYPE_APP) {
				shareApp(urlType);
			}

			// 新浪微博之外的分享直接关闭页面
			if (urlType != TARGET_SINA_WEIBO) {
				// For Weibo (3) the page stays open so that onActivityResult can pass the result
				// to SinaAuth; every other target, QQ included, closes straight away on this path.
				if (!isFinishing()) {
					hideShareView(false);
				}
			}

			return;
		}

		// 根据视频播放的模式设置分享页的横竖屏模式
		if (screenMode == 0) {
			// 根据用户的自动旋转开关决定方向
			UserInfo userInfo = null;
			// A SessionException is only logged; userInfo then stays null and is still passed on
			// to the preference lookup.
			try {
				userInfo = Session.getInstance().getUserInfo();
			} catch (SessionException e) {
				Logger.log(e);
			}
			if (PrefsHelper.getProfileBoolean(userInfo,
					"flag_pre_auto_rotate", true)) {
				// SENSOR lets the page follow the device when auto-rotate is enabled in the user's
				// profile (true by default); otherwise it is held in landscape.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		// These views are looked up only on this grid path; after the deep-link branch they stay
		// null, and hideShareView checks for that.
		shareLayout = (LinearLayout) findViewById(R.id.layout_share_grid);
		shareGridView = (GridView) findViewById(R.id.gv_share_view);

		// 分享列表数据
		shareAdapter = new AppListAdapter(this);
		shareGridView.setAdapter(shareAdapter);
		// When the list is empty the adapter is left without items and the grid shows nothing,
		// although the background tap still closes the page.
		List<AppInfo> shareItems = getShareItems();
		if (!ListUtils.isEmpty(shareItems)) {
			shareAdapter.setList(shareItems);
			shareAdapter.notifyDataSetChanged();
		}

		// Set after the adapter so a tap always finds the list that onItemClick indexes into.
		bindClickListeners();

		// 打开分享页
		shareLayout.post(new Runnable() {
			@Override
			public void run() {
				// Posted so the slide-in starts after the layout has been attached and laid out,
				// rather than during onCreate.
				shareLayout.startAnimation(AnimationUtils.loadAnimation(
						BlutoothShareActivity.this, R.anim.slide_in_bottom));
			}
		});

		// 拉取视频相关的趣单
		if (video != null || playlist != null) {
			// Only video and playlist shares load a candidate playlist; for every other type
			// currentPlaylist stays null and showQudanDialog simply finishes.
			loadVideoPlaylist();
		}
	}

	/**
	 * A tap on the background closes the page with hide=false, so the playlist dialog is never
	 * shown on that path.
	 */
	private void bindClickListeners() {
		// 分享项点击
		shareGridView.setOnItemClickListener(this);

		// 点击背景分享页消失
		findViewById(R.id.layout_content).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideShareView(false);
					}
				});
	}

	// ============= 点击处理
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reset first so that a label matching none of the branches leaves -1; the share method
		// then falls through to its default case but still saves flags and logs, and
		// onActivityResult treats the page as having no pending callback.
		shareTarget = -1;

		// The displayed label is the only key for the target, so the strings here must match the
		// labels created in getShareItems exactly.
		AppInfo info = (AppInfo) shareAdapter.getList().get(position);
		final String labelName = info.label;
		if (labelName.equals("微信好友")) {
			shareTarget = TARGET_WECHAT_FRIEND;
		} else if (labelName.equals("微信朋友圈")) {
			shareTarget = TARGET_WECHAT_MOMENTS;
		} else if (labelName.equals("QQ")) {
			shareTarget = TARGET_QQ;
		} else if (labelName.equals("新浪微博")) {
			shareTarget = TARGET_SINA_WEIBO;
		} else if (labelName.equals("QQ空间")) {
			shareTarget = TARGET_QQ_ZONE;
		} else if (labelName.equals("腾讯微博")) {
			shareTarget = TARGET_TENCENT_WEIBO;
		} else if (labelName.equals("百度贴吧")) {
			shareTarget = TARGET_TIEBA_ALIAS;
		} else if (labelName.equals("豆瓣")) {
			shareTarget = TARGET_DOUBAN;
		} else if (labelName.equals("蓝牙邀请")) {
			shareTarget = TARGET_BLUETOOTH;
		} else if (labelName.equals("复制链接")) {
			shareTarget = TARGET_COPY_LINK;
		} else if (labelName.equals("蛙趣群")) {
			shareTarget = TARGET_FROG_GROUP;
		}

		// SHARE_TYPE_APP and any type without its own branch, such as 5, 7, 8 or 9, fall through
		// to shareApp. After the share, Weibo, QQ and Qzone keep the grid visible, because their
		// results are handled in onActivityResult, while every other target hides it with
		// hide=true so the playlist dialog can follow.
		if (shareType == SHARE_TYPE_VIDEO) {
			// 分享视频
			shareVideo(shareTarget);
		} else if (shareType == SHARE_TYPE_PLAYLIST) {
			// 分享趣单
			sharePlaylist(shareTarget);
		} else if (shareType == SHARE_TYPE_URL) {
			// 分享自定义链接
			shareWebUrl(shareTarget);
		} else if (shareType == SHARE_TYPE_TOPIC) {
			// 分享专辑
			shareTopic(shareTarget);
		} else if (shareType == SHARE_TYPE_LIVE) {
			// 分享直播
			shareLive(shareTarget);
		} else if (shareType == SHARE_TYPE_SNAP) {
			// 分享蛙趣
			shareSnap(shareTarget);
		} else if (shareType == SHARE_TYPE_ARTICLE) {
			// 分享文章
			shareArticle(shareTarget);
		} else {
			// 分享app
			shareApp(shareTarget);
		}

		// 微博、QQ、QQ空间在回调结果中处理
		if (shareTarget != TARGET_SINA_WEIBO && shareTarget != TARGET_QQ
				&& shareTarget != TARGET_QQ_ZONE) {
			// 是否需要显示趣单对话框
			hideShareView(true);
		}
	}

	// ============= 分享类型处理
	/**
	 *
	 * 进行分享app的操作.
	 *
	 * @param target
	 *            分享目标
	 */
	private void shareApp(int target) {
		// When offline only a toast is shown; no flags are saved and nothing is logged, but
		// onItemClick still hides the grid afterwards.
		if (!NetworkUtils.isNetworkConnected(this)) {
			ListUtils.showToast(this, R.string.net_error, 0);
			return;
		}

		switch (target) {
		// The last argument of sendToWechat is false for a friend and true for moments here,
		// matching the target == TARGET_WECHAT_MOMENTS test used in the other share methods.
		case TARGET_WECHAT_FRIEND: {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.app_icon);
			// The target becomes the appfrom value, so a share to a WeChat friend (0) carries
			// appfrom=0.
			WXApiFactory.sendToWechat(getString(R.string.share_title), bitmap,
					getString(R.string.share_content),
					String.format(commonShareUrlFormat, target), false);
			break;
		}
		case TARGET_WECHAT_MOMENTS: {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.app_icon);
			WXApiFactory.sendToWechat(getString(R.string.share_title), bitmap,
					getString(R.string.share_content),
					String.format(commonShareUrlFormat, target), true);
			break;
		}
		// The default icon URL is passed as given, since String.format finds no placeholder in it.
		case TARGET_QQ: {
			QqShareManager.getInstance().shareToQq(
					this,
					getString(R.string.share_title),
					getString(R.string.share_content),
					String.format(defaultIconUrl, AppConfig.appName),
					String.format(commonShareUrlFormat, target));
			break;
		}
		case TARGET_QQ_ZONE: {
			QqShareManager.getInstance().shareToQzone(
					this,
					getString(R.string.share_title),
					getString(R.string.share_content),
					String.format(defaultIconUrl, AppConfig.appName),
					String.format(commonShareUrlFormat, target));
			break;
		}
		// Weibo receives the description and the URL concatenated with no separator.
		case TARGET_SINA_WEIBO: {
			SinaAuth
					.getInstance()
					.sendMsgToSinaWeibo(
							BlutoothShareActivity.this,
							getString(R.string.share_content)
									+ String.format(commonShareUrlFormat,
											target));
			break;
		}
		// Here the app name, not the target number, fills the appfrom placeholder.
		case TARGET_COPY_LINK: {
			// 复制蛙趣链接到粘贴板
			AppUtils.copyToClipboard(String.format(commonShareUrlFormat, AppConfig.appName));
			break;
		}
		case TARGET_BLUETOOTH: {
			// 蓝牙分享
			if (isBluetoothAvailable()) {
				shareApkViaBluetooth();
				EventLogger.getInstance().logEvent("bsc", new String[0]);
			} else {
				ListUtils.showToast(this, "不支持蓝牙", 0);
			}
			break;
		}
		default:
			break;
		}

		// Reached for every target, including one with no matching case, so the stored flags
		// record the attempt rather than a confirmed share.
		saveShareFlags(SHARE_TYPE_APP, target);

		EventLogger.getInstance().logEvent("sva",
				new String[] { "refer:" + refer, "target:" + target });
	}
	/**
	 * Checks only that the device has a Bluetooth adapter, not whether it is switched on; the
	 * toast is a side effect of the check.
	 */
	public boolean isBluetoothAvailable() {
		boolean isAvailable = true;
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			isAvailable = false;
			Toast.makeText(this, R.string.blutooth_not_support,
					Toast.LENGTH_SHORT).show();
		}
		return isAvailable;
	}
	/**
	 * 通过蓝牙分享应用
	 */
	private void shareApkViaBluetooth() {
		// Shares the installed APK file found at sourceDir through an ACTION_SEND chooser query,
		// then targets the first handler whose package name contains "bluetooth" directly rather
		// than showing a chooser.
		PackageManager manager = null;
		ApplicationInfo appInfo = null;
		ResolveInfo info = null;
		try {
			manager = getPackageManager();
			String path = manager.getPackageInfo(getPackageName(), 0).applicationInfo.sourceDir;
			Intent intent = new Intent();
			intent.setAction("android.intent.action.SEND");
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			for (ResolveInfo resolveInfo : resolveInfos) {
				info = resolveInfo;
				// info tracks each candidate in turn, but the break stops on the match, so info
				// and appInfo refer to the same activity when appInfo is set.
				if (resolveInfo.activityInfo.packageName.contains("bluetooth")) {

					appInfo = getPackageManager().getApplicationInfo(
							info.activityInfo.packageName,
							PackageManager.GET_META_DATA);
					break;
				}
			}
			// With no matching handler appInfo stays null and nothing happens, with no message to
			// the user.
			if (appInfo != null) {
				intent.setClassName(info.activityInfo.packageName,
						info.activityInfo.name);
				// onActivityResult only acts on QQ, Qzone and Weibo targets, so the result for
				// request 10002 only reaches the superclass.
				startActivityForResult(intent, 10002);
			}
		} catch (Exception e) {
			// Any failure, such as the package lookup throwing NameNotFoundException, is logged
			// and swallowed, leaving the user with no feedback.
			Logger.log(e);
		}
	}
	

	@Override
	public String getRefer() {
		// Fixed page identifier used in the onResume event; it is distinct from the refer field
		// that callers supply.
		return "psaaa";
	}

	/**
	 * GridView要显示的分享App.
	 */
	public List<AppInfo> getShareItems() {
		// Starts with room for six, but only the two WeChat entries are added, and only when the
		// weixin_appid string is not blank; otherwise the grid is empty and the other targets can
		// be reached only through deep links or the static methods.
		List<AppInfo> shareItems = new ArrayList<AppInfo>(6);

		if (!StringUtils.isBlank(Application.getContext().getString(
				R.string.weixin_appid))) {
			shareItems.add(new AppInfo(getResources().getDrawable(
					R.drawable.ic_share_wechat), "微信好友"));
			shareItems.add(new AppInfo(getResources().getDrawable(
					R.drawable.ic_share_friend), "微信朋友圈"));
		}

		return shareItems;
	}

	/**
	 * 分享自定义链接.
	 * 
	 * @param target
	 *            分享目标
	 */
	private void shareWebUrl(int target) {
		// Same offline rule as shareApp: toast, no flags, no event.
		if (!NetworkUtils.isNetworkConnected(this)) {
			ListUtils.showToast(this, R.string.net_error, 0);
			return;
		}

		// Accepts targets 0 to 4 and COPY_LINK; for example Bluetooth (7) closes the page without
		// sharing. The value -1 from an unmatched label also passes because it is at most 4, and
		// then reaches the default case.
		if (commonShare == null || StringUtils.isBlank(commonShare.shareUrl)
				|| (!(target <= TARGET_QQ_ZONE || target == TARGET_COPY_LINK))) {
			hideShareView(false);
			return;
		}

		// Each blank field in the ShareData falls back to the app-wide title, description or
		// default icon.
		String title = StringUtils.isNotBlank(commonShare.shareTitle) ? commonShare.shareTitle
				: getString(R.string.share_title);
		String content = StringUtils.isNotBlank(commonShare.shareDesc) ? commonShare.shareDesc
				: getString(R.string.share_content);
		String iconUrl = StringUtils.isNotBlank(commonShare.shareIcon) ? commonShare.shareIcon
				: defaultIconUrl;

		switch (target) {
		case TARGET_WECHAT_FRIEND:
		case TARGET_WECHAT_MOMENTS: {
			// Reads the icon preloaded in onCreate; when it is not available the app icon is sent
			// instead, so WeChat always gets a bitmap.
			Bitmap bitmap = ImageLoaderHelper.loadBitmapOrNull(iconUrl);
			Logger.log("--------img url = " + iconUrl
					+ ", imgExists in disk = " + (bitmap != null));
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.app_icon);
			}
			WXApiFactory.sendToWechat(title, bitmap, content,
					commonShare.shareUrl, target == TARGET_WECHAT_MOMENTS);
			break;
		}
		case TARGET_QQ: {
			QqShareManager.getInstance().shareToQq(this, title, content,
					iconUrl, commonShare.shareUrl);
			break;
		}
		case TARGET_QQ_ZONE: {
			QqShareManager.getInstance().shareToQzone(this, title, content,
					iconUrl, commonShare.shareUrl);
			break;
		}
		case TARGET_SINA_WEIBO: {
			// Weibo gets the description followed directly by the link.
			SinaAuth.getInstance().sendMsgToSinaWeibo(BlutoothShareActivity.this,
					content + commonShare.shareUrl);
			break;
		}
		case TARGET_COPY_LINK: {
			// 复制链接到粘贴板
			AppUtils.copyToClipboard(commonShare.shareUrl);
			break;
		}
		default:
			break;
		}

		// 分享自定义回调
		if (StringUtils.isNotBlank(commonShare.shareCallback)) {
			saveShareFlags(SHARE_TYPE_9, target);
		} else {
			saveShareFlags(SHARE_TYPE_URL, target);
		}

		EventLogger.getInstance().logEvent("svurl",
				new String[] { "refer:" + refer, "target:" + target });
	}

	private void shareTopic(int target) {
		// Offline: toast only; a null topic returns silently without closing the page.
		if (!NetworkUtils.isNetworkConnected(this)) {
			ListUtils.showToast(this, R.string.net_error, 0);
			return;
		}

		if (topic == null) {
			return;
		}

		// Accepts targets 0 to 4 and FROG_GROUP; FROG_GROUP has no case of its own below and falls
		// to default, but still saves flags and logs.
		if (!(target <= TARGET_QQ_ZONE || target == TARGET_FROG_GROUP)) {
			// 不支持的渠道
			hideShareView(false);
			return;
		}

		// The title embeds the topic's name; the description is a fixed promotional sentence.
		String title = "这里有好多" + topic.name + "视频，赶紧来看吧！";
		String content = "撩妹纸，笑逗逼，涨姿势，你看主播你随意，你是主播你做主！";
		// The topic icon format from UrlConfig is filled with the topic cid.
		String iconUrl = String.format(UrlConfig.getInstance().topicIconUrl, topic.cid);
		// With cid "12" and target 1 the link ends in cid=12&appfrom=channel-appName-1 plus the
		// platform.
		String shareUrl = String.format(channelShareUrlFormat, topic.cid, target);

		switch (target) {
		case TARGET_WECHAT_FRIEND:
		case TARGET_WECHAT_MOMENTS: {
			Bitmap bitmap = ImageLoaderHelper.loadBitmapOrNull(iconUrl);
			Logger.log("--------img url = " + iconUrl
					+ ", imgExists in disk = " + (bitmap != null));
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.app_icon);
			}

			WXApiFactory.sendToWechat(title, bitmap, content, shareUrl,
					target == TARGET_WECHAT_MOMENTS);
			break;
		}
		case TARGET_QQ: {
			QqShareManager.getInstance().shareToQq(this, title, content,
					iconUrl, shareUrl);
			break;
		}
		case TARGET_QQ_ZONE: {
			QqShareManager.getInstance().shareToQzone(this, title, content,
					iconUrl, shareUrl);
			break;
		}
		case TARGET_SINA_WEIBO: {
			SinaAuth.getInstance().sendMsgToSinaWeibo(BlutoothShareActivity.this,
					content + shareUrl);
			break;
		}

		case TARGET_COPY_LINK: {
			// 复制链接
			AppUtils.copyToClipboard(shareUrl);
			break;
		}
		default:
			break;
		}

		saveShareFlags(SHARE_TYPE_TOPIC, target);

		EventLogger.getInstance().logEvent("svt",
				new String[] { "tid:" + topic.cid, "refer:" + refer,
						"target:" + target });
	}

	/**
	 * 分享视频到第三方.
	 * 
	 * @param target
	 *            分享目标
	 */
	private void shareVideo(int target) {
		// Offline shows a toast; a null video returns quietly, and in both cases nothing is saved
		// or logged.
		if (!NetworkUtils.isNetworkConnected(this)) {
			ListUtils.showToast(this, R.string.net_error, 0);
			return;
		}

		if (video == null) {
			return;
		}

		switch (target) {
		case TARGET_WECHAT_FRIEND:
		case TARGET_WECHAT_MOMENTS: {
			// Uses the cached cover when loadBitmapOrNull finds it, otherwise the app icon.
			Bitmap bitmap = ImageLoaderHelper.loadBitmapOrNull(video.imgUrl);
			Logger.log("--------img url = " + video.imgUrl
					+ ", imgExists in cache = " + (bitmap != null));
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.app_icon);
			}
			WXApiFactory.sendToWechat(video.title,
					bitmap,
					getString(R.string.share_content),
					String.format(videoShareUrlFormat, video.wid, target),
					target == TARGET_WECHAT_MOMENTS);

			break;
		}
		case TARGET_QQ: {
			// QQ and Qzone get a thumbnail URL built from imageBaseUrl plus the wid, not the
			// video's imgUrl used for WeChat.
			QqShareManager.getInstance().shareToQq(this, video.title,
					getString(R.string.share_content),
					imageBaseUrl + video.wid,
					String.format(videoShareUrlFormat, video.wid, target));
			break;
		}
		case TARGET_QQ_ZONE: {
			QqShareManager.getInstance().shareToQzone(this, video.title,
					getString(R.string.share_content),
					imageBaseUrl + video.wid,
					String.format(videoShareUrlFormat, video.wid, target));
			break;
		}
		case TARGET_SINA_WEIBO: {
			SinaAuth.getInstance().sendMsgToSinaWeibo(
					BlutoothShareActivity.this,
					video.title
							+ String.format(videoShareUrlFormat, video.wid,
									target));
			break;
		}
		// Tieba and Douban are shared through a web share page opened in an in-app web view, with
		// the page URL built by buildVideoShareUrl.
		case TARGET_TIEBA: {
			Message msg = new Message();
			msg.title = "百度贴吧";

			String tieBaUrl = buildVideoShareUrl(video, target, "tieba");
			msg.url = tieBaUrl;

			TieBaWebviewActivity.startTieBa(this, msg);
			break;
		}
		case TARGET_DOUBAN: {
			Message msg = new Message();
			msg.title = "豆瓣";
			String url = buildVideoShareUrl(video, target, "douban");
			msg.url = url;

			CommonWebviewActivity.start(this, msg);
			break;
		}
		case TARGET_COPY_LINK: {
			AppUtils.copyToClipboard(String.format(videoShareUrlFormat,
					video.wid, target));
			break;
		}
		default:
			break;
		}

		// The flags and the event include channelWid, which only the video and playlist start
		// helpers supply.
		saveShareFlags(SHARE_TYPE_VIDEO, target);

		EventLogger.getInstance().logEvent("sv",
				new String[] { "wid:" + video.wid, "tid:" + channelWid,
						"refer:" + refer, "target:" + target });
	}

	private String buildVideoShareUrl(Video video, int target, String target2) {
		// The video's own share link is percent-encoded and nested as the url parameter of the
		// share page, so its query string survives as one value.
		String shareUrl = "http://s.share.baidu.com/?click=1&url="
				+ encodeUrl(String.format(videoShareUrlFormat, video.wid,
						target));

		// target2 names the destination service ("tieba" or "douban"), while target only feeds the
		// appfrom value inside the nested link.
		shareUrl += "&ie=utf-8&to=" + target2; // 分享目标
		shareUrl += "&type=text";// 分享模式;
		shareUrl += "&pic=" + encodeUrl(imageBaseUrl + video.wid);
		shareUrl += "&title=" + encodeUrl(video.title);// 分享标题
		shareUrl += "&sign=on";
		shareUrl += "&desc=" + encodeUrl(getString(R.string.share_content));
		shareUrl += "&comment=" + encodeUrl(getString(R.string.share_content));
		shareUrl += "&apiType=0";// 接口类型
		shareUrl += "&buttonType=0";// 按钮类型

		// The current time in milliseconds makes each generated URL different.
		shareUrl += "&firstime=" + System.currentTimeMillis();// 时间戳

		Logger.log("douban ----> share url = " + shareUrl);
		return shareUrl;
	}

	private static String encodeUrl(String url) {
		// Blank input, including null, is returned unchanged, so a null title ends up as the text
		// "null" once concatenated.
		if (!StringUtils.isBlank(url)) {
			try {
				url = URLEncoder.encode(url, "utf-8");
			} catch (UnsupportedEncodingException e) {
				Logger.log(e);
				url = "";
			}
		}
		return url;
	}

	/**
	 * 分享趣单到第三方
	 */
	private void sharePlaylist(int target) {
		// Offline shows a toast; a null playlist returns quietly without saving or logging.
		if (!NetworkUtils.isNetworkConnected(this)) {
			ListUtils.showToast(this, R.string.net_error, 0);
			return;
		}

		if (playlist == null) {
			return;
		}

		// Icon fallback chain: the playlist image, then the first video's cover, then the default
		// icon. A playlist with no image whose first video has a cover uses that cover.
		String iconUrl = playlist.image;
		if (StringUtils.isBlank(iconUrl) && !ListUtils.isEmpty(playlist.videos)) {
			iconUrl = playlist.videos.get(0).imgUrl;
		}
		if (StringUtils.isBlank(iconUrl)) {
			iconUrl = String.format(defaultIconUrl, AppConfig.appName);
		}

		switch (target) {
		case TARGET_WECHAT_FRIEND:
		case TARGET_WECHAT_MOMENTS: {
			Bitmap bitmap = ImageLoaderHelper.loadBitmapOrNull(iconUrl);
			// Unlike the app-share paths, a missing bitmap here falls back to ic_headline rather
			// than app_icon.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_headline);
			}
			WXApiFactory.sendToWechat(playlist.name, bitmap,
					getString(R.string.share_content),
					String.format(playlistShareUrlFormat, playlist.id, target, "playlist"),
					target == TARGET_WECHAT_MOMENTS);

			break;
		}
		case TARGET_QQ: {
			QqShareManager.getInstance().shareToQq(this, playlist.name, getString(R.string.share_content),
					iconUrl, String.format(playlistShareUrlFormat, playlist.id, target, "playlist"));
			break;
		}
		case TARGET_QQ_ZONE: {
			QqShareManager.getInstance().shareToQzone(this, playlist.name, getString(R.string.share_content),
					iconUrl, String.format(playlistShareUrlFormat, playlist.id, target, "playlist"));
			break;
		}
		case TARGET_SINA_WEIBO: {
			SinaAuth.getInstance().sendMsgToSinaWeibo(BlutoothShareActivity.this,
					playlist.name + String.format(playlistShareUrlFormat, playlist.id, target, "playlist"));
			break;
		}
		case TARGET_TIEBA: {
			Message msg = new Message();
			msg.title = "百度贴吧";

			// Resolves to the PlayList overload below, which points the share page at the playlist
			// link.
			String tieBaUrl = buildVideoShareUrl(playlist, target, "tieba");
			msg.url = tieBaUrl;

			TieBaWebviewActivity.startTieBa(this, msg);
			break;
		}
		case TARGET_DOUBAN: {
			Message msg = new Message();
			msg.title = "豆瓣";
			String url = buildVideoShareUrl(playlist, target, "douban");
			msg.url = url;

			CommonWebviewActivity.start(this, msg);
			break;
		}
		case TARGET_COPY_LINK: {
			AppUtils.copyToClipboard(String.format(playlistShareUrlFormat,
					playlist.id, target, "playlist"));
			break;
		}
		default:
			break;
		}

		saveShareFlags(SHARE_TYPE_PLAYLIST, target);

		EventLogger.getInstance().logEvent("svqd",
				new String[] { "qdid:" + playlist.id, "refer:" + refer,
						"target:" + target });
	}

	private String buildVideoShareUrl(PlayList playlist, int target,
			String target2) {
		// Same image fallback as sharePlaylist but without the default icon, so pic can end up
		// blank and is then passed through encodeUrl unchanged.
		String picUrl = playlist.image;
		if (StringUtils.isBlank(picUrl)
				&& !ListUtils.isEmpty(playlist.videos)) {
			picUrl =  playlist.videos.get(0).imgUrl;
		}

		// Type "playlist" fills the third placeholder of playlistShareUrlFormat, as in
		// sharePlaylist.
		String shareUrl = "http://s.share.baidu.com/?click=1&url="
				+ encodeUrl(String.format(playlistShareUrlFormat, playlist.id,
						target, "playlist"));

		shareUrl += "&ie=utf-8&to=" + target2; // 分享目标
		shareUrl += "&type=text";// 分享模式;
		shareUrl += "&pic=" + encodeUrl(picUrl);
		shareUrl += "&title=" + encodeUrl(playlist.name);// 分享标题
		shareUrl += "&sign=on";
		shareUrl += "&desc=" + encodeUrl(getString(R.string.share_content));
		shareUrl += "&comment=" + encodeUrl(getString(R.string.share_content));
		shareUrl += "&apiType=0";// 接口类型
		shareUrl += "&buttonType=0";// 按钮类型

		shareUrl += "&firstime=" + System.currentTimeMillis();// 时间戳

		Logger.log("playlist share ----> share url = " + shareUrl);
		return shareUrl;
	}

	/**
	 * 分享直播到第三方.
	 * 
	 * @param target
	 *            分享目标
	 */
	private void shareLive(int target) {
		// Offline shows a toast; a null live returns quietly.
		if (!NetworkUtils.isNetworkConnected(this)) {
			ListUtils.showToast(this, R.string.net_error, 0);
			return;
		}

		if (live == null) {
			return;
		}

		// A blank thumbnail falls back to the default icon; the static shareLiveFrom skips this
		// fallback.
		String iconUrl = live.thumbnailUrl;
		if (StringUtils.isBlank(iconUrl)) {
			iconUrl = String.format(defaultIconUrl, AppConfig.appName);
		}
		switch (target) {
		case TARGET_WECHAT_FRIEND:
		case TARGET_WECHAT_MOMENTS: {
			Bitmap bitmap = ImageLoaderHelper.loadBitmapOrNull(iconUrl);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_headline);
			}
			// For WeChat the title is the stream name or a default phrase, and the description is
			// the anchor-plus-status text from buildLiveTitle; QQ and Qzone below use the two the
			// other way round.
			WXApiFactory.sendToWechat(StringUtils.isBlank(live.name) ? "快来看我的直播吧！" : live.name,
					bitmap,
					buildLiveTitle(live),
					String.format(liveShareUrlFormat, live.lsid, live.uid, target),
					target == TARGET_WECHAT_MOMENTS);

			break;
		}
		case TARGET_QQ: {
			QqShareManager.getInstance().shareToQq(this, buildLiveTitle(live),
					StringUtils.isBlank(live.name) ? "快来看我的直播吧！" : live.name,
					iconUrl, String.format(liveShareUrlFormat, live.lsid, live.uid, target));
			break;
		}
		case TARGET_QQ_ZONE: {
			QqShareManager.getInstance().shareToQzone(this, buildLiveTitle(live),
					StringUtils.isBlank(live.name) ? "快来看我的直播吧！" : live.name,
					iconUrl, String.format(liveShareUrlFormat, live.lsid, live.uid, target));
			break;
		}
		case TARGET_SINA_WEIBO: {
			// Weibo text is the status title, two spaces, the name or default phrase, then the
			// link, with no separator before the link.
			SinaAuth.getInstance().sendMsgToSinaWeibo(BlutoothShareActivity.this,
					buildLiveTitle(live) + "  "
							+ (StringUtils.isBlank(live.name) ? "快来看我的直播吧！" : live.name)
							+ String.format(liveShareUrlFormat, live.lsid, live.uid, target));
			break;
		}

		case TARGET_COPY_LINK: {
			AppUtils.copyToClipboard(String.format(liveShareUrlFormat,
					live.lsid, live.uid, target));
			break;
		}
		default:
			break;
		}

		// The lsid is stored before the type flags, so the last shared stream can be found
		// alongside the flags.
		PrefsHelper.putPrefString("flag_share_live_lsid", live.lsid);
		saveShareFlags(SHARE_TYPE_LIVE, target);
		EventLogger.getInstance().logEvent("svl",
				new String[] { "lsid:" + live.lsid,
						"livestatus:" + live.liveStatus, "refer:" + refer,
						"target:" + target });
	}

	public static void shareLiveFrom(Live live, Activity activity, int target,
			String refer) {
		// Static version with no network check that handles only QQ, WeChat friend and Weibo; any
		// other target still saves SHARE_TYPE_8 and logs the event.
		if (live == null) {
			return;
		}

		if (target == TARGET_QQ) {
			QqShareManager.getInstance().shareToQq(activity,
					buildLiveTitle(live), StringUtils.isBlank(live.name) ? "快来看我的直播吧！"
							: live.name, live.thumbnailUrl,
					String.format(liveShareUrlFormat, live.lsid, live.uid, target));
		} else if (target == TARGET_WECHAT_FRIEND) {
			// live.thumbnailUrl is used as is here, with no default-icon fallback; a failed load
			// uses the app icon bitmap.
			Bitmap bitmap = ImageLoaderHelper.loadBitmapOrNull(live.thumbnailUrl);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.app_icon);
			}
			WXApiFactory.sendToWechat(
					buildLiveTitle(live),
					bitmap,
					StringUtils.isBlank(live.name) ? "快来看我的直播吧！" : live.name,
					String.format(liveShareUrlFormat, live.lsid,
							live.uid, target),
					false);
		} else if (target == TARGET_SINA_WEIBO) {

			SinaAuth.getInstance().sendMsgToSinaWeibo(
					activity,
					buildLiveTitle(live)
							+ "  "
							+ (StringUtils.isBlank(live.name) ? "快来看我的直播吧！"
									: live.name)
							+ String.format(liveShareUrlFormat, live.lsid,
									live.uid, target));
		}

		// Stores type 8 rather than SHARE_TYPE_LIVE, so a share from here can be told apart from
		// one made through this page.
		saveShareFlags(SHARE_TYPE_8, target);

		EventLogger.getInstance().logEvent("svl",
				new String[] { "lsid:" + live.lsid,
						"livestatus:" + live.liveStatus, "refer:" + refer,
						"target:" + target });
	}

	/**
	 * 分享文章到第三方.
	 * 
	 * @param target
	 *            分享目标
	 */
	private void shareArticle(int target) {
		// Offline shows a toast; a null article returns quietly.
		if (!NetworkUtils.isNetworkConnected(this)) {
			ListUtils.showToast(this, R.string.net_error, 0);
			return;
		}

		if (article == null) {
			return;
		}

		String title = article.title;
		String content = getResources().getString(R.string.share_content);
		// The first picture of the article serves as the icon; a blank result falls back to the
		// default icon a few lines below.
		String iconUrl = article.getFirstPic();
		// Built from the shareTarget field; onItemClick sets that field just before calling this
		// method, so it matches target on that path.
		String shareUrl = String.format(articleShareUrlFormat,
				article.articleId, shareTarget);
		if (StringUtils.isBlank(iconUrl)) {
			iconUrl = defaultIconUrl;
		}

		switch (target) {
		case TARGET_WECHAT_FRIEND:
		case TARGET_WECHAT_MOMENTS: {
			Bitmap bitmap = ImageLoaderHelper.loadBitmapOrNull(iconUrl);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.app_icon);
			}

			WXApiFactory.sendToWechat(title, bitmap, content, shareUrl,
					target == TARGET_WECHAT_MOMENTS);

			break;
		}
		case TARGET_QQ: {
			QqShareManager.getInstance().shareToQq(this, title, content,
					iconUrl, shareUrl);
			break;
		}
		case TARGET_QQ_ZONE: {
			QqShareManager.getInstance().shareToQzone(this, title, content,
					iconUrl, shareUrl);
			break;
		}
		case TARGET_SINA_WEIBO: {
			// Weibo gets the article title directly followed by the link.
			SinaAuth.getInstance().sendMsgToSinaWeibo(BlutoothShareActivity.this,
					title + shareUrl);
			break;
		}
		case TARGET_COPY_LINK: {
			AppUtils.copyToClipboard(shareUrl);
			break;
		}
		default:
			break;
		}

		saveShareFlags(SHARE_TYPE_ARTICLE, target);

		EventLogger.getInstance().logEvent("share",
				new String[] { "type:article", "info:" + article.articleId,
						"refer:" + refer, "target:" + target });
	}

	public static void shareArticleFrom(Activity activity, Article article,
                                        int target, String refer) {
		// Static counterpart with no network check; QQ, both WeChat targets, Qzone and Weibo are
		// handled, and any other target still saves the flags and logs.
		if (article == null) {
			return;
		}

		String title = article.title;
		String content = activity.getResources().getString(
				R.string.share_content);
		String iconUrl = article.getFirstPic();
		// Uses the target parameter for appfrom, e.g. article "a7" shared to Qzone (4) gives
		// article_id=a7 and appfrom=channel-appName-4.
		String shareUrl = String.format(articleShareUrlFormat, article.articleId, target);
		if (StringUtils.isBlank(iconUrl)) {
			iconUrl = defaultIconUrl;
		}

		if (target == TARGET_QQ) {
			QqShareManager.getInstance().shareToQq(activity, title, content, iconUrl, shareUrl);
		} else if (target == TARGET_WECHAT_FRIEND || target == TARGET_WECHAT_MOMENTS) {
			Bitmap bitmap = ImageLoaderHelper.loadBitmapOrNull(iconUrl);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.app_icon);
			}
			WXApiFactory.sendToWechat(title, bitmap, content, shareUrl,
					target == TARGET_WECHAT_MOMENTS);
		} else if (target == TARGET_QQ_ZONE) {
			QqShareManager.getInstance().shareToQzone(activity, title, content,
					iconUrl, shareUrl);
		} else if (target == TARGET_SINA_WEIBO) {
			SinaAuth.getInstance().sendMsgToSinaWeibo(activity, title + shareUrl);
		}

		saveShareFlags(SHARE_TYPE_ARTICLE, target);

		EventLogger.getInstance().logEvent("share",
				new String[] { "type:article", "info:" + article.articleId,
						"refer:" + refer, "target:" + target });
	}

	public static void shareSnapFrom(Snap snap, Activity activity, int target,
			String refer) {
		// A null snap returns; unlike the other static From methods this one saves no flags and
		// logs no event.
		if (snap == null) {
			return;
		}

		if (target == TARGET_QQ) {
			// When the snap belongs to the current user the title is a first-person phrase;
			// otherwise it includes snap.userInfo.nickName, so userInfo must be non-null for snaps
			// of other users or a NullPointerException is thrown.
			QqShareManager
					.getInstance()
					.shareToQq(activity,
							Session.getInstance().isCurrentUser(snap.uid) ? "我发布了一个蛙趣 趣点，一起来看！"
									: ("一起来看" + snap.userInfo.nickName + "的蛙趣趣点"),
							snap.title, snap.imgUrl, String.format(snapShareUrlFormat,
									snap.qudianId, snap.uid, target));
		} else if (target == TARGET_WECHAT_FRIEND) {
			Bitmap bitmap = ImageLoaderHelper.loadBitmapOrNull(snap.imgUrl);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.app_icon);
			}
			WXApiFactory.sendToWechat(
					Session.getInstance().isCurrentUser(snap.uid) ? "我发布了一个蛙趣 趣点，一起来看！"
							: ("一起来看" + snap.userInfo.nickName + "的蛙趣趣点"),
					bitmap,
					snap.title,
					String.format(snapShareUrlFormat, snap.qudianId, snap.uid,
							target), false);
		} else if (target == TARGET_WECHAT_MOMENTS) {
			Bitmap bitmap = ImageLoaderHelper.loadBitmapOrNull(snap.imgUrl);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.app_icon);
			}
			WXApiFactory.sendToWechat(
					Session.getInstance().isCurrentUser(snap.uid) ? "我发布了一个蛙趣 趣点，一起来看！"
							: ("一起来看" + snap.userInfo.nickName + "的蛙趣趣点"),
					bitmap, snap.title, String.format(snapShareUrlFormat,
							snap.qudianId, snap.uid, target), true);
		} else if (target == TARGET_QQ_ZONE) {
			// Qzone receives an empty title here and relies on the snap title as the summary.
			QqShareManager.getInstance().shareToQzone(activity, "",
					snap.title, snap.imgUrl,
					String.format(snapShareUrlFormat, snap.qudianId, snap.uid,
							target));
		} else if (target == TARGET_SINA_WEIBO) {
			// The Weibo text starts with the literal prefix "标题" before the ownership phrase, the
			// snap title and the link.
			SinaAuth.getInstance().sendMsgToSinaWeibo(
					activity,
					"标题"
							+ (Session.getInstance().isCurrentUser(snap.uid) ? "我发布了一个蛙趣 趣点，一起来看！"
									: ("一起来看" + snap.userInfo.nickName + "的蛙趣趣点"))
							+ snap.title
							+ String.format(snapShareUrlFormat, snap.qudianId, snap.uid,
									target));
		}
	}

	private void shareSnap(int target) {
		// Offline shows a toast; a null snap returns quietly. Like shareSnapFrom, this method
		// saves no flags and logs nothing.
		if (!NetworkUtils.isNetworkConnected(this)) {
			ListUtils.showToast(this, R.string.net_error, 0);
			return;
		}

		if (snap == null) {
			return;
		}

		if (target == TARGET_QQ) {
			// Passes the inherited mContext instead of this; the title depends on ownership
			// exactly as in shareSnapFrom, with the same need for userInfo on snaps of other
			// users.
			QqShareManager
					.getInstance()
					.shareToQq(mContext,
							Session.getInstance().isCurrentUser(snap.uid) ? "我发布了一个蛙趣 趣点，一起来看！"
									: ("一起来看" + snap.userInfo.nickName + "的蛙趣趣点"),
							snap.title, snap.imgUrl,
							String.format(snapShareUrlFormat, snap.qudianId, snap.uid, target));
		} else if (target == TARGET_WECHAT_FRIEND) {
			Bitmap bitmap = ImageLoaderHelper.loadBitmapOrNull(snap.imgUrl);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.app_icon);
			}
			WXApiFactory.sendToWechat(
					Session.getInstance().isCurrentUser(snap.uid) ? "我发布了一个蛙趣 趣点，一起来看！"
							: ("一起来看" + snap.userInfo.nickName + "的蛙趣趣点"),
					bitmap,
					snap.title,
					String.format(snapShareUrlFormat, snap.qudianId, snap.uid,
							target), false);
		} else if (target == TARGET_WECHAT_MOMENTS) {
			Bitmap bitmap = ImageLoaderHelper.loadBitmapOrNull(snap.imgUrl);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.app_icon);
			}
			WXApiFactory.sendToWechat(
					Session.getInstance().isCurrentUser(snap.uid) ? "我发布了一个蛙趣 趣点，一起来看！"
							: ("一起来看" + snap.userInfo.nickName + "的蛙趣趣点"),
					bitmap,
					snap.title,
					String.format(snapShareUrlFormat, snap.qudianId, snap.uid,
							target), true);
		} else if (target == TARGET_QQ_ZONE) {
			// Unlike shareSnapFrom, Qzone here gets the ownership-based title rather than an empty
			// one.
			QqShareManager.getInstance().shareToQzone(
					mContext,
					Session.getInstance().isCurrentUser(snap.uid) ? "我发布了一个蛙趣 趣点，一起来看！"
							: ("一起来看" + snap.userInfo.nickName + "的蛙趣趣点"),
					snap.title, snap.imgUrl,
					String.format(snapShareUrlFormat, snap.qudianId, snap.uid, target));

		} else if (target == TARGET_SINA_WEIBO) {
			SinaAuth.getInstance().sendMsgToSinaWeibo(
					mContext,
					"标题"
							+ (Session.getInstance().isCurrentUser(snap.uid) ? "我发布了一个蛙趣 趣点，一起来看！"
									: ("一起来看" + snap.userInfo.nickName + "的蛙趣趣点"))
							+ snap.title
							+ String.format(snapShareUrlFormat, snap.qudianId, snap.uid,
									target));
		} else if (target == TARGET_COPY_LINK) {
			// Copy link is supported on this page but not in the static shareSnapFrom.
			AppUtils.copyToClipboard(String.format(snapShareUrlFormat, snap.qudianId, snap.uid, target));
		}
	}

	/**
	 * 分享APP到第三方
	 * 
	 * @param target
	 *            分享目标
	 */
	public static void shareAppFrom(Activity activity, int target, String refer) {

		// QQ空间
		if (target == TARGET_QQ_ZONE) {
			// Static app share with no network check that handles only Qzone, WeChat moments and
			// Weibo; any other target still saves SHARE_TYPE_7 and logs.
			QqShareManager.getInstance().shareToQzone(activity,
					activity.getString(R.string.share_title),
					activity.getString(R.string.share_content),
					String.format(defaultIconUrl, AppConfig.appName),
					String.format(commonShareUrlFormat, target));
		} else if (target == TARGET_WECHAT_MOMENTS) {
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.app_icon);
			WXApiFactory.sendToWechat(activity.getString(R.string.share_title),
					bitmap, activity.getString(R.string.share_content),
					String.format(commonShareUrlFormat, target), true);
		} else if (target == TARGET_SINA_WEIBO) {
			SinaAuth.getInstance().sendMsgToSinaWeibo(
					activity,
					activity.getString(R.string.share_content)
							+ String.format(commonShareUrlFormat, target));
		}

		// Type 7 separates app shares started elsewhere from SHARE_TYPE_APP shares made on this
		// page.
		saveShareFlags(SHARE_TYPE_7, target);

		EventLogger.getInstance().logEvent("sva",
				new String[] { "refer:" + refer, "target:" + target });
	}

	private static void saveShareFlags(int shareSourceType, int target) {
		// Both keys are overwritten on every share, so only the latest share is kept; the key
		// named flag_share_source_type holds the target, not a type.
		PrefsHelper.putPrefInt("flag_share_type", shareSourceType);
		PrefsHelper.putPrefInt("flag_share_source_type", target);
	}

	/**
	 * A null live gives an empty string. The anchor nickname is followed by a status tag: status
	 * 100 gives the live-now tag, 200 the preview tag, and any other value, including 0, the
	 * replay tag; for example anchor "A" with status 200 gives "A【直播预告】".
	 */
	private static String buildLiveTitle(Live live) {
		if (live == null)
			return "";
		// A null anchor or blank nickname leaves only the status tag.
		StringBuilder sb = new StringBuilder("");
		if (live.anchor != null)
			sb.append(StringUtils.isNotBlank(live.anchor.nickName) ? live.anchor.nickName : "");

		if (live.liveStatus == 100) {
			sb.append("【正在直播】");
		} else if (live.liveStatus == 200) {
			sb.append("【直播预告】");
		} else {
			sb.append("【直播回看】");
		}

		return sb.toString();
	}

	/**
	 * 拉取分享视频关联的趣单.
	 */
	private void loadVideoPlaylist() {
		// A shared playlist becomes the candidate at once; for a video the candidate arrives later
		// from the network, so a share tapped before the response returns finds currentPlaylist
		// null and the page just finishes.
		if (playlist != null) {
			currentPlaylist = playlist;
		}

		if (video != null) {
			new TextRequest() {
				@Override
				protected String generalUrl() {
					// Empty strings stand in for a missing playlist id or topic, so the request
					// always carries all three parameters.
					ApiParams apiParams = new ApiParams();
					apiParams.addParam("wid", video.wid);
					apiParams.addParam("qdid",
							StringUtils.isNotBlank(video.playlist) ? video.playlist : "");
					apiParams.addParam("cid", video.getTopic() == null ? ""
							: video.getTopic().cid);
					return UrlConfig.getInstance().buildUrl(
							apiParams.getParams(),
							UrlConfig.getInstance().recommQudanByVideoUrl);
				}

				protected void handleResponse(String response) {
					if (!StringUtils.isBlank(response)) {
						// A non-blank response replaces any earlier candidate; a blank response,
						// an auth failure or an error leave currentPlaylist unchanged.
						currentPlaylist = JsonUtils.fromJson(response,
								PlayList.class);
					}
				}

				@Override
				protected void onSuccess(String obj) {
					handleResponse((String) obj);
				}

				@Override
				protected void onAuthFailure(int flag) {
				}

				@Override
				protected void onError(int flag, VolleyError error) {
				}
			}.start(0);
		}
	}

	// ============= 结果处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// shareTarget still holds the last tapped target, which selects the SDK that receives the
		// result; other request codes, such as 147 or 10002, pass only to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
		if (shareTarget == TARGET_QQ || shareTarget == TARGET_QQ_ZONE) {
			QqShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
			if (!isFinishing()) {
				// The QQ and Qzone shares skipped hiding in onItemClick, so the grid is hidden
				// here, with the playlist dialog allowed to follow.
				hideShareView(true);
			}
		} else if (shareTarget == TARGET_SINA_WEIBO) {
			// After a Weibo result the page stays visible; it closes later through the back key or
			// a background tap.
			SinaAuth.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 隐藏分享页面.
	 * 
	 * @param hide
	 *            true隐藏页面后显示趣单对话框，false直接关闭页面
	 */
	public void hideShareView(final boolean hide) {
		// A second call while the page is finishing does nothing.
		if (!isFinishing()) {
			// 通过链接直接分享时分享列表未创建
			if (shareLayout == null) {
				// On the deep-link path the grid was never built, so the page closes with no exit
				// animation.
				finish();
				return;
			}
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_bottom);
			// Clears any slide-in still in progress so the slide-out starts from the current
			// state.
			shareLayout.clearAnimation();
			shareLayout.startAnimation(anim);
			// The animation only starts on the next frame, so the listener attached just after
			// startAnimation still receives onAnimationEnd.
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The grid is set to GONE before the dialog appears, so it does not flash back
					// once the animation ends.
					shareLayout.setVisibility(View.GONE);
					if (hide) {
						showQudanDialog();
					} else {
						finish();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
	}

	/**
	 * 弹出点赞视频的趣单对话框.
	 */
	private void showQudanDialog() {
		// 未收藏的趣单才弹出对话框
		if (currentPlaylist != null && !currentPlaylist.liked) {
			// When makeQudan is set the page closes without the dialog, even for a playlist the
			// user has not liked.
			if (currentPlaylist.makeQudan) {
				finish();
				return;
			}

			// The dialog is created even when the page is already finishing, but it is only shown
			// and wired up if the page is still active.
			qudanDialog = new AttentionPlaylistDialog(this);
			if (!isFinishing()) {
				// For a video, "self" means the candidate is the video's own playlist (same id as
				// video.playlist) and "recom" means one the server suggested.
				if (video != null) {
					// 区分分享的趣单是否是该视频关联的趣单，或者他人的
					qudanDialog
							.setSfrom(currentPlaylist.id
									.equals(video.playlist) ? "self" : "recom");
					qudanDialog.showAttentionWithVideo(currentPlaylist, video,
							refer);
				} else {
					// A shared playlist is the candidate itself, so it is always marked "self".
					qudanDialog.setSfrom("self");
					qudanDialog.showAttention(currentPlaylist, refer);
				}

				// Closing the dialog is what finishes the page on this path.
				qudanDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
							}
						});
			}

		} else {
			// No candidate, or one already liked, closes the page directly.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes with the slide-out animation and never shows the playlist dialog.
		hideShareView(false);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so every exit path, including the dialog dismissal, replaces
		// the default close transition with slide_hold.
		overridePendingTransition(R.anim.slide_hold, R.anim.slide_hold);
	}
}
