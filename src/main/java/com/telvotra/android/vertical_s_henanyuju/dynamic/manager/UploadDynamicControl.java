/*
 * Drives dynamic uploads one DynamicPic at a time from the local table. startUpload takes the
 * latest pending record and requests STS credentials. ResuambleUploadDynamic then uploads the file
 * on a worker thread, and UploadDynamicTask publishes the result to the server. Each step stores
 * aliStatus, publishStatus and tryCount on the inherited uploadObject, which is the shared state,
 * and then calls start to continue. Uploading stops through UploadHelper when there is no network,
 * no login or no pending record. Success and final failure of the server step are broadcast with
 * the did.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.manager;

import android.content.Intent;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.DynamicPicDao;
import com.belvilor.android.framework.store.model.DynamicPic;
import com.belvilor.android.framework.store.model.STSData;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.content.STData;
import com.telvotra.android.vertical_s_henanyuju.dynamic.service.UploadDynamicService;
import com.telvotra.android.vertical_s_henanyuju.dynamic.task.UploadDynamicSTSDataTask;
import com.telvotra.android.vertical_s_henanyuju.dynamic.task.UploadDynamicTask;
import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.manager.BaseUploadControler;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadHelper;

import java.io.File;

import unnamed.ListUtils;
import unnamed.DaoProvider;
import unnamed.FileUtils2;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.StringUtils;

/**
 * @ClassName:           UploadDynamicControl
 * @Description: 动态
 */
public class UploadDynamicControl extends BaseUploadControler<DynamicPic> implements UploadDynamicSTSDataTask.UploadDynamicSTSDataListener {

    /**
     * Created lazily on the first getInstance call; being public, the field can also be read or
     * replaced directly.
     */
    public static UploadDynamicControl mUploadDynamicControl;

    public static UploadDynamicControl getInstance() {
        if (mUploadDynamicControl == null) {
            mUploadDynamicControl = new UploadDynamicControl();
        }
        return mUploadDynamicControl;
    }

    @Override
    public void sendHandler(int status, DynamicPic mDynamicPic) {

    }

    @Override
    public void startUpload() {
        // Without a connection, the upload service is stopped rather than retried here.
        if (!NetworkUtils.isNetworkConnected(WaquApplication.getInstance())) {
            UploadHelper.getInstance().stopDynamicUpload();
        } else {
            uploadObject = getUploadingDynamic();

            if (uploadObject == null) {
                Logger.log("上传动态  ： " + "数据库没有数据");
                UploadHelper.getInstance().stopDynamicUpload();
            } else {
                Logger.log("上传动态  ： " + "数据库获取动态数据 = " + uploadObject.nativePic);
                Logger.log("上传动态  ： " + "数据库获取动态数据状态 = " + uploadObject.aliStatus);
                if (StringUtils.isBlank(uploadObject.nativePic)) {
                    start();
                }
                // 阿里云成功
                if (uploadObject.aliStatus == 10) {
                    // aliStatus 10 is set by ResuambleUploadDynamic only when OSS returned a URL,
                    // so at most the server step remains.
                    Logger.log("上传动态  ： " + "上传阿里云成功,上传后台服务器失败，开始重新上传");
                    // publishStatus 0 is set only after the server accepted the record, so the
                    // record is removed rather than sent again.
                    if (uploadObject.publishStatus == 0) {
                        Logger.log("上传动态  ： " + "上传阿里云成功,上传后台服务器成功异常条目，删除，开始上传下一条");
                        DaoProvider.getDao(DynamicPicDao.class).delete(uploadObject);
                        start();
                    } else {
                        // 只是上传后台服务器
                        if (!ListUtils.isEmpty(uploadObject.picUrls)) {
                            // A stored URL means only the server publish is repeated.
                            uploadDynamicToServer();
                        } else if (StringUtils.isNotBlank(uploadObject.nativePic)) {
                            // 失败
                            uploadObject.aliStatus = 3;
                            // With no URL but a local file, resetting to 3 and 2 sends the next
                            // pass down the OSS branch again.
                            uploadObject.publishStatus = 2;
                            DaoProvider.getDao(DynamicPicDao.class).update(uploadObject);

                            start();
                        } else {
                            start();
                        }
                    }
                } else {
                    // Any other aliStatus means the file is not on OSS yet, so the record is
                    // marked 1 and 4 and saved before the credential request. That request's
                    // callbacks return to this class. The object name is the current millisecond
                    // count plus ".jpg", and the size is that of nativePic.
                    uploadObject.publishStatus = 1;
                    uploadObject.aliStatus = 4;
                    DaoProvider.getDao(DynamicPicDao.class).update(uploadObject);
                    new UploadDynamicSTSDataTask(WaquApplication.getInstance(), System.currentTimeMillis() + ".jpg",
                            FileUtils2.getFileSize(new File(uploadObject.nativePic)), this)
                            .start(STData.class);
                }
            }
        }
    }

    @Override
    public void startResuambleUpload(STSData mSTSData) {
        // The upload starts only while UploadDynamicService is running, and it runs on a new
        // thread, which also assigns resuambleUpload.
        if (WaquApplication.isServiceRunning(WaquApplication.getInstance(), UploadDynamicService.class.getName()))
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.log("上传动态  ： " + "开始上传");

                    resuambleUpload = new ResuambleUploadDynamic(getOssClient(WaquApplication.getInstance(), mSTSData),
                            mSTSData);
                    resuambleUpload.setUploadObject(uploadObject);
                    resuambleUpload.resumableUploadWithRecordPathSetting();
                }
            }).start();
    }

    /**
     * Returns null and stops the upload service when no user is logged in; otherwise it returns
     * the latest pending record, which may itself be null.
     */
    private DynamicPic getUploadingDynamic() {
        DynamicPic mDynamicPic = null;
        if (!Session.getInstance().isLogined()) {
            UploadHelper.getInstance().stopDynamicUpload();
        } else {
            mDynamicPic = DaoProvider.getDao(DynamicPicDao.class).findLatestPending();
        }
        return mDynamicPic;
    }

    /**
     * A failed credential request counts as a failed attempt: status 3, tryCount raised and saved,
     * and a toast. The table is then queried again, which also stops uploading if the user has
     * logged out, before continuing.
     */
    @Override
    public void onUploadDynamicSTSDataFail() {
        uploadObject.aliStatus = 3;
        uploadObject.tryCount++;
        DaoProvider.getDao(DynamicPicDao.class).update(uploadObject);
        ListUtils.showToast(WaquApplication.getInstance(), WaquApplication.getInstance().getString(R.string.get_sts_fail), Toast.LENGTH_SHORT);
        if (getUploadingDynamic() == null) {
            UploadHelper.getInstance().stopDynamicUpload();
        } else {
            start();
        }
    }

    @Override
    public void onUploadDynamicSTSDataSuccess(STSData mSTSData) {
        // A null STSData is handled like a failure. On success, tryCount is reset only in memory
        // until the next DAO update saves it.
        if (mSTSData != null) {
            Logger.log("上传动态  ： " + "获取动态成功");
            uploadObject.tryCount = 0;
            startResuambleUpload(mSTSData);
        } else {
            uploadObject.tryCount++;
            uploadObject.aliStatus = 3;
            DaoProvider.getDao(DynamicPicDao.class).update(uploadObject);
            start();
        }
    }

    /**
     * 上传后台服务器
     * 
     */
    public void uploadDynamicToServer() {
        // Each of the three callbacks below ends in start, another attempt or a delete.
        new UploadDynamicTask(uploadObject, new UploadDynamicTask.UploadDynamicListener() {
            @Override
            public void onSuccess(ResultInfoContent resultInfo) {
                Logger.log("上传动态  ： " + "上传阿里云成功,上传后台服务器失败，重新上传成功");
                // The value 0 set here is the one startUpload later treats as a leftover record to
                // delete.
                uploadObject.publishStatus = 0;
                DaoProvider.getDao(DynamicPicDao.class).update(uploadObject);
                Intent intent = new Intent("upload_dynamic_success");
                // Receivers get the did under the extra key "dynamic_ic".
                intent.putExtra("dynamic_ic", uploadObject.did);
                WaquApplication.getInstance().sendBroadcast(intent);
                start();
            }

            @Override
            public void onFail() {
                Logger.log("上传动态  ： " + "上传阿里云成功,上传后台服务器失败，重新上传失败");
                retryUploadToServer();
            }

            @Override
            public void onFailDelete(ResultInfoContent mResultInfoContent) {
                Logger.log("上传动态  ： " + "上传阿里云成功,上传后台服务器失败，重新上传失败");
                // A null result, or any status other than 1 or 2, is retried; status 1 or 2
                // deletes the record with no further attempt.
                if (mResultInfoContent != null) {
                    // 删除本地数据库数据
                    if (mResultInfoContent.status == 1
                            || mResultInfoContent.status == 2) {
                        DaoProvider.getDao(DynamicPicDao.class).delete(uploadObject);
                        start();
                    } else {
                        retryUploadToServer();
                    }
                } else {
                    retryUploadToServer();
                }
            }
        }).start(1, ResultInfoContent.class);
    }

    /**
     * Retries the server step until tryCount exceeds 1. Starting from 0, as reset after OSS
     * success: 0 becomes 1 and retries, 1 becomes 2 and retries, then 2 gives up with tryCount 3.
     * That makes three server attempts in all.
     */
    private void retryUploadToServer() {
        if (uploadObject.tryCount > 1) {
            // Giving up saves publishStatus 2 and broadcasts "upload_dynamic_fail" with the did
            // before moving on.
            uploadObject.publishStatus = 2;
            uploadObject.tryCount++;
            DaoProvider.getDao(DynamicPicDao.class).update(uploadObject);

            Intent intent = new Intent("upload_dynamic_fail");
            intent.putExtra("dynamic_ic", uploadObject.did);
            WaquApplication.getInstance().sendBroadcast(intent);
            start();
        } else {
            // The raised count is not written to the table here; it stays on the object for the
            // next check.
            uploadObject.tryCount++;
            uploadDynamicToServer();
        }
    }
}
