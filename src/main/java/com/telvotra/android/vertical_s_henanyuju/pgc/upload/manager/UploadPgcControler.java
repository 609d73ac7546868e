/*
 * Runs the queue of the logged-in user's local video uploads, one record at a time, and reports
 * progress to whatever handler is attached. startUpload requires Wi-Fi and picks the first waiting
 * or in-progress record. It marks that record in progress and asks UploadSTSDataTask for upload
 * credentials, with this object as the listener. The STS callbacks either mark the record failed
 * and move on to the next one, or save the returned wid and hand the credentials to a
 * ResumableUploadPgc on a new thread. The inherited fields uploadObject, handler and
 * resuambleUpload are shared across these steps, and one shared instance is used, which
 * UploadHelper.stop(int) also reaches.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.manager;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.UploadingVideoDao;
import com.belvilor.android.framework.store.model.STSData;
import com.belvilor.android.framework.store.model.UploadingVideo;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.content.STData;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.activity.UploadControlActivity;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadHelper;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadService;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.task.UploadSTSDataTask;

import java.io.File;
import java.util.List;

import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.SessionException;

/**
 * @ClassName: UploadPgcControler
 * @Description: 我拍上传控制
 */
public class UploadPgcControler extends BaseUploadControler<UploadingVideo> implements UploadSTSDataTask.GetUploadSTSDataListener {

    /**
     * Single shared controller, created on the first getInstance call and reused afterwards.
     */
    private static UploadPgcControler uploadPgcControler;

    public static UploadPgcControler getInstance() {
        if (uploadPgcControler == null) uploadPgcControler = new UploadPgcControler();
        return uploadPgcControler;
    }

    /**
     * 向界面发送上传状态消息
     */
    @Override
    public void sendHandler(int what, UploadingVideo uploadingVideo) {
        // With no handler attached, status messages are dropped; the database updates made by
        // callers still happen.
        if (handler == null) {
            return;
        }
        Message message = new Message();
        // What codes sent by this class: 3 when a record starts uploading, 2 when it is stopped, 5
        // when it fails or its file is missing.
        message.what = what;
        Bundle bundle = new Bundle();
        // Receivers read the record back under UploadControlActivity.UPLOAD_VIDEO.
        bundle.putSerializable(UploadControlActivity.UPLOAD_VIDEO, uploadingVideo);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 本地上传
     */
    @Override
    public void startUpload() {

        // Uploads run only on Wi-Fi; otherwise a toast is shown, the service is stopped and
        // uploadObject is left as it was.
        if (NetworkUtils.isWifiConnected()) {
            // Returns null when there is no user, a sid user or no pending record, and it has
            // already stopped the service in those cases, so neither branch below runs.
            uploadObject = getUploadingVideo();
        } else {

            ListUtils.showToast(WaquApplication.getInstance(), WaquApplication.getInstance().getString(R.string.wify_not_connect), Toast.LENGTH_SHORT);
            UploadHelper.getInstance().stop();
            return;
        }

        // A record whose video file has been removed from disk is marked missing (status 8, as
        // ResumableUploadPgc does), and the next pending video is taken.
        if (uploadObject != null && new File(uploadObject.videoPath).exists()) {
            // Status 4 is saved before credentials are requested, and the queue query also selects
            // status 4, so a record cut off mid-upload is picked up again on the next start.
            uploadObject.status = UploadHelper.UPLOADING_ONPROGRESS;
            DaoProvider.getDao(UploadingVideoDao.class).update(uploadObject);
            sendHandler(3, uploadObject);
            // The file size and title go to the init request; the reply arrives in one of the
            // onVideoSTS callbacks below.
            new UploadSTSDataTask(WaquApplication.getInstance(), uploadObject.size, uploadObject.title, this).start(STData.class);
        } else if (uploadObject != null) {
            uploadObject.status = UploadHelper.VIDEO_NULL;
            DaoProvider.getDao(UploadingVideoDao.class).update(uploadObject);
            sendHandler(5, uploadObject);
            // If another waiting record exists, start() is called; otherwise the upload service is
            // stopped.
            if (getUploadingVideo() == null) {
                UploadHelper.getInstance().stop();
            } else {
                start();
            }
        }
    }

    @Override
    public void startResuambleUpload(final STSData stsData) {
        // If UploadService has stopped while credentials were being fetched, the upload is skipped
        // and the record stays at status 4.
        if (WaquApplication.isServiceRunning(WaquApplication.getInstance(), UploadService.class.getName())) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The OSS client is built from the STS credentials; the record and handler
                    // must be set before the resumable upload is started.
                    resuambleUpload = new ResumableUploadPgc(getOssClient(WaquApplication.getInstance(), stsData), stsData);
                    resuambleUpload.setUploadObject(uploadObject);
                    resuambleUpload.setHandler(handler);
                    resuambleUpload.resumableUploadWithRecordPathSetting();
                }
            }).start();
        }
    }

    /**
     * The given command becomes the record's status, e.g. stop(UploadHelper.OFFLINE) stores 2, and
     * what 2 is sent to the handler; nothing happens when no record is current.
     */
    public void stop(int command) {
        if (uploadObject != null) {
            uploadObject.status = command;
            DaoProvider.getDao(UploadingVideoDao.class).update(uploadObject);
            sendHandler(2, uploadObject);
        }
    }

    /**
     * 获取上传视频
     */
    public UploadingVideo getUploadingVideo() {
        UserInfo currentUser = null;
        // A session error is only logged and currentUser stays null, which is then handled like a
        // logged-out user.
        try {
            currentUser = Session.getInstance().getUserInfo();
        } catch (SessionException e) {
            Logger.logException(e);
        }
        // No user or a sid user means nothing may be uploaded, so the service is stopped.
        if ((currentUser == null) || currentUser.isSidUser()) {
            UploadHelper.getInstance().stop();
            return null;
        }
        // Selects status 0 or 4 rows owned by the current uid; no sort order is set, so the first
        // row comes in whatever order the database returns.
        List<UploadingVideo> list = DaoProvider.getDao(UploadingVideoDao.class).queryBuilder().whereOr(UploadingVideoDao.Properties.Status.eq(UploadHelper.UPLOADING_WAITING), UploadingVideoDao.Properties.Status.eq(UploadHelper.UPLOADING_ONPROGRESS)).where(UploadingVideoDao.Properties.Uid.eq(currentUser.uid)).list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            UploadHelper.getInstance().stop();
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.telvotra.android.vertical_s_henanyuju.pgc.upload.task.UploadSTSDataTask.GetUploadSTSDataListener#onVideoSTSAuthFailure()
    */
    @Override
    public void onVideoSTSAuthFailure() {
        // The record is set to status 3 (failed), which the queue query no longer selects, so it
        // is not retried automatically.
        if (uploadObject != null) {
            sendHandler(5, uploadObject);
            uploadObject.status = UploadHelper.UPLOADING_FAIL;
            DaoProvider.getDao(UploadingVideoDao.class).update(uploadObject);
        }
        if (getUploadingVideo() == null) {
            UploadHelper.getInstance().stop();
        } else {
            start();
        }
    }

    /* (non-Javadoc)
     * @see com.telvotra.android.vertical_s_henanyuju.pgc.upload.task.UploadSTSDataTask.GetUploadSTSDataListener#onVideoSTSError()
    */
    @Override
    public void onVideoSTSError() {
        // Same handling as an auth failure, plus a toast saying the credentials could not be
        // fetched.
        if (uploadObject != null) {
            sendHandler(5, uploadObject);
            uploadObject.status = UploadHelper.UPLOADING_FAIL;
            DaoProvider.getDao(UploadingVideoDao.class).update(uploadObject);
            ListUtils.showToast(WaquApplication.getInstance(), WaquApplication.getInstance().getString(R.string.get_sts_fail), Toast.LENGTH_SHORT);
        }
        if (getUploadingVideo() == null) {
            UploadHelper.getInstance().stop();
        } else {
            start();
        }
    }

    /* (non-Javadoc)
     * @see com.telvotra.android.vertical_s_henanyuju.pgc.upload.task.UploadSTSDataTask.GetUploadSTSDataListener#onVideoSTSSuccess(com.telvotra.android.vertical_s_henanyuju.content.STData)
    */
    @Override
    public void onVideoSTSSuccess(STData stData) {
        // A reply without a data payload is handled like an API error, but only when a record is
        // current.
        if (stData == null || stData.data == null) {
            if (uploadObject != null) {
                uploadObject.status = UploadHelper.UPLOADING_FAIL;
                sendHandler(5, uploadObject);
                DaoProvider.getDao(UploadingVideoDao.class).update(uploadObject);
                ListUtils.showToast(WaquApplication.getInstance(), WaquApplication.getInstance().getString(R.string.get_sts_fail), Toast.LENGTH_SHORT);
                if (getUploadingVideo() == null) {
                    UploadHelper.getInstance().stop();
                } else {
                    start();
                }
            }
        } else {
            if (uploadObject != null) {
                // The wid from the init reply is stored with the record before the upload begins.
                uploadObject.isHaveUploaded = true;
                uploadObject.wid = stData.data.wid;
                DaoProvider.getDao(UploadingVideoDao.class).update(uploadObject);
                startResuambleUpload(stData.data);
            }
        }
    }
}
