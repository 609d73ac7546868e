/*
 * Shows each AppInfo in the inherited list as a row with its icon and label, inflating
 * list_item_apps again on every call.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.AppInfo;
import com.telvotra.android.vertical_s_henanyuju.R;

public class AppListAdapter extends BaseListAdapter<AppInfo> {

	public AppListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled convertView is replaced rather than reused, so no holder is kept and each
		// bind pays for a full inflate and lookup.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_apps, null);
		
		//图标
		ImageView icon = (ImageView)convertView.findViewById(R.id.img_icon);
		icon.setImageDrawable(mList.get(position).icon);
		TextView name = (TextView)convertView.findViewById(R.id.tv_name);
		name.setText(mList.get(position).label);
		
		return convertView;
		
	}
	
	
}
