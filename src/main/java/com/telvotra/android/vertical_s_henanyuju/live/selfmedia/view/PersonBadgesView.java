/*
 * Wraps a LinearListView from include_personal_badges_view and feeds it badges through a
 * PersonalBadgeAdapter. Each constructor inflates the layout, finds the list and creates the
 * adapter. setBadgeList is the only way data gets in, and the adapter is attached to the list only
 * there.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belvilor.android.framework.store.model.Badge;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.adapter.PersonalBadgeAdapter;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LinearListView;

import java.util.List;

import unnamed.ListUtils;

/**
 * 用户勋章等
 */
public class PersonBadgesView extends LinearLayout{
    private PersonalBadgeAdapter mBadgeAdapter;
    private LinearListView mBadgeListView;

    public PersonBadgesView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_personal_badges_view, this);
        mBadgeListView = (LinearListView) findViewById(R.id.ll_badge);
        mBadgeAdapter = new PersonalBadgeAdapter(getContext());
    }

    public PersonBadgesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_personal_badges_view, this);
        mBadgeListView = (LinearListView) findViewById(R.id.ll_badge);
        mBadgeAdapter = new PersonalBadgeAdapter(getContext());
    }

    @TargetApi(11)
    public PersonBadgesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_personal_badges_view, this);
        mBadgeListView = (LinearListView) findViewById(R.id.ll_badge);
        mBadgeAdapter = new PersonalBadgeAdapter(getContext());
    }

    /**
     * Hands the list to the adapter and attaches the adapter again on each call, so the list view
     * picks up the new items. When ListUtils reports the list empty, neither step runs and
     * whatever was shown before stays.
     */
    public void setBadgeList(List<Badge> mList) {
        if(!ListUtils.isEmpty(mList)){
            mBadgeAdapter.setList(mList);
            mBadgeListView.setAdapter(mBadgeAdapter);
        }
    }
}
