/*
 * Lists the playlists held in cards, each row with a SlipButton showing whether that playlist is
 * auto-downloaded. The switch state comes from the auto-download preference plus a per-user string
 * of excluded playlist ids, each followed by ';'. Flipping the switch while auto-download is on
 * removes the id from that string or appends it. While auto-download is off, a flip is reverted
 * and a toast is shown.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.download.services.ZeromLoadQueueService;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.SlipButton;

public class DownloadAdapter extends BaseListAdapter<CardContent.Card> {

	public DownloadAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadViewHolder holder;
		
		// Views are looked up once per inflated row and cached in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_down_load_manager, null);
			holder = new DownloadViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.switchBtn = (SlipButton) convertView.findViewById(R.id.sw_down_load);
			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}
		
		CardContent.Card card = getList().get(position);
		// A null card or playlist returns the row untouched, so a recycled row keeps its previous
		// title, switch state and listener.
		if (card == null || card.playlist == null) {
			return convertView;
		}
		final PlayList playList = card.playlist;
		holder.title.setText(playList.name);
		UserInfo userInfo;
		// If the session lookup throws, the exception is logged and the preference calls receive a
		// null user.
		try {
			userInfo = Session.getInstance().getUserInfo();
		} catch (SessionException e1) {
			Logger.logException(e1);
			userInfo = null;
		}
		final UserInfo user = userInfo;
		
		//设置开关按钮
		String plIdStr = PrefsHelper.getNotDownloadPl(user);
		// With auto-download off the switch is forced off whatever the excluded list holds; with
		// it on and an empty list the switch is forced on.
		if (!PrefsHelper.getPrefBoolean(ZeromLoadQueueService.AUTO_DOWNLOAD_KEY, false)) {
			holder.switchBtn.setCheckedNoCallback(false);
		} else {
			if (StringUtils.isBlank(plIdStr)) {
				holder.switchBtn.setCheckedNoCallback(true);
			} else {
				// Whole-id test against the ";"-separated excluded list.
				if ((";" + plIdStr).contains(";" + playList.id + ";")) {
					// Example: stored "12;34;" is tested as ";12;34;", which contains ";34;" but
					// not ";3;", so only whole ids match.
					holder.switchBtn.setCheckedNoCallback(false);
				} else {
					holder.switchBtn.setCheckedNoCallback(true);
				}
			}
		}
		final DownloadViewHolder holderRef = holder;
		// A new listener replaces the old one on each bind, so a recycled switch always acts on
		// the playlist it currently shows.
		holder.switchBtn.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void onCheckedChanged(View v, boolean checkState) {
				if (PrefsHelper.getPrefBoolean(ZeromLoadQueueService.AUTO_DOWNLOAD_KEY, false)) {
					//自动离线 正常管理
					String plIdStr = PrefsHelper.getNotDownloadPl(user);
					if (checkState) {
						if (!StringUtils.isBlank(plIdStr) && (";" + plIdStr).contains(";" + playList.id + ";")) {
							// Example: "12;34;" with id 12 becomes ";34;" after replace and "34;"
							// after substring(1), keeping the trailing-';' layout.
							plIdStr = (";" + plIdStr).replace(";" + playList.id + ";" , ";").substring(1);
							PrefsHelper.setNotDownloadPl(user, plIdStr);
						}
					} else {
						if (StringUtils.isBlank(plIdStr)) {
							// Adding appends the id and ';', so "34;" with id 12 becomes "34;12;".
							PrefsHelper.setNotDownloadPl(user, playList.id + ";");
						} else {
							PrefsHelper.setNotDownloadPl(user, plIdStr + playList.id + ";");
						}
					}
				} else {
					//未开启离下载
					holderRef.switchBtn.setCheckedNoCallback(!checkState);
					ListUtils.showToast(mContext, "请开启自动离线!", Toast.LENGTH_SHORT);
				}
			}
		});
		
		return convertView;
	}
	
	class DownloadViewHolder{
		public  TextView title;
		public  SlipButton switchBtn;
	}
}
