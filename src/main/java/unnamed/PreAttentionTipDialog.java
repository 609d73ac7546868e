/*
 * Suggests following either the current topic or a playlist, in a full-width dialog whose views
 * are wired in the constructor. showAttentionTip stores the topic, the playlist and the refer tag,
 * builds the title from the topic name, shows the dialog and logs a "chipps" event. onClick then
 * likes the playlist or the topic with those stored values and closes the dialog.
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
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

/**
 * 关注分类或播放列表提示框
 */
public class PreAttentionTipDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private TextView titleView;
	private TextView likeTopicView;
	private TextView likePlView;
	private TextView cancelView;
	private RelativeLayout layerView;
	private Topic topic;
	private PlayList playList;
	private String refer = "";
	private String sfrom = "self";

	public PreAttentionTipDialog(Context context) {
		super(context, R.style.attention_pl_dialog_style);
		this.context = context;
		bindViews();
	}

	public PreAttentionTipDialog(Context context, int theme) {
		super(context, R.style.attention_pl_dialog_style);
		this.context = context;
		bindViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void bindViews() {
		setContentView(R.layout.layer_pre_attention_pl_dialog);
		Window window = this.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);

		titleView = (TextView) findViewById(R.id.tv_tip_title);
		likeTopicView = (TextView) findViewById(R.id.tv_like_topic);
		likePlView = (TextView) findViewById(R.id.tv_like_pl);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		layerView = (RelativeLayout) findViewById(R.id.layer_pl_attention);
		layerView.setOnClickListener(this);
		likeTopicView.setOnClickListener(this);
		likePlView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	public void showAttentionTip(Video video, Topic topic, PlayList playList, String refer) {
		// Video and topic are both required, and either being null returns without showing or
		// logging. The playlist may be null.
		if (video == null || topic == null)
			return;
		this.topic = topic;
		this.playList = playList;
		this.refer = refer;
		// Asks, in Chinese, whether the user would rather not see ads in this category and
		// suggests following it; a blank topic name is replaced with the word for "this".
		titleView.setText("不想在"
				+ (StringUtils.isBlank(this.topic.name) ? "此" : this.topic.name) + "分类上看广告？关注上就行");
		// Hiding the playlist button when no playlist was given means the like-playlist branch in
		// onClick cannot be tapped without one.
		if (playList == null) {
			likePlView.setVisibility(View.GONE);
		} else {
			likePlView.setVisibility(View.VISIBLE);
		}
		show();
		long rseq = (getContext() instanceof BaseActivity) ?
				((BaseActivity) getContext()).getReferSeq() : System.currentTimeMillis();
		// Here infoid is the topic's cid and refer gets "_pre_tip": with "home" it becomes
		// "home_pre_tip", the same tag the like calls send.
		EventLogger.getInstance().logEvent("chipps", new String[]{
				"ctag:" + topic.ctag,
				"refer:" + refer + "_pre_tip",
				"otherinfo:" + video.wid,
				"infoid:" + topic.cid,
				"rseq:" + rseq,
				"sfrom:" + sfrom});
	}

	@Override
	public void onClick(View v) {
		if (v == likePlView) {
			PlaylistLikeManager.likePlaylist(context, playList, refer + "_pre_tip", null, "", sfrom);
			dismiss();
		} else if (v == likeTopicView) {
			TopicHelper.likeTopic(topic, true, refer + "_pre_tip", true);
			dismiss();
		} else if(v == cancelView || v == layerView){
			dismiss();
		}
	}
}
