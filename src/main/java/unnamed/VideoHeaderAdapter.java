/*
 * Binds play-header rows whose list items are Video objects. Each bind shows the thumbnail and
 * title. The video equal to the inherited currentVideo gets a red title and a now-playing label in
 * place of its duration; other rows show the formatted duration. Every bind is reported through
 * sendLdwEvent with the topic cid and refer.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;

public class VideoHeaderAdapter extends ReferEventVideoAdapter {
	/**
	 * Assigned by bindItem before bindHeader reads it.
	 */
	private Video video;
	
	public VideoHeaderAdapter(Context context,String refer) {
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
		
		// Elements are cast straight to Video, so this adapter expects a list of videos rather
		// than cards.
		video = (Video) getList().get(position);
	
		bindHeader((VideoListViewHolder)viewHolder);
		sendLdwEvent(video, video.getTopic() == null ? "" : video.getTopic().cid, mRefer, position);
    }
    
    private void bindHeader(VideoListViewHolder holder){
		ImageLoaderHelper.displayImage2(video.imgUrl, holder.thumbnail);
		holder.title.setText(video.title);
		if (currentVideo != null && currentVideo.equals(video)) {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.normal_red));
			holder.duration.setText("正在播放");
		}else{
			holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
			// The duration is scaled by 1000 as a long, e.g. 90 becomes 90000, so the product
			// cannot overflow int.
			holder.duration.setText(StringUtils.formatDuration(video.duration * 1000L));
		}
	}
}
