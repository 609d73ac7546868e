/*
 * Loads the topics whose ids are the keys of a map of topic id to playlists, passes each one to
 * TopicHelper.unlikeTopic, and lists them in a non-cancelable dialog with a single acknowledge
 * button. When that button is pressed, the "sync_tran_pl" profile value is removed for the current
 * session user.
 */
package unnamed;

import android.content.DialogInterface;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicPlaylistConverter {

    private BaseActivity activity;

    public TopicPlaylistConverter(BaseActivity activity) {
        this.activity = activity;
    }

    public void convertTopics(Map<String, List<PlayList>> topicPlaylists) {
        // Only the map's keys are used here; the playlist values are never read, and ids with no
        // stored Topic are skipped.
        List<Topic> topics = new ArrayList(topicPlaylists.size());
        for (String topicId : topicPlaylists.keySet()) {
            Topic topic = DaoProvider.getDao(TopicDao.class).load(topicId);
            if (topic != null) {
                topics.add(topic);
            }
        }
        // If none of the ids resolve to a stored topic, nothing is unliked and no dialog appears.
        if (ListUtils.isEmpty(topics)) return;
        for (Topic topic : topics) {
            TopicHelper.unlikeTopic(topic, false, "phome");
        }
        TopicListAdapter topicListAdapter = new TopicListAdapter(activity, "phome");
        topicListAdapter.setList(topics);
        // The adapter is display-only: clicks are disabled and the attend control is hidden, so
        // rows cannot change topic state from inside the dialog.
        topicListAdapter.setEnableClick(false);
        topicListAdapter.hideAttend();
        TopicTransDialog.Builder builder = new TopicTransDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle("以下频道已转为趣单");
        builder.setMessage("到“关注”查看");
        builder.setAdapter(topicListAdapter);
        builder.setSingleButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If reading the session fails, the exception is logged and userInfo stays null
                // when it is passed to removeProfileValue.
                UserInfo userInfo = null;
                try {
                    userInfo = Session.getInstance().getUserInfo();
                } catch (SessionException e) {
                    Logger.logException(e);
                }
                PrefsHelper.removeProfileValue(userInfo, "sync_tran_pl");
            }
        });
        // The dialog is shown only if the activity is not finishing, but the topics above have
        // already been unliked either way.
        if (!activity.isFinishing()) {
            builder.build().show();
        }
    }
}
