/*
 * Binds one comment card into an inflated list row and routes taps on its parts; the card's
 * comment wrapper supplies the current comment, up to two parent comments, a total count and the
 * item that was commented on. setCardContent stores the card and position, hides every optional
 * section, then chooses a layout from mRefer. "pacomment" and "pcmomment" show the reply plus
 * either the parents or a picture-bearing source block, "ppme" does the same with praise disabled
 * and content hidden, and every other refer adds a hot or latest label. onClick reads the stored
 * card again to open profiles, detail screens, images or the source item, or to toggle praise.
 * Each constructor runs initViews first, because every view field comes from it.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Comment;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.article.ArticleDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.comment.ui.CommentDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.CommentWrapper;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.OnCommentClickListener;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.dynamic.model.DynamicInfo;
import com.telvotra.android.vertical_s_henanyuju.dynamic.ui.DynamicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.live.txy.LiveUtil;
import com.telvotra.android.vertical_s_henanyuju.snap.ui.SnapPlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.CommentAdapter;
import unnamed.CommentManager;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.TimeFormatter;

public class CardCommentView extends AbstractCard<CardContent.Card> implements View.OnClickListener {

    /**
     * Set only by setCardContent, and only for a card that has a comment; onClick reads it later,
     * so taps before the first bind meet a null card and the guards return.
     */
    private CardContent.Card card;

    /**
     * Only the three-argument constructor sets this; when it is null, taps on the card body and
     * the floor rows do nothing.
     */
    private OnCommentClickListener commentListener;

    /**
     * Copied from CommentAdapter.editable on each bind and controls the level badge; when the
     * adapter is not a CommentAdapter it keeps its last value.
     */
    private boolean adapterFlag;

    /**
     * Read during binding, so setIsHeaderView must be called before setCardContent; on the comment
     * detail page it picks the background and hides the floor number.
     */
    private boolean isHeader;

    /**
     * Forwarded to the play and dynamic detail screens by openSource.
     */
    private int position;

    //评论标签
    private LinearLayout labelLayout;

    private TextView labelText;

    private RelativeLayout commentLayout;

    //盖楼的评论
    private CircleImageView avatar;

    private TextView replyUserName;

    private TextView myLevel;

    private TextView commentTime;

    private TextView replyFloor;

    private TextView replyPraise;

    private TextView replyContent;

    private RelativeLayout picLayout;

    private ImageView picImage;

    private ImageView picFlag;

    //原评论
    private LinearLayout originalLayout;

    //第一个位置的评论
    private LinearLayout bottomFloorLayout;

    private TextView firstNickname;

    private TextView firstFloor;

    private TextView firstTime;

    private TextView firstContent;

    private TextView firstPraise;

    //第二个位置的评论
    private LinearLayout topFloorLayout;

    private TextView endNickname;

    private TextView endFloor;

    private TextView endTime;

    private TextView endContent;

    private TextView endPraise;


    private LinearLayout middleLayout;

    private LinearLayout countLayout;

    private TextView allReplyComment;

    //评论来源视频/趣点
    private LinearLayout sourceLayout;

    private TextView commentSource;

    //原评论来源
    private LinearLayout originSourceLayout;

    private ImageView sourceImage;

    private TextView sourceTitle;

    /**
     * The only constructor that takes a click listener; refer goes to the superclass, and the
     * switch on mRefer in setCardContent then picks which layout a card gets.
     */
    public CardCommentView(Context context, String refer, OnCommentClickListener commentListener) {
        super(context, refer);
        this.commentListener = commentListener;
        initViews();
    }

    public CardCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CardCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates the row layout into this view itself, so findViewById resolves the children
     * directly. This view is registered as the click listener of fourteen child views and of
     * itself, and onClick tells them apart by identity.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.list_item_comment, this);

        labelLayout = (LinearLayout) findViewById(R.id.llayout_comment_label);
        labelText = (TextView) findViewById(R.id.tv_comment_label);
        commentLayout = (RelativeLayout) findViewById(R.id.rlayout_comment);
        commentTime = (TextView) findViewById(R.id.tv_comment_time);
        avatar = (CircleImageView) findViewById(R.id.cir_comment_avatar);
        replyUserName = (TextView) findViewById(R.id.tv_replay_user_name);
        myLevel = (TextView) findViewById(R.id.tv_my_level);
        replyPraise = (TextView) findViewById(R.id.tv_replay_comment_praise);
        replyFloor = (TextView) findViewById(R.id.tv_reply_comment_floor);
        replyContent = (TextView) findViewById(R.id.tv_reply_comment);
        picLayout = (RelativeLayout) findViewById(R.id.rlayout_comment_pic);
        picImage = (ImageView) findViewById(R.id.img_comment_pic);
        picFlag = (ImageView) findViewById(R.id.img_comment_pic_flag);
        originalLayout = (LinearLayout) findViewById(R.id.llayout_original_comment);
        bottomFloorLayout = (LinearLayout) findViewById(R.id.llayout_bottom_floor_comment);
        topFloorLayout = (LinearLayout) findViewById(R.id.llayout_top_floor_comment);
        middleLayout = (LinearLayout) findViewById(R.id.llayout_middle_comment);
        countLayout = (LinearLayout) findViewById(R.id.llayout_comment_count);
        allReplyComment = (TextView) findViewById(R.id.tv_all_replay_comment);
        sourceLayout = (LinearLayout) findViewById(R.id.llayout_comment_source);
        originSourceLayout = (LinearLayout) findViewById(R.id.lv_include_origin_source);
        sourceImage = (ImageView) findViewById(R.id.iv_source_img);
        sourceTitle = (TextView) findViewById(R.id.tv_source_title);
        commentSource = (TextView) findViewById(R.id.tv_comment_source);

        firstNickname = (TextView) findViewById(R.id.tv_first_comment_user_nickname);
        firstFloor = (TextView) findViewById(R.id.tv_first_comment_floor);
        firstTime = (TextView) findViewById(R.id.tv_first_comment_time);
        firstPraise = (TextView) findViewById(R.id.tv_first_comment_praise);
        firstContent = (TextView) findViewById(R.id.tv_first_floor_comment_content);
        endNickname = (TextView) findViewById(R.id.tv_end_comment_user_nickname);
        endFloor = (TextView) findViewById(R.id.tv_end_comment_floor);
        endTime = (TextView) findViewById(R.id.tv_end_comment_time);
        endPraise = (TextView) findViewById(R.id.tv_end_comment_praise);
        endContent = (TextView) findViewById(R.id.tv_end_floor_comment);

        avatar.setOnClickListener(this);
        replyUserName.setOnClickListener(this);
        firstNickname.setOnClickListener(this);
        endNickname.setOnClickListener(this);
        picImage.setOnClickListener(this);
        countLayout.setOnClickListener(this);
        replyPraise.setOnClickListener(this);
        firstPraise.setOnClickListener(this);
        endPraise.setOnClickListener(this);
        bottomFloorLayout.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        topFloorLayout.setOnClickListener(this);
        sourceLayout.setOnClickListener(this);
        originSourceLayout.setOnClickListener(this);
        // Taps on the card body arrive with v == this and are handled as a tap on the current
        // comment.
        setOnClickListener(this);
    }

    public void setIsHeaderView(boolean isheader) {
        this.isHeader = isheader;
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        if (card == null || card.comment == null) {
            return;
        }
        this.position = position;
        this.card = card;

        if (mAdapter != null && mAdapter instanceof CommentAdapter) {
            adapterFlag = ((CommentAdapter) mAdapter).editable;
        }

        // On the comment detail page only the header row is white and other rows are transparent;
        // on every other page the row is white.
        if (isCommentDetailPage()) {
            if (isHeader) {
                commentLayout.setBackgroundResource(R.drawable.white);
            } else {
                commentLayout.setBackgroundResource(R.drawable.transparent);
            }
        } else {
            commentLayout.setBackgroundResource(R.drawable.white);
        }
        CommentWrapper commentWrapper = getCommentWrapper();
        // Rows are recycled, so each optional section is hidden and praise re-enabled before the
        // refer-specific binder shows what applies. Without this reset, a "ppme" card's disabled
        // praise or a previous card's parent block would carry over to the next card.
        originalLayout.setVisibility(View.GONE);
        countLayout.setVisibility(View.GONE);
        sourceLayout.setVisibility(View.GONE);
        picFlag.setVisibility(View.GONE);
        originSourceLayout.setVisibility(View.GONE);
        setPraiseEnabled(true);

        switch (mRefer) {
            case "pacomment":
            case "pcmomment":
                setAllComment(commentWrapper);
                break;
            case "ppme":
                setPersonalComment(commentWrapper);
                break;
            default:
                setDefaultComment(commentWrapper);
                break;
        }
    }

    /**
     * With no parents, the source is shown as the block with an image and title; otherwise the
     * parent comments and the one-line text source are shown.
     */
    private void setAllComment(CommentWrapper commentWrapper) {
        setReplyComment(commentWrapper);
        if (commentWrapper == null || ListUtils.isEmpty(commentWrapper.parents)) {
            setCommentSourceWithPic(commentWrapper);
        } else {
            setCommentParent(commentWrapper);
            setCommentSource(commentWrapper);
        }
    }

    /**
     * Praise is disabled and the content hidden only after setReplyComment, because that method
     * makes the content visible and binds the praise view; reversing the order would undo both.
     */
    private void setPersonalComment(CommentWrapper commentWrapper) {
        setReplyComment(commentWrapper);
        if (commentWrapper == null || ListUtils.isEmpty(commentWrapper.parents)) {
            setCommentSourceWithPic(commentWrapper);
        } else {
            setCommentParent(commentWrapper);
            setCommentSource(commentWrapper);
        }
        setPraiseEnabled(false);
        replyContent.setVisibility(View.GONE);
    }

    /**
     * This is the only path that shows the hot or latest label; setCommentParent and
     * setCommentSource each return early when there is nothing to show.
     */
    private void setDefaultComment(CommentWrapper commentWrapper) {
        setCommentLabel(commentWrapper);
        setReplyComment(commentWrapper);
        setCommentParent(commentWrapper);
        setCommentSource(commentWrapper);
    }

    private void setReplyComment(CommentWrapper commentWrapper) {
        if (commentWrapper == null || commentWrapper.currentComment == null) {
            return;
        }
        replyUserName.setVisibility(View.VISIBLE);
        replyContent.setVisibility(View.VISIBLE);
        commentTime.setVisibility(View.VISIBLE);

        Comment currentComment = commentWrapper.currentComment;
        if (currentComment != null) {
            // The avatar comes from the comment's pic field, with a local placeholder image as the
            // default.
            ImageLoaderHelper.displayImageWithDefaults(currentComment.pic, avatar, R.drawable.topic_default);
            replyUserName.setText(currentComment.nickName);
            myLevel.setVisibility(View.GONE);
            // The level badge appears only when the adapter is editable, and a level of 0 or less
            // is shown as 1; level 0 gives "Lv. 1" and level 5 gives "Lv. 5".
            if (adapterFlag) {
                myLevel.setVisibility(View.VISIBLE);
                myLevel.setText(String.format("Lv. %1$s", currentComment.level > 0 ? currentComment.level : 1));
            }

            // The picture block is hidden first and shown again only for a non-blank thumbnail
            // URL. setCommentSource and setCommentSourceWithPic read this visibility afterwards,
            // so this method must run before them.
            picLayout.setVisibility(View.GONE);
            if (StringUtils.isNotBlank(currentComment.thumbImgUrl)) {
                picLayout.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage2(currentComment.thumbImgUrl, picImage);
            }
            replyContent.setText(currentComment.content);
            // Comments not marked valid have their text drawn in red.
            if (currentComment.isValid) {
                replyContent.setTextColor(getResources().getColor(R.color.text_color_main_black));
            } else {
                replyContent.setTextColor(getResources().getColor(R.color.normal_red));
            }

            replyFloor.setVisibility(View.GONE);
            // The floor appears only on the detail page, for rows other than the header, and only
            // when floor is above 0; floor 12 shows as "12楼".
            if (isCommentDetailPage() && currentComment.floor > 0 && !isHeader) {
                replyFloor.setVisibility(View.VISIBLE);
                replyFloor.setText(String.format("%1$s楼", currentComment.floor));
            }

            commentTime.setText(TimeFormatter.formatDuration(currentComment.createTime));
            bindPraise(replyPraise, currentComment);
        }
    }

    /**
     * Disabling also clears the selected state and the count text. Enabling only restores
     * clickability, and the next bindPraise call restores the text and icon.
     */
    private void setPraiseEnabled(boolean enabled) {
        if (enabled) {
            replyPraise.setClickable(true);
        } else {
            replyPraise.setSelected(false);
            replyPraise.setClickable(false);
            replyPraise.setText("");
        }
    }

    private CommentWrapper getCommentWrapper() {
        return card != null ? card.comment : null;
    }

    private boolean isCommentDetailPage() {
        return "comm_detail".equals(mRefer);
    }

    /**
     * When both flags are set, the hot label wins; with a null wrapper, the label keeps its
     * previous visibility.
     */
    private void setCommentLabel(CommentWrapper commentWrapper) {
        if (commentWrapper != null) {
            if (commentWrapper.isHotLabel || commentWrapper.isLastLabel) {
                labelLayout.setVisibility(View.VISIBLE);
                if (commentWrapper.isHotLabel) {
                    labelText.setText("热门评论");
                } else {
                    labelText.setText("最新评论");
                }
            } else {
                labelLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A count below 1 shows empty text, so 0 shows "" and 3 shows "3". A praised comment gets red
     * text and the selected icon.
     */
    private void bindPraise(TextView praiseView, Comment commont) {
        praiseView.setText(commont.praiseCount < 1 ? "" : String.valueOf(commont.praiseCount));
        praiseView.setTextColor(getResources().getColor(commont.isPraise ? R.color.normal_red : R.color.text_color_main_black));
        praiseView.setCompoundDrawablesWithIntrinsicBounds(commont.isPraise ? R.drawable.ic_praise_sel : R.drawable.ic_praise_nor, 0, 0, 0);
    }

    //原帖
    private void setCommentParent(CommentWrapper commentWrapper) {
        if (commentWrapper == null || ListUtils.isEmpty(commentWrapper.parents)) {
            return;
        }
        originalLayout.setVisibility(View.VISIBLE);
        if (commentWrapper.total < 3) {
            setFirstComment(commentWrapper.parents.get(0));
            topFloorLayout.setVisibility(View.GONE);
            middleLayout.setVisibility(View.GONE);
        } else if (commentWrapper.total == 3) {
            setFirstComment(commentWrapper.parents.get(0));
            setEndComment(commentWrapper.parents.get(1));
            topFloorLayout.setVisibility(View.VISIBLE);
            middleLayout.setVisibility(View.GONE);
        } else {
            setFirstComment(commentWrapper.parents.get(0));
            setEndComment(commentWrapper.parents.get(1));
            topFloorLayout.setVisibility(View.VISIBLE);
            middleLayout.setVisibility(View.VISIBLE);
            // countLayout is hidden by the reset in setCardContent and becomes visible again only
            // on this branch.
            countLayout.setVisibility(View.VISIBLE);
            allReplyComment.setText(String.format("查看全部%1$s条回复", commentWrapper.total));
        }
    }

    /**
     * The ct field selects which source object supplies the text: video title, snap title, trend
     * tuwen desc or article title. The section is shown and then hidden again when that object is
     * null, and any other ct hides it.
     */
    private void setCommentSource(CommentWrapper commentWrapper) {
        if (commentWrapper == null || commentWrapper.source == null) {
            return;
        }

        // The flag marks the comment picture as playable when a playSource exists; it relies on
        // setReplyComment having already set the picture block's visibility.
        if (picLayout.getVisibility() == View.VISIBLE && commentWrapper.playSource != null) {
            picFlag.setVisibility(View.VISIBLE);
        }

        if ("v".equals(commentWrapper.source.ct)) {
            Video video = commentWrapper.source.video;
            sourceLayout.setVisibility(View.VISIBLE);
            if (video != null) {
                commentSource.setText(video.title);
            } else {
                sourceLayout.setVisibility(View.GONE);
            }
        } else if ("qudian".equals(commentWrapper.source.ct)) {
            Snap snap = commentWrapper.source.qudian;
            sourceLayout.setVisibility(View.VISIBLE);
            if (snap != null) {
                commentSource.setText(snap.title);
            } else {
                sourceLayout.setVisibility(View.GONE);
            }
        } else if ("trend".equals(commentWrapper.source.ct)) {
            DynamicInfo dynamicInfo = commentWrapper.source.trend;
            sourceLayout.setVisibility(View.VISIBLE);
            if (dynamicInfo != null && dynamicInfo.tuwen != null) {
                commentSource.setText(dynamicInfo.tuwen.desc);
            } else {
                sourceLayout.setVisibility(View.GONE);
            }
        } else if ("article".equals(commentWrapper.source.ct)) {
            Article article = commentWrapper.source.article;
            sourceLayout.setVisibility(View.VISIBLE);
            if (article != null) {
                commentSource.setText(article.title);
            } else {
                sourceLayout.setVisibility(View.GONE);
            }
        } else {
            sourceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the block with an image and title for the same four ct values. Unlike
     * setCommentSource, a missing or unmatched source leaves the block hidden from the reset
     * rather than hiding it here.
     */
    private void setCommentSourceWithPic(CommentWrapper commentWrapper) {
        if (commentWrapper == null || commentWrapper.source == null) {
            return;
        }

        if (picLayout.getVisibility() == View.VISIBLE && commentWrapper.playSource != null) {
            picFlag.setVisibility(View.VISIBLE);
        }

        if ("v".equals(commentWrapper.source.ct) && commentWrapper.source.video != null) {
            originSourceLayout.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage2(commentWrapper.source.video.imgUrl, sourceImage);
            sourceTitle.setText(commentWrapper.source.video.title);
        } else if ("qudian".equals(commentWrapper.source.ct) && commentWrapper.source.qudian != null) {
            originSourceLayout.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage2(commentWrapper.source.qudian.imgUrl, sourceImage);
            sourceTitle.setText(commentWrapper.source.qudian.title);
        } else if ("trend".equals(commentWrapper.source.ct) && commentWrapper.source.trend != null && commentWrapper.source.trend.tuwen != null) {
            originSourceLayout.setVisibility(View.VISIBLE);
            // The trend image is the first of its picUrls when there are any.
            ImageLoaderHelper.displayImage2(!ListUtils.isEmpty(commentWrapper.source.trend.tuwen.picUrls) ? commentWrapper.source.trend.tuwen.picUrls.get(0) : "", sourceImage);
            sourceTitle.setText(commentWrapper.source.trend.tuwen.desc);
        } else if ("article".equals(commentWrapper.source.ct) && commentWrapper.source.article != null) {
            originSourceLayout.setVisibility(View.VISIBLE);
            // An article without pictures shows a local small article image instead.
            if (!ListUtils.isEmpty(commentWrapper.source.article.pics)) {
                ImageLoaderHelper.displayImage2(commentWrapper.source.article.pics.get(0), sourceImage);
            } else {
                sourceImage.setImageResource(R.drawable.ic_article_pic_small);
            }
            sourceTitle.setText(commentWrapper.source.article.title);
        }
    }

    /**
     * A nickname longer than 8 characters is cut to 8 characters plus "..." and written back into
     * the Comment. A 10-character name becomes 11 characters, and a later rebind cuts it to the
     * same 8 characters plus "...", so repeated binds give the same text.
     */
    private void setFirstComment(Comment comment) {
        if (comment.nickName.length() > 8) {
            comment.nickName = comment.nickName.substring(0, 8) + "...";
        }
        firstNickname.setText(comment.nickName);
        firstFloor.setVisibility(View.GONE);
        if (comment.floor > 0) {
            firstFloor.setVisibility(View.VISIBLE);
            firstFloor.setText(String.format("%1$s楼", comment.floor));
        }

        firstTime.setText(TimeFormatter.formatDuration(comment.createTime));
        firstContent.setText(comment.content);
        if (comment.isValid) {
            firstContent.setTextColor(getResources().getColor(R.color.text_color_main_black));
        } else {
            firstContent.setTextColor(getResources().getColor(R.color.normal_red));
        }
        bindPraise(firstPraise, comment);
    }

    /**
     * Mirrors setFirstComment for parents[1], which is shown in the top floor row.
     */
    private void setEndComment(Comment comment) {
        if (comment.nickName.length() > 8) {
            comment.nickName = comment.nickName.substring(0, 8) + "...";
        }
        endNickname.setText(comment.nickName);
        endFloor.setVisibility(View.GONE);
        if (comment.floor > 0) {
            endFloor.setVisibility(View.VISIBLE);
            endFloor.setText(String.format("%1$s楼", comment.floor));
        }

        endTime.setText(TimeFormatter.formatDuration(comment.createTime));
        endContent.setText(comment.content);
        if (comment.isValid) {
            endContent.setTextColor(getResources().getColor(R.color.text_color_main_black));
        } else {
            endContent.setTextColor(getResources().getColor(R.color.normal_red));
        }
        bindPraise(endPraise, comment);
    }

    /**
     * Every registered view routes here, and the branch is chosen by comparing v with the stored
     * view fields.
     */
    @Override
    public void onClick(View v) {
        if (v == this) {
            // Body taps are ignored when no listener is set or the refer is "ppme". They are also
            // ignored when the current comment is missing or not valid.
            if (commentListener == null || "ppme".equals(mRefer)) {
                return;
            }
            CommentWrapper commentWrapper = getCommentWrapper();
            if (commentWrapper == null || commentWrapper.currentComment == null || !commentWrapper.currentComment.isValid) {
                return;
            }
            commentListener.onCommentClick(commentWrapper, card.comment.currentComment);
        } else if (v == bottomFloorLayout) {
            // The bottom row opens parents[0] and passes a null wrapper to the listener; comments
            // not marked valid are ignored.
            if (card != null && card.comment != null && !ListUtils.isEmpty(card.comment.parents) && commentListener != null) {
                Comment comment = card.comment.parents.get(0);
                if (!comment.isValid) {
                    return;
                }
                commentListener.onCommentClick(null, comment);
            }
        } else if (v == topFloorLayout) {
            // The top row opens parents[1], so it needs at least two parents, a listener and a
            // valid comment.
            if (card == null || card.comment == null || ListUtils.isEmpty(card.comment.parents) || commentListener == null ||
                    card.comment.parents.size() <= 1 || !card.comment.parents.get(1).isValid) {
                return;
            }
            commentListener.onCommentClick(null, card.comment.parents.get(1));
        } else if (v == middleLayout) {
        } else if (v == avatar || v == replyUserName) {
            // The avatar and the reply name both open the profile of the current comment's uid.
            if (card == null || card.comment == null || card.comment.currentComment == null) {
                return;
            }
            PersonalCenterActivity.invoke(mContext, card.comment.currentComment.uid, mRefer, "");
        } else if (v == countLayout) {
            if (card == null || card.comment == null || card.comment.currentComment == null) {
                return;
            }
            // The count line opens the detail screen for the current comment, not for a parent.
            CommentDetailActivity.start2(mContext, card.comment.currentComment, mRefer);
        } else if (v == picImage) {
            if (getCommentWrapper() == null || getCommentWrapper().currentComment == null) {
                return;
            }

            // For these two refers a playSource is opened first. Elsewhere the commented source is
            // opened first. In both cases the photo viewer, given the thumbnail and full image
            // URLs, is the fallback.
            if ("pacomment".equals(mRefer) || "pcmomment".equals(mRefer)) {
                if (getCommentWrapper().playSource != null) {
                    openSource(getCommentWrapper().playSource);
                } else {
                    PhotoViewActivity.launchWithPrePath(mContext, card.comment.currentComment.thumbImgUrl, card.comment.currentComment.imgUrl);
                }
            } else {
                CardContent.Card cardSource = getCommentWrapper().source;
                if (cardSource != null) {
                    openSource(cardSource);
                } else {
                    PhotoViewActivity.launchWithPrePath(mContext, card.comment.currentComment.thumbImgUrl, card.comment.currentComment.imgUrl);
                }
            }
        } else if (v == sourceLayout) {
            if (getCommentWrapper() == null || getCommentWrapper().currentComment == null) {
                return;
            }
            CardContent.Card cardSource = getCommentWrapper().source;
            if (cardSource != null) {
                openSource(cardSource);
            }
        } else if (v == replyPraise) {
            if (getCommentWrapper() != null) {
                Comment currentComment = getCommentWrapper().currentComment;
                if (null != currentComment) {
                    togglePraise(replyPraise, currentComment);
                }
            }
        } else if (v == firstPraise) {
            CommentWrapper replyCommentWrapper = getCommentWrapper();
            if (replyCommentWrapper != null && !ListUtils.isEmpty(replyCommentWrapper.parents)) {
                Comment firstComment = replyCommentWrapper.parents.get(0);
                togglePraise(firstPraise, firstComment);
            }
        } else if (v == endPraise) {
            CommentWrapper replyCommentWrapper = getCommentWrapper();
            if (replyCommentWrapper != null && !ListUtils.isEmpty(replyCommentWrapper.parents) && replyCommentWrapper.parents.size() > 1) {
                Comment endComment = replyCommentWrapper.parents.get(1);
                togglePraise(endPraise, endComment);
            }
        } else if (v == originSourceLayout) {
            if (getCommentWrapper() == null || getCommentWrapper().currentComment == null) {
                return;
            }
            CardContent.Card cardSource = getCommentWrapper().source;
            if (cardSource != null) {
                openSource(cardSource);
            }
        } else if (v == firstNickname) {
            CommentWrapper replyCommentWrapper = getCommentWrapper();
            if (replyCommentWrapper != null && !ListUtils.isEmpty(replyCommentWrapper.parents)) {
                Comment firstComment = replyCommentWrapper.parents.get(0);
                PersonalCenterActivity.invoke(mContext, firstComment.uid, mRefer, "");
            }
        } else if (v == endNickname) {
            CommentWrapper replyCommentWrapper = getCommentWrapper();
            if (replyCommentWrapper != null && !ListUtils.isEmpty(replyCommentWrapper.parents) && replyCommentWrapper.parents.size() > 1) {
                Comment endComment = replyCommentWrapper.parents.get(1);
                PersonalCenterActivity.invoke(mContext, endComment.uid, mRefer, "");
            }
        }
    }

    /**
     * The ct field selects the target screen, and any other ct does nothing. Only the article
     * branch passes getCardRefer() instead of mRefer, and the snap and article branches do not
     * receive the position.
     */
    private void openSource(CardContent.Card cardSource) {
        if ("qudian".equals(cardSource.ct)) {
            SnapPlayActivity.startWithSnap(mContext, cardSource.qudian, mRefer);
        } else if ("v".equals(cardSource.ct)) {
            PlayActivity.startWithVideoRefer(mContext, cardSource.video, position, mRefer);
        } else if ("trend".equals(cardSource.ct)) {
            DynamicDetailActivity.invoke(mContext, cardSource.trend, mRefer, position);
        } else if ("article".equals(cardSource.ct)) {
            ArticleDetailActivity.start(mContext, cardSource.article, getCardRefer());
        }
    }

    /**
     * When loginAndBindPhone returns true, the toggle is abandoned. Comments not marked valid are
     * never toggled. The request is sent first, and the local flip does not wait for its result.
     * With isPraise false and a count of 4, the comment becomes praised with count 5, and
     * bindPraise shows "5" in red.
     */
    private void togglePraise(TextView manager, Comment comment) {
        if (LiveUtil.loginAndBindPhone(mContext, 0, mRefer, mContext.getString(R.string.login_tip_commmon), "", "play_video")) {
            return;
        }

        if (!comment.isValid) {
            return;
        }
        new CommentManager().praiseComment(comment);
        if (comment.isPraise) {
            comment.isPraise = false;
            comment.praiseCount--;
        } else {
            comment.isPraise = true;
            comment.praiseCount++;
        }
        bindPraise(manager, comment);
    }
}
