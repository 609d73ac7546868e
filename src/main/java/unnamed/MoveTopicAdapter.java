/*
 * Backs a draggable grid of topics on TopicsEditActivity, and the context must be that activity
 * because getView and moveItem cast mContext to it. getView draws each topic's name, icon and
 * liked state, and shows the like toggle only while the activity's editMode is on. moveItem and
 * setSelectedPosition are the DragGridAdapter hooks: one reorders the backing list, the other
 * marks the cell being dragged. Both a like toggle and a successful move set the activity's
 * likeChanged flag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicsEditActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

public class MoveTopicAdapter extends BaseListAdapter<Topic> implements DragGridAdapter {

    /**
     * -1 means no cell is marked. The marked cell hides its content and shows the background image
     * instead.
     */
    private int selectedPosition = -1;

    public MoveTopicAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Topic topic = getList().get(position);

        // a fresh item view is inflated for every position
        View view = mInflater.inflate(R.layout.list_item_move_grid_topic, null);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        final ImageView like = (ImageView) view.findViewById(R.id.img_like);
        CircleImageView favLayout = (CircleImageView) view.findViewById(R.id.img_like_lay);
        CircleImageView pic = (CircleImageView) view.findViewById(R.id.sdv_img_share);

        name.setText(topic.name);
        // Liked state is read from TopicDao on every bind, so the icon follows the stored state
        // rather than anything the adapter keeps.
        boolean favorite = DaoProvider.getDao(TopicDao.class).isLiked(topic.cid);
        like.setImageResource(favorite ? R.drawable.ic_tool_liked_2 : R.drawable.ic_tool_like_2);

        if (((TopicsEditActivity) mContext).editMode) {
            like.setVisibility(View.VISIBLE);
            favLayout.setVisibility(View.VISIBLE);
        } else {
            favLayout.setVisibility(View.GONE);
            like.setVisibility(View.GONE);
        }

        // topicIconUrl is used as a format pattern filled with the topic cid, and topic_default is
        // passed as the default image.
        String url = UrlConfig.getInstance().topicIconUrl;
        ImageLoaderHelper.displayImageWithDefaults(String.format(url, topic.cid), pic, R.drawable.topic_default);

        favLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TopicsEditActivity) mContext).likeChanged = true;
                // Liked state is read again at click time instead of reusing the bound value, so
                // repeated taps on the same cell alternate between unlike and like without a
                // rebind.
                boolean favorite = DaoProvider.getDao(TopicDao.class).isLiked(topic.cid);
                if (favorite) {
                    TopicHelper.unlikeTopic(topic, true, false, null, ((BaseActivity) mContext).getRefer(), "");
                    like.setImageResource(R.drawable.ic_tool_like_2);
                } else {
                    TopicHelper.likeTopic(topic, true, false, ((BaseActivity) mContext).getRefer(), true);
                    like.setImageResource(R.drawable.ic_tool_liked_2);
                }
            }
        });

        if (position == selectedPosition) {
            view.findViewById(R.id.rl_grid_topic).setVisibility(View.GONE);
            view.findViewById(R.id.iv_grid_topic_bg).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.rl_grid_topic).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_grid_topic_bg).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void moveItem(int fPos, int tPos) {
        try {
            // Remove, then insert. For [A, B, C, D], moveItem(0, 2) removes A to leave [B, C, D],
            // then inserts it at index 2, giving [B, C, A, D]. An exception is only logged and
            // skips likeChanged. This method does not refresh the grid; setSelectedPosition does.
            Topic topic = mList.remove(fPos);
            mList.add(tPos, topic);
            ((TopicsEditActivity) mContext).likeChanged = true;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
