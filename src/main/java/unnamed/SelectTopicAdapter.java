/*
 * Lists topics by name, reusing rows through a ViewHolder, and marks the row whose cid matches the
 * topic given to setSelectedTopic.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;

public class SelectTopicAdapter extends BaseListAdapter<Topic> {

    private String referer;
    private Topic selectedTopic;

    public SelectTopicAdapter(Context context, String r) {
        super(context);
        referer = r;
    }

    /**
     * Does not refresh the list; rows change only when getView next runs.
     */
    public void setSelectedTopic(Topic topic) {
        selectedTopic = topic;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_select_topic, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_topic_name);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        Topic topic = getList().get(position);
        holder.title.setText(topic.name);

        // The match is by cid, not by object identity. The matched row is both selected and
        // disabled. The else branch resets both flags because a recycled row may still carry them.
        // With no selected topic, no row is marked.
        if (selectedTopic != null && selectedTopic.cid.equals(topic.cid)) {
            holder.title.setSelected(true);
            holder.title.setEnabled(false);
        } else {
            holder.title.setEnabled(true);
            holder.title.setSelected(false);
        }
        return convertView;
	}
	
	class ViewHolder {
		TextView title;
	}
}
