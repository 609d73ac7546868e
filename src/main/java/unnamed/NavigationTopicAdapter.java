/*
 * Shows topics as rows with a name and a round icon, reusing rows through a holder kept in each
 * view's tag. The topic whose cid is "all" gets a fixed local drawable. Every other topic loads
 * its icon from a URL built from the configured pattern and its cid, with a default drawable as
 * fallback.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

public class NavigationTopicAdapter extends BaseListAdapter<Topic> {
  public NavigationTopicAdapter(Context context) {
    super(context);
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    TopicViewHolder holder;
    if(convertView == null)
    {
      holder = new TopicViewHolder();
      // Inflating with a null parent means the root element's layout_ attributes from XML are not
      // applied against the list.
      convertView = mInflater.inflate(R.layout.list_item_navigation_topic, null);
      holder.topicName = ((TextView)convertView.findViewById(R.id.tv_topic_name));
      holder.topicPic = ((CircleImageView)convertView.findViewById(R.id.cir_topic_pic));
      convertView.setTag(holder);
    }
    else
    {
      holder = (TopicViewHolder)convertView.getTag();
    }
    // The tag's holder is filled in either branch above, so the bind below runs the same for new
    // and recycled rows.
    Topic topic = (Topic)getList().get(position);
    holder.topicName.setText(topic.name);
    if("all".equals(topic.cid))
      ImageLoaderHelper.displayDrawable(R.drawable.ic_more_topic, holder.topicPic);
    else {
      // The cid is the only format argument to the topicIconUrl pattern from UrlConfig.
      // topic_default is the image shown instead of the loaded one.
      ImageLoaderHelper.displayImageWithDefaults(String.format(UrlConfig.getInstance().topicIconUrl, topic.cid), holder.topicPic, R.drawable.topic_default);
    }
    return convertView;
  }

  /**
   * Caches the two child views found once per inflated row, so recycled rows skip findViewById.
   */
  class TopicViewHolder
  {
    CircleImageView topicPic;
    TextView topicName;

    TopicViewHolder()
    {
    }
  }
}
