/*
 * Lets the user pick a local video. It shows a loading state, builds the grouped video list on a
 * background thread through LocalVideoProvider, then posts to the main thread to fill a
 * ChooseVideoAdapter and update the LoadStatusView. The type extra given to invoke goes to both
 * the provider and the adapter, and invoke starts this screen for a result under the caller's
 * request code. A retry after an empty result from the status view runs the same load again.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belvilor.android.framework.store.model.UploadingVideo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.adapter.ChooseVideoAdapter;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.choosevideo.LocalVideoProvider;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;

import java.util.List;

import unnamed.ListUtils;

public class ChooseVideoActivity extends BaseActivity implements LoadStatusView.LoadErrorListener {

    public final static int CREATE_SNAP = 2;

    public final static int LIVE_TYPE = 0;
    public final static int UPLOAD_TYPE = 1;

    /**
     * Intent extra key for the list type; initView falls back to 1 (UPLOAD_TYPE) when the extra is
     * absent.
     */
    public static final String TYPE = "type";

    private ListView listView;
    /**
     * Written on the loader thread and read in the Runnable it posts, which runs only after the
     * write.
     */
    private List<List<UploadingVideo>> localVideos;
    private Context context;
    private ChooseVideoAdapter chooseVideoAdapter;

    private int type;
    private LoadStatusView mLoadStatusView;

    public static void invoke(Activity activity, int type, int request) {
        Intent intent = new Intent(activity, ChooseVideoActivity.class);
        intent.putExtra(TYPE, type);
        activity.startActivityForResult(intent, request);
    }

    @Override
    public String getRefer() {
        return "upload";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_video_activity);
        initView();
    }

    private void initView() {
        context = this;
        type = getIntent().getIntExtra(TYPE, 1);
        mTitleBar.setActionVisible(false);
        mTitleBar.actionButton2.setVisibility(View.GONE);
        mTitleBar.titleText.setText(R.string.upload_video);
        listView = (ListView) findViewById(R.id.local_video_views);
        mLoadStatusView = (LoadStatusView) findViewById(R.id.lsv_status);
        mLoadStatusView.setLoadErrorListener(this);
        // Status 0 is set before setData, so it shows while the background load runs.
        showLoading();
        setData();
    }

    private void setData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalVideoProvider localVideoProvider = new LocalVideoProvider(context, type);
                // The provider query runs off the main thread; only the posted Runnable touches
                // views.
                localVideos = localVideoProvider.getLocalVideos();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (localVideos != null && localVideos.size() >= 0) {
                            chooseVideoAdapter = new ChooseVideoAdapter(context, type);
                            chooseVideoAdapter.addAll(localVideos);
                            listView.setAdapter(chooseVideoAdapter);
                        }
                        // Status 3 is set first and then replaced by 1 when the list is empty, so
                        // an empty result ends on status 1.
                        mLoadStatusView.setStatus(3, getRefer());
                        if (ListUtils.isEmpty(localVideos)) {
                            mLoadStatusView.setStatus(1, getRefer());
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onError() {
    }

    @Override
    public void onEmptyError() {
        // Reloads with a new thread and, once the load succeeds, a new adapter that replaces the
        // old one.
        setData();
    }

    public void showLoading() {
        mLoadStatusView.setStatus(0, getRefer());
    }
}
