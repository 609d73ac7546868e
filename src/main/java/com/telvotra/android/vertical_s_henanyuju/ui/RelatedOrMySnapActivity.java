/*
 * Shows a snap list fragment in one of two modes chosen by the source refer: a creator page when
 * it is "puser_h", built from an Anchor, or a related list built from a wid otherwise. The static
 * starters put the refer plus either the anchor or the wid into the intent. onCreate reads the
 * refer and wid, and setupViews reads the anchor and picks the title, the follow button and the
 * fragment. A tap on the title-bar follow button runs AttendMediaTask, and its success callback
 * repaints the button from anchor.isFocus.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.framework.store.model.Anchor;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task.AttendMediaTask;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.PSnapFragment;

import unnamed.StringUtils;

public class RelatedOrMySnapActivity extends BaseActivity implements View.OnClickListener,
        AttendMediaTask.AttendMediaListener {

    private PSnapFragment fragment;

    /**
     * Both are filled from the intent in onCreate; sourceRefer alone decides the page mode and the
     * refer string.
     */
    private String wid, sourceRefer;

    // 网红
    private Anchor anchor;

    public static void startWithAnchor(Context context, String sourceRefer, Anchor anchor) {
        Intent intent = new Intent(context, RelatedOrMySnapActivity.class);
        intent.putExtra("source_refer", sourceRefer);
        intent.putExtra("extra_anchor", anchor);
        context.startActivity(intent);
    }

    public static void startWithWid(Context context, String sourceRefer, String wid) {
        Intent intent = new Intent(context, RelatedOrMySnapActivity.class);
        intent.putExtra("source_refer", sourceRefer);
        intent.putExtra("wid", wid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_snap_view);
        // With no extras both fields stay null, so setupViews takes the wid branch and getRefer
        // returns "prs".
        if (getIntent().getExtras() != null) {
            sourceRefer = getIntent().getStringExtra("source_refer");
            wid = getIntent().getStringExtra("wid");
        }

        setupViews();
        bindListeners();
    }

    private void bindListeners() {
        mTitleBar.attentionActionText.setOnClickListener(this);
    }

    private void setupViews() {
        mTitleBar.logoButton.setVisibility(View.GONE);
        mTitleBar.titleText.setVisibility(View.VISIBLE);

        if ("puser_h".equals(sourceRefer)) {
            // The anchor is read only in creator mode; in wid mode it stays null, and onClick uses
            // that to ignore follow taps.
            anchor = (Anchor) getIntent().getSerializableExtra("extra_anchor");
            mTitleBar.titleText.setText("趣点");
            // 网红趣拍页面，右上角显示关注，且初始化数据
            if (anchor != null && StringUtils.isNotBlank(anchor.uid) && StringUtils.isNotBlank(anchor.picAddress)) {
                // The follow button is shown only when the anchor has a non-blank uid and
                // picAddress, and refreshAttendButton is only called here after that null check.
                mTitleBar.attentionActionText.setVisibility(View.VISIBLE);
                mTitleBar.setCircleImageView(anchor.picAddress);
                refreshAttendButton();
            }
        } else {
            mTitleBar.titleText.setText("相关趣点");
        }

        // 网红趣拍页面
        if ("puser_h".equals(sourceRefer)) {
            // The anchor path gets PAGE_TYPE_ANCHOR and the wid path gets PAGE_TYPE_WID.
            fragment = PSnapFragment.newInstanceWithAnchor(PSnapFragment.PAGE_TYPE_ANCHOR, anchor,
                    getRefer());
        } else {
            // The wid can be null when the activity was started through startWithAnchor with a
            // different refer.
            fragment = PSnapFragment
                    .newInstanceWithWid(PSnapFragment.PAGE_TYPE_WID, wid, getRefer());
        }
        // The fragment is added only when the container does not already hold a restored one.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public String getRefer() {
        // "puser_h" maps to "pfmps", and any other refer, including null, maps to "prs"; the value
        // goes to the fragment and to AttendMediaTask.
        return "puser_h".equals(sourceRefer) ? "pfmps" : "prs";
    }

    @Override
    public void onClick(View v) {
        // The listener is bound in every mode, so the anchor null check is what keeps wid-mode
        // taps from starting the task.
        if (v == mTitleBar.attentionActionText && anchor != null) {
            AttendMediaTask task = new AttendMediaTask();
            task.doAction(mContext, anchor, getRefer(), this);
        }
    }

    @Override
    public void onAttendMediaSuccess() {
        // Redraws the button from anchor.isFocus as it stands when the task reports success.
        refreshAttendButton();
    }

    /**
     * Dereferences anchor with no null check, so callers must have a non-null anchor; true shows
     * the followed text and grey style, false shows the follow text in red.
     */
    public void refreshAttendButton() {
        if (anchor.isFocus) {
            mTitleBar.attentionActionText.setText(R.string.app_btn_attended);
            mTitleBar.attentionActionText.setTextColor(getResources().getColor(R.color.text_color_main_dark_black));
            mTitleBar.attentionActionText.setBackgroundResource(R.drawable.bg_attention_btn_sel);
        } else {
            mTitleBar.attentionActionText.setText(R.string.app_btn_attend);
            mTitleBar.attentionActionText.setTextColor(getResources().getColor(R.color.normal_red));
            mTitleBar.attentionActionText.setBackgroundResource(R.drawable.bg_attention_btn);
        }
    }

}
