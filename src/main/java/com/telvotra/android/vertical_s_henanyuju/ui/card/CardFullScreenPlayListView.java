/*
 * Playlist row for a full-screen player that shows a video title and marks the video currently
 * playing. setCardContent resets the row to the unmarked look, then compares the bound video with
 * the current video from the DownloadVideoAdapter. On a match it shows the play dot and a red
 * title.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.DownloadVideoAdapter;

public class CardFullScreenPlayListView extends AbstractCard<Video> {

    private ImageView playPoint;

    private TextView titleView;

    private Video video;

    /**
     * Only the three-argument constructor sets this field, and setCardContent calls it for every
     * non-null video, so rows must be built that way.
     */
    private DownloadVideoAdapter playListManager;

    public CardFullScreenPlayListView(Context context, String refer,DownloadVideoAdapter playListManager) {
        super(context, refer);
        inflate(getContext(), R.layout.list_item_full_screen_playlist_view, this);
        playPoint = (ImageView) findViewById(R.id.img_play_point);
        titleView = (TextView) findViewById(R.id.tv_video_title);
        this.playListManager=playListManager;
    }

    public CardFullScreenPlayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.list_item_full_screen_playlist_view, this);
        playPoint = (ImageView) findViewById(R.id.img_play_point);
        titleView = (TextView) findViewById(R.id.tv_video_title);
    }

    @TargetApi(11)
    public CardFullScreenPlayListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.list_item_full_screen_playlist_view, this);
        playPoint = (ImageView) findViewById(R.id.img_play_point);
        titleView = (TextView) findViewById(R.id.tv_video_title);
    }

    @Override
    public void setCardContent(Video cardData, int pos, ViewGroup parent) {

        if (cardData != null) {
            video = cardData;
            // The reset before the check matters because rows are reused; without it, a row that
            // once showed the playing video would keep the dot and red title.
            playPoint.setVisibility(INVISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.white));
            // Matching uses Video.equals, and a null current video leaves every row unmarked.
            if (playListManager.getCurrentVideo() != null && playListManager.getCurrentVideo().equals(video)) {
                playPoint.setVisibility(VISIBLE);
                titleView.setTextColor(getResources().getColor(R.color.normal_red));
            }
            titleView.setText(video.title);
        }
    }


}
