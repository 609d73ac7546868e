/*
 * Shows a full-width feedback popup placed next to a chosen view, with a topic and fixed choices
 * in a grid. Picking one posts a dislike request and closes the popup. bindTopic must be called
 * before showAtView, because it sets the content id, source and referrer that the request sends
 * and fills topicMap, which both the placement code and the click handler read. Tapping outside
 * the content area dismisses the popup, and dismissal is skipped once the Activity is finishing. A
 * registered listener is told of each choice after the popup closes.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;

import java.util.ArrayList;
import java.util.List;

public class NegativeFeedbackDialog extends Dialog implements android.view.View.OnClickListener{

	private Activity activity;
	private String reason;
	private RelativeLayout rootView;
	private LinearLayout container;
	private GridView queryGrid;
	private FeedbackItemAdapter adapter;
	private ArrayMap<String,String> topicMap;
	private boolean showAbove;
	private String contentId;
	private String sourceType;
	private NegativeFeedbackListener listener;
	private String referrer;
	public NegativeFeedbackDialog(Context context, String reason) {
		super(context,R.style.negative_dialog_style);
		// The context must be an Activity; any other type fails this cast.
		activity = (Activity)context;
		this.reason = reason;
		initView();
	}

	public NegativeFeedbackDialog(Context context, int theme) {
		super(context, R.style.negative_dialog_style);
		activity = (Activity)context;
		initView();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void initView(){
		setContentView(R.layout.layer_negative_feedback_view);
		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The window spans the whole screen height, so the content box can be placed anywhere by
		// its top margin.
		lp.height = DensityUtils.getScreenHeight(activity);
		win.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		rootView = (RelativeLayout) findViewById(R.id.rl_root_view);
		container = (LinearLayout)findViewById(R.id.ll_container);
		queryGrid = (GridView)findViewById(R.id.gv_negative_query);
		adapter = new FeedbackItemAdapter(activity);
		queryGrid.setAdapter(adapter);
		rootView.setOnClickListener(this);
	}
	
	
	public void showAtView(View v) {
		if(activity == null || activity.isFinishing()){
			return;
		}
		// Only the vertical coordinate is used; the box is placed by setting its top margin before
		// show.
		int []xy = calculateLocation(v, container);
		if (xy[1] <= 0) {
			// When no usable position is found above the top, the box is centred. On a 1920 px
			// screen with a 600 px box, the margin is 960 - 300 = 660.
			xy[1] = DensityUtils.getScreenHeight(activity) / 2 - container.getLayoutParams().height / 2;
		}
		RelativeLayout.LayoutParams rl =  (RelativeLayout.LayoutParams) container.getLayoutParams();
		rl.setMargins(0, xy[1], 0, 0);
		show();
	}

	public void bindTopic(Topic topic, String contentId, String source, String referrer) {
		this.contentId = contentId;
		this.sourceType = source;
		this.referrer = referrer;
		List<String> topics = new ArrayList<String>();
		topicMap = new ArrayMap<String, String>();
		//话题
		if (topic != null && !StringUtils.isBlank(topic.name)) {
			topicMap.put(topic.name, topic.cid);
			topics.add(topic.name);
		}
		topicMap.put("",  "title");
		topicMap.put("", "");
		topicMap.put("", "old");
		topicMap.put("", "dislike");
		topics.add("");
		topics.add("");
		topics.add("");
		topics.add("");
		adapter.setList(topics);
		adapter.notifyDataSetChanged();
	}

	private int[] calculateLocation(View v, View contentView) {
		int []xy = new int[2];
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int vHeight = v.getHeight();
		int screenHeight = DensityUtils.getScreenHeight(activity);
		int screenWidth = DensityUtils.getScreenWidth(activity);
		// Measuring with zero specs, which mean UNSPECIFIED, gives the box its natural size before
		// it has been laid out.
		contentView.measure(0, 0);
		int popupHeight = contentView.getMeasuredHeight();
		int popupWidth = contentView.getMeasuredWidth();
		// The box flips above the anchor when the space under the anchor, less 60 dp, can't hold
		// it. At 3x density on a 1920 px screen, with anchor top 1500 and height 100: 1920 - 1500
		// - 100 - 180 = 140, which is less than a 400 px box. So the box goes above, at 1500 - 400
		// - 165 = 935 when the map has at most four entries.
		showAbove = (screenHeight - location[1] - vHeight - DensityUtils.dip2px(activity, 60)) < popupHeight;
		//选择行数有 5 超过4,不一样啊
		if (showAbove) {
			xy[0] = screenWidth - popupWidth;
			// topicMap must already be set by bindTopic, or this line throws.
			if (topicMap.size() > 4) {
				xy[1] = location[1] - popupHeight - DensityUtils.dip2px(activity, 90);
			}else{
				xy[1] = location[1] - popupHeight - DensityUtils.dip2px(activity, 55);
			}
		} else {
			xy[0] = screenWidth - popupWidth;
			xy[1] = location[1] + vHeight - DensityUtils.dip2px(activity, 20);
		}
		Logger.log("-----location x = "+xy[0]+""+xy[1]);
		return xy;
	}
	
	private void dismissIfActive() {
		if(activity == null || activity.isFinishing()){
			return;
		}
		dismiss();
	}
	
	class FeedbackItemAdapter extends BaseListAdapter<String>{


		public FeedbackItemAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			FeedbackViewHolder holder;
			if(view == null){
				view = LayoutInflater.from(mContext).inflate(R.layout.list_item_negative_tip, null);
				holder = new FeedbackViewHolder();
				holder.nameView = (TextView)view.findViewById(R.id.tv_negative_name);
				view.setTag(holder);
			}else{
				holder = (FeedbackViewHolder)view.getTag();
			}
			final String item = getList().get(position);
			holder.nameView.setText(item);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The request is sent only when the item maps to a non-blank value, but the
					// popup still closes and the listener still fires either way.
					if (topicMap != null && StringUtils.isNotBlank(topicMap.get(item))) {
						new FeedbackRequest(topicMap.get(item)).start(1);
					}
					dismissIfActive();
					if (listener != null) {
						listener.onFeedbackSelected();
					}
				}
			});
			return view;
		}
		class FeedbackViewHolder{
			TextView nameView;
		} 
	}
	
	@Override
	public void onClick(View v) {
		// Only taps on the root backdrop close the popup; the grid rows have their own click
		// handlers.
		if (v == rootView) {
			dismissIfActive();
		}
	}
	
	public void setListener(NegativeFeedbackListener listener) {
		this.listener = listener;
	}
	
	public interface NegativeFeedbackListener {
        void onFeedbackSelected();
    }
	
	//负反馈
	class FeedbackRequest extends TextRequest{
		private String reason;

		public FeedbackRequest(String reason) {
			super();
			this.reason = reason;
		}

		@Override
		protected void onSuccess(String data) {
			logResponse((String) data);

		}
		
		@Override
		protected String generalUrl() {
			return UrlConfig.getInstance().dislikeUrl;
		}
		
		@Override
		protected ArrayMap<String, String> getPostParams() {
			// Values are read from the dialog's current fields each time this runs, and each blank
			// value is sent as an empty string.
			ArrayMap<String, String> params = CommonParams2.createParams();
			params.put("",  StringUtils.isBlank(NegativeFeedbackDialog.this.contentId) ? "" : NegativeFeedbackDialog.this.contentId);
			params.put("", StringUtils.isBlank(NegativeFeedbackDialog.this.sourceType) ? "" : NegativeFeedbackDialog.this.sourceType);
			params.put("reason", StringUtils.isBlank(reason) ? "" : reason);
			params.put("refer", StringUtils.isBlank(NegativeFeedbackDialog.this.referrer) ? "" : NegativeFeedbackDialog.this.referrer);
			return params;
		}
		
		protected void logResponse(String json){
			Logger.log("------response = "+json);
		}
		
		@Override
		protected void onAuthFailure(int errorCode) {
		}

		@Override
		protected void onError(int errorCode, VolleyError error) {
		}
	}
}
