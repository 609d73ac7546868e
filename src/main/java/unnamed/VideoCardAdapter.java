/*
 * Feeds a list of Card records holding videos and native ads into card views. getItemViewType maps
 * ct "v" to the video type and "bdad" to the ad type, and inflateView builds CardLBVideoView or
 * CardLBAdView for them. onBindViewHolder passes each card to the CardViewHolder that
 * getViewHolder creates. Any other ct, or an empty list, gives TYPE_DEFAULT and an empty card.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardEmptyView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardLBAdView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardLBVideoView;

/**
 * 视频与广告卡片Adapter
 */
public class VideoCardAdapter extends ReferEventCardAdapter {

	private static final int TYPE_DEFAULT = 0;
	private static final int TYPE_VIDEO = 1;
	private static final int TYPE_AD = 2;
	/**
	 * Passed to CardLBAdView. It is null unless the three-argument constructor is used.
	 */
	private OnAddGetListener adConfig;

	public VideoCardAdapter(Context context, String refer) {
		super(context, refer);
	}

	public VideoCardAdapter(Context context, String refer, OnAddGetListener adConfig) {
		super(context, refer);
		this.adConfig = adConfig;
	}

	@Override
	protected VideoViewHolder getViewHolder(View convertView, int viewType) {
		return new CardViewHolder(mContext, convertView);
	}

	@Override
	public void onBindViewHolder(final VideoViewHolder holder, final int position) {
		bindCard((VideoViewHolder) holder, position);
	}

	@Override
	public int getItemViewType(int position) {

		int type = TYPE_DEFAULT;
		if (ListUtils.isEmpty(getList())) {
			type = TYPE_DEFAULT;
		} else {
			Card card = getList().get(position);
			if ("v".equals(card.ct)) {// 视频
				type = TYPE_VIDEO;
			} else if ("bdad".equals(card.ct)) {
				type = TYPE_AD;
			}
		}
		return type;
	}

	@Override
	public View inflateView(ViewGroup v, int type) {
		AbstractCard<Card> cardView = null;
		// TYPE_DEFAULT has no case, so it leaves cardView null and is turned into a CardEmptyView
		// below.
		switch (type) {
			case TYPE_VIDEO:
				cardView = new CardLBVideoView(mContext, mRefer, this);
				break;
			case TYPE_AD:
				cardView = new CardLBAdView(mContext, mRefer, adConfig);
				break;
		}

		if (cardView == null) {
			cardView = new CardEmptyView(mContext, mRefer);
		}
		return cardView;
	}

	public void bindCard(VideoViewHolder viewHolder, int position) {
		// The cast below holds because getViewHolder only ever creates CardViewHolder. An empty
		// list binds nothing.
		if (!ListUtils.isEmpty(getList())) {
			Card card = getList().get(position);
			((CardViewHolder) viewHolder).bindContent(card, position);
		}
	}
}
