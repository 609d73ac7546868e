/*
 * Adapts a HorizontalVideosView to VideoViewHolder.OnItemClickListener: create wraps the view, and
 * each item click is forwarded with the clicked view and position to
 * HorizontalVideosView.handleHistoryItemClick.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.HorizontalVideosView;

public final class HorizontalVideosSecondClickListener implements VideoViewHolder.OnItemClickListener {
    /**
     * Fixed at construction and passed as the first argument on every click.
     */
    private final HorizontalVideosView videosView;

    private HorizontalVideosSecondClickListener(HorizontalVideosView videosView) {
        this.videosView = videosView;
    }

    public static VideoViewHolder.OnItemClickListener create(HorizontalVideosView videosView) {

        return new HorizontalVideosSecondClickListener(videosView);
    }

    private static VideoViewHolder.OnItemClickListener createInstance(HorizontalVideosView videosView) {

        return new HorizontalVideosSecondClickListener(videosView);
    }

    @Override
    public void onItemClick(View view, int position) {

        HorizontalVideosView.handleHistoryItemClick(this.videosView, view, position);
    }
}
