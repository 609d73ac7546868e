/*
 * Shows one article image full-screen in a zoomable PhotoView inside ArticleImagesActivity. The
 * image loads automatically only when this page's index matches the activity's current index;
 * otherwise it loads when loadImage is called. A tap on or outside the photo closes any open menu
 * and finishes the host activity, and a long press opens a save/cancel popup. Saving copies the
 * image loader's disk-cached file for imageUrl into the image directory, adds it to the media
 * store and broadcasts a media scan. The imageLoaded flag, written by the loading callbacks,
 * blocks saving until a load has succeeded.
 */
package com.telvotra.android.vertical_s_henanyuju.article.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.article.ArticleImagesActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BaseFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.photoview.PhotoView;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.FileUtils2;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUtils;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.PhotoViewAttacher;
import unnamed.SaveMenuPopup;

public class ArticleImageFragment extends BaseFragment {

    /**
     * Assigned in onAttach; the cast throws ClassCastException if the fragment is attached to any
     * other activity type.
     */
    private ArticleImagesActivity activity;
    /**
     * Kept across view recreation so the inflated layout and any bitmap already shown are reused
     * rather than inflated and loaded again.
     */
    private View rootView;
    private PhotoView photoView;
    private PhotoViewAttacher photoAttacher;
    /**
     * True only after onLoadingComplete; start, failure and cancel all reset it to false.
     */
    private boolean imageLoaded = false;
    private SaveMenuPopup menuDialog;
    /**
     * Read from arguments on the first onCreateView; also the key for the disk-cache lookup in
     * saveImage.
     */
    private String imageUrl;

    /**
     * Both values are put as Serializable but read back with getInt and getString, which works
     * because the Bundle holds them as an Integer and a String.
     */
    public static ArticleImageFragment newInstance(String url, int index) {
        ArticleImageFragment fragment = new ArticleImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", url);
        bundle.putSerializable("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (ArticleImagesActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // Only the first call reads arguments and inflates; later calls return the cached
        // rootView.
        if (rootView == null) {
            int index = getArguments().getInt("index");
            imageUrl = getArguments().getString("image");
            rootView = inflater.inflate(R.layout.fragment_article_image, group, false);
            initPhotoView();
            if (index == activity.getCurrentIndex()) { // 若当前为加载的图片则加载该张图片
                loadImage();
            }
        }
        // A reused view may still be attached to its old container, and returning it with a parent
        // would make the new container's addView throw IllegalStateException.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    private void initPhotoView(){
        photoView = (PhotoView) rootView.findViewById(R.id.iv_face_photo_detail);
        // The attacher owns the zoom gestures and the tap and long-press callbacks, so it needs
        // photoView to have been found first.
        photoAttacher = new PhotoViewAttacher(photoView, true);
        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                dismissMenu();
                activity.finish();
            }

            @Override
            public void onOutsidePhotoTap() {
                dismissMenu();
                activity.finish();
            }
        });
        photoAttacher.setOnLongClickListener(this::onPhotoLongClick);
    }
    private boolean onPhotoLongClick(View v){
        showMenu();
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * Callbacks reach into rootView, so this must run only after onCreateView has inflated it. On
     * success the bitmap is set and update() recomputes the attacher's zoom matrix for the new
     * drawable size.
     */
    public void loadImage() {
        ImageLoaderHelper.loadImage2(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                imageLoaded = false;
                rootView.findViewById(R.id.pb_loading_video).setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                imageLoaded = false;
                rootView.findViewById(R.id.pb_loading_video).setVisibility(View.GONE);
                ListUtils.showToast(activity.getString(R.string.load_data_error));
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                imageLoaded = true;
                rootView.findViewById(R.id.pb_loading_video).setVisibility(View.GONE);
                photoView.setImageBitmap(bitmap);
                photoAttacher.update();
            }


            @Override
            public void onLoadingCancelled(String s, View view) {
                imageLoaded = false;
                rootView.findViewById(R.id.pb_loading_video).setVisibility(View.GONE);
            }
        });
    }


    private void showMenu() {
        menuDialog = null;
        // A new popup is built on every long press and the old reference is dropped, so
        // dismissMenu can only reach the latest one.
        menuDialog = new SaveMenuPopup(activity);
        menuDialog.saveView.setOnClickListener(this::onSaveClick);
        menuDialog.cancelView.setOnClickListener(this::onCancelClick);
        menuDialog.show();

    }
    private void onSaveClick(View v){
        saveImage();
        dismissMenu();
    }
    private void onCancelClick(View v){
        dismissMenu();
    }
    /**
     * Returns silently when nothing is loaded or the cached file is gone. The target path is
     * tempDir joined directly to the cache file's name plus ".jpg", so for dir "/x/" and cache
     * file "abc" it is "/x/abc.jpg"; tempDir must end with a separator. The same image always maps
     * to the same path, so an existing file only shows the already-saved toast.
     */
    public void saveImage() {
        if (!imageLoaded) {
            return;
        }
        File srcFile = ImageLoader.getInstance().getDiskCache().get(imageUrl);
        if(srcFile==null||!srcFile.exists()) return;

        String tempDir = FileUtils2.getImageDir();
        String fileName = tempDir + srcFile.getName() + ".jpg";
        File tempFile = new File(fileName);
        if (tempFile.exists()) {
            ListUtils.showToast(activity, "已保存", 0);
        } else {
            ImageUtils.copyFile(srcFile.getAbsolutePath(), fileName);
            try {
                // A FileNotFoundException from insertImage skips the scan broadcast and shows the
                // failure toast instead.
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), fileName, "general_aged.jpg", "老伴保存图片");
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(fileName));
                intent.setData(uri);
                activity.sendBroadcast(intent);
                ListUtils.showToast(activity, "保存成功", 0);
            } catch (FileNotFoundException e) {
                ListUtils.showToast(activity, "保存失败", 0);
                Logger.log(e);
            }
        }
    }

    private void dismissMenu() {
        // activity is null before onAttach, and a finishing activity is skipped, so in either case
        // the popup is not dismissed.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
    }
}
