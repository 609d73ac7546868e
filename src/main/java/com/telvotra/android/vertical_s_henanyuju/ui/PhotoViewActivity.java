/*
 * Shows one image full screen, with tap and zoom handling from PhotoViewAttacher, and can save it
 * to the device gallery. onCreate reads the path extras, finishes on a blank path, and then starts
 * loading; an optional pre-path image fills the view until the main image loads, and a successful
 * load sets loaded, which enables the long-press save menu. Saving runs on a new thread. HTTP and
 * HTTPS images are copied from the image cache directory and other paths are copied directly into
 * the session root's upload_images folder; the copy is then added to the media store and the media
 * scanner, and the result toast is posted to the UI thread. Static forward methods let the
 * listener and task objects created with this activity reach its private handlers.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvilor.android.framework.session.Session;
import com.telvotra.android.vertical_s_henanyuju.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigInteger;

import unnamed.FileUtils2;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUtils;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.PhotoViewClickListener;
import unnamed.PhotoViewLongClickListener;
import unnamed.PhotoViewSecondClickListener;
import unnamed.PhotoViewSaveLocalTask;
import unnamed.PhotoViewSaveCachedTask;
import unnamed.PhotoViewCachedSavedTask;
import unnamed.PhotoViewCachedFailedTask;
import unnamed.PhotoViewLocalSavedTask;
import unnamed.PhotoViewLocalFailedTask;
import unnamed.PhotoViewAttacher;
import unnamed.SaveMenuPopup;
import unnamed.StringUtils;

/**
 * 大图查看
 */
public class PhotoViewActivity extends BaseActivity {

    private ImageView photoView;
    private PhotoViewAttacher photoAttacher;

    /**
     * Set only when the full bitmap reaches the view; a start, failure or cancel resets it, so the
     * save menu stays unavailable until the image is shown.
     */
    private boolean loaded;

    /**
     * Replaced by a new popup on each long press; dismissMenu checks for null because no menu
     * exists before the first one.
     */
    private SaveMenuPopup actionSheet;

    public static String EXTRA_PHOTO_PATH = "photo_path";

    private String prePath;
    private String photoPath;

    public static void launch(Context context, String photoPath) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(EXTRA_PHOTO_PATH, photoPath);
        context.startActivity(intent);
    }

    /**
     * The pre path names an image to show while the main one is still loading.
     */
    public static void launchWithPrePath(Context context, String prePath, String photoPath) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("pre_path", prePath);
        intent.putExtra(EXTRA_PHOTO_PATH, photoPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view);
        readExtras();
        if (StringUtils.isBlank(photoPath)) {
            ListUtils.showToast(mContext, "显示图片失败，请重试", 0);
            this.finish();
            return;
        }
        initViews();
        loadImage();
    }

    private void loadImage() {
        if (StringUtils.isNotBlank(photoPath)) {
            ImageLoaderHelper.loadImage2(photoPath, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String p1, View p2) {
                    loaded = false;
                    if (StringUtils.isNotBlank(prePath)) {
                        ImageLoaderHelper.displayImage2(prePath, photoView);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    loaded = false;
                }

                @Override
                public void onLoadingComplete(String p1, View p2, Bitmap p3) {
                    loaded = true;
                    // The attacher is updated after the bitmap changes so that its zoom and bounds
                    // match the new image.
                    photoView.setImageBitmap(p3);
                    photoAttacher.update();
                }

                @Override
                public void onLoadingCancelled(String p1, View p2) {
                    loaded = false;
                }
            });
        }
    }

    private void readExtras() {
        prePath = getIntent().getStringExtra("pre_path");
        photoPath = getIntent().getStringExtra(EXTRA_PHOTO_PATH);
    }

    private void initViews() {
        photoView = (ImageView) findViewById(R.id.photo_view);
        photoAttacher = new PhotoViewAttacher(photoView, true);
        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            // Any tap, on the image or beside it, closes the menu and then the viewer.
            @Override
            public void onPhotoTap(View p1, float p2, float p3) {
                dismissMenu();
                finish();
            }

            @Override
            public void onOutsidePhotoTap() {
                dismissMenu();
                finish();
            }
        });
        photoAttacher.setOnLongClickListener(PhotoViewLongClickListener.create(this));
    }

    /**
     * Returns false whether or not the menu opens, so the long press is reported as not consumed.
     */
    private boolean onPhotoLongClick(View v) {
        if (loaded) {
            showMenu();
        }
        return false;
    }

    private void showMenu() {
        actionSheet = null;
        actionSheet = new SaveMenuPopup(mContext);
        actionSheet.saveView.setOnClickListener(PhotoViewClickListener.create(this));
        actionSheet.cancelView.setOnClickListener(PhotoViewSecondClickListener.create(this));
        actionSheet.show();
    }

    /**
     * Chooses the source by URI scheme: HTTP and HTTPS images are read from the cache copy,
     * anything else from photoPath itself. The menu closes at once, without waiting for the save
     * thread.
     */
    private void onSaveClick(View v) {
        if (ImageDownloader.Scheme.ofUri(photoPath) == ImageDownloader.Scheme.HTTP
                || ImageDownloader.Scheme.ofUri(photoPath) == ImageDownloader.Scheme.HTTPS) {
            downloadAndSaveInBackground();
        } else {
            saveLocalInBackground();
        }
        dismissMenu();
    }

    private void onDismissClick(View v) {
        dismissMenu();
    }

    private void saveLocalInBackground() {
        Thread thread = new Thread(PhotoViewSaveLocalTask.create(this));
        thread.start();
    }

    /**
     * The destination is named by the current time in milliseconds, so each save gets a new file
     * instead of overwriting an earlier one.
     */
    private void saveLocalImage() {
        String srcPath = photoPath;
        String desPath = Session.getInstance().getRootPath() + "/upload_images/"
                + System.currentTimeMillis() + ".jpg";
        ImageUtils.copyFile(srcPath, desPath);
        Logger.debug("save pic to live_cover");
        try {
            // A FileNotFoundException from insertImage skips the scan broadcast and posts the
            // failure toast instead; on success the broadcast asks the media scanner to index the
            // new file.
            MediaStore.Images.Media.insertImage(getContentResolver(), desPath, "xinghe.jpg", "老伴保存图片");
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(desPath)));
            mContext.sendBroadcast(intent);
            // Toasts must be shown from the main thread, which is why the result is posted with
            // runOnUiThread.
            runOnUiThread(PhotoViewLocalSavedTask.create(this));
        } catch (FileNotFoundException e) {
            runOnUiThread(PhotoViewLocalFailedTask.create(this));
            Logger.error(e);
        }
    }

    private void notifyLocalSaved() {
        ListUtils.showToast(mContext, "保存成功", 0);
    }

    private void notifyLocalSaveFailed() {
        ListUtils.showToast(mContext, "保存失败", 0);
    }

    private void downloadAndSaveInBackground() {
        Thread thread = new Thread(PhotoViewSaveCachedTask.create(this));
        thread.start();
    }

    /**
     * Expects the downloaded image in the cache directory under a name derived from the URL: the
     * MD5 bytes of photoPath are read as a signed BigInteger, made non-negative, written in base
     * 36, and followed by ".0". For example, a signed value of -35 becomes 35, which is "z", and
     * the file read is "z.0".
     */
    private void saveCachedImage() {
        byte[] bytesFile = ImageUtils.md5(photoPath.getBytes());
        BigInteger bigInteger = new BigInteger(bytesFile).abs();
        String fileName = bigInteger.toString(36);
        Logger.debug("缓存名字 = " + bigInteger.toString(36));
        String desPath = Session.getInstance().getRootPath() + "/upload_images/"
                + System.currentTimeMillis() + ".jpg";
        Logger.debug("save pic start");
        String srcPath = FileUtils2.getImageCacheDir() + fileName + ".0";
        ImageUtils.copyFile(srcPath, desPath);
        Logger.debug("save pic to live_cover");
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), desPath, "xinghe.jpg", "老伴保存图片");
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(desPath)));
            mContext.sendBroadcast(intent);
            runOnUiThread(PhotoViewCachedSavedTask.create(this));
        } catch (FileNotFoundException e) {
            runOnUiThread(PhotoViewCachedFailedTask.create(this));
            Logger.error(e);
        }
    }

    private void notifyCachedSaved() {
        ListUtils.showToast(mContext, "保存成功", 0);
    }

    private void notifyCachedSaveFailed() {
        ListUtils.showToast(mContext, "保存失败", 0);
    }

    /**
     * Does nothing when no menu has been created yet or the menu is already closed.
     */
    private void dismissMenu() {
        if (actionSheet != null && actionSheet.isShowing()) {
            actionSheet.dismiss();
        }
    }

    @Override
    public String getRefer() {
        return "photo_view";
    }

    @Override
    protected void onDestroy() {
        // Releases the attacher before the base class tears down the activity; it is still null
        // when onCreate returned early on a blank path.
        if (photoAttacher != null) {
            photoAttacher.cleanup();
        }
        super.onDestroy();
    }

    /**
     * These static forwards are the only way for code outside the class to reach the private
     * handlers below; each one passes its arguments straight through.
     */
    public static boolean forwardPhotoLongClick(PhotoViewActivity photoViewActivity, View p1)
    {
        return photoViewActivity.onPhotoLongClick(p1);
    }

    public static void forwardSaveClick(PhotoViewActivity photoViewActivity, View p1)
    {
        photoViewActivity.onSaveClick(p1);
    }

    public static void forwardDismissClick(PhotoViewActivity photoViewActivity, View p1)
    {
        photoViewActivity.onDismissClick(p1);
    }

    public static void forwardSaveLocal(PhotoViewActivity photoViewActivity)
    {
        photoViewActivity.saveLocalImage();
    }

    public static void forwardSaveCached(PhotoViewActivity photoViewActivity)
    {
        photoViewActivity.saveCachedImage();
    }

    public static void forwardNotifyCachedSaved(PhotoViewActivity photoViewActivity)
    {
        photoViewActivity.notifyCachedSaved();
    }

    public static void forwardNotifyCachedFailed(PhotoViewActivity photoViewActivity)
    {
        photoViewActivity.notifyCachedSaveFailed();
    }

    public static void forwardNotifyLocalSaved(PhotoViewActivity photoViewActivity)
    {
        photoViewActivity.notifyLocalSaved();
    }

    public static void forwardNotifyLocalFailed(PhotoViewActivity photoViewActivity)
    {
        photoViewActivity.notifyLocalSaveFailed();
    }

}
