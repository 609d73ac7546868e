/*
 * Asks the server for a playlist recommended for a video and shows it in a dialog that suits the
 * hosting screen. Nothing is shown if the user made the playlist or already liked it. start skips
 * the request for a null video or a blank wid, which generalUrl depends on because it reads
 * video.wid. Auth failures and errors are ignored.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.app.Activity;
import android.content.Context;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseBatchActionActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

public class PlayListRequest extends TextRequest {
	private Video video;
	private Context context;
	private String source;

	@Override
	protected void onSuccess(String obj) {
		handleResponse((String) obj);
	}

	public PlayListRequest(Context context, Video video,String source) {
		this.context = context;
		this.video = video;
		this.source = source;
	}

	@Override
	public void start() {
		if (video == null || StringUtils.isBlank(video.wid)) {
			return;
		}
		super.start();
	}

	@Override
	protected String generalUrl() {
		ApiParams apiParams = new ApiParams();
		apiParams.addParam("wid", video.wid);
		// A missing playlist or topic is sent as an empty qdid or cid.
		apiParams.addParam("qdid", StringUtils.isNotBlank(video.playlist) ? video.playlist : "");
		apiParams.addParam("cid", video.getTopic() == null ? "" : video.getTopic().cid);
		return UrlConfig.getInstance().buildUrl(apiParams.getParams(),
				UrlConfig.getInstance().recommQudanByVideoUrl);
	}

	@Override
	protected void onAuthFailure(int errorCode) {
	}

	@Override
	protected void onError(int errorCode, VolleyError error) {
	}

	protected void handleResponse(String jsonStr) {
		if (StringUtils.isBlank(jsonStr)) {
			return;
		}
		PlayList playList = JsonUtils.fromJson(jsonStr, PlayList.class);
		// Nothing is shown for a blank body, unparseable JSON, a playlist the user made or liked,
		// or a finishing screen.
		if (playList == null || playList.makeQudan || playList.liked || ((Activity)context).isFinishing()) {
			return;
		}
		// A PlayActivity uses its own dialog. A BaseBatchActionActivity shows an
		// AttentionPlaylistDialog only once, tracked by its hintShown flag. Any other context
		// shows one on every response.
		if (context instanceof PlayActivity) {
			((PlayActivity) context).showPlaylistDialog(playList, true, 0, "");
		} else if (context instanceof BaseBatchActionActivity) {
			if (!((BaseBatchActionActivity) context).hintShown) {
				AttentionPlaylistDialog dialog = new AttentionPlaylistDialog(context);
				// sfrom is "self" when the recommended playlist is the one the video already
				// belongs to, else "recom".
				dialog.setSfrom(!StringUtils.isBlank(video.playlist) && video.playlist.equals(playList.id) ?
						"self" : "recom");
				dialog.showAttentionWithVideo(playList, video,source);
				((BaseBatchActionActivity) context).hintShown = true;
			}
		} else {
			AttentionPlaylistDialog dialog = new AttentionPlaylistDialog(context);
			dialog.setSfrom(!StringUtils.isBlank(video.playlist) && video.playlist.equals(playList.id) ?
					"self" : "recom");
			dialog.showAttentionWithVideo(playList, video,source);
		}
	}
}
