/*
 * Binds play-header rows whose list items are CardContent.Card objects. Each bind takes the card's
 * video and shows its thumbnail, title and duration. The title turns red when the video equals the
 * inherited currentVideo. The bind is then reported through sendLdwEvent with the video's topic
 * cid, the refer string given at construction and the position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

public class CardHeaderAdapter extends ReferEventCardAdapter {

	/**
	 * Holds the video of the latest bind; bindHeader reads it, so bindItem must assign it first.
	 */
	private Video video;
	
	public CardHeaderAdapter(Context context,String refer) {
		super(context,refer);
	}
	
	@Override
	public View inflateView(ViewGroup parent, int viewType) {
		return View.inflate(mContext, R.layout.list_item_play_header, null);
	}
	
	@Override
	protected VideoViewHolder getViewHolder(View view, int viewType) {
		return new VideoListViewHolder(mContext, view);
	}	
	
	@Override
	public void onBindViewHolder(VideoViewHolder holder, int position) {
		bindItem((VideoViewHolder)holder, position);
	}
	
    public void bindItem(VideoViewHolder viewHolder, int position) {
		if (ListUtils.isEmpty(getList())) {
			return;
		}
		
		// Each element is cast to CardContent.Card, so any other element type throws
		// ClassCastException here.
		video = ((CardContent.Card) getList().get(position)).video;
	
		bindHeader((VideoListViewHolder)viewHolder);
		// A video without a topic reports an empty cid instead of dereferencing null.
		sendLdwEvent(video, video.getTopic() == null ? "" : video.getTopic().cid, mRefer, position);
    }
    
    private void bindHeader(VideoListViewHolder holder){
		ImageLoaderHelper.displayImage2(video.imgUrl, holder.thumbnail);
		holder.title.setText(video.title);
		// The duration is multiplied by 1000 as a long before formatting, e.g. 90 becomes 90000,
		// so the product cannot overflow int.
		holder.duration.setText(StringUtils.formatDuration(video.duration * 1000L));
		if (currentVideo != null && currentVideo.equals(video)) {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.normal_red));
		}else{
			holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
		}
	}
}
