/*
 * Shows a card of snaps in a horizontal list, or a prompt to make one when the list is empty. A
 * non-empty list gets an empty Snap appended as its last entry, and getSnapList strips that entry
 * back off. Taps on the prompt, or on a snap with a blank qudianId, go to the
 * OnShowRecordSnapListener; other snaps open SnapPlayActivity. The card opens the full list keyed
 * by the video's wid or, failing that, the anchor. fromPage picks the title and is passed to the
 * adapter and every started screen.
 */
package com.telvotra.android.vertical_s_henanyuju.snap.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.snap.ui.SnapPlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.RelatedOrMySnapActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListUtils;
import unnamed.RelateSnapAdapter;
import unnamed.StringUtils;
import unnamed.VideoViewHolder;

/**
 * 显示相关趣点列表
 */
public class RelateSnapHeaderView extends LinearLayout implements View.OnClickListener,
        VideoViewHolder.OnItemClickListener {

    private LinearLayout snapContainer;
    private LinearLayout makeSnapLayout;
    private TextView makeSnapText;
    private LinearLayout relateSnapLayout;
    private TextView cardTitleView;
    private TextView totalCountView;
    private RelateSnapAdapter snapAdapter;

    private OnShowRecordSnapListener showRecordListener;

    private Video video;
    private Anchor anchor;
    /**
     * Given only by the Context-and-String constructor. The XML constructors leave it null, which
     * gives the 相关趣点 title.
     */
    private String fromPage;

    public RelateSnapHeaderView(Context context, String fromPage) {
        super(context);
        // Must be set before initViews, since the adapter and title read it there.
        this.fromPage = fromPage;
        initViews();
    }

    public RelateSnapHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RelateSnapHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.include_relate_snap_header_view, this);
        snapContainer = (LinearLayout) findViewById(R.id.llayout_snap);
        makeSnapLayout = (LinearLayout) findViewById(R.id.llayout_make_sanp);
        makeSnapText = (TextView) findViewById(R.id.tv_make_snap);
        relateSnapLayout = (LinearLayout) findViewById(R.id.llayout_relate_snap);
        cardTitleView = (TextView) findViewById(R.id.tv_snap_card_title);
        totalCountView = (TextView) findViewById(R.id.tv_snap_total_count);

        HorizontalListView relateSnapView = (HorizontalListView) findViewById(R.id.lsv_relate_snap);

        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getContext());
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        relateSnapView.setLayoutManager(horizontalLayoutManagaer);
        snapAdapter = new RelateSnapAdapter(getContext(), fromPage);

        relateSnapView.setAdapter(snapAdapter);
        bindListeners();
        // The whole card stays hidden until setRelateSnapList is called.
        snapContainer.setVisibility(GONE);
        updateTitle();
    }

    private void bindListeners() {
        makeSnapText.setOnClickListener(this);
        relateSnapLayout.setOnClickListener(this);
        snapAdapter.setOnItemClickListener(this);
    }

    private void updateTitle() {
        // Only the puser_h page gets the shorter 趣点 title.
        if ("puser_h".equals(fromPage)) {
            cardTitleView.setText("趣点");
        } else {
            cardTitleView.setText("相关趣点");
        }
    }

    /**
     * 视频信息
     *
     * @param video
     */
    public void setVideo(Video video) {
        // Resets the count to 0, which shows empty count text.
        this.video = video;
        setSnapCount(0);
    }

    /**
     * 主播信息和趣点数量
     *
     * @param anchor
     */
    public void setAnchor(Anchor anchor, int snapCount) {
        this.anchor = anchor;
        setSnapCount(snapCount);
    }

    /**
     * The count view is always made visible. Zero or negative counts show empty text, so 0 gives
     * "" and 5 gives 5.
     */
    private void setSnapCount(int count) {
        totalCountView.setVisibility(VISIBLE);
        totalCountView.setText(count <= 0 ? "" : String.valueOf(count));
    }

    public void setOnShowRecordSnapListener(OnShowRecordSnapListener listener) {
        showRecordListener = listener;
    }

    public void setRelateSnapList(List<Snap> snaps) {
        // A null or empty list shows the make-snap prompt; otherwise the related list is shown.
        // The empty Snap is appended to the caller's own list, so passing the same list again
        // appends another one.
        snapContainer.setVisibility(VISIBLE);
        if (ListUtils.isEmpty(snaps)) {
            makeSnapLayout.setVisibility(VISIBLE);
            relateSnapLayout.setVisibility(GONE);
        } else {
            makeSnapLayout.setVisibility(GONE);
            relateSnapLayout.setVisibility(VISIBLE);
            snaps.add(new Snap());
            snapAdapter.setList(snaps);
            snapAdapter.notifyDataSetChanged();
        }
    }

    public List<Snap> getSnapList() {
        List<Snap> snaps = new ArrayList<Snap>();
        if (snapAdapter != null && !ListUtils.isEmpty(snapAdapter.getList())) {
            snaps.addAll(snapAdapter.getList());
            // Drops the last entry, the appended empty Snap. Example: an adapter list [a, b,
            // extra] returns [a, b].
            snaps.remove(snaps.size() - 1);
        }
        return snaps;
    }

    @Override
    public void onClick(View v) {
        if (v == makeSnapText) {
            if (showRecordListener != null) {
                showRecordListener.onShowRecordSnap();
            }
        } else if (v == relateSnapLayout) {
            // A set video takes precedence over an anchor. With neither set, the click does
            // nothing.
            if (video != null) {
                RelatedOrMySnapActivity.startWithWid(getContext(), fromPage, video.wid);
            } else if (anchor != null) {
                RelatedOrMySnapActivity.startWithAnchor(getContext(), fromPage, anchor);
            }
        }
    }

    @Override
    public void onItemClick(View parent, int position) {
        Snap snap = (Snap) snapAdapter.getList().get(position);
        // A snap with a blank qudianId opens the recording prompt instead of playback.
        if (StringUtils.isBlank(snap.qudianId)) {
            if (showRecordListener != null) {
                showRecordListener.onShowRecordSnap();
            }
        } else {
            SnapPlayActivity.startWithSnap(getContext(), snap, fromPage);
        }
    }

    public interface OnShowRecordSnapListener {
        void onShowRecordSnap();
    }
}
