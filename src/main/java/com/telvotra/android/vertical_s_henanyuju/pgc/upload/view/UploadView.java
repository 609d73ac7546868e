/*
 * Renders one row of the upload manager list from an UploadingVideo and handles its menu actions.
 * setCardContent routes to setUploadVideo, which picks the thumbnail source and formats the
 * duration and subtitle line. It then uses the numeric status to choose which of the progress
 * text, speed text and topic row are shown. setAdapter must supply the adapter and the row's
 * position before a status-4 row can pass its progress views to the adapter's handler, and before
 * delete or rename can update the list. Rename either saves a local video through the DAO or posts
 * the new name with the inner request class.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.UploadingVideoDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.UploadingVideo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.adapter.UploadControlAdapter;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.response.DeleteVideoResponse;
import com.telvotra.android.vertical_s_henanyuju.pgc.view.UserUploadVideoDialog;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.CommonParams2;
import unnamed.DaoProvider;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.TimeFormatter;
import unnamed.UrlConfig;
import unnamed.VideoMenuPopup;

public class UploadView extends AbstractCard<UploadingVideo> implements View.OnClickListener {

    private ImageView videoImg;

    private TextView videoName;

    private TextView videoDuration;

    private TextView videoPlayCount;

    private TextView progress;

    private TextView speed;

    private TextView checkVideoDetail;

    private CircleImageView pgcPortrait;

    private TextView pgcName;

    private UploadingVideo uploadingVideo;

    private View pgcView;

    private ImageView more;

    /**
     * Holds the name typed in the rename dialog until the request's getPostParams reads it.
     */
    private String updateName;

    /**
     * Index of this row in the adapter's list; it is used to edit the list item after a local
     * rename and is passed to the topic detail screen.
     */
    private int position;

    private UploadControlAdapter adapter;

    /**
     * Rebuilt by each showPopWindow call; onClick matches its rename and delete views by identity.
     */
    private VideoMenuPopup mMenuPopupWindow;

    public UploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor calls initView, which inflates the layout and looks up every view
     * field that setUploadVideo and onClick use.
     */
    public UploadView(Context context, String refer) {
        super(context, refer);
        initView();
    }

    @Override
    public void setCardContent(UploadingVideo content, int position, ViewGroup container) {
        setUploadVideo(content);
    }

    /**
     * Must be called before delete or rename, which use adapter directly, and before status-4 rows
     * can register with the adapter's handler.
     */
    public void setAdapter(UploadControlAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.upload_item_view, this);
        videoImg = (ImageView) findViewById(R.id.video_list_thumbnail);
        progress = (TextView) findViewById(R.id.upload_video_progress);
        speed = (TextView) findViewById(R.id.speed);
        videoName = (TextView) findViewById(R.id.video_title);
        videoPlayCount = (TextView) findViewById(R.id.tv_play_count);
        checkVideoDetail = (TextView) findViewById(R.id.check_video_detail);
        pgcPortrait = (CircleImageView) findViewById(R.id.pgc_portrait);
        pgcName = (TextView) findViewById(R.id.pgc_name);
        pgcView = findViewById(R.id.video_topic_ll);
        more = (ImageView) findViewById(R.id.img_video_action);
        more.setOnClickListener(this);
        videoDuration = (TextView) findViewById(R.id.tv_duration);
    }

    public void setUploadVideo(UploadingVideo video) {
        uploadingVideo = video;
        // Remote videos with a non-blank imgUrl load from the network, local ones load from their
        // thumbnail file path, and any other row gets the loading placeholder.
        if (!video.isLocal && video.imgUrl != null && !StringUtils.isBlank(video.imgUrl)) {
            ImageLoaderHelper.displayImage2(video.imgUrl, videoImg);
        } else if (video.isLocal) {
            ImageLoaderHelper.displayImageAlias(video.videoImgPath, videoImg);
        } else {
            ImageLoaderHelper.displayDrawable(R.drawable.bg_video_loading, videoImg);
        }
        videoName.setText(video.title);
        String videoDurationText = "";
        // A remote duration is multiplied by 1000L before formatting, so a server value of 90 is
        // passed as 90000; the long literal keeps the multiplication in long arithmetic.
        if (video.isLocal) {
            videoDurationText = StringUtils.formatDuration(video.duration);
        } else {
            videoDurationText = StringUtils.formatDuration(video.duration * 1000L);
        }
        videoDuration.setText(videoDurationText);
        // Only finished remote rows (status 1) show plays, comment count and age. Statuses 21 and
        // 100 show the age plus the link to the cause dialog, and all other rows show just the
        // age.
        if (!video.isLocal && video.status == 1) {
            // 上传完毕的视频播放次数，评论，时间
            videoPlayCount.setText(String.format(getContext().getString(R.string.video_desc_play_count_time), video.watchCount, ListUtils.formatCount(video.commentCount), TimeFormatter.formatRelativeTimeAgo(String.valueOf(video.uploadTime))));
            checkVideoDetail.setVisibility(View.GONE);
        } else if (video.status == 21 || video.status == 100) {
            videoPlayCount.setText(String.valueOf(TimeFormatter.formatRelativeTimeAgo(String.valueOf(video.uploadTime))));
            checkVideoDetail.setVisibility(View.VISIBLE);
        } else {
            videoPlayCount.setText(String.valueOf(TimeFormatter.formatRelativeTimeAgo(String.valueOf(video.uploadTime))));
            checkVideoDetail.setVisibility(View.GONE);
        }
        checkVideoDetail.setOnClickListener(this);
        pgcView.setOnClickListener(this);
        // Each listed case sets speed, topic row and progress visibility explicitly, along with
        // the label text and colour for its status.
        switch (video.status) {
            case 0:
                //等待上传
                speed.setVisibility(View.GONE);
                pgcView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setTextColor(getResources().getColor(R.color.black));
                progress.setText(getResources().getString(R.string.upload_waiting));
                break;
            case 1:
                //上传成功，显示PGC信息
                speed.setVisibility(View.GONE);
                pgcView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                break;
            case 3:
            case 13:
                //上传失败，显示状态
                speed.setVisibility(View.GONE);
                pgcView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setTextColor(getResources().getColor(R.color.normal_red));
                progress.setText(getResources().getString(R.string.upload_fail));
                break;
            // Status 4 is the only case that shows the speed text. Its label depends on whether
            // Wi-Fi is connected when the row is bound, and the two text views go to the adapter's
            // handler along with the video and position.
            case 4:
                //非wifi 状态 显示等待字样
                pgcView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setTextColor(getResources().getColor(R.color.black));
                speed.setVisibility(View.VISIBLE);
                if (NetworkUtils.isWifiConnected()) {
                    progress.setText(getResources().getString(R.string.upload_video_progress));
                } else {
                    progress.setText(getResources().getString(R.string.upload_waiting));
                }
                if (adapter != null) {
                    adapter.handler.setUploadView(progress, speed, video, position);
                }
                break;
            case 12:
                //非法文件
                speed.setVisibility(View.GONE);
                pgcView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setTextColor(getResources().getColor(R.color.black));
                progress.setText(getResources().getString(R.string.invalid_file));
                break;
            case 21:
                //审核失败
                speed.setVisibility(View.GONE);
                pgcView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setTextColor(getResources().getColor(R.color.black));
                progress.setText(getResources().getString(R.string.upload_check_fail));
                break;
            case 10:
            case 11:
            case 14:
            case 20:
                speed.setVisibility(View.GONE);
                pgcView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setTextColor(getResources().getColor(R.color.black));
                progress.setText(getResources().getString(R.string.upload_checking));
                break;
            case 2:
                speed.setVisibility(View.GONE);
                pgcView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setTextColor(getResources().getColor(R.color.black));
                progress.setText(getResources().getString(R.string.video_offline));
                break;
            case 90:
                speed.setVisibility(View.GONE);
                pgcView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setTextColor(getResources().getColor(R.color.black));
                progress.setText(getResources().getString(R.string.video_offlining));
                break;
            case 99:
                speed.setVisibility(View.GONE);
                pgcView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setTextColor(getResources().getColor(R.color.black));
                progress.setText(getResources().getString(R.string.video_delete));
                break;
            case 100:
                speed.setVisibility(View.GONE);
                pgcView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setTextColor(getResources().getColor(R.color.black));
                progress.setText(getResources().getString(R.string.admin_deleted));
                break;
            case 22:
                speed.setVisibility(View.GONE);
                pgcView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setTextColor(getResources().getColor(R.color.black));
                progress.setText(getResources().getString(R.string.reset_name_auditing));
                break;
            // Unlisted statuses hide the speed text and topic row but keep the progress text and
            // visibility the row already had.
            default:
                speed.setVisibility(View.GONE);
                pgcView.setVisibility(View.GONE);
                progress.setTextColor(getResources().getColor(R.color.black));
                break;
        }

        // Topic name and icon are written only when a topic exists. The icon URL is topicIconUrl
        // formatted with the topic cid, and topic_default is the fallback image.
        Topic upTopic = video.getTopic();
        if(upTopic!=null) {
            pgcName.setText(StringUtils.isBlank(upTopic.name) ? "" : upTopic.name);
            ImageLoaderHelper.displayImageWithDefaults(String.format(UrlConfig.getInstance().topicIconUrl, upTopic.cid), pgcPortrait, R.drawable.topic_default);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. The popup branches first check that a popup exists, because
        // only showPopWindow creates it and wires its views to this listener.
        if (v == more) {
            showPopWindow(uploadingVideo.isHaveUploaded);
        } else if (mMenuPopupWindow != null && v == mMenuPopupWindow.deleteView) {
            adapter.removeVideo(uploadingVideo);
            mMenuPopupWindow.dismiss();
        } else if (mMenuPopupWindow != null && v == mMenuPopupWindow.renameView) {
            // These four statuses are the ones the row labels as under review (11, 14, 20) or as a
            // rename under review (22), so renaming is refused while any of them is pending.
            if (uploadingVideo.status == 20 || uploadingVideo.status == 11
                    || uploadingVideo.status == 22 || uploadingVideo.status == 14) {
                ListUtils.showToast(getContext(), "视频正在审核中，请审核完成后修改", 0);
                mMenuPopupWindow.dismiss();
                return;
            }
            final UserUploadVideoDialog dialog = new UserUploadVideoDialog(getContext());
            dialog.showDialog(uploadingVideo.title, "upload");
            dialog.setPositiveOnClickListener(new UserUploadVideoDialog.PositiveListener() {
                @Override
                public void positiveOnClick(String input) {
                    if (StringUtils.isNotBlank(input)) {
                        uploadingVideo.title = input;
                    }
                    // A blank entry keeps the old title. Remote videos send the typed text to the
                    // server and update the row when it answers; local ones are saved through the
                    // DAO, and the adapter's item at position is updated before redrawing.
                    if(!uploadingVideo.isLocal) {
                        updateName = String.valueOf(input);
                        UpdateVideoName();

                    }else{
                        DaoProvider.getDao(UploadingVideoDao.class).update(uploadingVideo);
                        adapter.getList().get(position).title = String.valueOf(input);
                        adapter.notifyDataSetChanged();
                    }
                    dialog.cancel();
                }
            });
            mMenuPopupWindow.dismiss();

        } else if (v == checkVideoDetail) {
            // Shows the stored cause text; the link that opens this dialog is only visible for
            // statuses 21 and 100.
            AlertDialog.Builder customBuilder = new AlertDialog.Builder(getContext());
            customBuilder
                    .setMessage(uploadingVideo.cause)
                    .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            customBuilder.create().show();
        }else if(v == pgcView){
            // Opens topic detail for this row's topic with a fixed source tag and the row
            // position.
            TopicDetailActivity.start(getContext(), uploadingVideo.getTopic(), "umanage","",position);
        }
    }

    /**
     * Starts the rename request; onSuccess reads only the success flag of the parsed
     * DeleteVideoResponse.
     */
    private void UpdateVideoName() {
        new UpdateVideoName().start(1, DeleteVideoResponse.class);
    }

    /**
     * Inner request tied to this row. It reads uploadingVideo and updateName when building its
     * parameters and updates the progress label and adapter when the reply comes.
     */
    class UpdateVideoName extends ObjectRequest<DeleteVideoResponse> {

        private UpdateVideoName() {
        }

        @Override
        protected String generalUrl() {
            return UrlConfig.getInstance().videoModifyUrl;
        }

        @Override
        protected ArrayMap<String, String> getPostParams() {
            // Posts the video's wid and the new name, then CommonParams2 adds its shared
            // parameters.
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("wid", uploadingVideo.wid);
            params.put("name", updateName);
            CommonParams2.fillParams(params);
            return params;
        }

        @Override
        protected void onAuthFailure(int errorCode) {
            ListUtils.showToast(getContext(), getResources().getString(R.string.update_video_name_fail), 0);
        }

        @Override
        protected void onError(int errorCode, VolleyError err) {
            ListUtils.showToast(getContext(), getResources().getString(R.string.update_video_name_fail), 0);
        }

        @Override
        protected void onSuccess(DeleteVideoResponse resp) {
            // A null body is ignored without a toast. On success the row switches to status 22,
            // which matches the rename-review label, and notifyDataSetChanged rebinds the rows so
            // the new status is shown.
            if (resp == null) {
                return;
            }
            if (resp.success) {
                uploadingVideo.status = 22;
                progress.setText(getResources().getString(R.string.reset_name_auditing));
                adapter.notifyDataSetChanged();
            } else {
                ListUtils.showToast(getContext(), getResources().getString(R.string.update_video_name_fail), 0);
            }
        }
    }

    /**
     * Builds a new popup on each call so its rename and delete views are wired to this row;
     * isUpload is passed straight to the popup.
     */
    public void showPopWindow(boolean isUpload) {
        if (null != mMenuPopupWindow) {
            mMenuPopupWindow = null;
        }
        mMenuPopupWindow = new VideoMenuPopup(getContext(), isUpload);
        mMenuPopupWindow.renameView.setOnClickListener(this);
        mMenuPopupWindow.deleteView.setOnClickListener(this);
        mMenuPopupWindow.show();
    }
}
