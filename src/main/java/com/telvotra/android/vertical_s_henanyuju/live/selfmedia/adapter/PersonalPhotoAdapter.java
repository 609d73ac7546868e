/*
 * A grid adapter for an anchor's photo album that draws square cells, each one quarter of the
 * screen width less padding. Each PhotoAlbum type decides what a cell shows: "add" shows a fixed
 * add-photo drawable and every other type loads its smallUrl. The anchor set with setAnchor puts a
 * gender icon on the first cell only. setEditMode turns on delete buttons for ordinary photos, and
 * confirming a delete hands the album to PhotoAlbumTask with this adapter and the refer string.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvilor.android.framework.store.model.Anchor;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.model.PhotoAlbum;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task.PhotoAlbumTask;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

import unnamed.BaseListAdapter;
import unnamed.DensityUtils;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

/**
 * 我的个人主页
 * 主播相册adapter
 *
 */
public class PersonalPhotoAdapter extends BaseListAdapter<PhotoAlbum> {

    /**
     * 编辑状态
     **/
    private boolean isEditMode;
    /**
     * Stays null until setAnchor is called; while it is null, no gender icon is drawn.
     */
    private Anchor mAnchor;
    private String mRefer;

    public PersonalPhotoAdapter(Context context, String refer) {
        super(context);
        mRefer = refer;
    }

    /**
     * 设置主播信息
     */
    public void setAnchor(Anchor anchor) {
        this.mAnchor = anchor;
    }

    /**
     * 设置编辑状态
     */
    public void setEditMode(boolean isEdit) {
        this.isEditMode = isEdit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_personal_photo, null);
            RelativeLayout rlayout_photo_item = (RelativeLayout) convertView.findViewById(R.id.rlayout_photo_album);
            // Sizing happens only when a cell is first inflated, because recycled cells keep their
            // square size.
            rlayout_photo_item.getLayoutParams().width = getGridItemWidth();
            rlayout_photo_item.getLayoutParams().height = getGridItemWidth();
            holder.mAnchorPhotoImg = (ImageView) convertView.findViewById(R.id.img_anchor_photo);
            holder.mAnchorGenderImg = (ImageView) convertView.findViewById(R.id.img_anchor_gender);
            holder.mDeletePhotoBtn = (RelativeLayout) convertView.findViewById(R.id.rlayout_delete_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoAlbum photoAlbum = getList().get(position);
        // The gender icon is hidden first so recycled cells do not keep it. It is shown only at
        // position 0, as "man" → male and any other non-blank value → female.
        holder.mAnchorGenderImg.setVisibility(View.GONE);
        if (position == 0 && mAnchor != null && StringUtils.isNotBlank(mAnchor.gender)) {
            holder.mAnchorGenderImg.setVisibility(View.VISIBLE);
            holder.mAnchorGenderImg.setImageResource("man".equals(mAnchor.gender) ? R.drawable.ic_male : R.drawable.ic_female);
        }

        holder.mDeletePhotoBtn.setVisibility(View.GONE);
        // "avatar" and "add" cells never get a delete button, even in edit mode.
        if (isEditMode && !"avatar".equals(photoAlbum.type) && !"add".equals(photoAlbum.type)) {
            holder.mDeletePhotoBtn.setVisibility(View.VISIBLE);
        }
        if ("add".equals(photoAlbum.type)) {
            ImageLoaderHelper.displayDrawable(R.drawable.ic_user_add_photo, holder.mAnchorPhotoImg);
        } else {
            ImageLoaderHelper.displayImage2(photoAlbum.smallUrl, holder.mAnchorPhotoImg);
        }

        // The listener is set again on every bind so that it captures this position's album rather
        // than the one from when the view was recycled.
        holder.mDeletePhotoBtn.setOnClickListener(v -> {
            deletePhoto(photoAlbum);
        });

        return convertView;
    }

    class ViewHolder {
        /**
         * 主播照片
         */
        private ImageView mAnchorPhotoImg;
        /**
         * 主播性别
         */
        private ImageView mAnchorGenderImg;
        /**
         * 删除照片按钮
         */
        private RelativeLayout mDeletePhotoBtn;
    }

    public int getGridItemWidth() {
        int spacePix = mContext.getResources().getDimensionPixelSize(R.dimen.padding5);
        // Four columns share the screen width after five gaps of padding5. For example, a 1080px
        // screen with padding5 at 15px gives (1080 - 75) / 4 = 251px.
        int colunmWidth = (DensityUtils.getScreenWidth(mContext) - spacePix * 5) / 4;
        return colunmWidth;
    }

    private void deletePhoto(PhotoAlbum album){
        // The dialog is skipped only when the context is an Activity that is finishing; a context
        // that is not an Activity still shows it.
        if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("确定删除此照片?");
            builder.setPositiveButton(R.string.app_sure, (dialog, which) -> {
                // The context is cast to BaseActivity here, so the adapter must be built with one
                // for delete to work. The adapter itself is passed as the task's callback.
                new PhotoAlbumTask().deletePhoto((BaseActivity) mContext, album, this, mRefer);
            });
            builder.setNegativeButton(R.string.app_cancel, null);
            builder.show();
        }
    }
}
