/*
 * Crops an image given by file path or content URI and returns the saved JPEG's path to the
 * caller. invoke starts the screen for result with request code 131; onCreate reads the extras in
 * initView, then setBitmap measures the image and loads a screen-sized bitmap into the crop view.
 * Tapping the confirm text compresses the crop into a file and finishes with RESULT_OK and the
 * path under crop_img_path.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.cropper.CropImageView;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

import java.io.File;

import unnamed.ListUtils;
import unnamed.DensityUtils;
import unnamed.FileUtils2;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUtils;
import unnamed.StringUtils;

public class CropActivity extends BaseActivity implements View.OnClickListener {
    private CropImageView cropImageView;
    private Uri uri;
    private String mPath;
    /**
     * Stays true when the caller omits is_live_cover; true makes confirm write to a shared
     * crop.jpg when no path was given.
     */
    private boolean isLiveCover = true;
    /**
     * Used for both sides of the aspect ratio, giving a square 1:1 crop.
     */
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;

    /**
     * The context is cast to Activity to call startActivityForResult, so callers must pass an
     * activity; the result returns with request code 131.
     */
    public static void invoke(Context context, Uri uri, String path, boolean isLiveCover, boolean isFixRatio) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.setData(uri);
        intent.putExtra("path", path);
        intent.putExtra("is_live_cover", isLiveCover);
        intent.putExtra("isFixRatio", isFixRatio);
        ((Activity) context).startActivityForResult(intent, 131);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView because Android needs window
        // features set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop);

        initView();
        setBitmap();
    }

    private void initView() {
        mTitleBar.setActionVisible(true);
        mTitleBar.actionButton.setVisibility(View.GONE);
        mTitleBar.actionText.setText("确认");
        mTitleBar.actionText.setTextColor(getResources().getColor(R.color.normal_red));
        mTitleBar.actionText.setOnClickListener(this);
        mTitleBar.titleText.setText("裁剪");

        uri = getIntent().getData();
        mPath = getIntent().getStringExtra("path");
        isLiveCover = getIntent().getBooleanExtra("is_live_cover", isLiveCover);
        // Ratio locking stays on when isFixRatio is absent.
        boolean isFix = getIntent().getBooleanExtra("isFixRatio", true);

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);

        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
        cropImageView.setFixedAspectRatio(isFix);
    }


    private void setBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads width and height without allocating pixels.
        options.inJustDecodeBounds = true;
        // A given path wins over the URI, which is resolved to a file path only when no path was
        // passed.
        if (StringUtils.isNotBlank(mPath)) {
            BitmapFactory.decodeFile(mPath, options);
        } else {
            String imagePath = ImageUtils.getRealPathFromUri(mContext, uri);
            if (StringUtils.isNotBlank(imagePath)) {
                BitmapFactory.decodeFile(imagePath, options);
            }
        }

        int w = options.outWidth;
        int h = options.outHeight;
        Bitmap bitmap = null;
        // A zero width or height means the image could not be read, so the screen shows a toast
        // and closes.
        if (w != 0 && h != 0) {
            int newW = w;
            int newH = h;
            // The longer side is fitted to the screen and the other scaled by the same ratio: a
            // 4000x3000 image on a 1080-wide screen targets 1080x810, and a 3000x4000 one on a
            // 1920-high screen targets 1440x1920.
            if (w >= h) {
                newW = DensityUtils.getScreenWidth(mContext);
                if (newW >= DensityUtils.getScreenWidth(mContext)) {
                    newH = newW * options.outHeight / options.outWidth;
                }
            } else {
                newH = DensityUtils.getScreenHeight(mContext);
                if (newH >= DensityUtils.getScreenHeight(mContext)) {
                    newW = newH * options.outWidth / options.outHeight;
                }
            }

            if (StringUtils.isNotBlank(mPath)) {
                // decodeSampledBitmap receives these targets as the requested size.
                bitmap = ImageLoaderHelper.decodeSampledBitmap(mPath, newW, newH);
            } else {
                bitmap = ImageLoaderHelper.decodeSampledBitmap(ImageUtils.getRealPathFromUri(mContext, uri), newW, newH);
            }
            cropImageView.setImageBitmap(bitmap);
        } else {
            ListUtils.showToast(mContext, "图片出错，请重新选择", 0);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleBar.actionText) {
            Bitmap bitmap = cropImageView.getCroppedImage();
            String path;
            // A given path is overwritten in place; a live cover without a path always reuses
            // crop.jpg, while other crops get a timestamp-named file.
            if (StringUtils.isNotBlank(mPath)) {
                path = mPath;
            } else if (isLiveCover) {
                path = FileUtils2.getImageDir() + "crop.jpg";
            } else {
                path = FileUtils2.getImageDir() + System.currentTimeMillis() + ".jpg";
            }
            if (bitmap != null) {

                File file = new File(path);
                // Any old file at the target path is removed before the crop is compressed there
                // at quality 80.
                if (file.exists()) {
                    deleteFile(file);
                }

                ImageUtils.compressToFile(bitmap, path, 80);
            }

            // The result carries the chosen path on every confirm tap, then the screen closes.
            Intent intent = new Intent();
            intent.putExtra("crop_img_path", path);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public String getRefer() {
        return "pcut";
    }

    /**
     * Deletes recursively: a file is removed directly and a directory has each child deleted
     * first; a null from listFiles skips the children.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(files[i]);
                    }
                }
            }
            // This final delete removes a directory once its children are gone.
            file.delete();
        }
    }
}
