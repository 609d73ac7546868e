/*
 * Row holder for a video list item that looks up its thumbnail, title, duration and video layout
 * views; clicks are handled by VideoViewHolder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

public class VideoListViewHolder extends VideoViewHolder {

    public ImageView thumbnail;
    public TextView title;
    public TextView duration;
    public RelativeLayout videoLayout;

    public VideoListViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView(View itemView) {
        // Runs from the superclass constructor. These fields have no initializers, so the
        // assignments survive when this class's own constructor part runs.
        thumbnail = (ImageView) itemView.findViewById(R.id.sdv_video_list_thumbnail);
        title = (TextView) itemView.findViewById(R.id.tv_video_title);
        duration = (TextView) itemView.findViewById(R.id.tv_duration);
        videoLayout = (RelativeLayout) itemView.findViewById(R.id.layout_video_view);
    }

}
