/*
 * Renders one offline-download row and turns taps into download state changes. setCardContent
 * stores the Video and position. refreshView loads the matching KeepVideo record by wid, fills the
 * title, thumbnail and duration, shows the edit selector against the host activity's selection,
 * and maps keepDownload and downloadStatus to an icon and texts (1 downloading, 2 paused, 4
 * failed, anything else waiting). Tapping the row calls setDownLoadStatus, which moves the record
 * between status codes, saves it through KeepVideoDao, starts or stops it in DownloadManager, and
 * refreshes the shared DownloadVideoAdapter. On a mobile connection without the mobile-download
 * preference, starting goes through showMobileDownloadDialog instead.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.download.services.KeepDownloadService;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.ui.DownLoadVideoActivity;

import unnamed.CustomDialog;
import unnamed.PrefsHelper;
import unnamed.DaoProvider;
import unnamed.DownloadManager;
import unnamed.DownloadVideoAdapter;
import unnamed.ImageLoaderHelper;
import unnamed.NetworkUtils;
import unnamed.StringUtils;
import unnamed.ListUtils;

public class CardDownLoadVideoView extends AbstractCard<Video> {
    public ImageView thumbnail;
    public View editView;
    public ImageView selectIcon;
    public Video video;
    public int position;
    public TextView titleView;
    public TextView durationView;

    private TextView statusText;

    private TextView statusDesc;

    private ImageView statusIcon;
    //状态

    private TextView progressText;

    private ProgressBar progressBar;

    /**
     * Host screen, cast from mContext on every refresh. It supplies edit mode, the shared
     * selection collection and the all-start button state.
     */
    private DownLoadVideoActivity activity;

    //清晰度
    private String resolution;

    /**
     * Adapter that owns the row. refreshView reads its progressHandler and setDownLoadStatus calls
     * notifyDataSetChanged on it, so rows that reach those calls must be built with the
     * three-argument constructor.
     */
    private DownloadVideoAdapter adapter;

    public CardDownLoadVideoView(Context context, String refer) {
        super(context, refer);
        initViews();
    }

    public CardDownLoadVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CardDownLoadVideoView(Context context, String refer,DownloadVideoAdapter adb) {
        super(context, refer);
        adapter=adb;
        initViews();
    }

    @Override
    public void setCardContent(Video video, int position, ViewGroup viewGroup) {
        this.video = video;
        this.position = position;
        refreshView();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.list_edit_item_down_load_view, this);
        editView = findViewById(R.id.v_edit_model);
        selectIcon = (ImageView) findViewById(R.id.sdv_img_edit);
        thumbnail = (ImageView) findViewById(R.id.video_list_thumbnail);
        statusIcon = (ImageView)findViewById(R.id.sdv_iv_load_status);
        titleView = (TextView) findViewById(R.id.video_title);
        durationView = (TextView) findViewById(R.id.tv_duration);
        statusDesc = (TextView) findViewById(R.id.tv_load_des_status);
        statusText = (TextView) findViewById(R.id.tv_down_load_status);
        progressText = (TextView) findViewById(R.id.tv_down_load_progress);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        resolution = PrefsHelper.getPrefString("flag_download_resolu", "normal");
    }

    protected void refreshView() {
        if(video!=null){
            // The context must be a DownLoadVideoActivity, or this cast throws ClassCastException.
            activity=(DownLoadVideoActivity)mContext;
            // Looks up the stored download record whose wid equals the video's. If none exists,
            // the row keeps whatever an earlier bind left in the views and gets no new click
            // handler.
            final KeepVideo keepVideo=DaoProvider.getDao(KeepVideoDao.class).loadSafely(KeepVideo.class,"wid",video.wid);
            if(keepVideo!=null){
                ImageLoaderHelper.displayImage2(keepVideo.imgUrl, thumbnail);
                titleView.setText(keepVideo.title);
                // duration is multiplied by 1000L to get milliseconds before formatting, so 95
                // becomes 95000; the long literal makes the product a long.
                durationView.setText(StringUtils.formatDuration(keepVideo.duration * 1000L));
                //是否已被选中
                editView.setVisibility(activity.isEditing()?View.VISIBLE:View.GONE);
                // A fresh record is loaded on every refresh, so whether it shows as selected
                // depends on how the selected collection's contains compares KeepVideo objects.
                if (activity.getSelectedVideos().contains(keepVideo)) {
                    selectIcon.setImageResource(R.drawable.ic_selected);
                } else {
                    selectIcon.setImageResource(R.drawable.ic_unselected);
                }
                // 选中事件
                editView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener re-checks membership at tap time, so it toggles correctly
                        // even if the selection changed after the row was bound.
                        // refreshSelectionState lets the activity update its own controls
                        // afterwards.
                        if (activity.getSelectedVideos().contains(keepVideo)) {
                            selectIcon.setImageResource(R.drawable.ic_unselected);
                            activity.getSelectedVideos().remove(keepVideo);
                        } else {
                            selectIcon.setImageResource(R.drawable.ic_selected);
                            activity.getSelectedVideos().add(keepVideo);
                        }
                        activity.refreshSelectionState();
                    }
                });
                //状态变更
                progressText.setText("");
                // keepDownload 1 takes priority over downloadStatus and always shows the waiting
                // texts.
                if(keepVideo.keepDownload==1){
                    statusIcon.setImageResource(R.drawable.ic_download_waiting);
                    statusDesc.setText(R.string.video_wait_down);
                    statusText.setText(R.string.video_wait_down);
                }else{
                    if (keepVideo.downloadStatus == 1) {
                        // With neither Wi-Fi nor allowed mobile download, a record marked 1 is
                        // shown as waiting and set to 0 on this in-memory object only. No DAO
                        // update happens here; a later tap in setDownLoadStatus sees 0 and saves
                        // its own choice.
                        if (!NetworkUtils.isWifiConnected() && !NetworkUtils.isMobileDownloadAllowed()) {
                            keepVideo.downloadStatus = 0;
                            statusIcon.setImageResource(R.drawable.ic_download_waiting);
                            statusDesc.setText(R.string.video_wait_down);
                            statusText.setText(R.string.video_wait_down);
                        } else {
                            statusIcon.setImageResource(R.drawable.ic_downing);
                            statusDesc.setText(R.string.video_downing);
                            statusText.setText(R.string.video_downing);
                            if (adapter.progressHandler != null) {
                                // Hands this row's position, views and record to the adapter's
                                // progress handler; this step is skipped when the handler is null.
                                adapter.progressHandler
                                        .bind(position, statusText, progressText, progressBar, keepVideo);
                            }
                        }
                    } else if (keepVideo.downloadStatus == 2) {
                        statusIcon.setImageResource(R.drawable.ic_download_pause);
                        statusDesc.setText(R.string.video_download_pause);
                        statusText.setText(R.string.video_download_pause);
                    } else if (keepVideo.downloadStatus == 4) {
                        statusIcon.setImageResource(R.drawable.ic_down_load_failed);
                        statusDesc.setText(R.string.video_download_failed);
                        statusText.setText(R.string.video_download_failed);
                    } else {
                        statusIcon.setImageResource(R.drawable.ic_download_waiting);
                        statusDesc.setText(R.string.video_wait_down);
                        statusText.setText(R.string.video_wait_down);
                    }
                }

                Topic topic = video.getTopic();
                // A video without a topic reports an empty cid.
                analyticsScanedWids(video, topic == null ? "" : topic.cid, mRefer, position);
                // The row click replaces any earlier listener and captures this bind's keepVideo,
                // so it acts on the record loaded at the last refresh.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDownLoadStatus(keepVideo);
                    }
                });
            }
        }
    }
    /**
     * 设置视频下载状态
     *
     */
    private void setDownLoadStatus(KeepVideo keepVideo) {
        // Transitions: 0 goes to 2 when KeepDownloadService runs, and otherwise to 1 and is
        // queued. 1 goes to 2 and is removed from DownloadManager. 2 or 4 go to 0 when the service
        // runs, and otherwise to 1 and are queued. Any other code changes nothing but still
        // refreshes the adapter.
        if (keepVideo != null) {
            // Without a network the tap only shows a toast and returns before any state or adapter
            // change.
            if (!NetworkUtils.isNetworkConnected(WaquApplication.getInstance())) {
                ListUtils.show(mContext, "请连接网络之后重试", Toast.LENGTH_SHORT);
                return;
            }
            if (keepVideo.downloadStatus == 0) {
                //检查后台下载服务是否在运行
               if (WaquApplication.isServiceRunning(mContext, KeepDownloadService.class.getName())) {
                    //服务运行中时标记为暂停
                    keepVideo.downloadStatus = 2;
                    DaoProvider.getDao(KeepVideoDao.class).update(keepVideo);
                } else {
                    // On mobile data with the preference off, the dialog takes over and this
                    // method returns early. The dialog's enable button then performs the same
                    // 0-to-1 start.
                    if (shouldConfirmMobileDownload()) {
                        showMobileDownloadDialog(keepVideo);
                        return;
                    }
                    //处理未下载的状体
                    keepVideo.downloadStatus = 1;

                    //进队列
                    DownloadManager.getInstance().startKeepDownload(keepVideo);
                    //修改数据库状体
                    DaoProvider.getDao(KeepVideoDao.class).update(keepVideo);
                }
            } else if (keepVideo.downloadStatus == 1) {
                //处于正在下载的状态
                keepVideo.downloadStatus = 2;
                DaoProvider.getDao(KeepVideoDao.class).update(keepVideo);
                DownloadManager.getInstance().onVideoRemoved((Video) keepVideo);
                //更新全选按钮的状态
                if (activity != null) {
                    activity.updateAllStatus();
                    // When the activity is not in start-all mode, pausing this item lets
                    // DownloadManager start the next queued item by priority.
                    if (!activity.allStarted) {
                        DownloadManager.getInstance().startNextPriority();
                    }
                }
            } else if (keepVideo.downloadStatus == 2
                    || keepVideo.downloadStatus == 4) {
                //检查后台下载服务是否在运行
                if(WaquApplication.isServiceRunning(mContext, KeepDownloadService.class.getName())) {
                    // While the service runs, a paused or failed item is only reset to 0 and
                    // saved; it is not queued here.
                    keepVideo.downloadStatus = 0;
                    DaoProvider.getDao(KeepVideoDao.class).update(keepVideo);
                }else{
                    if (shouldConfirmMobileDownload()) {
                        showMobileDownloadDialog(keepVideo);
                        return;
                    }
                    // For example, a paused item (2) tapped on Wi-Fi with the service stopped
                    // shows no dialog. Its status becomes 1, DownloadManager starts it, the record
                    // is saved, and allStarted is cleared before the all-start button is redrawn.
                    keepVideo.downloadStatus = 1;
                    DownloadManager.getInstance().startKeepDownload(keepVideo);
                    DaoProvider.getDao(KeepVideoDao.class).update(keepVideo);
                    //更新全选按钮的状态
                    if (activity != null) {
                        activity.allStarted = false;
                        activity.updateAllButton();
                    }
                }
            }
            // Reached after every transition that did not return early, so all rows redraw from
            // the updated records.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True only on a mobile connection with the mobile-download preference off; the preference
     * defaults to false.
     */
    private boolean shouldConfirmMobileDownload() {
        return NetworkUtils.isMobileConnected() &&
                !PrefsHelper.getPrefBoolean("flag_switch_mobile_down_load", false);
    }

    public void showMobileDownloadDialog(final KeepVideo keepVideo) {
        // Repeats the shouldConfirmMobileDownload test, so a direct caller gets no dialog when
        // confirmation is not needed.
        if (!NetworkUtils.isMobileConnected() || PrefsHelper.getPrefBoolean("flag_switch_mobile_down_load", false)) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("网络提示");
        builder.setMessage("开启“允许移动流量下载”选项？(将产生移动资费，在设置中可设置)");
        builder.setCancelable(true);
        // The negative button carries the enable action. It turns the preference on and starts the
        // item, using the same transitions as setDownLoadStatus but without the service check.
        builder.setNegativeButton("开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefsHelper.putPrefBoolean("flag_switch_mobile_down_load", true);
                // Status is re-read when the button is pressed; a record at 1 or at any other code
                // is left unchanged, and only the adapter refreshes.
                if (keepVideo.downloadStatus == 0) {
                    //处理未下载的状体
                    keepVideo.downloadStatus = 1;
                    //进队列
                    DownloadManager.getInstance().startKeepDownload(keepVideo);
                    //修改数据库状体
                    DaoProvider.getDao(KeepVideoDao.class).update(keepVideo);
                } else if (keepVideo.downloadStatus == 2
                        || keepVideo.downloadStatus == 4) {
                    keepVideo.downloadStatus = 1;
                    DownloadManager.getInstance().startKeepDownload(keepVideo);
                    DaoProvider.getDao(KeepVideoDao.class).update(keepVideo);
                    //更新全选按钮的状态
                    if (activity != null) {
                        activity.allStarted = false;
                        activity.updateAllButton();
                    }
                }
                adapter.notifyDataSetChanged();

            }
        });
        // The positive button has no listener, so it changes neither the item nor the preference.
        builder.setPositiveButton(mContext.getString(R.string.app_cancel), null);
        builder.create().show();
    }

}
