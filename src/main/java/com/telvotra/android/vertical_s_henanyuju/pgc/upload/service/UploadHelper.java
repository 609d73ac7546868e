/*
 * Defines the status codes stored on upload records and starts or stops three services:
 * UploadService for videos, UploadLiveService and UploadDynamicService. Each start method first
 * checks whether the service is already running. It also catches any failure from startService,
 * logs it and shows a toast asking the user to enable the upload service. Video uploads start only
 * on Wi-Fi. Dynamic uploads first mark DynamicPic rows pending so the service has work to find.
 * stop(int) records the given status on the current video through UploadPgcControler before it
 * stops UploadService.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.service;

import android.content.Intent;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.DynamicPicDao;
import com.belvilor.android.framework.store.model.DynamicPic;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.dynamic.service.UploadDynamicService;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.service.UploadLiveService;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.manager.UploadPgcControler;

import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;

/**
 * @ClassName: UploadHelper
 * @Description: 上传工具类
 */
public class UploadHelper {

    /**
     * 没有上传
     */
    public static final int UPLOADING_WAITING = 0;
    /**
     * 上传成功
     */
    public static final int UPLOAD_SUCCESS = 1;
    /**
     * 上传失败
     */
    public static final int UPLOADING_FAIL = 3;
    /**
     * 上传中
     */
    public static final int UPLOADING_ONPROGRESS = 4;
    /**
     * 上传线程被停掉
     */
    public static final int OFFLINE = 2;
    /**
     * These codes are stored in record status fields; the video queue query selects only
     * UPLOADING_WAITING and UPLOADING_ONPROGRESS, so any other value takes a record out of the
     * queue.
     */
    public static final int OFFLINEING = 90;
    public static final int UPLOADING_SUCCESS = 10;
    public static final int VIDEO_TRANSCODING = 11;
    public static final int VIDEO_TRANSCODING_FAIL = 13;
    public static final int VIDEO_SCANING = 14;

    /**
     * Set by UploadPgcControler when a queued record's video file no longer exists on disk.
     */
    public static final int VIDEO_NULL = 8;

    public static final int INVALID_FILE = 12;
    public final static int VIDEO_CHECKING = 20;
    public final static int VIDEO_CHECKING_FAIL = 21;

    public final static int RESET_NAME_AUDITING = 22;

    public static final int DELETE = 99;

    public static final int ADMIN_DELETED = 100;

    /**
     * 本地已存在视频
     */
    public static final int RELATE_LOCAL_VIDEO = 101;

    /**
     * Single shared helper, created on the first getInstance call.
     */
    private static UploadHelper uploadHelper;

    public static UploadHelper getInstance() {
        if (uploadHelper == null) uploadHelper = new UploadHelper();
        return uploadHelper;
    }

    /**
     * Off Wi-Fi this does nothing and shows no message; a running service is not started a second
     * time.
     */
    public void startUpload() {
        if (NetworkUtils.isWifiConnected()
                && !Application.isServiceRunning(Application.getContext(), UploadService.class.getName())) {
            Intent serviceIntent = new Intent(Application.getContext(), UploadService.class);
            try {
                // startService can throw, for example when the app may not start a background
                // service, so the error is logged and a toast is shown instead of crashing.
                Application.getContext().startService(serviceIntent);
            } catch (Exception e) {
                ListUtils.showToast(WaquApplication.getInstance(), "请先开启上传服务。。。", Toast.LENGTH_SHORT);
                Logger.logException(e);
            }
        }
    }

    /**
     * Unlike video uploads, live uploads start on any network.
     */
    public void startUploadLive() {
        Logger.log("---服务开启   上传----");
        if (!Application.isServiceRunning(Application.getContext(), UploadLiveService.class.getName())) {
            Logger.log("---上传服务开启---");
            Intent serviceIntent = new Intent(Application.getContext(), UploadLiveService.class);
            try {
                Application.getContext().startService(serviceIntent);
            } catch (Exception e) {
                Logger.logException(e);
                ListUtils.showToast(WaquApplication.getInstance(), "请先开启上传服务。。。", Toast.LENGTH_SHORT);
            }
        }
    }

    public void startUploadAllDynamic() {
        Logger.log("上传动态 ：  开始");
        // Rows are marked pending even when the service is already running, so a running service
        // can pick them up.
        DaoProvider.getDao(DynamicPicDao.class).markAllPending();
        if (!WaquApplication.isServiceRunning(Application.getContext(), UploadDynamicService.class.getName())) {
            Intent serviceIntent = new Intent(WaquApplication.getInstance(), UploadDynamicService.class);
            try {
                Application.getContext().startService(serviceIntent);
            } catch (Exception e) {
                Logger.logException(e);
                ListUtils.showToast(WaquApplication.getInstance(), "请先开启上传服务。。。", Toast.LENGTH_SHORT);
            }
        }
    }

    public void startUploadSingleDynamic(DynamicPic dynamicPic) {
        Logger.log("上传动态 ：  开始");
        // Only the given picture is marked pending before the service is started if needed.
        DaoProvider.getDao(DynamicPicDao.class).markPending(dynamicPic);
        if (!WaquApplication.isServiceRunning(Application.getContext(), UploadDynamicService.class.getName())) {
            Intent serviceIntent = new Intent(WaquApplication.getInstance(), UploadDynamicService.class);
            try {
                Application.getContext().startService(serviceIntent);
            } catch (Exception e) {
                Logger.logException(e);
                ListUtils.showToast(WaquApplication.getInstance(), "请先开启上传服务。。。", Toast.LENGTH_SHORT);
            }
        }
    }


    /**
     * Each stop method stops its service only when it is running.
     */
    public void stopLiveUpload() {
        if (WaquApplication.isServiceRunning(WaquApplication.getInstance(), UploadLiveService.class.getName())) {
            Application.getContext().stopService(new Intent(Application.getContext(), UploadLiveService.class));
        }
    }

    public void stop() {
        if (WaquApplication.isServiceRunning(WaquApplication.getInstance(),
                UploadService.class.getName())) {
            Application.getContext().stopService(new Intent(Application.getContext(), UploadService.class));
        }
    }

    public void stopDynamicUpload() {
        Logger.log("上传动态 ：  关闭");
        if (WaquApplication.isServiceRunning(WaquApplication.getInstance(), UploadDynamicService.class.getName())) {
            WaquApplication.getInstance().stopService(new Intent(WaquApplication.getInstance(), UploadDynamicService.class));
        }
    }

    /**
     * The status is saved and the handler notified before UploadService stops; UploadPgcControler
     * does nothing here when no record is current.
     */
    public void stop(int status) {
        UploadPgcControler.getInstance().stop(status);
        if (WaquApplication.isServiceRunning(WaquApplication.getInstance(),
                UploadService.class.getName())) {
            Application.getContext().stopService(new Intent(Application.getContext(), UploadService.class));
        }
    }
}
