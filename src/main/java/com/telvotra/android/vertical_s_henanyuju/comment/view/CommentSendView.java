/*
 * A comment input bar that lets the user type text, attach one picture from an album menu or the
 * camera, and post it either as a new comment or as a reply. A send click checks the trimmed text
 * and disables the send button. It then posts at once, or first uploads the picture through
 * UploadLiveControler and UploadHelper; the outcome comes back to uiHandler, which then posts.
 * Posting chooses by commentType and by whether a reply target exists, reads the subject from
 * CommentListView or a given DynamicInfo, and calls CommentManager with this view as callback, and
 * onPosted or onFailed ends the cycle. The picture path runs from openPicChooser through the
 * camera or album, then onActivityResult and cropping, to a thumbnail. The host must forward
 * onActivityResult, and the context must be an Activity.
 */
package com.telvotra.android.vertical_s_henanyuju.comment.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.Comment;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.dynamic.model.DynamicInfo;
import com.telvotra.android.vertical_s_henanyuju.im.manager.SensitiveWordManager;
import com.telvotra.android.vertical_s_henanyuju.live.model.UploadLiveData;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.CropActivity;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.manager.UploadLiveControler;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadHelper;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumMenu;
import unnamed.AppUtils;
import unnamed.CameraSelectListener;
import unnamed.CommentManager;
import unnamed.ShowKeyboardRunnable;
import unnamed.HideInputRunnable;
import unnamed.DialogUtils;
import unnamed.EventLogger;
import unnamed.FileUtils2;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.StringUtils;

/**
 * 评论输入框
 */
public class CommentSendView extends LinearLayout implements View.OnClickListener, CommentManager.CommentCallback {

    /**
     * Request code for showing the upload dialog, kept apart from the 134 and 135 outcome codes
     * handled in the same switch.
     */
    private static final int MSG_SHOW_UPLOAD_DIALOG = 0;
    private EditText commentEdit;
    private TextView sendButton;
    private CommentListView commentListView;
    private CommentActionListener commentActionListener;
    /**
     * Target of a reply; null means a new comment. resetInput clears it, and in detail mode
     * submitComment may fill it from the list.
     */
    private Comment replyComment;
    private DynamicInfo dynamicInfo;
    private String replyHint;
    private String commentSourceKey;
    private String commentType;
    /**
     * Text saved when the picture chooser opens, so showAndFocus can put it back into an empty
     * box; onPosted clears it.
     */
    private String draftText;
    /**
     * Local path of the attached image, where null or blank means no picture. capturePhoto sets it
     * before the camera returns, a crop result replaces it, a successful upload replaces it with
     * the path in the message, and resetInput sets it to "".
     */
    private String picPath;

    //input assistant
    private AlbumMenu picChooser;//图片选择框
    private ImageView uploadPicView;
    private ImageView commentPicView;
    private ImageView deletePicView;
    private ImageView redPointView;

    private ProgressDialog progressDialog;


    /**
     * Bound to the looper of the thread that builds the view; handles the dialog request from
     * uploadLivePic and the upload outcome codes.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getData never returns null; for the dialog message the bundle holds no entry, so
            // data is null, and only the success branch reads it.
            UploadLiveData data = (UploadLiveData) msg.getData().getSerializable("upload_live_path");
            switch (msg.what) {
                case MSG_SHOW_UPLOAD_DIALOG:
                    // The context is cast to BaseActivity; no dialog is shown while that activity
                    // is finishing.
                    if (!((BaseActivity) getContext()).isFinishing()) {
                        progressDialog = DialogUtils.showProgress(getContext(), "正在上传图片...");
                    }
                    break;
                case 135://上传成功
                    if (progressDialog != null && !((BaseActivity) getContext()).isFinishing()) {
                        progressDialog.dismiss();
                    }
                    // If the message carries no data, the local picPath is kept and submitted as
                    // it is.
                    if (data != null) {
                        picPath = data.path;
                    }
                    // Posting waits for the upload to end. Both outcomes call submitComment, then
                    // startUpload restarts the general upload work that uploadLivePic stopped.
                    submitComment();
                    UploadHelper.getInstance().startUpload();
                    break;

                case 134://上传失败
                    if (progressDialog != null && !((BaseActivity) getContext()).isFinishing()) {
                        progressDialog.dismiss();
                    }
                    ListUtils.showToast("评论图片上传失败");
                    // A failed upload drops the picture but still posts the text, so the disabled
                    // send button is released through the normal post callbacks.
                    picPath = null;
                    submitComment();
                    UploadHelper.getInstance().startUpload();
                    break;
                default:
                    ;
            }
        }
    };

    /**
     * Each of the three constructors inflates the same layout into this view, binds the same
     * children and routes their clicks to onClick, so a change to one must be made in all three.
     */
    public CommentSendView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_comment_send_view, this);
        commentEdit = (EditText) this.findViewById(R.id.et_comment);
        sendButton = (TextView) this.findViewById(R.id.tv_send_comment);
        uploadPicView = (ImageView) this.findViewById(R.id.img_upload_pic);
        commentPicView = (ImageView) this.findViewById(R.id.img_comment_pic);
        deletePicView = (ImageView) this.findViewById(R.id.img_comment_pic_del);
        redPointView = (ImageView) this.findViewById(R.id.tv_comment_red_point);

        sendButton.setOnClickListener(this);
        uploadPicView.setOnClickListener(this);
        commentPicView.setOnClickListener(this);
        deletePicView.setOnClickListener(this);
        // A tap on the bar's own background reaches onClick but matches no branch, so it does
        // nothing further.
        this.setOnClickListener(this);
    }

    public CommentSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_comment_send_view, this);
        commentEdit = (EditText) this.findViewById(R.id.et_comment);
        sendButton = (TextView) this.findViewById(R.id.tv_send_comment);
        uploadPicView = (ImageView) this.findViewById(R.id.img_upload_pic);
        commentPicView = (ImageView) this.findViewById(R.id.img_comment_pic);
        deletePicView = (ImageView) this.findViewById(R.id.img_comment_pic_del);
        redPointView = (ImageView) this.findViewById(R.id.tv_comment_red_point);

        sendButton.setOnClickListener(this);
        uploadPicView.setOnClickListener(this);
        commentPicView.setOnClickListener(this);
        deletePicView.setOnClickListener(this);
        this.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommentSendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_comment_send_view, this);
        commentEdit = (EditText) this.findViewById(R.id.et_comment);
        sendButton = (TextView) this.findViewById(R.id.tv_send_comment);
        uploadPicView = (ImageView) this.findViewById(R.id.img_upload_pic);
        commentPicView = (ImageView) this.findViewById(R.id.img_comment_pic);
        deletePicView = (ImageView) this.findViewById(R.id.img_comment_pic_del);
        redPointView = (ImageView) this.findViewById(R.id.tv_comment_red_point);

        sendButton.setOnClickListener(this);
        uploadPicView.setOnClickListener(this);
        commentPicView.setOnClickListener(this);
        deletePicView.setOnClickListener(this);
        this.setOnClickListener(this);
    }

    /**
     * The list supplies the article, video, snap, dynamic or comment being discussed. Most send
     * paths read it without a null check, so call this before any send.
     */
    public void setCommentListView(String commentSourceKey, CommentListView commentListView) {
        this.commentSourceKey = commentSourceKey;
        this.commentListView = commentListView;
    }

    public void setCommentActionListener(CommentActionListener listener) {
        commentActionListener = listener;
    }

    public void setCommentType(String type) {
        this.commentType = type;
    }

    /**
     * When set, it takes precedence over the list's dynamic, but only for new dynamic comments;
     * replies read the list's.
     */
    public void setDynamicInfo(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }

    /**
     * reply must be non-null, since its nickName is read at once; with nickName "abc" the hint
     * becomes "回复 abc：". Any typed text is cleared before the bar is shown.
     */
    public void setReplyComment(Comment reply) {
        this.replyComment = reply;
        replyHint = "回复 " + replyComment.nickName + "：";
        this.commentEdit.setText("");
        this.commentEdit.setHint(replyHint);
        this.commentEdit.requestFocus();
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        // The keyboard is handled before super, so it runs even when the visibility does not
        // actually change.
        if (visibility == View.VISIBLE) {
            showAndFocus();//获取焦点会弹出键盘
        } else {
            hideInput();//隐藏键盘
        }
        super.setVisibility(visibility);
    }

    /**
     * Casts the context to Activity. Focus, draft restore and keyboard request are skipped when
     * the window already asks for a visible keyboard; the red dot is updated either way.
     */
    public void showAndFocus() {
        Activity activity = (Activity) this.getContext();
        int softInputMode = activity.getWindow().getAttributes().softInputMode;
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            this.commentEdit.requestFocus();
            // The draft goes only into a blank box, so showing twice does not duplicate it and
            // newer typed text is not overwritten.
            if (StringUtils.isNotBlank(draftText) && StringUtils.isBlank(commentEdit.getText().toString())) {
                commentEdit.append(draftText);
            }
            // The runnable is queued on this view 100 ms later, so it runs after the focus request
            // above.
            this.postDelayed(ShowKeyboardRunnable.create(this), 100L);
        }
        //是否显示红点提示
        boolean hideRedTip = PrefsHelper.getPrefBoolean("comment_red_tip", false);
        // The preference defaults to false, so the dot shows until openPicChooser stores true;
        // after that it stays hidden on every later showing.
        redPointView.setVisibility(hideRedTip ? View.GONE : View.VISIBLE);
    }

    /**
     * Reached from outside only through showKeyboardFor.
     */
    private void showKeyboard() {
        //请求获取焦点显示输入法
        AppUtils.showSoftInput(getContext(), commentEdit);
    }

    public void hideInput() {
        Activity activity = (Activity) this.getContext();
        int softInputMode = activity.getWindow().getAttributes().softInputMode;
        // Skipped when the window's mode already says hidden; post defers the work to this view's
        // message queue.
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            this.post(HideInputRunnable.create(this));
        }
    }

    /**
     * Reached from outside only through hideInputFor; both the keyboard and the focus are dropped.
     */
    private void hideKeyboard() {
        //隐藏输入法并清除焦点
        AppUtils.hideSoftInput(getContext(), commentEdit);
        commentEdit.clearFocus();
    }

    @Override
    public void onClick(View v) {
        // The send button stays disabled until onPosted, onFailed, resetInput, the upload
        // handler path or a send that posts nothing re-enables it. This blocks double submits.
        if (v == sendButton) {
            // The text is trimmed first, so "  a " is checked as "a" and fails the two-character
            // rule.
            String comment = commentEdit.getText().toString().trim();
            if (validateComment(comment)) {
                sendButton.setEnabled(false);
                // With a picture, posting waits for the upload, and uiHandler calls submitComment
                // when it ends.
                if (StringUtils.isNotBlank(picPath)) {
                    uploadLivePic();
                } else {
                    submitComment();
                }
            }
        } else if (v == uploadPicView) {
            openPicChooser();
        } else if (v == commentPicView) {
            // The preview opens only when a path is set.
            if (StringUtils.isNotBlank(picPath)) {
                PhotoViewActivity.launch(getContext(), picPath);
            }
        } else if (v == deletePicView) {
            // Deleting brings the upload button back and removes the file itself from disk, not
            // just the reference, including a photo taken by the camera.
            commentPicView.setVisibility(View.GONE);
            deletePicView.setVisibility(View.GONE);
            uploadPicView.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(picPath)) {
                FileUtils2.deleteFile(picPath);
                picPath = null;
            }
        }
    }

    private void submitComment() {
        String comment = commentEdit.getText().toString().trim();
        // In detail mode with no target set, the list's current comment becomes the reply target,
        // and it stays set until resetInput.
        if (this.replyComment == null && "detail".equals(commentType) && this.commentListView != null) {
            this.replyComment = commentListView.getComment();
        }
        // This choice decides whether commentType is matched against the reply cases or the
        // new-comment cases.
        if (this.replyComment != null) {//回复某条评论详情
            sendReplyComment(comment);
        } else {
            sendNewComment(comment);
        }
    }

    private void uploadLivePic() {
        // The dialog message is queued and UploadHelper is stopped with 0 before the
        // single-picture upload starts.
        if (StringUtils.isNotBlank(picPath)) {
            uiHandler.sendEmptyMessage(MSG_SHOW_UPLOAD_DIALOG);
            UploadHelper.getInstance().stop(0);
            // One entry at position 0, of type UPLOAD_OTHER, wraps picPath. The controller
            // receives this list and uiHandler, where the outcome codes are handled.
            UploadLiveData data = new UploadLiveData();
            data.type = UploadLiveData.UPLOAD_OTHER;
            data.pos = 0;
            data.path = picPath;

            List<UploadLiveData> list = new ArrayList<UploadLiveData>();
            list.add(data);

            UploadLiveControler.getInstance().setList(list);
            UploadLiveControler.getInstance().setHandler(uiHandler);

            UploadHelper.getInstance().startUploadLive();
        }
    }

    /**
     * Checks run in order: blank, fewer than two characters, then sensitive words. The first
     * failure shows a toast and returns false; "好" has length 1 and is rejected, while "好的" passes
     * the length check. Length counts UTF-16 units.
     */
    private boolean validateComment(String comment) {
        if (StringUtils.isBlank(comment)) {
            ListUtils.showToast("评论内容不能为空");
            return false;
        }

        if (comment.length() < 2) {
            ListUtils.showToast("评论不能少于2个字");
            return false;
        }

        if (SensitiveWordManager.getInstance().hasSensitiveWord(comment)) {
            ListUtils.showToast("内容包含敏感词");
            return false;
        }

        return true;
    }


    /**
     * An unknown commentType falls through every case without posting but still logs the event.
     * With sourceKey "" and count 0 this gives ["", "num:0"].
     */
    private void sendNewComment(String comment) {
        // sourceKey stays "" unless a post is made, and a blank key afterwards re-enables the
        // button.
        String sourceKey = "";
        int commentCount = 0;
        switch (this.commentType) {//新评论
            // The article, video and qudian cases read commentListView without a null check.
            case "article":
                Article article = commentListView.getArticle();
                if (article != null) {
                    sourceKey = "articleId:" + article.articleId;
                    commentCount = article.commentCount;
                    new CommentManager().postComment(getContext(), commentType, article.articleId, picPath, comment, this);
                }
                break;
            case "video":
                Video video = commentListView.getVideo();
                if (video != null) {
                    sourceKey = "wid:" + video.wid;
                    commentCount = video.commentCount;
                    new CommentManager().postComment(getContext(), commentType, video.wid, picPath, comment, this);
                }
                break;
            case "dynamic":
                // A DynamicInfo given through setDynamicInfo wins over the list's.
                DynamicInfo dynamicInfo = null;
                if (this.dynamicInfo != null) {
                    dynamicInfo = this.dynamicInfo;
                } else if (commentListView != null) {
                    dynamicInfo = commentListView.getDynamicInfo();
                }
                // A missing id or tuwen shows a toast, re-enables the button and returns before
                // the event is logged.
                if (dynamicInfo == null || StringUtils.isBlank(dynamicInfo.trId) || dynamicInfo.tuwen == null) {
                    ListUtils.showToast("该动态暂不支持评论");
                    sendButton.setEnabled(true);
                    return;
                }
                // Only publishStatus 0 allows posting; 1 gives the uploading message and any other
                // non-zero value gives the failed message.
                if (dynamicInfo.tuwen.publishStatus != 0) {
                    ListUtils.showToast(dynamicInfo.tuwen.publishStatus == 1 ? "动态上传中,请稍后评论" : "动态上传失败,不能评论");
                    sendButton.setEnabled(true);
                    return;
                }
                sourceKey = "tid:" + dynamicInfo.trId;
                commentCount = dynamicInfo.tuwen.commentCount;
                new CommentManager().postComment(getContext(), commentType, dynamicInfo.trId, picPath, comment, this);
                break;
            case "qudian":
                Snap snap = commentListView.getSnap();
                if (snap != null) {
                    sourceKey = "qudianId:" + snap.qudianId;
                    commentCount = snap.commentCount;
                    new CommentManager().postComment(getContext(), commentType, snap.qudianId, picPath, comment, this);
                }
                break;
        }
        // Every case that calls postComment sets a non-blank key first, so a blank key means
        // nothing was posted.
        if (StringUtils.isBlank(sourceKey)) {
            sendButton.setEnabled(true);
        }
        // Logged once per attempt, with the count the subject held before this post; an article
        // with id 7 and 3 comments gives ["articleId:7", "num:3"].
        EventLogger.getInstance().logEvent("comm", new String[]{
                sourceKey, "num:" + commentCount});
    }

    /**
     * Mirrors sendNewComment, but uses the reply calls and passes replyComment. The dynamic reply
     * reads only the list's dynamic and has no publish-status check, with the count 0 when tuwen
     * is null.
     */
    private void sendReplyComment(String comment) {
        String sourceKey = "";
        int commentCount = 0;
        switch (this.commentType) {
            case "video":
                Video video = commentListView.getVideo();
                if (video != null) {
                    sourceKey = "wid:" + video.wid;
                    commentCount = video.commentCount;
                    new CommentManager().replyToVideo(getContext(), video, replyComment, picPath, comment, this);
                }
                break;
            case "dynamic":
                DynamicInfo dynamicInfo = commentListView.getDynamicInfo();
                if (dynamicInfo != null) {
                    sourceKey = "tid:" + dynamicInfo.trId;
                    commentCount = dynamicInfo.tuwen == null ? 0 : dynamicInfo.tuwen.commentCount;
                    new CommentManager().replyToDynamic(getContext(), dynamicInfo, replyComment, picPath, comment, this);
                }
                break;
            case "qudian":
                Snap snap = commentListView.getSnap();
                if (snap != null) {
                    sourceKey = "qudianId:" + snap.qudianId;
                    commentCount = snap.commentCount;
                    new CommentManager().replyToQudian(getContext(), snap, replyComment, picPath, comment, this);
                }
                break;
            case "article":
                Article article = commentListView.getArticle();
                if (article != null) {
                    sourceKey = "articleId:" + article.articleId;
                    commentCount = article.commentCount;
                    new CommentManager().replyToArticle(getContext(), article, replyComment, picPath, comment, this);
                }
                break;
            // The target comment's own type, sourceId, id and building go to replyTo, so the
            // subject comes from the comment and not the list; commentCount stays 0.
            case "detail":
                Comment currentComment = null;
                if (this.replyComment != null) {//评论的评论
                    currentComment = this.replyComment;
                } else if (commentListView != null) {//评论
                    currentComment = commentListView.getComment();
                }
                if (currentComment != null) {
                    // sourceKey starts as "", so it ends up equal to the tag.
                    sourceKey += buildSourceTag(currentComment);
                    new CommentManager().replyTo(getContext(), currentComment.type, currentComment.sourceId,
                            currentComment.id, currentComment.building, picPath, comment, this);
                }
                break;
        }
        if (StringUtils.isBlank(sourceKey)) {
            sendButton.setEnabled(true);
        }
        EventLogger.getInstance().logEvent("comm", new String[]{
                sourceKey, "num:" + commentCount});
    }

    /**
     * Builds a prefix from comment.type and then appends sourceId; type "video" with sourceId "42"
     * gives "wid:42", and an unknown type gives just "42".
     */
    private String buildSourceTag(Comment comment) {
        String sourceKey = "";
        switch (comment.type) {
            case "video":
                sourceKey += "wid:";
                break;
            case "qudian":
                sourceKey += "qudianId:";
                break;
            case "dynamic":
                sourceKey += "tid:";
                break;
            case "article":
                sourceKey += "articleId:";
                break;
        }
        sourceKey += comment.sourceId;
        return sourceKey;
    }

    /**
     * Sets picPath to "" rather than null; both count as no picture. Hiding through setVisibility
     * also hides the keyboard, and draftText is left as it is.
     */
    public void resetInput() {
        this.replyComment = null;
        this.replyHint = "";
        this.picPath = "";
        commentEdit.setText(replyHint);
        commentEdit.setHint(R.string.send_comment_hint);
        commentEdit.clearFocus();
        commentPicView.setVisibility(View.GONE);
        deletePicView.setVisibility(View.GONE);
        uploadPicView.setVisibility(View.VISIBLE);
        sendButton.setEnabled(true);
        this.setVisibility(View.GONE);
    }

    private void openPicChooser() {
        // The keyboard is hidden and the text saved before the chooser covers the bar, so the
        // draft can come back when the bar is shown again.
        hideInput();
        if (redPointView.getVisibility() == View.VISIBLE) {
            PrefsHelper.putPrefBoolean("comment_red_tip", true);
            redPointView.setVisibility(View.GONE);
        }
        draftText = commentEdit.getText().toString();
        // Built once and reused. The listener is given this view, and capturePhotoFor is the
        // static entry that reaches capturePhoto.
        if (picChooser == null) {
            picChooser = new AlbumMenu(getContext());
            picChooser.setSelectListener(CameraSelectListener.create(this));
        }
        picChooser.show();
    }

    private void capturePhoto() {
        // The path is chosen before launch so the camera writes there through EXTRA_OUTPUT and the
        // 130 result can find it. The millisecond timestamp keeps each capture's name separate.
        picPath = FileUtils2.getPhotoDir() + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(picPath);
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        ((Activity) getContext()).startActivityForResult(cameraIntent, 130);
    }

    /**
     * The host activity must forward its results here. Any result other than RESULT_OK is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The picked image's uri goes to CropActivity with an empty path; a result without a
            // uri shows a toast.
            case 129:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        ListUtils.showToast(getContext(), "选择图片失败，请重新选择", Toast.LENGTH_SHORT);
                        return;
                    }
                    CropActivity.invoke(getContext(), uri, "", false, false);
                    Logger.d("choose dynamic pic = " + uri.getPath());
                }
                break;
            case 130:
                // 130 is the request code capturePhoto uses. The photo is accepted only if the
                // file exists, and it is passed to CropActivity both as a uri and as a path.
                if (!StringUtils.isBlank(picPath) && new File(picPath).exists()) {
                    Logger.d("choose dynamic pic = " + picPath);
                    CropActivity.invoke(getContext(), Uri.fromFile(new File(picPath)), picPath, false, false);
                } else {
                    ListUtils.showToast(getContext(), "选择图片失败，请重新选择！", Toast.LENGTH_SHORT);
                }
                break;
            // A result carrying crop_img_path shows the bar again, which restores the draft and
            // the keyboard, then swaps the upload button for the thumbnail and the delete button.
            case 131:
                if (data != null) {
                    setVisibility(View.VISIBLE);
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        picPath = bundle.getString("crop_img_path");
                        uploadPicView.setVisibility(View.GONE);
                        commentPicView.setVisibility(View.VISIBLE);
                        deletePicView.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.displayImage2(picPath, commentPicView);
                    }
                }
                break;
        }
    }

    /**
     * Whether or not the comment is held for review, the draft and all input are cleared before
     * the outer listener is told.
     */
    @Override
    public void onPosted(boolean isAudit) {
        // The draft is cleared before resetInput hides the bar, so the next showAndFocus does not
        // restore text that has already been posted.
        sendButton.setEnabled(true);
        draftText = null;
        resetInput();
        if (commentActionListener != null) {
            commentActionListener.onCommentActionResult(isAudit);
        }
    }

    @Override
    public void onFailed() {
        // The text and picture are kept so the user can send again.
        sendButton.setEnabled(true);
    }


    /**
     * The static entries give code outside the class access to the private keyboard and camera
     * helpers.
     */
    public static void showKeyboardFor(CommentSendView view) {
        view.showKeyboard();
    }

    public static void hideInputFor(CommentSendView view) {
        view.hideKeyboard();
    }

    public static void capturePhotoFor(CommentSendView view) {
        view.capturePhoto();
    }

    /**
     * Told only after a successful post; isAudit is passed through unchanged.
     */
    public interface CommentActionListener {
        void onCommentActionResult(boolean isAudit);
    }
}
