/*
 * Fills a three-column grid of local videos, where each cell shows the formatted duration and a
 * thumbnail. The thumbnail comes from a file on disk or the image loader; failing both, it is
 * extracted from the video on a background thread and saved to the item's thumbnail path for later
 * calls. Cells are recycled through a ViewHolder stored as the row's tag.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.UploadingVideo;
import com.telvotra.android.vertical_s_henanyuju.R;

import java.io.File;

import unnamed.BaseListAdapter;
import unnamed.DensityUtils;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUtils;
import unnamed.StringUtils;

public class LocalVideoGvAdapter extends BaseListAdapter<UploadingVideo> {
    private Context context;

    public LocalVideoGvAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.local_video_item_view, null);
            vh.mContentRlayer = (RelativeLayout) convertView.findViewById(R.id.layer_content);
            vh.videoImageView = (ImageView) convertView.findViewById(R.id.video_item_image_view);
            RelativeLayout.LayoutParams videoLp = (RelativeLayout.LayoutParams) vh.mContentRlayer.getLayoutParams();
            // Each cell is a square a third of the screen width after 12dp is taken off; on a
            // 1080px screen where 12dp is 36px, each side is (1080 - 36) / 3 = 348px.
            videoLp.width = (DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(mContext, 12.0F)) / 3;
            videoLp.height = (DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(mContext, 12.0F)) / 3;
            vh.mContentRlayer.setLayoutParams(videoLp);
            vh.videoDuration = (TextView) convertView.findViewById(R.id.video_duration);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        UploadingVideo uploadVideo = getList().get(position);
        vh.videoDuration.setText(StringUtils.formatDuration(uploadVideo.duration));
        // A blank path is replaced by a fixed path in the device thumbnail folder, named by the
        // title. It is stored on the item even when no file exists yet, so setBitmap writes the
        // extracted thumbnail there.
        if (StringUtils.isBlank(uploadVideo.videoImgPath)) {
            uploadVideo.videoImgPath = "/storage/emulated/0/DCIM/.thumbnails/"+uploadVideo.title+".jpg";
            if (new File(uploadVideo.videoImgPath).exists()) {
                ImageLoaderHelper.displayImageAlias(uploadVideo.videoImgPath, vh.videoImageView);
            } else {
                setBitmap(uploadVideo, vh, convertView);
            }
        } else {
            boolean exists = new File(uploadVideo.videoImgPath).exists();
            // The thumbnail is shown when the file exists or the loader can still return a bitmap
            // for the path; only when both fail is it extracted again.
            boolean exists2 = exists || ImageLoaderHelper.loadBitmapOrNull(uploadVideo.videoImgPath) != null;
            if (!exists2) {
                setBitmap(uploadVideo, vh, convertView);
            } else {
                ImageLoaderHelper.displayImageAlias(uploadVideo.videoImgPath, vh.videoImageView);
            }
        }
        return convertView;
    }

    private void setBitmap(final UploadingVideo uploadVideo, final ViewHolder vh, final View convertView) {
        // The extraction thread starts only when no file is at the path yet, and requests a
        // MINI_KIND thumbnail a third of the screen width on each side.
        if (!new File(uploadVideo.videoImgPath).exists())
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bm = ImageUtils.getVideoThumbnail(uploadVideo.videoPath,
                            DensityUtils.getScreenWidth(context) / 3, DensityUtils.getScreenWidth(context) / 3,
                            MediaStore.Images.Thumbnails.MINI_KIND);
                    // The result goes to the main looper because the ImageView may only be touched
                    // there; the bitmap is written to the item's path at quality 50 and shown only
                    // if the row's tag still equals the holder captured when the job began.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (convertView.getTag().equals(vh)) {
                                if (bm != null) {
                                    ImageUtils.compressToFile(bm, uploadVideo.videoImgPath, 50);
                                    vh.videoImageView.setImageBitmap(bm);
                                }
                            }
                        }
                    });
                }
            }).start();
    }

    class ViewHolder {
        RelativeLayout mContentRlayer;
        ImageView videoImageView;
        TextView videoDuration;
    }
}
