/*
 * Shows one entry of a user's message list: either a reply to the user's comment or a system
 * message. setCardContent keeps the message and calls bindMsg. bindMsg hides every optional
 * widget, then shows the ones the chosen branch fills. The kept message is read again by onClick
 * when the source line is tapped.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Comment;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.UserMsgContent;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.StringUtils;

/**
 * 个人中心，回复或评论子卡的内容
 */
public class CardUserMsgView extends AbstractCard<UserMsgContent.UserMsg> implements View.OnClickListener {

    private CircleImageView avatarView;

    private ImageView authorBadge;

    private TextView createTimeView;

    private TextView userNameView;

    private TextView contentView;

    private TextView sourceView;

    private TextView originCommentView;

    private UserMsgContent.UserMsg msg;

    /**
     * Each constructor inflates the same layout and looks up the child views, so all widget fields
     * are non-null once construction ends.
     */
    public CardUserMsgView(Context context, String refer) {
        super(context, refer);
        initViews();
    }

    public CardUserMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CardUserMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews(){
        // Inflating with this as the root attaches the layout's views directly under this card.
        LayoutInflater.from(getContext()).inflate(R.layout.include_user_msg,this);

        avatarView = (CircleImageView) findViewById(R.id.cir_comment_avatar);
        userNameView = (TextView) findViewById(R.id.tv_replay_user_name);
        authorBadge = (ImageView) findViewById(R.id.img_original_author);
        createTimeView = (TextView) findViewById(R.id.tv_reply_create_time);
        contentView = (TextView) findViewById(R.id.tv_reply_content);
        originCommentView = (TextView) findViewById(R.id.tv_origin_comment);
        sourceView = (TextView) findViewById(R.id.tv_msg_source);
        // Only the source line is clickable; taps elsewhere on the card are not handled here.
        sourceView.setOnClickListener(this);
    }

    /**
     * A null card is ignored, so the view keeps whatever message it showed before.
     */
    @Override
    public void setCardContent(UserMsgContent.UserMsg mCard, int position, ViewGroup viewGroup) {
        if (mCard != null) {
            msg = mCard;
            bindMsg(mCard);
        }
    }

    /**
     * Hiding everything first means a view bound to a new message never keeps widgets that the
     * previous message's branch made visible. The author badge stays hidden in both branches.
     */
    private void bindMsg(UserMsgContent.UserMsg mCard) {
        avatarView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        userNameView.setVisibility(View.GONE);
        sourceView.setVisibility(View.GONE);
        originCommentView.setVisibility(View.GONE);
        authorBadge.setVisibility(View.GONE);

        // Only the action "opinion_r" is treated as a comment reply; any other action value,
        // including null, falls into the system-message branch.
        if ("opinion_r".equals(mCard.action)) {
            setCommentValue(mCard);
        } else {// 系统消息
            avatarView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayDrawable(R.drawable.ic_feedback_vatar_app, avatarView);
            contentView.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.VISIBLE);
            // Without click text the content is shown as plain text. Otherwise it is parsed as
            // HTML with the click text in blue; for example, content "Hi" and click text "tap"
            // give "Hi<font color='#0099ff'>tap</font>".
            if (StringUtils.isBlank(mCard.clickText)) {
                contentView.setText(mCard.content);
            } else {
                String htmlString = mCard.content + "<font color='#0099ff'>" + mCard.clickText + "</font>";
                contentView.setText(Html.fromHtml(htmlString));
            }
            // A blank title falls back to the fixed assistant name.
            userNameView.setText(StringUtils.isBlank(mCard.title) ? "老伴小助手" : mCard.title);
        }
        // The creation time is set in both branches.
        createTimeView.setText(mCard.created);
    }

    /**
     * 设置评论数据
     */
    private void setCommentValue(UserMsgContent.UserMsg mCard) {
        // With no memberComment nothing but the time is shown, because bindMsg has already hidden
        // the other widgets.
        if (mCard.memberComment != null) {
            Comment comment = mCard.memberComment.comment;
            if (comment!=null) {
                avatarView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                userNameView.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImageWithDefaults(comment.pic, avatarView, R.drawable.topic_default);
                userNameView.setText(comment.nickName);
                contentView.setText(comment.content);
            }

            // Each parent comment adds "//@nickname:" in black, followed by its content. For
            // example, parents A saying "x" and B saying "y" give "//@A:x//@B:y". The text is
            // built as HTML, so markup inside a nickname or content is interpreted too.
            if (!ListUtils.isEmpty(mCard.memberComment.parents)) {
                StringBuilder stringBuilder = new StringBuilder();
                for (Comment cm : mCard.memberComment.parents){
                    stringBuilder.append("<font color=#000000>");
                    stringBuilder.append("//@");
                    stringBuilder.append(cm.nickName);
                    stringBuilder.append(":");
                    stringBuilder.append("</font>");
                    stringBuilder.append(cm.content);
                }
                originCommentView.setVisibility(View.VISIBLE);
                originCommentView.setText(Html.fromHtml(stringBuilder.toString()));
            }

            sourceView.setVisibility(View.VISIBLE);
            // Adds a right-pointing arrow after the source text as a tap hint.
            sourceView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_right_gray,0);
            // The label prefix depends only on whether sType is "video"; any other type gets the
            // second prefix.
            sourceView.setText(("video".equals(mCard.sType) ? "原视频: " : "原趣单: ") + mCard.sTitle);
        }
    }

    @Override
    public void onClick(View v) {
        // msg is null until a non-null card has been bound, so taps before that do nothing.
        if (v == sourceView && null != msg) {
           // Only video sources open the player, with the source id. Other source types show the
           // arrow but do nothing when tapped.
           if ("video".equals(msg.sType)) {
               PlayActivity.startWithWidPlaylist(mContext, msg.sId, "", mRefer, false);
            }
        }
    }
}
