/*
 * Builds a row view for one live anchor and reports a live display event each time the view is
 * fetched. The constructor inflates the layout, finds its views and binds the anchor's avatar,
 * name, status and room number. A click branches on liveStatus: 100 checks network and login, 200
 * does nothing, and any other status opens the anchor's personal center.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Live;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

public class LiveUserCard extends BaseEventReporter implements View.OnClickListener{
	
	private Live live;
	
	private View itemView;
	private CircleImageView avatarView;
	private TextView nameView;
	private TextView statusView;
	private TextView roomNumView;
	private String roomNumFormat;
	private String referPage;
	private int position;
	
	/**
	 * context must be an Activity (BaseActivity for reporting), since both the login start and
	 * reportLiveEvent cast it.
	 */
	public LiveUserCard(Context context, Live live, String referPage, int position) {
		this.live = live;
		this.context = context;
		this.referPage = referPage;
		this.position = position;
		roomNumFormat = context.getString(R.string.waqu_number);
		itemView = LayoutInflater.from(context).inflate(R.layout.list_item_card_live_user, null);
		bindViews();
		bindData();
	}
	
	private void bindViews() {
		avatarView = (CircleImageView) itemView.findViewById(R.id.iv_user_pic);
		nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
		statusView = (TextView) itemView.findViewById(R.id.tv_user_status);
		roomNumView = (TextView) itemView.findViewById(R.id.tv_room_num);
		itemView.setOnClickListener(this);
	}
	
	/**
	 * Leaves the views empty when live or its anchor is null; status 100 and 200 keep the status
	 * view visible and any other value hides it.
	 */
	private void bindData() {
		if (live != null && live.anchor != null) {
			ImageLoaderHelper.displayImage2(live.anchor.picAddress, avatarView);
			nameView.setText(live.anchor.nickName);
			statusView.setVisibility(View.VISIBLE);
			if (live.liveStatus == 100) {
				statusView.setText("");
			}else if (live.liveStatus == 200) {
				statusView.setText("");
			}else {
				statusView.setVisibility(View.GONE);
			}
			roomNumView.setText(String.format(roomNumFormat, live.anchor.roomId));
		}
	}
	
	/**
	 * Reports a live event on every call, so fetching the view twice records two events.
	 */
	public View getItemView() {
		reportLiveEvent(live, referPage, position);
		return itemView;
	}

	@Override
	public void onClick(View v) {
		// Only clicks on the row itself count; a null live ignores them.
		if (live != null && v == itemView) {
			if (live.liveStatus == 100) {
				// Offline users get a long toast; users neither logged in nor holding guest info
				// are sent to login with the common tip; otherwise nothing more happens here.
				if (!NetworkUtils.isNetworkConnected(context)) {
					ListUtils.showToast(context, R.string.net_error, Toast.LENGTH_LONG);
				} else if (!Session.getInstance().isLogined() && GuestUserRequest.getGuestInfo() == null) {
					LoginControllerActivity.startWithTip((Activity) context, 0,
							referPage, context.getString(R.string.login_tip_commmon), "");
				}
			}else if (live.liveStatus != 200) {
				// Any status other than 100 and 200 opens the anchor's personal center, passing
				// the refer page.
				PersonalCenterActivity.invoke(context, live.anchor, referPage, "");
			}
		}
	}

}
