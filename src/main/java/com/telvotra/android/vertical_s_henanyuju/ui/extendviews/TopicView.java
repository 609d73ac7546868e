/*
 * Topic row that shows a topic's name, icon and follow state and handles two kinds of tap. Tapping
 * the row opens TopicDetailActivity with a referrer, an id taken from the host activity and a
 * source position. Tapping the follow button reads the stored like state from TopicDao, calls
 * TopicHelper to like or unlike, and flips the button's look at once. setTopic must be called
 * first, because both click handlers do nothing while topic is null. When refer or sourceRefer is
 * null, the host context is cast to BaseActivity to read its referrer.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchResultActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserRecommendActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.ImageLoaderHelper;
import unnamed.Logger;
import unnamed.UrlConfig;
import unnamed.TopicHelper;
import unnamed.TopicCallback;
import unnamed.TimeFormatter;

public class TopicView extends LinearLayout {

    public TextView nameText;
    public TextView likeCountText;
    public TextView likeButton;
    public CircleImageView topicImage;
    /**
     * Set to true on each follow-button tap.
     */
    public boolean likePending;
    public Topic topic;
    private String refer, sourceRefer;

    /**
     * Passed to the detail screen on a row tap and then reset to 0, so only the first open after
     * setSourcePos carries it.
     */
    private int sourcePos;
    private TopicCallback likedFeedbackListener;

    public void setOnTopicLikedFeedbackRecomTopics(TopicCallback likedFeedbackListener) {
        this.likedFeedbackListener = likedFeedbackListener;
    }

    public TopicView(Context context) {
        super(context);
        init();
    }

    public TopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setSourcePos(int sourcePos) {
        this.sourcePos = sourcePos;
    }

    public void setSourceRefer(String sourceRefer) {
        this.sourceRefer = sourceRefer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_topic_view, this);
        topicImage = (CircleImageView) findViewById(R.id.img_topic);

        nameText = (TextView) findViewById(R.id.tv_topic_name);
        likeCountText = (TextView) findViewById(R.id.tv_like);
        likeButton = (TextView) findViewById(R.id.tv_like_btn);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // cid is the current cid when the host is a UserRecommendActivity, the search
                // keyword when it is a SearchResultActivity, and empty otherwise.
                if (topic != null) {
                    String cid = "";
                    if (getContext() instanceof UserRecommendActivity) {
                        cid = ((UserRecommendActivity) getContext()).getCurrentCid();
                    } else if (getContext() instanceof UserRecommendActivity) {
                        cid = ((UserRecommendActivity) getContext()).getCurrentCid();
                    } else if (getContext() instanceof SearchResultActivity) {
                        cid = ((SearchResultActivity) getContext()).getKeyword();
                    }
                    // A null sourceRefer falls back to the host's referrer, which needs the
                    // context to be a BaseActivity or the cast throws.
                    TopicDetailActivity.start(getContext(), topic, sourceRefer == null ? ((BaseActivity) getContext()).getRefer() : sourceRefer, cid, sourcePos);
                    sourcePos = 0;
                }
            }
        });

        likeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    if (topic != null) {
                        likePending = true;
                        // The stored state is read before the toggle, so liked means the topic was
                        // followed when the tap happened.
                        boolean liked = DaoProvider.getDao(TopicDao.class).isLiked(topic.cid);
                        String cid = "";
                        if (getContext() instanceof UserRecommendActivity) {
                            cid = ((UserRecommendActivity) getContext()).getCurrentCid();
                        } else if (getContext() instanceof UserRecommendActivity) {
                            cid = ((UserRecommendActivity) getContext()).getCurrentCid();
                        }
                        if (liked) {
                            TopicHelper.unlikeTopic(topic, true, true, likedFeedbackListener, refer == null ? ((BaseActivity) getContext()).getRefer() : refer, cid);
                        } else {
                            // The second argument is true only when no feedback listener is set.
                            TopicHelper.likeTopic(topic, likedFeedbackListener == null, true, likedFeedbackListener,
                                    refer == null ? ((BaseActivity) getContext()).getRefer() : refer, cid, true);
                        }
                        // The button is drawn for the new state, the opposite of liked: a tap on a
                        // followed topic restores the attend label, bg_attention_btn and
                        // normal_red, which is how updateLikeState draws an unfollowed topic.
                        likeButton.setText(liked ? R.string.app_btn_attend : R.string.app_btn_attended);
                        likeButton.setBackgroundResource(liked ? R.drawable.bg_attention_btn : R.drawable.bg_attention_btn_sel);
                        likeButton.setTextColor(getContext().getResources().getColor(
                                liked ? R.color.normal_red : R.color.text_color_main_dark_black));
                    }
                } catch (Exception ex) {
                    // Failures in the DAO, the helper or the BaseActivity cast are logged, and the
                    // tap is dropped.
                    Logger.printStackTrace(ex);
                }

            }
        });
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
        // A null topic is stored but leaves the previous display as it was.
        if (this.topic != null) {
            showTopic();
        }
    }

    private void showTopic() {
        nameText.setText(topic.name);

        // The icon URL comes from the configured template with the topic cid filled in by
        // String.format.
        ImageLoaderHelper.displayImageWithDefaults(String.format(UrlConfig.getInstance().topicIconUrl, topic.cid), topicImage,
                R.drawable.topic_default);

        updateLikeState();
    }

    private void updateLikeState() {
        boolean liked = DaoProvider.getDao(TopicDao.class).isLiked(topic.cid);
        // A followed topic shows how long ago it was last updated, followed by "更新"; an unfollowed
        // one shows the formatted like count, followed by "人关注".
        String countText = liked ? TimeFormatter.formatRelativeTimeAgo(String.valueOf(topic.lastUpdate)) + "更新"
                : ListUtils.formatCount(topic.likeCount) + "人关注";
        likeCountText.setText(countText);
        likeButton.setText(liked ? R.string.app_btn_attended : R.string.app_btn_attend);
        likeButton.setBackgroundResource(liked ? R.drawable.bg_attention_btn_sel : R.drawable.bg_attention_btn);
        likeButton.setTextColor(getContext().getResources().getColor(
                liked ? R.color.text_color_main_dark_black : R.color.normal_red));
    }

}
