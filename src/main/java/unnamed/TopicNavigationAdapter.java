/*
 * Shows child topics as a name plus a circular icon, reusing cells through a ViewHolder.
 * TopicGroupAdapter builds one of these per group row for its inner grid.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

public class TopicNavigationAdapter extends BaseListAdapter<Topic> {

    public TopicNavigationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_navigation_topic, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_topic_name);
            holder.pic = (CircleImageView) convertView.findViewById(R.id.cir_topic_pic);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        Topic topic = getList().get(position);
        holder.name.setText(topic.name);
        // topicIconUrl is a format pattern filled with the topic cid, and topic_default is passed
        // as the default image.
        String url = UrlConfig.getInstance().topicIconUrl;
        ImageLoaderHelper.displayImageWithDefaults(String.format(url, topic.cid), holder.pic, R.drawable.topic_default);
        return convertView;
    }

    class ViewHolder {
        TextView name;
        CircleImageView pic;
    }

}
