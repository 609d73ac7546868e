/*
 * Shows one comment as a header card above a list of its replies. start2 packs the Comment and a
 * source string into the intent, and onCreate reads them back. If the comment is missing, the
 * activity closes; otherwise it builds the views, asks CommentListView to load data for the
 * comment, and fills the header card from the intent's comment. When the list later delivers data
 * through onCommentData, the header is refilled from that response. Activity results and comment
 * clicks are handed on to the list.
 */
package com.telvotra.android.vertical_s_henanyuju.comment.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.framework.store.model.Comment;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.comment.view.CommentListView;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.CommentCardContent;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.CommentWrapper;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.OnCommentClickListener;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.card.CardCommentView;

public class CommentDetailActivity extends BaseActivity implements CommentListView.OnCommentDataListener, OnCommentClickListener{

    private CardCommentView commentCardView;
    private Comment comment;
    private CommentListView commentListView;
    private String source;

    /**
     * The extra keys must match those read in readIntentExtras, where the comment comes back
     * through getSerializableExtra.
     */
    public static void start2(Context context, Comment comment, String source){
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("extra_comment", comment);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    public String getRefer() {
        return "comm_detail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_comment_detail);
        readIntentExtras();
        // Finishing here skips initViews, so commentListView and commentCardView stay null; the
        // callbacks below check for that before using them.
        if(comment == null){
            finish();
        } else {
            initViews();
            // initViews must run first because it assigns both views used here and in
            // bindCardContent.
            commentListView.setCommentAndLoadData(comment);
            bindCardContent();
        }
    }

    private void readIntentExtras(){
        Intent intent = getIntent();
        if(null != intent){
            comment = (Comment)intent.getSerializableExtra("extra_comment");
            source = getIntent().getStringExtra("source");
        }
    }

    private void initViews(){
        // A floor of zero or less gives the plain title; a floor of 5, for example, puts 5 into
        // the title format.
        if(comment.floor <= 0){
            mTitleBar.titleText.setText("详情");
        } else {
            mTitleBar.titleText.setText(String.format("详情(%1$s条回复)", comment.floor));
        }

        mTitleBar.actionText.setVisibility(View.GONE);
        commentListView = (CommentListView)findViewById(R.id.lsv_comments);
        // Passing this as the click listener sends clicks on the header card to onCommentClick,
        // which hands them to the list.
        commentCardView = new CardCommentView(this, getRefer(), this);
        commentCardView.setIsHeaderView(true);
        commentListView.addHeaderView2(commentCardView);
        commentListView.setCommentSource(getRefer(), "detail");
        commentListView.setOnGetCommentSucListener(this);
    }

    private void bindCardContent(){
        // Wraps the intent's comment as a card of type "comment" so the header shows local data
        // before the list's response arrives and replaces it.
        CardContent.Card card = new CardContent.Card();
        card.ct = "comment";
        CommentWrapper wrapper = new CommentWrapper();
        wrapper.currentComment = comment;
        card.comment = wrapper;
        commentCardView.setCardContent(card, -1, null);
    }

    @Override
    public void onCommentData(CommentCardContent content) {
        // Responses without commentInfo leave the header as bindCardContent set it.
        if(commentCardView == null || content == null || content.commentInfo == null){
            return;
        }
        commentCardView.setCardContent(content.commentInfo, -1, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list gets the result before super; it is null when onCreate finished early.
        if(commentListView != null){
            commentListView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCommentClick(CommentWrapper commentWrapper, Comment comment) {
        if(commentListView != null){
            commentListView.onCommentClick(commentWrapper, comment);
        }
    }
}
