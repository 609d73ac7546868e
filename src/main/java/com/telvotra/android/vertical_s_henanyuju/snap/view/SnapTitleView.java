/*
 * Shows the header for a snap being played: a back button, share, a "more" menu, the author's
 * avatar and a follow button. setSnap supplies the snap and a source-page tag, which the click
 * handlers pass on to sharing, the menu, the follow task and the author's personal page. The
 * follow button depends on snap.userInfo.isFocus, and refreshAttendButton re-reads that flag. It
 * runs after setSnap, after an "attend_receiver" broadcast about the same author, and after
 * AttendMediaTask reports success. The broadcast receiver is registered when the view is attached
 * to a window and unregistered when it is detached.
 */
package com.telvotra.android.vertical_s_henanyuju.snap.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.Snap;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.im.receiver.AttendReceiver;
import com.telvotra.android.vertical_s_henanyuju.im.receiver.ReceiverCallBack;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task.AttendMediaTask;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.BlutoothShareActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.CommentMenu;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

public class SnapTitleView extends RelativeLayout implements View.OnClickListener, ReceiverCallBack, AttendMediaTask.AttendMediaListener {

    private ImageButton backButton;
    private ImageButton shareButton;
    private ImageButton moreButton;

    private TextView attendButton;
    private CircleImageView avatarView;

    private CommentMenu moreMenu;

    /**
     * Null until setSnap gets a non-null snap, and a later null argument keeps the previous one.
     * The follow, avatar and broadcast paths check it and its userInfo, while share and the menu
     * pass it on as it is.
     */
    private Snap snap;
    /**
     * Stored even when setSnap receives a null snap, so the click handlers can send a tag with a
     * null snap.
     */
    private String fromPage;

    @TargetApi(11)
    public SnapTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_play_snap_title, this);

        backButton = (ImageButton) findViewById(R.id.img_back);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        moreButton = (ImageButton) findViewById(R.id.btn_more);
        attendButton = (TextView) findViewById(R.id.tv_like_btn);
        avatarView = (CircleImageView) findViewById(R.id.cir_snap_avatar);
        setListeners();
    }

    public SnapTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_play_snap_title, this);

        backButton = (ImageButton) findViewById(R.id.img_back);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        moreButton = (ImageButton) findViewById(R.id.btn_more);
        attendButton = (TextView) findViewById(R.id.tv_like_btn);
        avatarView = (CircleImageView) findViewById(R.id.cir_snap_avatar);
        setListeners();
    }

    public SnapTitleView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_play_snap_title, this);

        backButton = (ImageButton) findViewById(R.id.img_back);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        moreButton = (ImageButton) findViewById(R.id.btn_more);
        attendButton = (TextView) findViewById(R.id.tv_like_btn);
        avatarView = (CircleImageView) findViewById(R.id.cir_snap_avatar);
        setListeners();
    }

    /**
     * Sends all five controls to the single onClick below, which tells them apart by reference.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        attendButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    /**
     * With userInfo present, the avatar loads from picAddress and the follow button follows
     * isFocus. Without it, both are hidden. A null snap returns early, leaving the views and the
     * stored snap unchanged.
     */
    public void setSnap(String fromPage, Snap snap) {
        this.fromPage = fromPage;
        if (snap == null) return;
        this.snap = snap;
        if (snap.userInfo != null) {
            avatarView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage2(snap.userInfo.picAddress, avatarView);
            refreshAttendButton();
        } else {
            avatarView.setVisibility(View.GONE);
            attendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Built anew on each attach, with this view as its ReceiverCallBack.
     */
    private AttendReceiver attendReceiver;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attendReceiver = new AttendReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("attend_receiver");
        // Registered on the view's context, so follow updates are received only between attach and
        // detach.
        getContext().registerReceiver(attendReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attendReceiver != null) {
            getContext().unregisterReceiver(attendReceiver);
        }
    }

    @Override
    public void onReceiverCallBack(Intent intent) {
        // Applies a follow change only when the anchor's uid equals the shown author's non-blank
        // uid. For example, if snap.userInfo.uid is "a", an anchor with uid "a" and isFocus true
        // hides the button, while uid "b" changes nothing.
        if ("attend_receiver".equals(intent.getAction())) {
            Anchor anchor = (Anchor) intent.getSerializableExtra("extra_anchor");
            if (anchor != null) {
                if (snap != null && snap.userInfo != null && StringUtils.isNotBlank(snap.userInfo.uid)
                        && snap.userInfo.uid.equals(anchor.uid)) {
                    // Writes into snap.userInfo itself, the same object later handed to
                    // AttendMediaTask and PersonalCenterActivity.
                    snap.userInfo.isFocus = anchor.isFocus;
                    refreshAttendButton();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Back finishes the host only when the context is a BaseActivity. In any other context
            // the tap does nothing.
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).finish();
            }
        } else if (v == shareButton) {
            // Runs even before setSnap, in which case snap is null here.
            BlutoothShareActivity.startForSnap(getContext(), snap, fromPage, 10);
        } else if (v == moreButton) {
            showMoreMenu();
        } else if (v == attendButton) {
            if (snap != null && snap.userInfo != null) {
                // This view is the listener. On success, refreshAttendButton re-reads isFocus, so
                // the button changes only if that flag has been updated by then.
                new AttendMediaTask().doAction(getContext(), snap.userInfo, fromPage, this);;
            }
        } else if (v == avatarView) {
            if (snap != null && snap.userInfo != null) {
                PersonalCenterActivity.invoke(getContext(), snap.userInfo, fromPage, "");
            }
        }
    }

    @Override
    public void onAttendMediaSuccess() {
        refreshAttendButton();
    }

    /** 刷新关注按钮状态 */
    private void refreshAttendButton() {
        if (snap == null || snap.userInfo == null) {
            return;
        }
        // A followed author hides the button. Otherwise the text, color and background are set
        // again on each call, so repeated calls give the same look.
        if (snap.userInfo.isFocus) {
            attendButton.setVisibility(View.GONE);
        } else {
            attendButton.setVisibility(View.VISIBLE);
            attendButton.setText(R.string.app_btn_attend);
            attendButton.setTextColor(getResources().getColor(R.color.normal_red));
            attendButton.setBackgroundResource(R.drawable.bg_attention_btn);
        }
    }

    private void showMoreMenu() {
        // The menu is built once and takes fromPage and snap each time it shows, so it acts on
        // the snap that setSnap gave last.
        if (moreMenu == null) {
            moreMenu = new CommentMenu(getContext());
        }
        moreMenu.setPageSource(fromPage);
        moreMenu.setSnap(snap);
        moreMenu.show();
    }
}
