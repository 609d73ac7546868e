/*
 * A list adapter that shows one badge image per row from the Badge list. It loads each badge's pic
 * with a transparent placeholder and reuses the recycled row view when one is given.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvilor.android.framework.store.model.Badge;
import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.BaseListAdapter;
import unnamed.ImageLoaderHelper;

/** 我的个人主页
 * 主页勋章adapter
 *
 */
public class PersonalBadgeAdapter extends BaseListAdapter<Badge> {
	
	
	public PersonalBadgeAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled view; otherwise the old view is reused.
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_personal_badge, null);
		}
		ImageView badge = (ImageView) convertView.findViewById(R.id.img_badge);
		Badge b = getList().get(position);
		if(b != null){
			ImageLoaderHelper.displayImageWithDefaults(b.pic, badge, R.drawable.transparent);
		}
		return convertView;
	}

}
