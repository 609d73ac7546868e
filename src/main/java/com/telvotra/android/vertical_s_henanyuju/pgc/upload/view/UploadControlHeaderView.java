/*
 * Header panel that shows four counters for an uploaded-content record: plays, favourites, follows
 * and comments. Both constructors run initView, which inflates the layout, finds the counter views
 * and then hides the panel, so the header starts hidden. Callers fill it with setData and reveal
 * it with showHeader.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.UploadVideoContent;

public class UploadControlHeaderView extends RelativeLayout implements View.OnClickListener {

    private TextView playCount;

    private TextView favCount;

    private TextView attentionCount;

    private TextView commentCount;

    private Activity context;

    private LinearLayout mUploadHeaderContent;

    private UploadVideoContent.UploadContent uploadContent;

    private String mRefer;

    public UploadControlHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Casts the context to Activity, so it must be an activity; refer is only stored.
     */
    public UploadControlHeaderView(Context context, String refer) {
        super(context);
        this.context = (Activity) context;
        mRefer = refer;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.upload_contorl_header_view, this);
        playCount = (TextView) findViewById(R.id.play_count);
        favCount = (TextView) findViewById(R.id.fav_count);
        attentionCount = (TextView) findViewById(R.id.attention_count);
        commentCount = (TextView) findViewById(R.id.comment_count);
        mUploadHeaderContent = (LinearLayout) findViewById(R.id.llayout_upload_header_content);

        hideHeader();
    }

    /**
     * Switches only between VISIBLE and GONE, so a panel set to INVISIBLE elsewhere is left
     * unchanged by both hideHeader and showHeader.
     */
    public void hideHeader() {
        if (mUploadHeaderContent.getVisibility() == View.VISIBLE) {
            mUploadHeaderContent.setVisibility(View.GONE);
        }
    }

    public void showHeader() {
        if (mUploadHeaderContent.getVisibility() == View.GONE) {
            mUploadHeaderContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each count is written through String.valueOf with no number formatting. setData does not
     * change visibility, so showHeader is still needed afterwards.
     */
    public void setData(UploadVideoContent.UploadContent uploadContent) {
        this.uploadContent = uploadContent;
        playCount.setText(String.valueOf(uploadContent.watchCount));
        favCount.setText(String.valueOf(uploadContent.favCount));
        attentionCount.setText(String.valueOf(uploadContent.followCount));
        commentCount.setText(String.valueOf(uploadContent.commentCount));
    }

    @Override
    public void onClick(View v) {
    }
}
