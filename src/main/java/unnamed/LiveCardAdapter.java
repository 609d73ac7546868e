/*
 * RecyclerView adapter for a row of live and video cards. Each position is bound by casting the
 * list item to a card and letting LiveCardViewHolder show its thumbnail. Live cards load the live
 * thumbnail and show a live flag. Video cards load the video image with the flag hidden.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

public class LiveCardAdapter extends RecyclerListAdapter {

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// bindItem casts the holder further to LiveCardViewHolder, which is the type getViewHolder
		// creates.
		bindItem((unnamed.VideoViewHolder) holder, position);
	}

	public LiveCardAdapter(Context context, String reference) {
		super(context, reference);
	}

	@Override
	protected View inflateView(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the layout_ attributes on the XML root are not applied.
		return View.inflate(mContext, R.layout.list_item_recom_live_view, null);
	}

	@Override
	protected unnamed.VideoViewHolder getViewHolder(View view, int viewType) {
		return new LiveCardViewHolder(mContext, view);
	}

	public void bindItem(unnamed.VideoViewHolder vHolder,int position) {
		CardContent.Card card = (CardContent.Card) getList().get(position);
		((LiveCardViewHolder)vHolder).bindCard(card);
	}

	class LiveCardViewHolder extends unnamed.VideoViewHolder<CardContent.Card> {
		private ImageView thumbView;
		private TextView flagView;
		public LiveCardViewHolder(Context context, View view) {
			super(context, view);
		}

		@Override
		protected void initView(View view) {
			thumbView = (ImageView) view.findViewById(R.id.img_live_pic);
			flagView = (TextView) view.findViewById(R.id.tv_live_flag);
		}
		
		public void bindCard(CardContent.Card card) {
			// The flag is hidden first because holders are reused. A card of any other type, or a
			// video card with no video, leaves the thumbnail untouched.
			flagView.setVisibility(View.GONE);
			if ("live".equals(card.ct)) {
				ImageLoaderHelper.displayImage2(card.live.thumbnailUrl, thumbView);
				flagView.setVisibility(View.VISIBLE);
			} else if("v".equals(card.ct) && card.video != null){
				ImageLoaderHelper.displayImage2(card.video.imgUrl, thumbView);
			}
		}
	}
}
