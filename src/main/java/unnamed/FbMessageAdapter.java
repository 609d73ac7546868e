/*
 * Renders the messages of one feedback session as chat rows. Each row shows the message date as
 * month and day, then either a right-hand or a left-hand bubble chosen by the message's owner
 * field. Row views are looked up once per inflated row and cached in a MessageViewHolder tag for
 * reuse.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.FbMessage;
import com.belvilor.android.framework.store.model.FbMessageSession;
import com.telvotra.android.vertical_s_henanyuju.R;

public class FbMessageAdapter extends BaseListAdapter<FbMessage> {

	/**
	 * Supplies the fallback text shown when an own message is blank.
	 */
	private FbMessageSession session;
	public FbMessageAdapter(Context context, FbMessageSession session) {
		super(context);
		this.session = session;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		if (convertView == null) {
			holder = new MessageViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_fb_his, null);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_fb_reply_date);
			holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_left_msg);
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_right_msg);
			holder.leftText = (TextView) convertView.findViewById(R.id.tv_left_fb_reply_content);
			holder.rightText = (TextView) convertView.findViewById(R.id.tv_right_fb_reply_content);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		
		FbMessage message = getList().get(position);
		holder.dateText.setText(TimeFormatter.formatTime(message.createTime, "MM月dd日"));
		// Owner 1 uses the right bubble and any other value uses the left. Both layouts get their
		// visibility set on every bind, because a recycled row may still show the other side.
		if (message.owner == 1) {
			holder.leftLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.VISIBLE);
			// Blank text on a right-side message falls back to the session's selectedPresets, so
			// the bubble is never empty for that case.
			holder.rightText.setText(StringUtils.isBlank(message.message) ? session.selectedPresets : message.message);
		} else {
			holder.rightLayout.setVisibility(View.GONE);
			holder.leftLayout.setVisibility(View.VISIBLE);
			// A left-side message is shown as is, with no fallback for blank text.
			holder.leftText.setText(message.message);
		}
		return convertView;
	}
	
	class MessageViewHolder {
		TextView dateText;
		TextView leftText;
		TextView rightText;
		RelativeLayout leftLayout;
		RelativeLayout rightLayout;
	}
}
