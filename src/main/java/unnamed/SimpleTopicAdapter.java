/*
 * Lists topics by name and highlights the one whose cid equals selectedCid: white background with
 * normal_red text for it, and transparent background with color_95 text for the rest.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;

public class SimpleTopicAdapter extends BaseListAdapter<Topic> {

    /**
     * Initial selection, used until setSelectedCid is called. The setter does not refresh the
     * list.
     */
    private String selectedCid = "5";

    public SimpleTopicAdapter(Context context) {
        super(context);
    }

    public void setSelectedCid(String selectedCid) {
        this.selectedCid = selectedCid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_simple_topics, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_topic_name);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // A position past the end of the list leaves the row untouched, so a recycled row keeps
        // whatever it showed before.
        if(position < getList().size()){
            Topic topic = getList().get(position);
            holder.title.setText(topic.name);
            // Both branches set background and text colour, since a recycled row may still carry
            // another topic's highlight.
            if(topic.cid.equals(selectedCid)){
                holder.title.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.title.setTextColor(mContext.getResources().getColor(R.color.normal_red));
            }else{
                holder.title.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                holder.title.setTextColor(mContext.getResources().getColor(R.color.color_95));
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
    }
}
