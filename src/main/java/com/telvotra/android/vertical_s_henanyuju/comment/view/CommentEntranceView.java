/*
 * A comment entry bar holding a tip text, a record-video button, a locate button and a praise
 * count. Each constructor inflates the same layout, looks up these four views and registers this
 * view as their single click listener. onClick tells the views apart and hands each click to the
 * CommentListView given through setCommentListView. Until that call, clicks do nothing. The
 * remaining setters change the tip text, the praise count and its styling, and the locate button's
 * visibility.
 */
package com.telvotra.android.vertical_s_henanyuju.comment.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

public class CommentEntranceView extends RelativeLayout implements View.OnClickListener {

    private ImageButton recordVideoButton;
    private TextView tipText;

    public CommentEntranceView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_media_comment_enter_view, this);
        recordVideoButton = (ImageButton) findViewById(R.id.imgbtn_record_video);
        tipText = (TextView) findViewById(R.id.tv_comment_tip);
        locateButton = (ImageButton) findViewById(R.id.imgbtn_locate_comment);
        praiseCountText = (TextView) findViewById(R.id.tv_praise_count);
        bindClickListeners();
    }

    public CommentEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_media_comment_enter_view, this);
        recordVideoButton = (ImageButton) findViewById(R.id.imgbtn_record_video);
        tipText = (TextView) findViewById(R.id.tv_comment_tip);
        locateButton = (ImageButton) findViewById(R.id.imgbtn_locate_comment);
        praiseCountText = (TextView) findViewById(R.id.tv_praise_count);
        bindClickListeners();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommentEntranceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_media_comment_enter_view, this);
        recordVideoButton = (ImageButton) findViewById(R.id.imgbtn_record_video);
        tipText = (TextView) findViewById(R.id.tv_comment_tip);
        locateButton = (ImageButton) findViewById(R.id.imgbtn_locate_comment);
        praiseCountText = (TextView) findViewById(R.id.tv_praise_count);
        bindClickListeners();
    }

    private String refer;
    private ImageButton locateButton;
    private TextView praiseCountText;
    private CommentListView commentListView;

    /**
     * One listener serves all four views; onClick separates them by reference.
     */
    private void bindClickListeners(){
        recordVideoButton.setOnClickListener(this);
        tipText.setOnClickListener(this);
        locateButton.setOnClickListener(this);
        praiseCountText.setOnClickListener(this);
    }

    /**
     * This must be called for any click to take effect, because onClick does nothing while
     * commentListView is null.
     */
    public void setCommentListView(String refer, CommentListView commentListView){
        this.refer = refer;
        this.commentListView = commentListView;
    }

    public void setPraiseCount(int commentCount, int praiseCount){
        // With a commentCount of 12, the tip starts with 12 followed by a fixed hint. A
        // praiseCount of 0 or less leaves the text empty, and 7 shows "7".
        tipText.setText(String.format("%1$s条评论,写点什么...", commentCount));
        praiseCountText.setText(praiseCount > 0 ? String.valueOf(praiseCount) : "");
    }

    /**
     * This overwrites the tip set by setPraiseCount with a fixed string resource, so whichever of
     * the two runs last decides the tip text. The praise count is shown only when the flag is
     * true.
     */
    public void setCommentHintMode(boolean isChineseDrama){
        tipText.setText(R.string.send_comment_hint);
        praiseCountText.setVisibility(isChineseDrama ? View.VISIBLE : View.GONE);
    }

    public void setRecordVideoVisible(boolean visible){
    }

    public void setLocateButtonVisible(boolean visible){
        locateButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPraiseStatus(boolean praised){
        // The drawable goes in the first (left) slot, and the red icon and red text go together
        // for the praised state.
        praiseCountText.setCompoundDrawablesWithIntrinsicBounds(praised ? R.drawable.ic_praise_red : R.drawable.ic_praise_black, 0, 0, 0);
        praiseCountText.setTextColor(getResources().getColor(praised ? R.color.normal_red : R.color.text_color_main_light_black));
    }

    @Override
    public void onClick(View view) {
        // Each branch checks commentListView for null, so a click before setCommentListView is
        // ignored.
        if(view == recordVideoButton){
            if(commentListView != null) {
                // The record button only asks the list to check login, rather than starting
                // anything itself.
                commentListView.checkLogin();
            }
        } else if(view == tipText){
            if(commentListView != null){
                commentListView.showSendView();
            }
        } else if(view == locateButton){
            if(commentListView != null){
                commentListView.scrollToFirstComment();
            }
        } else if(view == praiseCountText){
            if(commentListView != null){
                commentListView.onPraiseClick();
            }
        }
    }
}
