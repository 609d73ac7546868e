/*
 * Renders feedback sessions as rows showing a month-day date, the session message as the title,
 * its selectedPresets as the detail line, and an unread badge. Row views are cached in a
 * SessionViewHolder tag so recycled rows skip the lookups.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.FbMessageSession;
import com.telvotra.android.vertical_s_henanyuju.R;

public class FbSessionAdapter extends BaseListAdapter<FbMessageSession> {

	public FbSessionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SessionViewHolder holder;
		if (convertView == null) {
			holder = new SessionViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_fb_session, null);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.msgInfoText = (TextView) convertView.findViewById(R.id.tv_msg_info);
			holder.tipSizeText = (TextView) convertView.findViewById(R.id.tv_tip_size);
			convertView.setTag(holder);
		} else {
			holder = (SessionViewHolder) convertView.getTag();
		}
		FbMessageSession session = getList().get(position);
		holder.dateText.setText(TimeFormatter.formatTime(session.createTime, "MM-dd"));
		holder.titleText.setText(session.message);
		holder.msgInfoText.setText(session.selectedPresets);
		// The badge shows newCount only when it is above zero. Zero or a negative count hides it.
		// Hiding must be explicit because a recycled row may still show an earlier count.
		if (session.newCount > 0) {
			holder.tipSizeText.setText(String.valueOf(session.newCount));
			holder.tipSizeText.setVisibility(View.VISIBLE);
		} else {
			holder.tipSizeText.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class SessionViewHolder {
		TextView dateText;
		TextView titleText;
		TextView msgInfoText;
		TextView tipSizeText;
	}
}
