/*
 * Changes two server-side playlist flags: whether a playlist shows in the update flow (type "0")
 * and whether it is pinned (type "1"). The dialog and pin methods all end in sendSettingRequest.
 * It posts the type, the boolean flag and the playlist id. On a JSON success response it shows a
 * result toast, updates the matching PlayList field and then calls onEnabled or onDisabled. The
 * cancel dialog's HTML message embeds an image whose source is a drawable resource id, resolved by
 * its ImageGetter.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.Spanned;

import com.belvilor.android.framework.store.model.PlayList;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistSettings {

	public static final String TYPE_SHOW_IN_UPDATE = "0";
	public static final String TYPE_PINNED = "1";

	/**
	 * The request is sent only when the user confirms; the cancel button has no listener.
	 */
	public static void showSetShowInUpdateDialog(final Context context, final PlayList playlist, final String refer, final SettingCallback callback) {
		AlertUtils.createAlertDialog(context, "", context.getString(R.string.set_show_in_update_title), context.getString(R.string.app_sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendSettingRequest(context, TYPE_SHOW_IN_UPDATE, true, playlist, callback);
				EventLogger.getInstance().logEvent("btncli", new String[]{"type:qd_on_con", "refer:" + refer});
			}
		}, context.getString(R.string.app_cancel), null);
	}

	/**
	 * showBelowListStyle changes the hint wording and adds a line saying the change takes effect
	 * after a refresh.
	 */
	public static void showCancelShowInUpdateDialog(final Context context, final PlayList playlist, boolean showBelowListStyle, final String refer, final SettingCallback callback){
		StringBuilder stringBuilder = new StringBuilder();
		String colorCancelStyle = "#000000";
		String colorDescStyle = "#cccccc";
		
		stringBuilder.append("<font color='" + colorCancelStyle + "'>");
		stringBuilder.append(context.getString(R.string.cancel_show_in_update_title));
		stringBuilder.append("</font>");
		stringBuilder.append("<br />");
		stringBuilder.append("<br />");
		stringBuilder.append("<font color='" + colorDescStyle + "'><small>");
		if (showBelowListStyle) {
			stringBuilder.append("(可在\"趣单\"中点击");
		} else {
			stringBuilder.append("(可点击");
		}
		// Puts the resource id in src as a decimal string, which the ImageGetter below parses
		// back.
		stringBuilder.append("\"<img src=\"" + R.drawable.qudan_button_expand + "\" />\"恢复显示)");
		stringBuilder.append("</small></font>");
		
		if (showBelowListStyle) {
			stringBuilder.append("<br />");
			stringBuilder.append("<font color='" + colorDescStyle + "'><small>刷新生效</small></font>");
		}
		
		// the img src holds a drawable resource id
		final Html.ImageGetter imageGetter = new Html.ImageGetter() {
			
			@Override
			public Drawable getDrawable(String source) {
				// Any src that is not an integer would throw here; the only image in this markup
				// uses a resource id.
				int id = Integer.parseInt(source);
				Drawable drawable = context.getResources().getDrawable(id);
				// Sets bounds to the intrinsic size; a drawable with empty bounds draws nothing
				// inline.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		};
		
		final Spanned msgHtml = Html.fromHtml(stringBuilder.toString(), imageGetter, null);
		
		AlertUtils.createAlertDialog(context, "", msgHtml, context.getString(R.string.app_sure), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendSettingRequest(context, TYPE_SHOW_IN_UPDATE, false, playlist, callback);
				EventLogger.getInstance().logEvent("btncli", new String[]{"type:qd_off_con", "refer:" + refer});
			}
		}, context.getString(R.string.app_cancel), null);
	}

	public static void pinPlaylist(final Context context, final PlayList playlist,
			final SettingCallback callback, boolean isNewQd) {
		// The preference write and event log happen before the request, so they stay even if
		// pinning fails.
		PrefsHelper.putPrefBoolean("flag_push_notice", true);
		EventLogger.getInstance().logEvent("esetting", new String[]{"type:slv" , "dto:1"});
		sendSettingRequest(context, TYPE_PINNED, true, playlist, callback);
		// For a new playlist the tip dialog appears at once, without waiting for the server's
		// answer.
		if (isNewQd) {
			AlertUtils.createAlertDialog(context, context.getString(R.string.set_pinned_title), 
					context.getString(R.string.pinned_tips), "知道了", null, "", null);
		}
	}

	public static void unpinPlaylist(final Context context, final PlayList playlist, final SettingCallback callback) {
		sendSettingRequest(context, TYPE_PINNED, false, playlist, callback);
	}

	private static void sendSettingRequest(final Context context, final String type, final boolean value,
			final PlayList playlist, final SettingCallback callback) {
		new TextRequest() {

			@Override
			protected void onSuccess(String responseInfo) {
				handleResponse((String) responseInfo);
			}

			@Override
			protected String generalUrl() {
				return UrlConfig.getInstance().qudanFlagUrl;
			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> param = new ArrayMap<String, String>();
				param.put("type", type);
				// Sent as "true" or "false".
				param.put("flag", String.valueOf(value));
				param.put("qdid", playlist.id);
				CommonParams2.fillParams(param);
				return param;
			}

			@Override
			protected void onError(int errCode, VolleyError requestError) {
				notifyResult(false);
			}

			@Override
			protected void onAuthFailure(int failureCode) {
				notifyResult(false);
			}

			private void notifyResult(boolean succ) {
				// For show-in-update, both success and failure show a toast. For pinning, enabling
				// shows a toast only on failure, while disabling shows one either way.
				if (TYPE_SHOW_IN_UPDATE.equals(type)) {
					if (value) {
						ListUtils.showToast(context, succ ? R.string.set_show_in_update_success : R.string.set_show_in_update_fail, 0);
					} else {
						ListUtils.showToast(context, succ ? R.string.cancel_show_in_update_success : R.string.cancel_show_in_update_fail, 0);
					}
					// Message 105 goes out only after a successful show-in-update change;
					// likePlaylist sends the same message after a like.
					if (succ && WaquApplication.getInstance().getHandler() != null) {
						WaquApplication.getInstance().getHandler().sendEmptyMessage(105);
					}
				} else if (TYPE_PINNED.equals(type)) {
					if (value) {
						if (!succ) {
							ListUtils.showToast(context, R.string.set_pinned_fail, 0);
						}
					} else {
						ListUtils.showToast(context, succ ? R.string.cancel_pinned_success : R.string.cancel_pinned_fail, 0);
					}
					
				}
			}
			
			// The parameter shadows the captured value, though the only caller passes that same
			// value.
			private void updatePlaylistState(boolean value) {
				if (TYPE_SHOW_IN_UPDATE.equals(type)) {
					playlist.inSubFlow = value;
				} else if (TYPE_PINNED.equals(type)) {
					playlist.isPinned = value;
				}
			}

			protected void handleResponse(String response) {
				// An empty or blank body counts as failure.
				if (StringUtils.isBlank(response)) {
					notifyResult(false);
					return;
				}
				
				try {
					JSONObject jo = new JSONObject(response);
					if (jo.optBoolean("success")) {
						notifyResult(true);
						// The toast comes first, then the PlayList field, then the callback, so
						// the callback already sees the updated playlist.
						updatePlaylistState(value);
						if (callback != null) {
							if (value) {
								callback.onEnabled();
							} else {
								callback.onDisabled();
							}
						}
					} else {
						notifyResult(false);
					}
				} catch (JSONException e) {
					notifyResult(false);
					Logger.logError(e);
				}			
			}
		}.start(1);
	}
	
	public interface SettingCallback {
		
		public void onEnabled();
		
		public void onDisabled();
	}	
}
