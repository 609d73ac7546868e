/*
 * Asks the user whether to follow a playlist, in a full-width dialog whose views are wired in the
 * constructor. showAttention or showAttentionWithVideo stores the playlist and refer tag, sets the
 * title, shows the dialog and logs a "chipps" event. onClick then reads that stored state to like
 * the playlist or to notify the cancel listener. setSfrom and setCancelListener should run before
 * showing, because the log line and the cancel button text use their values.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

/**
 * 关注播放列表提示框
 */
public class AttentionPlaylistDialog extends Dialog implements View.OnClickListener {

	/**
	 * Callback for the cancel button; it receives the id of the playlist the dialog was shown for.
	 */
	public interface AttentionCancelListener {
		public void onCancelAttention(String playlistId);
	}
	private Context context;
	private TextView titleView;
	private TextView attentionView;
	private TextView cancelView;
	private RelativeLayout layerView;
	private PlayList playList;
	private String refer = "";
	/**
	 * This is copied into the log event and the like request, and stays "self" unless setSfrom is
	 * called.
	 */
	private String sfrom = "self";
	private AttentionCancelListener cancelListener;

	public AttentionPlaylistDialog(Context context) {
		super(context, R.style.attention_pl_dialog_style);
		this.context = context;
		bindViews();
	}

	/**
	 * Applies the same fixed style and view setup as the one-argument constructor.
	 */
	public AttentionPlaylistDialog(Context context, int theme) {
		super(context, R.style.attention_pl_dialog_style);
		this.context = context;
		bindViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Sizes the window to full width and content height with no decor padding, so the layout runs
	 * edge to edge. Then it routes the backdrop, follow and cancel views to onClick.
	 */
	private void bindViews() {
		setContentView(R.layout.layer_attention_pl_dialog);
		Window window = this.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);

		titleView = (TextView) findViewById(R.id.tv_pl_title);
		attentionView = (TextView) findViewById(R.id.tv_pl_attention);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		layerView = (RelativeLayout) findViewById(R.id.layer_pl_attention);
		layerView.setOnClickListener(this);
		attentionView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	public void setSfrom(String sfrom) {
		this.sfrom = sfrom;
	}

	public void showAttention(PlayList playList, String refer) {
		// A null playlist returns before anything is stored, shown or logged.
		if (playList == null)
			return;
		this.playList = playList;
		this.refer = refer;
		titleView.setText(this.playList.name);
		show();
		// The refer sequence comes from the hosting BaseActivity; any other context falls back to
		// the current time in milliseconds.
		long rseq = (getContext() instanceof BaseActivity) ?
				((BaseActivity) getContext()).getReferSeq() : System.currentTimeMillis();
		// With refer "home", the event carries "refer:home_con", the same tag the follow click
		// sends to the like request.
		EventLogger.getInstance().logEvent("chipps", new String[]{
				"ctag:" + this.playList.ctag,
				"refer:" + refer + "_con",
				"infoid:" + playList.id,
				"rseq:" + rseq,
				"sfrom:" + sfrom});
	}

    /**
     * 包括视频的wid
     * @param playList
     * @param video
     * @param refer
     */
    public void showAttentionWithVideo(PlayList playList, Video video, String refer) {
        if (playList == null)
            return;
        this.playList = playList;
        this.refer = refer;
        titleView.setText(this.playList.name);
        show();
        long rseq = (getContext() instanceof BaseActivity) ?
                ((BaseActivity) getContext()).getReferSeq() : System.currentTimeMillis();
        // Adds an otherinfo field holding the video's wid, which is empty when video is null;
        // otherwise this matches showAttention.
        EventLogger.getInstance().logEvent("chipps", new String[]{
                "ctag:" + this.playList.ctag,
                "refer:" + refer + "_con",
                "otherinfo:" + (video == null ? "" : video.wid),
                "infoid:" + playList.id,
                "rseq:" + rseq,
                "sfrom:" + sfrom});
    }

	public void setCancelListener(AttentionCancelListener cancelListener) {
		this.cancelListener = cancelListener;
		// Relabels the cancel button with a "don't prompt again for this list" text, so setting a
		// listener changes both the wording and what a tap does.
		cancelView.setText("当前趣单不再提示");
	}

	@Override
	public void onClick(View v) {
		// playList is set only by the show methods, so these branches assume one of them ran
		// first; every branch closes the dialog after its action.
		if(v == attentionView) {
			PlaylistLikeManager.likePlaylist(context, playList, refer + "_con", null, "", sfrom);
			dismiss();
		}else if(v == cancelView){
			if(null != cancelListener) {
				cancelListener.onCancelAttention(playList.id);
			}
			dismiss();
		}else if(v == layerView){
			dismiss();
		}
	}
}
