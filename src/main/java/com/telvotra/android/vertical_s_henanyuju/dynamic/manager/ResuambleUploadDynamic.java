/*
 * Resumable OSS upload of one pending DynamicPic's local picture, driven by UploadDynamicControl.
 * When the upload ends, it reads the callback body for a URL and saves the resulting status to the
 * DynamicPic table. It then hands control back to the controller: success goes on to the server
 * publish step, and failure calls start again. aliStatus 10 is the value the controller treats as
 * "file already on OSS", while 3 marks a failed attempt.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.manager;

import android.widget.Toast;

import com.google.gson.Gson;
import com.belvilor.android.framework.store.dao.DynamicPicDao;
import com.belvilor.android.framework.store.model.DynamicPic;
import com.belvilor.android.framework.store.model.STSData;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.manager.BaseResuambleUpload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ListUtils;
import unnamed.DaoProvider;
import unnamed.Logger;
import unnamed.OssClient;
import unnamed.UploadResult;
import unnamed.StringUtils;

/**
 * @ClassName: ResuambleUploadDynamic
 * @Description: 动态断点续传任务
 */
public class ResuambleUploadDynamic extends BaseResuambleUpload<DynamicPic> {

    /**
     * The OSS client and STS credentials come from the controller; the upload object is supplied
     * separately through setUploadObject before the upload begins.
     */
    public ResuambleUploadDynamic(OssClient oss, STSData mSTSData) {
        super();
        this.oss = oss;
        this.stsData = mSTSData;
    }

    @Override
    protected void sendProgressHandler(long currentSize, long max) {
        Logger.log("上传动态  ： " + "上传阿里云进度" + currentSize);
    }

    @Override
    public void sendHandler(int status) {

    }

    @Override
    protected void onUploadSuccess(UploadResult result) {
        Logger.log("上传动态  ： " + "上传阿里云成功");
        // The body is parsed as JSON; if it is null, reports success false, or has a blank url,
        // the record gets aliStatus 3 instead of 10.
        CallbackServerReturn c = new Gson().fromJson(result.getBody(), CallbackServerReturn.class);
        if (c != null && c.success && StringUtils.isNotBlank(c.url)) {
            List<String> picUrls = new ArrayList<>();
            picUrls.add(c.url);
            uploadObject.picUrls = picUrls;
            Logger.log("上传动态  ： " + "阿里云获取地址 = " + c.url);
            uploadObject.aliStatus = 10;
        } else {
            Logger.log("上传动态  ： " + "没有拿到阿里云地址");
            uploadObject.aliStatus = 3;
        }

        // publishStatus 1 and a zero tryCount are saved in both branches before the server step,
        // so server retries count from zero.
        uploadObject.publishStatus = 1;
        uploadObject.tryCount = 0;
        DaoProvider.getDao(DynamicPicDao.class).update(uploadObject);
        UploadDynamicControl.getInstance().uploadDynamicToServer();
    }

    @Override
    protected void onUploadFail() {
        Logger.log("上传动态  ： " + "上传阿里云失败");
        // A local file that no longer exists cannot be retried, so its record is deleted;
        // otherwise the record is kept with tryCount raised.
        File file = new File(uploadPath);
        if (!file.exists()) {
            ListUtils.showToast(WaquApplication.getInstance(), "本地文件不存在", Toast.LENGTH_SHORT);
            DaoProvider.getDao(DynamicPicDao.class).delete(uploadObject);
        } else {
            uploadObject.aliStatus = 3;
            uploadObject.publishStatus = 2;
            uploadObject.tryCount++;
            DaoProvider.getDao(DynamicPicDao.class).update(uploadObject);
        }
        UploadDynamicControl.getInstance().start();
    }

    class CallbackServerReturn {
        public boolean success;
        public String url;

        private CallbackServerReturn() {
        }
    }
}
