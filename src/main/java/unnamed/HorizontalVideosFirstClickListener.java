/*
 * Adapts a HorizontalVideosView to VideoViewHolder.OnItemClickListener: create wraps the view, and
 * each item click is forwarded with the clicked view and position to
 * HorizontalVideosView.handleDownloadItemClick.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.HorizontalVideosView;

public final class HorizontalVideosFirstClickListener implements VideoViewHolder.OnItemClickListener {
    /**
     * Fixed at construction and passed as the first argument on every click.
     */
    private final HorizontalVideosView videosView;

    private HorizontalVideosFirstClickListener(HorizontalVideosView videosView) {
        this.videosView = videosView;
    }

    public static VideoViewHolder.OnItemClickListener create(HorizontalVideosView videosView) {

        return new HorizontalVideosFirstClickListener(videosView);
    }

    private static VideoViewHolder.OnItemClickListener createInstance(HorizontalVideosView videosView) {

        return new HorizontalVideosFirstClickListener(videosView);
    }

    @Override
    public void onItemClick(View view, int position) {

        HorizontalVideosView.handleDownloadItemClick(this.videosView, view, position);
    }
}
