/*
 * Turns a list of Card records into card views for a list screen in two steps driven by the
 * CardAdapter base class. First, getItemCardType reads a card's ct string, and sometimes its vdt
 * string, ad_type or trend, together with the inherited mRefer, and reduces them to one TYPE_
 * integer id. Then onCreateItemCard builds the AbstractCard subclass that matches that id. Click,
 * delete, dynamic-action and comment listeners, plus the optional ad config, are kept in fields
 * and handed to the card constructors that take them. Every card built also gets the adapter's
 * refer ids and a reference back to the adapter.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.OnCommentClickListener;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;
import com.telvotra.android.vertical_s_henanyuju.dynamic.card.CardDynamicPicView;
import com.telvotra.android.vertical_s_henanyuju.dynamic.card.CardPlaybackItemView;
import com.telvotra.android.vertical_s_henanyuju.dynamic.interfacer.DynamicActionListener;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardAgeTopicsView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardArticleOnePicEditView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardArticleOnePicView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardArticleTwoPicView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardArticleZeroPicEditView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardArticleZeroPicView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardBigPicVideoView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardBigPlayListView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardCommentEntranceView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardCommentView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardCommonSingleVideoView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardCommonTopicView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardEmptyView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardFallAdView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardGroupUserView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardHisFavItemView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardLiveNewStarView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardLiveUserView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardNativeAdView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardNativeBigAdView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardRecomAd;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardRecommTopicsForNewUserView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardScanVideoAgainView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardSmallLiveView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardSmallPlayListView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardSmallSnapView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardSnapView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardTitleView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardWapEnterView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardWaquBigAdView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardWaquSmallAdView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardWeatherView;

import unnamed.VideoDeleter.VideoDeleteListener;

/**
 * <p>卡片列表数据填充</p>
 */
public class CommentAdapter extends CardAdapter<Card> {

	/**
	 * Callback for a tap on a card. The field holding it is passed only to
	 * CardCommonSingleVideoView.
	 */
	public interface OnCardItemClickListener {
		public void onCardClick(int position, Card model);
	}

	/**
	 * The listener fields are read only when onCreateItemCard builds a card, so each card
	 * constructor receives whatever value the field holds at that moment. Setting a listener later
	 * does not change what was passed to cards already built. A field that was never set is passed
	 * as null.
	 */
	private OnCardItemClickListener cardItemClickListener;
	private DynamicActionListener dynamicActionListener;
	private VideoDeleteListener<Video> videoListener;
	private OnCommentClickListener commentClickListener;

	/**
	 * View type ids, one per card layout. getItemCardType returns one of them and onCreateItemCard
	 * switches on it, so each id must stay unique and below TYPE_COUNT.
	 */
	private static final int TYPE_RECOMM_TOPICS = 0;// 推荐分类
	private static final int TYPE_BIG_PIC_VIDEO = 1;// 大图视频
	private static final int TYPE_COMMON_SINGLE_VIDEO = 2; // 普通单视频
	private static final int TYPE_SMALL_PLAYLIST = 3;// 小播单
	private static final int TYPE_RECOM_AD = 4; // 广告
	private static final int TYPE_SPARE_5 = 5;
	private static final int TYPE_NATIVE_AD = 6;// Native广告
	private static final int TYPE_NATIVE_BIG_AD = 7; // Native大图广告
	private static final int TYPE_LIVE_USER = 8;//直播者
	private static final int TYPE_SPARE_9 = 9;
	private static final int TYPE_LIVE = 10; // 直播
	private static final int TYPE_LIVE_NEW_STAR = 11; // 直播
	private static final int TYPE_DYNAMIC_PIC = 12; // 图文动态
	private static final int TYPE_PLAYBACK_ITEM = 13; // 动态视频
	private static final int TYPE_GROUP_USER = 14; // 积极分子
	private static final int TYPE_WAQU_BIG_AD = 15; // 大图广告
	private static final int TYPE_WAQU_SMALL_AD = 16; // 小图广告
	private static final int TYPE_WAP_ENTER = 17; // wap入口
	private static final int TYPE_OTHER = 18; // 其他
	private static final int TYPE_SNAP = 19; // 趣点
	private static final int TYPE_TITLE = 20; //title
	private static final int TYPE_COMMON_TOPIC = 21; //通用分类
	private static final int TYPE_HIS_FAV_ITEM = 22; // 观看历史
	private static final int TYPE_COMMENT = 23;// 评论
	private static final int TYPE_BIG_PLAYLIST = 24;// 大播单
	private static final int TYPE_SMALL_SNAP = 25;// 小趣点

	private static final int TYPE_SCAN_VIDEO_AGAIN = 26;
	private static final int TYPE_SMALL_LIVE = 27;
	private static final int TYPE_AGE_TOPICS = 28; // 年龄分类

	private static final int TYPE_WEATHER = 29; // 天气
	private static final int TYPE_ARTICLE_ZERO_PIC = 30; //专题文章 没有图片
	private static final int TYPE_ARTICLE_ONE_PIC = 31; // 专题文章 一张图片
	private static final int TYPE_ARTICLE_TWO_PIC = 32; // 专题文章 两张图
	private static final int TYPE_ARTICLE_ONE_PIC_EDIT = 33; //可编辑的文章
	private static final int TYPE_ARTICLE_ZERO_PIC_EDIT = 34; //可编辑的文章
	private static final int TYPE_COMMENT_ENTRANCE = 35; //评论入口
	/**
	 * The number of type ids. Ids start at 0 and the largest in use is 35, so this is 36. A new
	 * type with a higher id needs this value raised, or the id falls outside the range that
	 * getCardTypeCount reports.
	 */
	private static final int TYPE_COUNT = 36;
	/**
	 * Ad configuration handed to CardFallAdView, CardNativeAdView and CardNativeBigAdView. Only
	 * the three-argument constructor sets it, so with the two-argument constructor those cards
	 * receive null.
	 */
	private OnAddGetListener adConfig;
	public Video video;
	public boolean editable;

	public void setDynamicActionListener(DynamicActionListener l) {
		this.dynamicActionListener = l;
	}

	public void setVideoDeleteListener(VideoDeleteListener<Video> l) {
		this.videoListener = l;
	}

	public void setCardItemClickListener(OnCardItemClickListener cardItemClickListener) {
		this.cardItemClickListener = cardItemClickListener;
	}

	public void setCommentClickListener(OnCommentClickListener commentClickListener) {
		this.commentClickListener = commentClickListener;
	}

	public CommentAdapter(Context context, String refer) {
		super(context, refer);
	}

	public CommentAdapter(Context context, String refer, OnAddGetListener adConfig) {
		super(context, refer);
		this.adConfig = adConfig;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Reported to the base class as the number of view types. Every id that getItemCardType can
	 * return lies in 0..35.
	 */
	@Override
	public int getCardTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Classifies the card at position through a chain of checks on card.ct, and the first match
	 * wins. Within one ct, either vdt or the refer picks the variant. For example, ct "v" with vdt
	 * "big" gives TYPE_BIG_PIC_VIDEO whatever the refer is. With vdt "small" and refer "phis" it
	 * gives TYPE_HIS_FAV_ITEM, and with any refer other than phis, pcollect or watch_later it
	 * gives TYPE_COMMON_SINGLE_VIDEO.
	 */
	@Override
	public int getItemCardType(int position) {
		int type;
		// With an empty list, position is never used to index mList and the recommended-topics
		// type is returned.
		if (ListUtils.isEmpty(mList)) {
			type = TYPE_RECOMM_TOPICS;
		} else {
			Card card = mList.get(position);
			// Comparisons put the constant first, so a null ct or vdt simply fails each check
			// instead of throwing. A card with a null ct passes through every branch and ends as
			// TYPE_OTHER.
			if ("ptc".equals(card.ct)) {
				type = TYPE_RECOMM_TOPICS;
			} else if ("v".equals(card.ct)) {//视频
				if ("big".equals(card.vdt))
					type = TYPE_BIG_PIC_VIDEO;
				else if ("phis".equals(mRefer) || "pcollect".equals(mRefer) || "watch_later".equals(mRefer))
					type = TYPE_HIS_FAV_ITEM;
				else
					type = TYPE_COMMON_SINGLE_VIDEO;
			} else if ("q".equals(card.ct)) {//播单
				// Playlists split only on vdt. "big" gives the big layout, and any other value,
				// null included, gives the small one.
				if ("big".equals(card.vdt))
					type = TYPE_BIG_PLAYLIST;
				else
					type = TYPE_SMALL_PLAYLIST;
			} else if ("wap_en".equals(card.ct)) {//H5 入口
				type = TYPE_WAP_ENTER;
			} else if ("ad".equals(card.ct)) {//广告展示
				type = TYPE_RECOM_AD;
			} else if ("bdad".equals(card.ct)) {
				// ad_type 1 selects the big native ad. Every other value, 0 included, selects the
				// small one.
				if (card.ad_type == 1) {
					type = TYPE_NATIVE_BIG_AD;
				} else {
					type = TYPE_NATIVE_AD;
				}
			} else if ("live_u".equals(card.ct)) {// 直播入口
				type = TYPE_LIVE_USER;
			} else if ("trend".equals(card.ct)) {
				// A trend card without its trend object becomes recommended topics, so trend.type
				// is never read through null. When trend is present, only type "trend_tuwen" gives
				// the picture layout; any other type gives the playback layout.
				if (card.trend != null) {
					if ("trend_tuwen".equals(card.trend.type)) {
						type = TYPE_DYNAMIC_PIC;
					} else {
						type = TYPE_PLAYBACK_ITEM;
					}
				} else {
					type = TYPE_RECOMM_TOPICS;
				}
			} else if ("live".equals(card.ct)) {// 直播
				// Live cards default to the large layout. Only vdt "small" gives TYPE_SMALL_LIVE.
				if ("small".equals(card.vdt)) {
					type = TYPE_SMALL_LIVE;
				} else {
					type = TYPE_LIVE;
				}
			} else if ("lives".equals(card.ct)) {// 分类直播
				type = TYPE_LIVE_NEW_STAR;
			} else if ("tr_user".equals(card.ct)) {// 积极分子
				type = TYPE_GROUP_USER;
			} else if ("wqad".equals(card.ct)) {// 广告
				// Here "small" picks the small ad, and everything else, null included, picks the
				// big one.
				if ("small".equals(card.vdt))
					type = TYPE_WAQU_SMALL_AD;
				else
					type = TYPE_WAQU_BIG_AD;
			} else if ("qudian".equals(card.ct)) {
				// Snap cards default to small: a blank vdt or "small" gives TYPE_SMALL_SNAP. Only
				// a non-blank value other than "small", such as "big", gives TYPE_SNAP.
				if (StringUtils.isBlank(card.vdt) || "small".equals(card.vdt))
					type = TYPE_SMALL_SNAP;
				else
					type = TYPE_SNAP;
			} else if ("comment".equals(card.ct)) {
				type = TYPE_COMMENT;
			} else if ("show_title".equals(card.ct)) {
				type = TYPE_TITLE;
			} else if ("topic".equals(card.ct)) {
				type = TYPE_COMMON_TOPIC;
			} else if ("watch_again".equals(card.ct)) {
				type = TYPE_SCAN_VIDEO_AGAIN;
			} else if ("age_topics".equals(card.ct)) {
				type = TYPE_AGE_TOPICS;
			} else if ("weather".equals(card.ct)) {
				type = TYPE_WEATHER;
			} else if ("article".equals(card.ct)) {
				//按图片数量区分
				if ("one".equals(card.vdt)) {
					// Only the one-picture and zero-picture article layouts have editable
					// variants, chosen when the refer is phis_article or pcollect_article. vdt
					// "two" gives TYPE_ARTICLE_TWO_PIC under any refer. Any vdt other than "one"
					// or "two", null included, is treated as zero pictures.
					if ("phis_article".equals(mRefer) || "pcollect_article".equals(mRefer)) {
						type = TYPE_ARTICLE_ONE_PIC_EDIT;
					} else {
						type = TYPE_ARTICLE_ONE_PIC;
					}
				} else if ("two".equals(card.vdt)) {
					type = TYPE_ARTICLE_TWO_PIC;
				} else {
					if ("phis_article".equals(mRefer) || "pcollect_article".equals(mRefer)) {
						type = TYPE_ARTICLE_ZERO_PIC_EDIT;
					} else {
						type = TYPE_ARTICLE_ZERO_PIC;
					}
				}
			} else if ("comment_entrance".equals(card.ct)) {
				type = TYPE_COMMENT_ENTRANCE;
			} else {
				type = TYPE_OTHER;
			}
		}
		return type;
	}

	/**
	 * Builds the view for a type id from getItemCardType. itemPosition is not read, so the view
	 * depends only on the type, the refer and the listener fields. Any id without its own case,
	 * TYPE_OTHER among them, reaches default and gets a CardEmptyView, so cardView is assigned on
	 * every path.
	 */
	@Override
	public AbstractCard<Card> onCreateItemCard(ViewGroup parent, int itemPosition, int type) {
		AbstractCard<Card> cardView;
		switch (type) {
			case TYPE_RECOMM_TOPICS:
				//个性化分类
				cardView = new CardRecommTopicsForNewUserView(mContext, mRefer);
				break;
			case TYPE_BIG_PIC_VIDEO:
				//大图视频
				cardView = new CardBigPicVideoView(mContext, mRefer);
				break;
			// Only the plain single-video card receives the delete listener and the card click
			// listener. The history/favourite layout, chosen for the same ct under some refers,
			// gets neither.
			case TYPE_COMMON_SINGLE_VIDEO:
				//普通视频
				cardView = new CardCommonSingleVideoView(mContext, mRefer, videoListener, cardItemClickListener);
				break;
			case TYPE_SMALL_PLAYLIST:
				//小图播单
				cardView = new CardSmallPlayListView(mContext, mRefer);
				break;
			case TYPE_RECOM_AD:
				//广告
				cardView = new CardRecomAd(mContext, mRefer);
				break;
			case TYPE_WAP_ENTER:
				//wap视频入口
				cardView = new CardWapEnterView(mContext, mRefer);
				break;
			// Under refer psnap or puhs, both native ad types build CardFallAdView, so ad_type
			// does not change which view is created there. Under other refers they get separate
			// small and big views.
			case TYPE_NATIVE_AD:
				//小图广告
				if ("psnap".equals(mRefer) || "puhs".equals(mRefer)) {
					cardView = new CardFallAdView(mContext, mRefer, adConfig);
				} else {
					cardView = new CardNativeAdView(mContext, mRefer, adConfig);
				}
				break;
			case TYPE_NATIVE_BIG_AD:
				//大图广告
				if ("psnap".equals(mRefer) || "puhs".equals(mRefer)) {
					cardView = new CardFallAdView(mContext, mRefer, adConfig);
				} else {
					cardView = new CardNativeBigAdView(mContext, mRefer, adConfig);
				}
				break;
			case TYPE_LIVE_USER:
				//直播入口
				cardView = new CardLiveUserView(mContext, mRefer);
				break;
			case TYPE_LIVE_NEW_STAR:
				//分类直播
				cardView = new CardLiveNewStarView(mContext, mRefer);
				break;
			// Both trend layouts, picture and playback, receive the same dynamicActionListener.
			case TYPE_DYNAMIC_PIC:
				//图文动态
				cardView = new CardDynamicPicView(mContext, mRefer, dynamicActionListener);
				break;
			case TYPE_PLAYBACK_ITEM:
				//动态视频
				cardView = new CardPlaybackItemView(mContext, mRefer, dynamicActionListener);
				break;
			case TYPE_GROUP_USER:
				cardView = new CardGroupUserView(mContext, mRefer);
				break;
			case TYPE_WAQU_SMALL_AD:
				cardView = new CardWaquSmallAdView(mContext, mRefer);
				break;
			case TYPE_WAQU_BIG_AD:
				cardView = new CardWaquBigAdView(mContext, mRefer);
				break;
			case TYPE_SMALL_SNAP:

				cardView = new CardSmallSnapView(mContext, mRefer);
				break;
			case TYPE_SNAP:

				cardView = new CardSnapView(mContext, mRefer);
				break;
			case TYPE_BIG_PLAYLIST:

				cardView = new CardBigPlayListView(mContext, mRefer);
				break;
			// Only the comment card receives commentClickListener.
			case TYPE_COMMENT:

				cardView = new CardCommentView(mContext, mRefer, commentClickListener);
				break;
			case TYPE_TITLE:
				cardView = new CardTitleView(mContext, mRefer);
				break;
			case TYPE_COMMON_TOPIC:

				cardView = new CardCommonTopicView(mContext, mRefer);
				break;
			case TYPE_HIS_FAV_ITEM:

				cardView = new CardHisFavItemView(mContext, mRefer);
				break;
			case TYPE_SCAN_VIDEO_AGAIN:
				cardView = new CardScanVideoAgainView(mContext, mRefer);
				break;
			case TYPE_SMALL_LIVE:
				cardView = new CardSmallLiveView(mContext, mRefer);
				break;
			case TYPE_AGE_TOPICS:
				cardView = new CardAgeTopicsView(mContext, mRefer);
				break;
			case TYPE_WEATHER:
				cardView = new CardWeatherView(mContext, mRefer);
				break;
			case TYPE_ARTICLE_ONE_PIC:
				cardView = new CardArticleOnePicView(mContext, mRefer);
				break;
			case TYPE_ARTICLE_ONE_PIC_EDIT:
				cardView = new CardArticleOnePicEditView(mContext, mRefer);
				break;
			case TYPE_ARTICLE_TWO_PIC:
				cardView = new CardArticleTwoPicView(mContext, mRefer);
				break;
			case TYPE_ARTICLE_ZERO_PIC:
				cardView = new CardArticleZeroPicView(mContext, mRefer);
				break;
			case TYPE_ARTICLE_ZERO_PIC_EDIT:
				cardView = new CardArticleZeroPicEditView(mContext, mRefer);
				break;
			case TYPE_COMMENT_ENTRANCE:
				cardView = new CardCommentEntranceView(mContext, mRefer);
				break;
			default:
				cardView = new CardEmptyView(mContext, mRefer);
				break;
		}
		// Runs after the switch, so every card gets these assignments, the empty card included.
		// The values are assigned once here, so later reassignment of the adapter's fields does
		// not reach cards already built.
		cardView.mReferCid = this.mReferCid;
		cardView.mReferWid = this.mReferWid;
		cardView.mAdapter = this;
		return cardView;
	}

}
