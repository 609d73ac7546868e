/*
 * Adds one video, identified by wid, to the user's watch-later list on the server and shows a
 * toast describing the outcome. Constructing an instance records a button-click event with the
 * refer and wid. start or addToWatchLater then posts the common parameters plus wid. The response
 * is read as JSON: success true shows a confirmation, and otherwise the server's msg or a generic
 * failure text is shown.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**加入稍后看**/
public class WatchLaterAdd extends TextRequest{

	private Context context;
	private String wid;
	private String refer;
	
	@Override
	protected void onSuccess(String o) {
		handleResponse((String)o);
	}

	public WatchLaterAdd(Context context, String wid, String refer) {
		this.context = context;
		this.wid = wid;
		this.refer = refer;
		// The event is logged at construction, whether or not the request is ever started.
		EventLogger.getInstance().logEvent("btncli", new String[]{"refer:" + this.refer, "type:watch_later_" + wid});
	}
	
	@Override
	public void start() {
		super.start(1);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected ArrayMap<String, String> getPostParams() {
		ArrayMap<String, String> params = CommonParams2.createParams();
		// A blank wid is left out of the parameters.
		if (StringUtils.isNotBlank(wid)) {
			params.put("wid", wid);
		}
		return params;
	}

	@Override
	protected String generalUrl() {
		return UrlConfig.getInstance().addPlayLaterUrl;
	}

	@Override
	protected void onAuthFailure(int retCode) {
		// On auth failure a toast appears only when the network is down; otherwise nothing is
		// shown.
		if (!NetworkUtils.isNetworkConnected(context)) {
			ListUtils.showToast(context, "网络未连接", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onError(int retCode, VolleyError errorJson) {
		if (!NetworkUtils.isNetworkConnected(context)) {
			ListUtils.showToast(context, "网络未连接", Toast.LENGTH_SHORT);
		} else {
			ListUtils.showToast(context, "添加失败，请稍后重试", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * A missing success field reads as false. When the server gives no msg, or the body is not
	 * JSON, the toast depends on connectivity: the not-connected text when offline, otherwise the
	 * retry text.
	 */
	protected void handleResponse(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (!json.optBoolean("success")) {
				String msg = json.optString("msg");
				if (StringUtils.isNotBlank(msg)) {
					ListUtils.showToast(context, msg, Toast.LENGTH_SHORT);
				} else {
					if (!NetworkUtils.isNetworkConnected(context)) {
						ListUtils.showToast(context, "网络未连接", Toast.LENGTH_SHORT);
					} else {
						ListUtils.showToast(context, "添加失败，请稍后重试", Toast.LENGTH_SHORT);
					}
				}
			} else {
				ListUtils.showToast("已添加到稍后看");
			}
		} catch (JSONException e) {
			if (!NetworkUtils.isNetworkConnected(context)) {
				ListUtils.showToast(context, "网络未连接", Toast.LENGTH_SHORT);
			} else {
				ListUtils.showToast(context, "添加失败，请稍后重试", Toast.LENGTH_SHORT);
			}
			e.printStackTrace();
		}
	}
	/**
	 * Builds and starts a request in one call.
	 */
	public static void addToWatchLater(Context context, String wid, String refer) {
		new WatchLaterAdd(context, wid, refer).start(1);
	}
}
