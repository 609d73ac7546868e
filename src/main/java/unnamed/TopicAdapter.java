/*
 * List adapter that shows topic names, one TextView per row. Rows are reused through a
 * TopicViewHolder kept in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;

public class TopicAdapter extends BaseListAdapter<Topic> {

    /**
     * Defaults to true; setBlackText(false) makes getView apply text_color_main_black to the name.
     */
    private boolean blackText = true;

    public TopicAdapter(Context context) {
        super(context);
    }

    public void setBlackText(boolean blackText) {
        this.blackText = blackText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicViewHolder topicViewHolder;
        // New rows inflate the layout and store the holder; recycled rows get the holder back from
        // the tag and skip findViewById.
        if (convertView == null) {
            topicViewHolder = new TopicViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_video_topic, null);
            topicViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_topic_name);

            convertView.setTag(topicViewHolder);
        } else {
            topicViewHolder = (TopicViewHolder) convertView.getTag();
        }
        Topic topic = getList().get(position);
        topicViewHolder.nameText.setText(topic.name);
        // A color is set here only when blackText is false.
        if(!blackText)
            topicViewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_color_main_black));
        return convertView;
    }

    class TopicViewHolder {
        private TextView nameText;
    }
}
