/*
 * Shows a horizontal list of face entries inside a container that hides itself when there is
 * nothing to show. Each constructor inflates the same layout, sets a horizontal
 * LinearLayoutManager on the list and creates the adapter with the plive tag. It also registers
 * this view as both the load-more and the item-click listener. setFaceList then feeds faces to the
 * adapter and toggles the container.
 */
package com.telvotra.android.vertical_s_henanyuju.snap.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.HorizontalListView;

import java.util.List;

import unnamed.ListUtils;
import unnamed.FaceListAdapter;
import unnamed.FaceInfo;
import unnamed.VideoViewHolder;

/**
 * 精彩镜头.
 *
 */
public class FacesView extends LinearLayout implements VideoViewHolder.OnItemClickListener, HorizontalListView.OnLoadMoreListener {

	/**
	 * Wrapper that setFaceList hides or shows; the list view itself is looked up only in the
	 * constructors and is not kept.
	 */
	private LinearLayout faceContainer;
	
	/**
	 * Holds the current faces; onItemClick reads its list by position, so positions must come from
	 * this adapter.
	 */
	private FaceListAdapter adapter;
	
	public FacesView(Context context) {
		super(context);
		// The same setup is repeated in all three constructors, so a change here must be made in
		// each.
		inflate(getContext(), R.layout.include_actors_view, this);
		faceContainer = (LinearLayout) findViewById(R.id.llayout_face_container);
		HorizontalListView listView = (HorizontalListView) findViewById(R.id.hlv_actors);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		listView.setLayoutManager(layoutManager);
		adapter = new FaceListAdapter(getContext(), "plive");
		listView.setAbsAdapter(adapter);
		listView.setOnLoadMoreListener(this);
		adapter.setOnItemClickListener(this);
	}
	
	public FacesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.include_actors_view, this);
		faceContainer = (LinearLayout) findViewById(R.id.llayout_face_container);
		HorizontalListView listView = (HorizontalListView) findViewById(R.id.hlv_actors);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		listView.setLayoutManager(layoutManager);
		adapter = new FaceListAdapter(getContext(), "plive");
		listView.setAbsAdapter(adapter);
		listView.setOnLoadMoreListener(this);
		adapter.setOnItemClickListener(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FacesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(getContext(), R.layout.include_actors_view, this);
		faceContainer = (LinearLayout) findViewById(R.id.llayout_face_container);
		HorizontalListView listView = (HorizontalListView) findViewById(R.id.hlv_actors);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		listView.setLayoutManager(layoutManager);
		adapter = new FaceListAdapter(getContext(), "plive");
		listView.setAbsAdapter(adapter);
		listView.setOnLoadMoreListener(this);
		adapter.setOnItemClickListener(this);
	}
	
	@Override
	public void onReachStart() {
	}
	
	@Override
	public void onReachEnd() {
	}

	public void setFaceList(List<FaceInfo> faceList) {
		// An empty list only hides the container; the adapter keeps its previous items until the
		// next non-empty list replaces them.
		if (ListUtils.isEmpty(faceList)) {
			faceContainer.setVisibility(View.GONE);
		} else {
			// The container is shown again before the adapter gets the new data, so a list that
			// follows an empty one is laid out in a visible container.
			if (faceContainer.getVisibility() == View.GONE) {
				faceContainer.setVisibility(View.VISIBLE);
			}
			adapter.setList(faceList);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(View v, int position) {
		FaceInfo faceInfo = (FaceInfo) adapter.getList().get(position);
	}
}
