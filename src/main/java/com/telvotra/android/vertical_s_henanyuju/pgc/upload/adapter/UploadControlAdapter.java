/*
 * Lists videos being uploaded as UploadView cards and keeps their status, progress and speed
 * current from upload controller messages. setUploadView binds the inner handler to one row's
 * TextViews and gives it to the controller. handleMessage then rewrites the status of items
 * matched by uploadTime and refreshes the list. A one-second timer, started on START_UPLOAD and
 * cancelled on stop, success or failure, turns byte counts into a speed. A removal goes through
 * VideoDeleter, which calls back deleteVideoSuccess, or is done locally, starting the next upload
 * if the removed video was in progress.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.UploadingVideoDao;
import com.belvilor.android.framework.store.model.UploadingVideo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.activity.UploadControlActivity;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.manager.UploadPgcControler;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadHelper;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.view.UploadView;
import com.telvotra.android.vertical_s_henanyuju.ui.MyWorkRoomActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CardAdapter;
import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.VideoDeleter;

public class UploadControlAdapter extends CardAdapter<UploadingVideo> implements VideoDeleter.VideoDeleteListener<UploadingVideo> {

    /**
     * Bundle keys under which progress messages carry the bytes sent and the total size.
     */
    public static String CURRENT_SIZE = "current_size";
    public static String TOTAL_SIZE = "total_size";

    public UploadVideoHandler handler;
    /**
     * Message codes for handleMessage; matching items get status 0 on stop or waiting, 4 on start,
     * 101 on success and 3 on failure.
     */
    public static final int UPLOADING_PROGRESS = 0x01;
    public static final int STOP_UPLOAD = 2;
    public static final int START_UPLOAD = 3;
    public static final int UPLOADING_SUCCESS = 4;
    public static final int UPLOADING_FAIL = 5;
    public static final int UPLOADING_WAITING = 6;

    private DecimalFormat mDecimalFormat;
    private UploadingVideo removeVideo;

    private String mRefer;

    public UploadControlAdapter(Context context, String refer) {
        super(context, refer);
        this.mRefer = refer;
        setHandler();
    }

    /**
     * Creates the handler and the one-decimal speed format once; later calls keep the existing
     * handler.
     */
    public void setHandler() {
        if (handler == null) {
            mDecimalFormat = new DecimalFormat("#.0");
            handler = new UploadVideoHandler();
        }
    }

    public class UploadVideoHandler extends Handler {
        private TextView progress;
        private TextView speed;
        private long currentSize = 0, preSize = 0;
        private Timer timer;
        private TimerTask timerTask;
        public UploadingVideo uploadingVideo;
        private int position;

        /**
         * Points progress and speed output at one row, remembered by its position, and hands this
         * adapter's handler to the controller singleton.
         */
        public void setUploadView(TextView progress, TextView speed, UploadingVideo uploadVideo, int position) {
            this.progress = progress;
            this.speed = speed;
            this.uploadingVideo = uploadVideo;
            this.position = position;
            UploadPgcControler.getInstance().setHandler(handler);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message must carry the video in its data; messages without one are dropped
            // before any case runs.
            UploadingVideo video = (UploadingVideo) msg.getData().getSerializable(UploadControlActivity.UPLOAD_VIDEO);
            if(video == null){
                return;
            }
            switch (msg.what) {
                // Stop and start set status by the message's own uploadTime, without the bound-row
                // filter the other cases apply.
                case STOP_UPLOAD:
                    cancleTimer();
                    changeHandler(video.uploadTime,0);
                    notifyDataSetChanged();
                    break;
                case START_UPLOAD:
                    initTimer();
                    changeHandler(video.uploadTime,4);
                    notifyDataSetChanged();
                    break;

                case UPLOADING_PROGRESS:
                    // Progress applies when no row is bound, the bound video has a blank
                    // uploadTime, or the uploadTimes match. The percentage is written only while
                    // the bound position is in range and has status 4; for example, 512 of 2048
                    // bytes shows 25%.
                    if (uploadingVideo == null || StringUtils.isBlank(uploadingVideo.uploadTime) || uploadingVideo.uploadTime.equals(video.uploadTime)) {
                        currentSize = msg.getData().getLong(CURRENT_SIZE, 0);
                        long total = msg.getData().getLong(TOTAL_SIZE, 0);
                        if(getList().size() > position && getList().get(position).status == 4){
                            progress.setText((currentSize * 100 / total) + "%");
                        }
                    }
                    break;

                case UPLOADING_SUCCESS:
                    cancleTimer();
                    if (uploadingVideo == null || StringUtils.isBlank(uploadingVideo.uploadTime) || uploadingVideo.uploadTime.equals(video.uploadTime)) {
                        progress.setText(mContext.getResources().getString(R.string.upload_checking));
                        // Marks the bound video's items 101 and replaces the percentage with the
                        // checking text.
                        changeHandler(uploadingVideo.uploadTime,101);
                        notifyDataSetChanged();
                    }
                    break;

                case UPLOADING_FAIL:
                    cancleTimer();
                    if (uploadingVideo == null || StringUtils.isBlank(uploadingVideo.uploadTime) || uploadingVideo.uploadTime.equals(video.uploadTime)) {
                        if(ListUtils.isEmpty(getList())){
                            break;
                        }
                        changeHandler(uploadingVideo.uploadTime,3);
                        progress.setText(mContext.getString(R.string.upload_fail));
                        notifyDataSetChanged();
                    }
                    break;

                case UPLOADING_WAITING:
                    if (uploadingVideo == null || StringUtils.isBlank(uploadingVideo.uploadTime) || uploadingVideo.uploadTime.equals(video.uploadTime)) {
                        // The status is written by uploadTime, not by position, so it does not
                        // depend on position still matching the bound row.
                        changeHandler(video.uploadTime,0);
                        notifyDataSetChanged();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

        /**
         * Both are nulled after cancelling because a cancelled Timer cannot schedule again, so the
         * next initTimer builds new ones.
         */
        private void cancleTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }

        private void initTimer() {
            // Sizes restart at zero for each upload. An existing timer and task are kept, so a
            // repeated start does not schedule a second tick.
            preSize = 0;
            currentSize = 0;
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Each tick posts to the main looper, so the speed TextView is written
                        // there and not on the Timer thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Bytes sent since the last tick become KB per second: 3,145,728
                                // bytes is 3072 KB, shown as 3.0MB/s.
                                String sizeDif = generalDownloadSpeed(Math.abs(currentSize - preSize) / 1024);
                                preSize = currentSize;
                                speed.setText(sizeDif);
                            }
                        });
                    }
                };
                timer.schedule(timerTask, 1000, 1000);
            }
        }
    }

    private String generalDownloadSpeed(long abs) {
        // Values of 1024 KB or more are shown in MB with one decimal, so 1536 gives 1.5MB/s.
        // Smaller values, or any value before setHandler has created the format, stay in KB/s.
        if (mDecimalFormat != null && abs >= 1024) {
            return mDecimalFormat.format(abs / 1024d) + "MB/s";
        }
        return abs + "KB/s";
    }

    @Override
    public int getCardTypeCount() {
        return 1;
    }

    @Override
    public int getItemCardType(int position) {
        return 1;
    }

    @Override
    public AbstractCard<UploadingVideo> onCreateItemCard(ViewGroup parent, int position, int viewType) {
        UploadView uploadViewItem = new UploadView(mContext, mRefer);
        uploadViewItem.setAdapter(this, position);
        return uploadViewItem;
    }

    public void removeVideo(UploadingVideo video) {
        this.removeVideo = video;
        // The controller's handler is released only when the controller reports no uploading
        // video.
        if (UploadPgcControler.getInstance().getUploadingVideo() == null) {
            UploadPgcControler.getInstance().releaseHandler();
        }
        // Items not stored locally, or with status 101, are deleted through VideoDeleter, which
        // reports back through deleteVideoSuccess; other items leave the list and the DAO right
        // away.
        if (!video.isLocal || video.status == 101) {
            VideoDeleter<UploadingVideo> videoDeleter = new VideoDeleter<UploadingVideo>();
            videoDeleter.deleteVideo(mContext, removeVideo, this);
        } else {
            getList().remove(video);
            notifyDataSetChanged();
            // Removing the item in status 4 stops the controller and asks UploadHelper to start
            // the next upload.
            if (video.status == 4) {
                UploadPgcControler.getInstance().stop();
                UploadHelper.getInstance().startUpload();
            }
            showLostTip();
            DaoProvider.getDao(UploadingVideoDao.class).delete(video);
        }
    }

    @Override
    public void deleteVideoSuccess(UploadingVideo video) {
        // Runs after VideoDeleter succeeds: the item leaves both the list and the DAO before the
        // list is redrawn.
        getList().remove(video);
        DaoProvider.getDao(UploadingVideoDao.class).delete(video);
        // The tip is shown only when fewer than six items remain.
        if (getList().size() < 6) {
            showLostTip();
        }
        notifyDataSetChanged();

    }

    /** Only a MyWorkRoomActivity host refreshes after a delete; the upload screen shows its empty state. */
    private void showLostTip() {
        if (mContext instanceof MyWorkRoomActivity) {
            ((MyWorkRoomActivity) mContext).showLostTipThenHide();
        } else if (mContext instanceof UploadControlActivity) {
            ((UploadControlActivity) mContext).setStatus();
        }
    }

    private void changeHandler(String videoTime,int status) {
        // Every item with the given uploadTime gets the status, so duplicates all change and no
        // match changes nothing. Each item's uploadTime must be non-null because equals is called
        // on it.
        for(int i = 0; i < getList().size(); i++){
            if(getList().get(i).uploadTime.equals(videoTime)){
                getList().get(i).status = status;
            }
        }
    }
}
