/*
 * Likes the topics and playlists named in AppConfig.likeIds and stores success in preferences so
 * later calls skip it. checkAndLike picks the tid= and pid= entries. likeTopic then either likes
 * the topics on a background thread or, when that is not due, only syncs topics. likePlaylist
 * sends the playlist like through PlaylistLikeManager.
 */
package unnamed;

public class LikeHelper {
    private static final String KEY_PLAYLIST_LIKED = "has_playlist_liked";
    private static final String KEY_TOPIC_LIKED = "has_topic_liked";

    public static void checkAndLike() {
        LikeHelper helper = new LikeHelper();
        // Entries are separated by '|' and the last tid= and pid= entries win; "tid=12,34|pid=5"
        // gives topic {"tid","12,34"} and pl {"pid","5"}.
        String[] tb = AppConfig.likeIds.split("[\\|]");
        int i = tb.length;
        String[] pl = null;
        String[] topic = null;
        int i2 = 0;
        while (i2 < i) {
            String ids = tb[i2];
            if (ids.startsWith("tid=")) {
                topic = ids.split("=");
            } else if (ids.startsWith("pid=")) {
                pl = ids.split("=");
            }
            i2++;
        }
        // Topics are not liked when already liked, when likeIds or appSource is blank, or when
        // appSource starts with neither "general_video" nor the app profile; likeTopic(null) then
        // only syncs topics.
        if (PrefsHelper.getPrefBoolean(KEY_TOPIC_LIKED, false) || StringUtils.isBlank(AppConfig.likeIds) || StringUtils.isBlank(AppConfig.appSource) || !(AppConfig.appSource.startsWith("general_video") || AppConfig.appSource.startsWith(PrefsHelper.getAppProfile()))) {
            helper.likeTopic(null);
        } else if (ListUtils.isEmpty(topic)) {
            helper.likeTopic(null);
        } else if (!PrefsHelper.getPrefBoolean(KEY_TOPIC_LIKED, false)) {
            helper.likeTopic(topic);
        }
        if (!PrefsHelper.getPrefBoolean(KEY_PLAYLIST_LIKED, false) && !ListUtils.isEmpty(pl)) {
            helper.likePlaylist(pl);
        }
    }

    private void likeTopic(final String[] topic) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (topic == null) {
                    TopicHelper.syncTopics(true);
                    return;
                }
                String result;
                boolean isSuccess = false;
                if (topic.length >= 2) {
                    // topic_type is stored as 1 whether or not the request succeeds; success means
                    // a non-blank reply containing "true".
                    result = TopicHelper.requestTopicAction(1, topic[1], 0, false);
                    PrefsHelper.putPrefInt("topic_type", 1);
                    if (StringUtils.isNotBlank(result) && result.contains("true")) {
                        isSuccess = true;
                    }
                }
                if (isSuccess) {
                    TopicHelper.syncTopics(true);
                    PrefsHelper.putPrefBoolean(LikeHelper.KEY_TOPIC_LIKED, true);
                    // Commas in likeIds become '~' in the logged tids.
                    EventLogger.getInstance().logEvent("llt", "refer:plaunch", "tids:" + AppConfig.likeIds.replaceAll("[\\,]", "~"));
                }
            }
        }).start();
    }

    private void likePlaylist(String[] pl) {
        if (pl.length >= 2) {
            // ASCII and full-width commas both become ';' in the id list; the liked flag is stored
            // only on result 200, so a failed like is sent again by the next checkAndLike.
            PlaylistLikeManager.sendLikeRequest("1", pl[1].replaceAll("[\\,\\，]", ";"), new ResultCallback() {
                @Override
                public void onResult(int result, String recomPlaylist) {
                    if (result == 200) {
                        PrefsHelper.putPrefBoolean(LikeHelper.KEY_PLAYLIST_LIKED, true);
                        PrefsHelper.putPrefInt("playlist_type", 1);
                    }
                }
            });
        }
    }
}
