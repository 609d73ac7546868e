/*
 * Builds the screen for publishing a video snap: initViews fills a Snap with a size and local file
 * paths, sizes the preview and starts the video upload at once. Upload results come back through
 * uploadHandler, which stores the remote video address in snap.url and the cover address in
 * snap.imgUrl. Tapping the title-bar action button checks the title, starts either the cover
 * upload or PublishTask, and opens a progress dialog fed from the shared uploadProgress field.
 * PublishTask posts the snap fields; on a success reply, or on a failure reply that carries a
 * message, it hands the snap to BlutoothShareActivity for the chosen share target.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.model.UploadLiveData;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.manager.UploadLiveControler;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TextRequest;
import unnamed.ListUtils;
import unnamed.ImageLoaderHelper;
import unnamed.NetworkUtils;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.CommonParams2;
import unnamed.UrlConfig;
import unnamed.CommonDialog;
import unnamed.DensityUtils;
import com.android.volley.VolleyError;

/**
 * 分享趣点界面
 */
public class ShareSnapActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes compared in onActivityResult: 0 means a hot-topic name came back and 1 means a
     * channel Topic came back.
     */
    public static int REQUEST_HOT_TOPIC = 0;
    public static int REQUEST_CHANNEL = 1;
    /**
     * Built in initViews; uploadHandler fills its url and imgUrl from upload results, and
     * PublishTask sends them once both are non-blank.
     */
    private Snap snap;

    private LinearLayout snapViewLayout;
    private ImageView snapImageView;
    private EditText titleEdit;
    private TextView topicView;
    private TextView publicView;
    private TextView titleCountView;
    private RelativeLayout channelLayout;
    private TextView channelView;

    private TextView qqFriendView;
    private TextView qqZoneView;
    private TextView wxFriendView;
    private TextView wxCircleView;
    private TextView weiboView;
    private TextView localShareView;
    private Topic selectedTopic;
    /**
     * -1 means no share target is chosen; otherwise it holds the code that onClick passed to
     * selectShareTarget (0 to 4), and onPublishResponse shares only when it is not -1.
     */
    private int shareTarget = -1;
    private String hotTopicName;

    private ProgressDialog progressDialog;
    private UploadLiveData snapUploadData;
    /**
     * Holds the video item given to UploadLiveControler; each call to startSnapUpload adds one
     * more item to it.
     */
    private List<UploadLiveData> uploadList = new ArrayList<>();
    private boolean hasPendingUpload;
    private CommonDialog saveDialog;
    private long totalSize;
    private long currentSize;
    /**
     * Percentage shown by the progress dialog, written by progress messages and by
     * uploadCoverImage, and read when onClick opens the dialog.
     */
    private float uploadProgress;

    /**
     * Created without a Looper, so it handles messages on the thread that builds the activity;
     * startSnapUpload passes it to UploadLiveControler, and each message carries its
     * UploadLiveData under the key "upload_live_path".
     */
    private Handler uploadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            UploadLiveData data = (UploadLiveData) msg.getData().getSerializable("upload_live_path");
            switch (msg.what){
                case 135: // upload finished
                    if(data != null){
                        // The video result only records its address; only the UPLOAD_OTHER (cover)
                        // branch starts PublishTask, and then only when both addresses are set.
                        if(data.type == UploadLiveData.UPLOAD_SNAP){
                            snap.url = data.path;
                        }else if(data.type == UploadLiveData.UPLOAD_OTHER){
                            snap.imgUrl = data.path;
                            if(StringUtils.isNotBlank(snap.url) && StringUtils.isNotBlank(snap.imgUrl)){
                                new PublishTask().start(1);
                            }
                        }
                    }else{
                        // A finished message with no data is reported as a failed upload.
                        ListUtils.show(mContext, "上传失败，请稍后重试", Toast.LENGTH_SHORT);
                    }
                    break;
                case 133: // upload progress
                    if(data.type == UploadLiveData.UPLOAD_SNAP){
                        totalSize = msg.getData().getLong("total_size");
                        currentSize = msg.getData().getLong("current_size");
                        // Float division turns bytes into a percentage, e.g. 512 of 2048 bytes
                        // gives 25.0; a finished upload is held at 99, so the upload alone never
                        // shows 100.
                        uploadProgress = ((float)currentSize/totalSize) * 100;
                        if(uploadProgress == 100f){
                            uploadProgress = 99f;
                        }
                        if(progressDialog != null){
                            progressDialog.setProgress((int) uploadProgress);
                        }
                        Logger.log( "上传进度" + uploadProgress );
                        Logger.log( "上传大小" + currentSize + " =====" + totalSize );
                    }
                    break;
                case 134: // upload failed
                    ListUtils.show(mContext, "上传失败，请稍后重试", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Packs the Snap as a serializable extra under "snap" and starts this activity from the given
     * context.
     */
    public static void launch(Context context, Snap snap) {
        Intent intent = new Intent(context, ShareSnapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("snap", snap);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_snap);
        initViews();
    }

    private void initViews() {

        // The 200x300 size drives adjustPreviewSize, imgUrl is a local cover path that the publish
        // click sends through uploadCoverImage, and localPath is the file that startSnapUpload
        // uploads.
        snap = new Snap();
        snap.width = 200;
        snap.height = 300;
        snap.imgUrl = "/storage/emulated/0/DCIM/.thumbnails/1488868761219.jpg";
        snap.localPath = "/storage/emulated/0/DCIM/Camera/VID20170307143913.mp4";

        mTitleBar.actionText.setVisibility(View.GONE);
        mTitleBar.titleText.setVisibility(View.VISIBLE);
        mTitleBar.titleText.setText("分享趣点");
        mTitleBar.actionButton.setVisibility(View.VISIBLE);
        mTitleBar.actionButton.setImageResource(R.drawable.ic_upload_snap);
        mTitleBar.logoButton.setImageResource(R.drawable.ic_message_closed);

        snapViewLayout = (LinearLayout) findViewById(R.id.lv_snap_view);
        snapImageView = (ImageView) findViewById(R.id.iv_snap_view);

        titleEdit = (EditText) findViewById(R.id.tv_snap_title);
        topicView = (TextView) findViewById(R.id.tv_topic);
        publicView = (TextView) findViewById(R.id.tv_public);
        titleCountView = (TextView) findViewById(R.id.tv_snap_title_count);

        channelLayout = (RelativeLayout) findViewById(R.id.lv_snap_channel);
        channelView = (TextView) findViewById(R.id.tv_snap_channel);

        qqFriendView = (TextView) findViewById(R.id.tv_share_snap_qqf);
        qqZoneView = (TextView) findViewById(R.id.tv_share_snap_qqk);
        wxFriendView = (TextView) findViewById(R.id.tv_share_snap_wxf);
        wxCircleView = (TextView) findViewById(R.id.tv_share_snap_wxq);
        weiboView = (TextView) findViewById(R.id.tv_share_snap_weibo);
        localShareView = (TextView) findViewById(R.id.tv_share_snap_local);

        channelLayout.setOnClickListener(this);
        topicView.setOnClickListener(this);
        publicView.setOnClickListener(this);
        snapImageView.setOnClickListener(this);
        qqFriendView.setOnClickListener(this);
        qqZoneView.setOnClickListener(this);
        wxFriendView.setOnClickListener(this);
        wxCircleView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        localShareView.setOnClickListener(this);

        titleEdit.addTextChangedListener(new TitleTextWatcher());
        mTitleBar.actionButton.setOnClickListener(this);

        // The outer preview box is a square two fifths of the screen width wide; adjustPreviewSize
        // then fits the image inside it by aspect ratio.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = DensityUtils.getScreenWidth(mContext) * 2 / 5;
        layoutParams.height = DensityUtils.getScreenWidth(mContext) * 2 / 5;
        snapViewLayout.setLayoutParams(layoutParams);
        adjustPreviewSize();
        ImageLoaderHelper.displayImage2(snap.imgUrl, snapImageView);

        // The video upload begins before any publish click, so snap.url may already hold the
        // remote address by the time the action button is tapped.
        startSnapUpload();

    }

    /**
     * 启动趣点上传
     */
    private void startSnapUpload() {
        // Uploads only when snap.url is blank or is not an http/https address, that is, when the
        // video is not yet remote.
        if((StringUtils.isBlank(snap.url) || (ImageDownloader.Scheme.ofUri(snap.url) != ImageDownloader.Scheme.HTTP && ImageDownloader.Scheme.ofUri(snap.url) != ImageDownloader.Scheme.HTTPS)) && snap != null){

            snapUploadData = new UploadLiveData();
            snapUploadData.path = snap.localPath;
            snapUploadData.type = UploadLiveData.UPLOAD_SNAP;
            uploadList.add(snapUploadData);

            // The list and this activity's handler are both given to the shared controller before
            // UploadHelper starts the upload.
            UploadLiveControler.getInstance().setList(uploadList);
            UploadLiveControler.getInstance().setHandler(uploadHandler);
            //启动上传
            UploadHelper.getInstance().startUploadLive();
        }
    }

    /**
     * 封面上传
     */
    private void uploadCoverImage() {
        // Appends the cover item with addContent, whereas startSnapUpload replaces the
        // controller's list, then starts the upload again; the cover finishes as message 135 with
        // type UPLOAD_OTHER, and that message triggers PublishTask.
        UploadLiveData data = new UploadLiveData();
        data.type = UploadLiveData.UPLOAD_OTHER;
        data.path = "/storage/emulated/0/DCIM/.thumbnails/1488868761219.jpg";
        UploadLiveControler.getInstance().addContent(data);
        UploadHelper.getInstance().startUploadLive();
        // If the video address is already remote, the dialog opens at 99 percent, because only the
        // cover is still uploading.
        if(StringUtils.isNotBlank(snap.url) && (ImageDownloader.Scheme.HTTPS == ImageDownloader.Scheme.ofUri(snap.url) || ImageDownloader.Scheme.HTTP == ImageDownloader.Scheme.ofUri(snap.url))){
            uploadProgress = 99f;
        }
    }

    /**
     * 调整预览大小
     */
    private void adjustPreviewSize() {
        int width, height;
        // Fits the longer side to two fifths of the screen and scales the other side with integer
        // math, e.g. 200x300 on a 1080-pixel screen gives height 432 and width 432*200/300 = 288;
        // the divisor is the longer side, so that side must be nonzero.
        if (snap.width >= snap.height) {
            width = DensityUtils.getScreenWidth(mContext) * 2 / 5;
            height = width * snap.height / snap.width;
        } else {
            height = DensityUtils.getScreenWidth(mContext) * 2 / 5;
            width = height * snap.width / snap.height;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = width;
        layoutParams.height = height;
        snapImageView.setLayoutParams(layoutParams);
    }

    @Override
    public String getRefer() {
        // Page name passed as the refer argument to BlutoothShareActivity.shareSnapFrom.
        return "page_share_snap";
    }

    /**
     * Caps the title at 140 characters and keeps the counter view showing the current length as
     * "n/140".
     */
    class TitleTextWatcher implements TextWatcher {

        private final int maxLength = 140;

        private CharSequence lastText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            titleCountView.setText(s.length() + "/140");
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = titleEdit.getSelectionStart();
            selectionEnd = titleEdit.getSelectionEnd();
            // When the text seen before the edit is longer than 140 characters, the character just
            // before the cursor is removed and the text is set back, then the cursor returns to
            // its earlier start position.
            if (lastText.length() > maxLength) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                titleEdit.setText(s);
                titleEdit.setSelection(tempSelection);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == publicView) {
            // Each tap flips the selected state.
            publicView.setSelected(publicView.isSelected() ? false : true);
        } else if (v == channelLayout) {
            ChannelListActivity.startForResult(mContext,snap.sourceVideo);
        } else if (v == wxFriendView) {
            // Codes passed on are 0, 1, 2, 4 and 3 in this order of views, so qqZoneView uses 4
            // and weiboView uses 3.
            selectShareTarget(0);
        } else if (v == wxCircleView) {
            selectShareTarget(1);
        } else if (v == qqFriendView) {
            selectShareTarget(2);
        } else if (v == qqZoneView) {
            selectShareTarget(4);
        } else if (v == weiboView) {
            selectShareTarget(3);
        } else if(v != mTitleBar.logoButton && v != snapViewLayout){
            if(v == mTitleBar.logoButton){//关闭
                // The confirm dialog is built once and then reused; its cancel button stops the
                // upload through UploadHelper and closes the dialog.
                if(saveDialog == null){
                    saveDialog = new CommonDialog(mContext);
                    saveDialog.setMessageText("是否保存作品到工作室？");
                    saveDialog.setSureButton("保存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    saveDialog.setCancelButton("不保存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UploadHelper.getInstance().stopLiveUpload();
                            saveDialog.cancel();
                        }
                    });
                }
                saveDialog.updateAndShow();
            } else if(v == mTitleBar.actionButton){//发布
                // Publishing needs a non-blank trimmed title, and that trimmed text is stored on
                // the snap.
                if(StringUtils.isBlank(titleEdit.getText().toString().trim())){
                    ListUtils.show(mContext, "请填写趣点标题", Toast.LENGTH_SHORT);
                }else{
                    snap.title = titleEdit.getText().toString().trim();

                    // A cover that is still a local path is uploaded first, and PublishTask then
                    // runs from uploadHandler; a remote cover lets PublishTask start here, but
                    // only when snap.url is also set.
                    if (StringUtils.isNotBlank(snap.imgUrl) && ImageDownloader.Scheme.ofUri(snap.imgUrl) != ImageDownloader.Scheme.HTTP &&
                            ImageDownloader.Scheme.ofUri(snap.imgUrl) != ImageDownloader.Scheme.HTTPS) {

                        uploadCoverImage();
                    }else{
                        if (StringUtils.isNotBlank(snap.url) && StringUtils.isNotBlank(snap.imgUrl)) {
                            new PublishTask().start(1);
                        }
                    }

                    // The dialog is created once, shows the upload percentage reached so far, and
                    // is shown only while the activity is not finishing.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(mContext);
                        progressDialog.setMessage("正在发布..");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(100);

                    }
                    progressDialog.setProgress((int) uploadProgress);

                    if(mContext != null && !mContext.isFinishing()){
                        progressDialog.show();
                    }
                }
            } else if(v == topicView){//选择热门话题
                HotTopicsActivity.start(mContext);
            }
        }
    }

    /**
     * 选择分享目标
     */
    private void selectShareTarget(int target) {
        // Records the code, flips the matching view and clears the other four share views, so at
        // most one of them stays selected; the code stays recorded even when the tap deselects the
        // view.
        shareTarget = target;
        switch (target) {
            case 1:
                wxFriendView.setSelected(false);
                if (wxCircleView.isSelected()) {
                    wxCircleView.setSelected(false);
                } else {
                    wxCircleView.setSelected(true);
                }
                qqFriendView.setSelected(false);
                qqZoneView.setSelected(false);
                weiboView.setSelected(false);
                break;
            case 0:
                if (wxFriendView.isSelected()) {
                    wxFriendView.setSelected(false);
                } else {
                    wxFriendView.setSelected(true);
                }
                wxCircleView.setSelected(false);
                qqFriendView.setSelected(false);
                qqZoneView.setSelected(false);
                weiboView.setSelected(false);
                break;
            case 2:
                wxFriendView.setSelected(false);
                wxCircleView.setSelected(false);
                if (qqFriendView.isSelected()) {
                    qqFriendView.setSelected(false);
                } else {
                    qqFriendView.setSelected(true);
                }
                qqZoneView.setSelected(false);
                weiboView.setSelected(false);
                break;
            case 4:
                wxFriendView.setSelected(false);
                wxCircleView.setSelected(false);
                qqFriendView.setSelected(false);
                if (qqZoneView.isSelected()) {
                    qqZoneView.setSelected(false);
                } else {
                    qqZoneView.setSelected(true);
                }
                weiboView.setSelected(false);
                break;
            case 3:
                wxFriendView.setSelected(false);
                wxCircleView.setSelected(false);
                qqFriendView.setSelected(false);
                qqZoneView.setSelected(false);
                if (weiboView.isSelected()) {
                    weiboView.setSelected(false);
                } else {
                    weiboView.setSelected(true);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Posts the snap to the create URL from UrlConfig and routes the reply, an error or an auth
     * failure to the methods below; each of these paths dismisses the progress dialog if it is
     * showing.
     */
    class PublishTask extends TextRequest {

        @Override
        protected void onSuccess(String result) {
            onPublishResponse((String) result);
        }

        @Override
        protected ArrayMap<String, String> getPostParams() {
            ArrayMap<String, String> parames = new ArrayMap<>();
            // The video and cover addresses come from the upload results, while width, height and
            // duration are sent as fixed strings; the map goes through CommonParams2.fillParams
            // before it is returned.
            parames.put("kssFrame", snap.imgUrl);
            parames.put("title", titleEdit.getText().toString().trim());
            parames.put("sourceType", "video");
            parames.put("kssVideoId", snap.url);
            parames.put("videoSize", String.valueOf(snap.videoSize));
            parames.put("width", "200");
            parames.put("heith", "300");
            parames.put("duration", "300000");

            CommonParams2.fillParams(parames);
            return parames;
        }

        @Override
        protected String generalUrl() {
            return UrlConfig.getInstance().createQudianUrl;
        }

        protected void onPublishResponse(String response) {
            progressDialog.setProgress(99);
            if(progressDialog != null &&  progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            try {
                // A reply with no boolean success field, or a failure reply with no msg field,
                // throws JSONException and ends in the generic failure toast.
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.getBoolean("success");
                // Success shares the snap when a target is chosen and closes the screen; a failure
                // that carries a message shows that message and still shares, but leaves the
                // screen open.
                if(success){
                    ListUtils.show(mContext, "趣点发布成功", Toast.LENGTH_SHORT);
                    if(shareTarget != -1){
                        BlutoothShareActivity.shareSnapFrom(snap, mContext, shareTarget, getRefer());
                    }
                    finish();
                }else{
                    String errorMsg = jsonObject.getString("msg");
                    if(StringUtils.isNotBlank(errorMsg)){
                        ListUtils.show(mContext, errorMsg, Toast.LENGTH_SHORT);
                        if(shareTarget != -1){
                            BlutoothShareActivity.shareSnapFrom(snap, mContext, shareTarget, getRefer());
                        }
                    }else{
                        ListUtils.show(mContext, "发布失败，请稍后重试", Toast.LENGTH_SHORT);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ListUtils.show(mContext, "发布失败，请稍后重试", Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected void onError(int errorCode, VolleyError error) {
            // Both failure callbacks tell a missing connection apart from other failures before
            // closing the dialog.
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ListUtils.show(mContext, "网络未连接", Toast.LENGTH_SHORT);
            } else {
                ListUtils.show(mContext, "发布失败，请稍后重试", Toast.LENGTH_SHORT);
            }
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onAuthFailure(int errorCode) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ListUtils.show(mContext, "网络未连接", Toast.LENGTH_SHORT);
            } else {
                ListUtils.show(mContext, "发布失败，请稍后重试", Toast.LENGTH_SHORT);
            }
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results count only with RESULT_OK and non-null data; when data is null the method
        // returns before super.onActivityResult runs.
        if(resultCode == Activity.RESULT_OK){
            if(data == null){
                return;
            }
            if(requestCode == REQUEST_HOT_TOPIC){
                hotTopicName = data.getStringExtra("hot_topic");
                // The topic name is appended to the title as "# name", so it counts toward the
                // 140-character limit that the watcher enforces.
                titleEdit.append("# " + hotTopicName);
            }else if(requestCode == REQUEST_CHANNEL){
                // The channel Topic is read under the key ChannelListActivity.channelName, and its
                // name is shown only when it is non-blank.
                selectedTopic = (Topic) data.getSerializableExtra(ChannelListActivity.channelName);
                if(selectedTopic != null && StringUtils.isNotBlank(selectedTopic.name)){
                    channelView.setText(selectedTopic.name);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
