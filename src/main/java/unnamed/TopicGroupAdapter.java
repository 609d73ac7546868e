/*
 * Renders topic groups, each row a label above an inner grid of the group's child topics, and
 * opens TopicDetailActivity when a child is tapped. The context must be a UserTopicActivity,
 * because the constructor casts it and the click handler reads its currentTopic and refer.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserTopicActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.grid.GridViewForScrollView;

public class TopicGroupAdapter extends BaseListAdapter<Topic> {

    private UserTopicActivity activity;

    public TopicGroupAdapter(Context context) {
        super(context);
        activity = (UserTopicActivity) context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.include_grid_view_with_lab, null);
            holder.label = (TextView) convertView.findViewById(R.id.tv_topic_lab);
            holder.gridView = (GridViewForScrollView) convertView.findViewById(R.id.gv_topic_view);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final Topic topic = getList().get(position);
        // The label is hidden first and shown only for a non-blank name, so a recycled row never
        // keeps the previous group's label. It shows the name, three spaces, then childrenCount.
        holder.label.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(topic.name)) {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(topic.name + "   " + topic.childrenCount);
        }
        // A new TopicNavigationAdapter is made on each bind and filled with this group's childrens
        // list, so even a recycled row shows only this group's children.
        final TopicNavigationAdapter childAdapter = new TopicNavigationAdapter(mContext);
        holder.gridView.setAdapter(childAdapter);
        childAdapter.setList(topic.childrens);
        childAdapter.notifyDataSetChanged();
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                try {
                    // The child comes from the adapter captured when this row was bound, so
                    // itemPosition indexes this group's children.
                    Topic topic = childAdapter.getList().get(itemPosition);
                    String p2 = "";
                    // the group position, not the clicked child, decides the suffix
                    if (position == 0) {
                        // With currentTopic cid "12", a tap in group 0 sends p2 "12_2" and a tap
                        // in any later group sends "12". A null currentTopic sends an empty
                        // string. Any exception in the handler is logged, not thrown.
                        p2 = activity.currentTopic == null ? "" : activity.currentTopic.cid + "_2";
                    } else {
                        p2 = activity.currentTopic == null ? "" : activity.currentTopic.cid;
                    }
                    TopicDetailActivity.start(activity, topic, activity.getRefer(), p2, position);
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView label;
        GridViewForScrollView gridView;
    }

}
