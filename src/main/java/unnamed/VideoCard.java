/*
 * Builds one video row from a Video: it fills the thumbnail, title, duration and a play-count,
 * comment-count and relative-time line, then opens playback or an item menu on click. The Card
 * constructor delegates to the Video constructor and then keeps the Card, which the search-result
 * click path uses. buildView reports a video event on each call and returns the inflated view.
 * context, query and referCid are not declared here, so they are inherited from BaseEventReporter.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchResultActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayListDetailActivity;

public class VideoCard extends BaseEventReporter implements View.OnClickListener {

    private View cardView;
    private Video video;
    private ImageView actionView;
    private int position;
    private int cardIndex;
    private VideoDeleter.VideoDeleteListener<Video> videoListener;
    private CommentAdapter.OnCardItemClickListener itemClickListener;
    private CardContent.Card card;
    private String sourceTag = "";
    private String refer = "";

    public VideoCard(Context context, Video v, int p, int cardIndex, boolean showPlayFlag, String sourceTag, String refer, String query) {
        this.sourceTag = sourceTag;
        this.refer = refer;
        this.context = context;
        this.video = v;
        this.query = query;
        cardView = LayoutInflater.from(this.context).inflate(R.layout.include_card_video, null);
        ImageView thumbnail = (ImageView)cardView.findViewById(R.id.video_list_thumbnail);
        TextView title = (TextView)cardView.findViewById(R.id.video_title);
        TextView duration = (TextView)cardView.findViewById(R.id.tv_duration);
        TextView desc = (TextView)cardView.findViewById(R.id.tv_play_count);
        actionView = (ImageView)cardView.findViewById(R.id.img_video_action);
        ImageLoaderHelper.displayImage2(v.imgUrl, thumbnail);
        TextView playFlagView = (TextView)cardView.findViewById(R.id.tv_play_flag);
        // A blank query shows the title plain. If the title contains the query, every occurrence
        // is wrapped in a red font tag and rendered with Html.fromHtml; e.g. "dance show" with
        // query "dance" becomes "<font color='#fe2e24'>dance</font> show". No match shows it
        // plain.
        if (StringUtils.isBlank(this.query)) {
            title.setText(v.title);
        } else if (StringUtils.isNotBlank(v.title) && v.title.contains(this.query)) {
            title.setText(Html.fromHtml(v.title.replace(this.query, highlight(this.query))));
        } else {
            title.setText(v.title);
        }
        // duration is in seconds; multiplying by 1000L gives milliseconds in long arithmetic, e.g.
        // 90 becomes 90000.
        duration.setText(StringUtils.formatDuration(v.duration * 1000L));
        String playCount = ListUtils.formatCount((long) v.watchCount);
        String commentCount = ListUtils.formatCount((long) v.commentCount);
        desc.setText(String.format(context.getString(R.string.video_desc_play_count_time), playCount, commentCount, TimeFormatter.formatRelativeTimeAgo(String.valueOf(video.createTime))));
        playFlagView.setVisibility(showPlayFlag ? View.VISIBLE : View.GONE);

        this.position = p;
        this.cardIndex = cardIndex;
        // The card and the action icon share onClick, which tells them apart by identity.
        actionView.setOnClickListener(this);
        cardView.setOnClickListener(this);
    }

    public VideoCard(Context context, CardContent.Card card, int p, int cardIndex, boolean showPlayFlag, String sourceTag, String refer, String query) {
        this(context, card.video, p, cardIndex, showPlayFlag, sourceTag, refer, query);
        // Set only after the other constructor returns, so card stays null for cards built from a
        // Video alone.
        this.card = card;
    }

    private String highlight(String keyword) {
        return "<font color='#fe2e24'>" + keyword + "</font>";
    }

    public View buildView() {
        // Reports on every call, using the topic's cid, or "" when the video has no topic.
        reportVideoEvent(video, video.getTopic() == null ? "" : video.getTopic().cid, refer, position);

        return cardView;
    }

    public void setVideoListener(VideoDeleter.VideoDeleteListener<Video> videoListener) {
        this.videoListener = videoListener;
    }

    public void setItemClickListener(CommentAdapter.OnCardItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void runVideoAction() {
        // The menu is rebuilt on each click with the current video, source page and delete
        // listener.
        VideoItemMenu menu = new VideoItemMenu(context, position);
        menu.setVideo(video);
        menu.setSourcePage(sourceTag);
        menu.setVideoCallback(videoListener);
        menu.show();
    }

    @Override
    public void onClick(View v) {
        if(v == cardView) {
            // A set item click listener takes over entirely; otherwise playback starts here.
            if(itemClickListener != null) {
                itemClickListener.onCardClick(position, card);
            }else {
                boolean isLiked = false;
                // The liked flag is read only inside PlayListDetailActivity and passed on as "1"
                // or "0".
                if(context instanceof PlayListDetailActivity) {
                    PlayList list = ((PlayListDetailActivity) context).getPlayList();
                    if(list != null) {
                        isLiked = list.liked;
                    }
                }
                // Search-result tags inside SearchResultActivity start playback from the card,
                // with filterCid set to the fragment keyword. This path dereferences card, so it
                // needs the Card constructor.
                if (("psresult_v".equals(sourceTag) || "psresult_all".equals(sourceTag)) && context instanceof SearchResultActivity) {
                    card.filterCid = ((SearchResultActivity) context).getFragmentKeyword();
                    PlayActivity.startWithCard(context, card, position, refer, referCid, query, isLiked ? "1" : "0");
                } else {
                    PlayActivity.startWithVideoFull(context, video, position, refer, referCid, query, isLiked ? "1" : "0");
                }
            }
        }else if(v == actionView) {
            runVideoAction();
        }
    }
}
