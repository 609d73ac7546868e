/*
 * Renders topics as grid cells with an icon, a name and a follow button, and records a view event
 * on each bind. The cids "men", "women" and "aged" become a "more" cell with a fixed drawable and
 * label. Tapping the icon opens the topic detail, passing the refer string and, inside
 * UserRecommendActivity, that activity's current cid. The follow button toggles the stored like
 * state through TopicHelper and repaints itself. hideAttend takes effect at the next bind, while
 * enableClick is read at tap time.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.LpwEvent;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserRecommendActivity;

public class TopicListAdapter extends BaseListAdapter<Topic> {

	private String refer;
	/**
	 * Read inside the icon listener, so changing it also affects cells already bound.
	 */
	private boolean enableClick = true;
	private boolean attendHidden;

	public TopicListAdapter(Context context, String refer) {
		super(context);
		this.refer = refer;
	}

	public void hideAttend() {
		attendHidden = true;
	}
	
	public void setEnableClick(boolean enableClick) {
		this.enableClick = enableClick;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Topic topic = mList.get(position);
		// A new cell is inflated on every call; convertView is never reused.
		View view = mInflater.inflate(R.layout.list_item_grid_topic, null);
		final TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		ImageView image = (ImageView) view.findViewById(R.id.sdv_img_share);
		final TextView likeBtn = (TextView) view.findViewById(R.id.tv_like_btn);
		if ("men".equals(topic.cid) || "women".equals(topic.cid) || "aged".equals(topic.cid)) {
			ImageLoaderHelper.displayDrawable(R.drawable.ic_topic_more, image);
			tvName.setText(mContext.getString(R.string.expand_more));
		} else {
			tvName.setText(topic.name);
			// The topic cid is substituted into the configured icon URL pattern.
			String imageUrl = String.format(UrlConfig.getInstance().topicIconUrl, topic.cid);
			ImageLoaderHelper.displayImageWithDefaults(imageUrl, image, R.drawable.topic_default);
		}
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (enableClick) {
					if (mContext instanceof UserRecommendActivity) {
						TopicDetailActivity.start(mContext, topic, refer, ((UserRecommendActivity) mContext).getCurrentCid(), position);
					} else {
						TopicDetailActivity.start(mContext, topic, refer, "", position);
					}
				}
			}
		});
		likeBtn.setVisibility(attendHidden ? View.GONE : View.VISIBLE);
		if (!attendHidden) {
			// The button's first look comes from the like state stored at bind time.
			final boolean isAttend = DaoProvider.getDao(TopicDao.class).isLiked(topic.cid);
			likeBtn.setText(isAttend ? R.string.app_btn_attended : R.string.app_btn_attend);
			likeBtn.setBackgroundResource(isAttend ? R.drawable.bg_attention_btn_sel : R.drawable.bg_attention_btn);
			likeBtn.setTextColor(mContext.getResources().getColor(
					isAttend ? R.color.text_color_main_dark_black : R.color.normal_red));
			likeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The like state is queried again at tap time rather than reusing isAttend, so
					// repeated taps keep alternating between follow and unfollow.
					if (DaoProvider.getDao(TopicDao.class).isLiked(topic.cid)) {
						String currentMainTopic = "";
						if (mContext instanceof UserRecommendActivity) {
							currentMainTopic = ((UserRecommendActivity)mContext).getCurrentCid();
						}
						// Outside UserRecommendActivity the main topic cid passed along stays
						// empty.
						TopicHelper.unlikeTopic(topic, false, refer, currentMainTopic);
						likeBtn.setText(R.string.app_btn_attend);
						likeBtn.setTextColor(mContext.getResources().getColor(R.color.normal_red));
						likeBtn.setBackgroundResource(R.drawable.bg_attention_btn);
					} else {
						String currentMainTopic = "";
						if (mContext instanceof UserRecommendActivity) {
							currentMainTopic = ((UserRecommendActivity)mContext).getCurrentCid();
						}
						TopicHelper.likeTopic(topic, false, refer, currentMainTopic, true);
						likeBtn.setText(R.string.app_btn_attended);
						likeBtn.setTextColor(mContext.getResources().getColor(R.color.text_color_main_dark_black));
						likeBtn.setBackgroundResource(R.drawable.bg_attention_btn_sel);
					}
				}
			});
		}
		
		// An event is written on every getView call, so each rebind of the same topic goes through
		// insertOrUpdate again.
		recordEvent(topic, refer);
		return view;
	}

	/**
	 * 保存话题事件
	 */
	protected void recordEvent(Topic topic, String refer) {
		// mContext must be a BaseActivity or the cast throws ClassCastException; the event stores
		// the topic's hashCode with its cid, refer and the activity's refer sequence.
		LpwEvent lpwEvent = new LpwEvent(topic.cid, topic.hashCode(), refer, ((BaseActivity)mContext).getReferSeq());
		DaoProvider.getDao(LpwEventDao.class).insertOrUpdate(lpwEvent);
	}

}
