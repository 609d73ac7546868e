package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;

public class TopicAdapter extends BaseListAdapter<Topic> {

    /**
     * Defaults to true, meaning the layout's own text colour is kept.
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_topic, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_topic_name);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        Topic topic = getList().get(position);
        holder.title.setText(topic.name);
        // The colour is set only when blackText is false and never reset, so recycled views keep
        // it after blackText changes back to true.
        if(!blackText)
            holder.title.setTextColor(mContext.getResources().getColor(R.color.text_color_main_black));
        return convertView;
    }

    class ViewHolder {
        TextView title;
    }
}
