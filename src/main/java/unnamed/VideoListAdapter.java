/*
 * Adapter for a text-only list of videos. Each bind takes the video at the position and shows its
 * title. If the video equals the adapter's currentVideo, the row is marked as playing; otherwise
 * it shows the formatted watch count with a play icon. Each bind also calls sendLdwEvent with the
 * video's topic cid, the refer and the position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;

public class VideoListAdapter extends ReferEventVideoAdapter {

	/**
	 * The most recently bound video. bindPlayState reads it, so it is only meaningful right after
	 * bindItem sets it.
	 */
	private Video video;

	@Override
	public void onBindViewHolder(unnamed.VideoViewHolder holder, int position) {
		bindItem((unnamed.VideoViewHolder) holder, position);
	}

	public VideoListAdapter(Context context, String reference) {
		super(context, reference);
	}
	
	@Override
	public View inflateView(ViewGroup parent, int viewType) {
		return View.inflate(mContext, R.layout.list_item_play_card_no_pic, null);
	}

	@Override
	protected unnamed.VideoViewHolder getViewHolder(View view, int viewType) {
		return new VideoViewHolder(mContext, view);
	}

	public void bindItem(unnamed.VideoViewHolder vHolder, final int position) {
		// An empty list binds nothing. A video without a topic passes an empty cid.
		if (!ListUtils.isEmpty(getList())) {
			video = (Video) getList().get(position);
			bindPlayState((VideoListAdapter.VideoViewHolder) vHolder);
			sendLdwEvent(video, video.getTopic() == null ? "" : video.getTopic().cid, mRefer, position);
		}
	}
	
	private void bindPlayState(VideoViewHolder holder) {
		holder.titleView.setText(video.title);
		// The playing row gets red text, the label 正在播放 and no icon. Other rows reset colour,
		// count and icon, because holders are reused.
		if(currentVideo != null && currentVideo.equals(video)) {
			holder.titleView.setTextColor(mContext.getResources().getColor(R.color.normal_red));
			holder.countView.setText("正在播放");
			holder.countView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			holder.titleView.setTextColor(mContext.getResources().getColor(R.color.text_color_main_black));
			holder.countView.setText(ListUtils.formatCount(video.watchCount));
			holder.countView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_num_flag, 0, 0, 0);
		}
	}
	
	public class VideoViewHolder extends unnamed.VideoViewHolder {

		public TextView titleView;
		public TextView countView;
		
		public VideoViewHolder(Context context, View view) {
			super(context, view);
		}
		
		@Override
		protected void initView(View view) {
			titleView = (TextView) view.findViewById(R.id.tv_video_title);
			countView = (TextView) view.findViewById(R.id.tv_play_count);
		}
		
	}
}
