/*
 * Binds each list entry to a LocalVideoView row built with the constructor's type, and caches that
 * view as the row's tag so a recycled row is rebound instead of rebuilt.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.UploadingVideo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.view.LocalVideoView;

import java.util.List;

import unnamed.BaseListAdapter;

public class ChooseVideoAdapter extends BaseListAdapter<List<UploadingVideo>> {
    private Context context;

    private int mType = 0;

    public ChooseVideoAdapter(Context context, int type) {
        super(context);
        this.context = context;
        this.mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalVideoView localVideoView = new LocalVideoView(context, mType);
        if (convertView == null) {
            // With a non-null root, inflate attaches the layout under localVideoView and returns
            // that root, so the row is the custom view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.local_video_view, localVideoView);
            localVideoView.initView(view);
            convertView = view;
            convertView.setTag(localVideoView);
        } else {
            localVideoView = (LocalVideoView) convertView.getTag();
        }
        localVideoView.setLocalVideo(getList().get(position));
        return convertView;
    }
}
