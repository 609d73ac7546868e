/*
 * Sends an upvote or cancel-upvote request for a snap and shows a toast with the outcome. The
 * snap's isUpvoted state at call time picks both the URL and the success message. The POST carries
 * the common parameters plus qudianId.
 */
package unnamed;

import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.store.model.Snap;
import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;

public class SnapUpvoter {

    public void upvote(final Snap snap, final String source) {
        // Read once, so a change to the snap while the request is in flight does not alter which
        // URL or message is used.
        final boolean upvoted = snap.isUpvoted;
        DefaultCallback callback = new DefaultCallback() {
            @Override
            protected void onSuccess(Object content) {
                handleResult((ResultInfoContent) content);
            }

            @Override
            protected String generalUrl() {
                if (upvoted) {
                    return UrlConfig.getInstance().cancelVotedQudianUrl;
                }
                return UrlConfig.getInstance().upvotedQudianUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> pm = CommonParams2.createParams();
                pm.put("qudianId", snap.qudianId);
                return pm;
            }

            protected void handleResult(ResultInfoContent content) {
                // A null result shows no toast; on failure the server's msg is shown.
                if (content != null) {
                    if (content.success) {
                        if (upvoted) {
                            ListUtils.showToast("取消点赞成功");
                        } else {
                            ListUtils.showToast("点赞成功");
                        }

                    } else {
                        ListUtils.showToast(content.msg);
                    }
                }
            }

        };
        callback.start(1, ResultInfoContent.class);
    }
}
