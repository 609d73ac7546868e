/*
 * Lists upload entries from an UploadingVideoLoader and opens the one that is tapped. A local
 * entry plays its file in NativePlayerActivity. For a remote entry, the stored database row found
 * by wid decides between the native player, the play page or nothing. That row is deleted on every
 * path that does not play it locally. The activity captured in onAttach is the context for
 * launching players, and any exception in the click handler is logged and swallowed.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.belvilor.android.framework.store.dao.UploadingVideoDao;
import com.belvilor.android.framework.store.model.UploadingVideo;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.adapter.UploadControlAdapter;
import com.telvotra.android.vertical_s_henanyuju.ui.NativePlayerActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import java.io.File;

import unnamed.DaoProvider;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.BaseListLoader;
import unnamed.UploadingVideoLoader;
import unnamed.CardAdapter;

public class MyUploadFragment extends BaseSOLVFragment implements AdapterView.OnItemClickListener,
        LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener {

    /**
     * Set in onAttach and used as the launch context in onItemClick.
     */
    private Activity activity;

    public static String uploadVideoTag = "upload_video";

    public static MyUploadFragment newInstance() {
        return new MyUploadFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected CardAdapter createAdapter() {
        return new UploadControlAdapter(pageActivity, contentType);
    }

    @Override
    protected BaseListLoader createDataLoader() {
        return new UploadingVideoLoader();
    }

    @Override
    public String getContentType() {
        return "umanage";
    }

    @Override
    protected void resetItems() {
    }

    @Override
    protected void onTopicChanged() {
    }

    @Override
    protected void loadFirstPage() {
        dataLoader.page = page;
        dataLoader.init(this, contentType);
    }

    @Override
    protected void loadMore() {
        dataLoader.page = page;
        dataLoader.init(this, contentType);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Header rows shift positions, so subtracting the header count gives the adapter
            // index, e.g. one header turns position 3 into index 2.
            int index = position - listView.getHeaderViewsCount();
            UploadingVideo vi = (UploadingVideo) adapter.getList().get(index);

            if (!vi.isLocal) {
                // unique() returns the single row stored for this wid, or null when none exists.
                UploadingVideo uv = (UploadingVideo) DaoProvider.getDao(UploadingVideoDao.class).queryBuilder()
                        .where(UploadingVideoDao.Properties.Wid.eq(vi.wid)).unique();

                // Status 1 deletes any stored row and opens the play page with the raw list
                // position.
                if (vi.status == 1) {
                    if (uv != null) {
                        DaoProvider.getDao(UploadingVideoDao.class).delete(uv);
                    }
                    PlayActivity.startWithVideoRefer(activity, vi, position, getContentType());
                } else {
                    // Other statuses play the stored file when its path is set and the file still
                    // exists.
                    if (uv != null && StringUtils.isNotBlank(uv.videoPath) && new File(uv.videoPath).exists()) {
                        NativePlayerActivity.launch(activity, uv.title, uv.videoPath, false);
                    } else {
                        // Otherwise the stored row is dropped; statuses 10 to 13 then return
                        // without opening anything.
                        if (uv != null) {
                            DaoProvider.getDao(UploadingVideoDao.class).delete(uv);
                        }

                        // 处于这些状态的视频不打开播放页
                        if (vi.status == 11 ||
                                vi.status == 10 ||
                                vi.status == 12 ||
                                vi.status == 13) {
                            return;
                        }
                        PlayActivity.startWithVideoRefer(activity, vi, position, getContentType());
                    }
                }
            } else {
                //播放本地视频
                NativePlayerActivity.launch(activity, vi.title, vi.videoPath, false);
            }
        } catch (Exception e) {
            // Only logged, so a bad index or cast ends the click with no visible effect.
            Logger.printException(e);
        }
    }
}
