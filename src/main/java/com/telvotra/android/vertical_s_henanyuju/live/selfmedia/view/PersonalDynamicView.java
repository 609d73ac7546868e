/*
 * Shows a user's dynamics as a horizontal strip with a total count, and routes taps on them. Each
 * constructor inflates include_personal_dynamic_view, gives the HorizontalListView a horizontal
 * LinearLayoutManager and a PersonalDynamicAdapter, and registers this view as both the adapter's
 * item listener and its own click listener. setDynamicList supplies the anchor, the count and the
 * cards. onItemClick opens a card's detail or video, and a tap on the view itself opens the
 * anchor's full dynamic list.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Anchor;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.dynamic.ui.DynamicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.adapter.PersonalDynamicAdapter;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserDynamicActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.HorizontalListView;

import java.util.List;

import unnamed.ListUtils;
import unnamed.VideoViewHolder;

/**
 * 用户动态
 */
public class PersonalDynamicView extends LinearLayout implements View.OnClickListener,VideoViewHolder.OnItemClickListener{

    private TextView mDynamicCountTv;
    private PersonalDynamicAdapter mDynamicAdapter;
    private Anchor mAnchor;
    /**
     * Refer string passed on to every screen this view opens.
     */
    private String mRefer;

    public PersonalDynamicView(Context context,String refer) {
        super(context);
        inflate(getContext(), R.layout.include_personal_dynamic_view, this);
        mDynamicCountTv = (TextView) findViewById(R.id.tv_dynamic_total_count);
        HorizontalListView mListView = (HorizontalListView) findViewById(R.id.lsv_dynamic);

        // The HORIZONTAL orientation is what lays the cards out side by side in the strip.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mListView.setLayoutManager(mLinearLayoutManager);
        mDynamicAdapter = new PersonalDynamicAdapter(getContext(),mRefer);
        mDynamicAdapter.setOnItemClickListener(this);
        mListView.setAdapter(mDynamicAdapter);

        // Clicks on the whole view arrive in onClick, which opens the full list once an anchor is
        // set.
        setOnClickListener(this);
        // Only this constructor takes a refer; views built from XML keep mRefer null.
        mRefer = refer;
    }

    public PersonalDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_personal_dynamic_view, this);
        mDynamicCountTv = (TextView) findViewById(R.id.tv_dynamic_total_count);
        HorizontalListView mListView = (HorizontalListView) findViewById(R.id.lsv_dynamic);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mListView.setLayoutManager(mLinearLayoutManager);
        mDynamicAdapter = new PersonalDynamicAdapter(getContext(),mRefer);
        mDynamicAdapter.setOnItemClickListener(this);
        mListView.setAdapter(mDynamicAdapter);

        setOnClickListener(this);
    }

    @TargetApi(11)
    public PersonalDynamicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_personal_dynamic_view, this);
        mDynamicCountTv = (TextView) findViewById(R.id.tv_dynamic_total_count);
        HorizontalListView mListView = (HorizontalListView) findViewById(R.id.lsv_dynamic);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mListView.setLayoutManager(mLinearLayoutManager);
        mDynamicAdapter = new PersonalDynamicAdapter(getContext(),mRefer);
        mDynamicAdapter.setOnItemClickListener(this);
        mListView.setAdapter(mDynamicAdapter);

        setOnClickListener(this);
    }

    /**
     * The anchor is stored even when null, and a null anchor turns whole-view clicks into no-ops.
     * A total of 0 or below leaves the count text as it was, while a total of 12 shows 12. An
     * empty card list leaves the adapter's data unchanged; otherwise the list is replaced and the
     * adapter is notified.
     */
    public void setDynamicList(int total,Anchor mAnchor,List<CardContent.Card> mList){
        this.mAnchor = mAnchor;
        if(total>0){
            mDynamicCountTv.setText(String.valueOf(total));
        }
        if(!ListUtils.isEmpty(mList)){
            mDynamicAdapter.setList(mList);
            mDynamicAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onItemClick(View view, int position) {
        // position indexes the adapter's own list, so it is the index within the list last given
        // to setDynamicList.
        CardContent.Card mCard = mDynamicAdapter.getList().get(position);
        // Only trend cards with a trend attached react: trend_tuwen opens DynamicDetailActivity,
        // trend_video plays the video when one is present, and any other card or type does
        // nothing.
        if ("trend".equals(mCard.ct)) {
            if (mCard.trend != null) {
                if ("trend_tuwen".equals(mCard.trend.type)) {
                    //用户动态详情
                    DynamicDetailActivity.invoke(getContext(), mCard.trend, mRefer, -1);
                } else if ("trend_video".equals(mCard.trend.type)) {
                    if (mCard.trend.video != null) {
                        PlayActivity.startWithVideoRefer(getContext(), mCard.trend.video, -1, mRefer);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is registered only on this view, and the anchor check skips opening
        // anything until setDynamicList has supplied an anchor.
        if(v ==this &&mAnchor!=null){
            UserDynamicActivity.invoke(getContext(), mRefer,mAnchor);
        }
    }
}
