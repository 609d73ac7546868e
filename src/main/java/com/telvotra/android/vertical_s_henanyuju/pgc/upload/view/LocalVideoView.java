/*
 * Shows one group of local videos as a grid titled with the first video's creation date, and lets
 * the user pick one to upload. The owner calls initView with the inflated layout and then
 * setLocalVideo; initView must come first because setViewData writes to the grid and title it
 * looks up. Tapping a cell checks the upload table for other rows with the same file path. If none
 * are found, it opens a naming dialog whose confirm button hands the video back to the hosting
 * activity as its result.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.UploadingVideoDao;
import com.belvilor.android.framework.store.model.UploadingVideo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.activity.ChooseVideoActivity;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.activity.UploadControlActivity;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.adapter.LocalVideoGvAdapter;
import com.telvotra.android.vertical_s_henanyuju.pgc.view.UserUploadVideoDialog;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.grid.GridViewForScrollView;

import java.util.List;

import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.TimeFormatter;

public class LocalVideoView extends LinearLayout implements AdapterView.OnItemClickListener {

    private Context context;
    private GridViewForScrollView gridView;
    private List<UploadingVideo> uploadVideos;
    private TextView title;
    private LocalVideoGvAdapter localLocalVideoGvAdapter;
    /**
     * When this is 2, taps only show a toast and never start the upload flow.
     */
    private int mType;

    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor stores context and mType, which the adapter, the dialog and the result
     * step rely on.
     */
    public LocalVideoView(Context context, int type) {
        super(context);
        this.context = context;
        this.mType = type;
    }

    public void initView(View view) {
        gridView = (GridViewForScrollView) view.findViewById(R.id.gv_local_video_view);
        gridView.setOnItemClickListener(this);
        title = (TextView) view.findViewById(R.id.tv_video_create_time);
    }

    public void setLocalVideo(List<UploadingVideo> uploadVideos) {
        this.uploadVideos = uploadVideos;
        setViewData();
    }

    /**
     * Requires a non-empty list, since the title comes from the first item's createTime, parsed
     * with Long.valueOf and shown as a year-month-day date. A new adapter is built on every call,
     * so repeated calls replace the grid contents.
     */
    public void setViewData() {
        long time = Long.valueOf(uploadVideos.get(0).createTime);
        title.setText(TimeFormatter.formatTimestamp(time, "yyyy年MM月dd日"));
        localLocalVideoGvAdapter = new LocalVideoGvAdapter(context);
        localLocalVideoGvAdapter.setList(uploadVideos);
        gridView.setAdapter(localLocalVideoGvAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if(mType!=2) {
            List<UploadingVideo> videos = null;
            // A query failure is only logged, which leaves videos null for the check below.
            try {
                // videos with the same path that are not finished uploading yet
                videos = DaoProvider.getDao(UploadingVideoDao.class).queryBuilder().where(
                        UploadingVideoDao.Properties.VideoPath.eq(uploadVideos.get(position).videoPath)).where(
                                UploadingVideoDao.Properties.Status.notEq(101)).list();
            } catch (Exception e) {
                Logger.error(e);
            }
            // Any matching row whose status is not 101 blocks the pick and shows a toast instead
            // of the dialog.
            if (!ListUtils.isEmpty(videos)) {
                ListUtils.showToast(getContext(), "视频正在上传中，请稍后重试！", 0);
            } else {
                final UploadingVideo video = uploadVideos.get(position);
                final UserUploadVideoDialog dialog = new UserUploadVideoDialog(context);
                dialog.showDialog(video.title, "upload");
                dialog.setPositiveOnClickListener(new UserUploadVideoDialog.PositiveListener() {
                    @Override
                    public void positiveOnClick(String input) {
                        if (StringUtils.isNotBlank(input)) {
                            video.title = input;
                        }
                        // The context is cast to ChooseVideoActivity, so the host must be one; it
                        // sets result -1 (Activity.RESULT_OK) with the possibly renamed video and
                        // finishes.
                        Intent intent = new Intent(context, UploadControlActivity.class);
                        intent.putExtra(UploadControlActivity.UPLOAD_VIDEO, video);
                        ((ChooseVideoActivity) context).setResult(-1, intent);
                        ((ChooseVideoActivity) context).finish();
                    }
                });
            }
        }else{
            ListUtils.showToast("点击事件在LocalVideoView里");
        }
    }
}
