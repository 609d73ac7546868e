/*
 * Holds an ordered list of videos and the index of the one playing, and moves that index according
 * to the play mode: single, list loop or shuffle. Playback steps with nextVideo and previousVideo,
 * and canMoveNext tells whether automatic advance should stop at the end of a list. When more is
 * needed, requestMoreIfNeeded sends a PlaylistRequest. Its response is filtered to audio cards and
 * appended, keeping the current video object and finding its index again. The loading flag and
 * lastPos are shared between the queue and the request: one blocks overlapping fetches, the other
 * pages forward.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.PlaylistVideosContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class PlayQueue {

    /**
     * TYPE_REFRESH requests send an empty start; TYPE_LOAD_MORE requests send lastPos as start.
     */
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOAD_MORE = 2;
    public static final int NO_POSITION = -1;
    private int totalCount = 0;

    /**
     * 队列标题
     */
    private String title;

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 结束时间
     */
    private Date endTime;

    /**
     * 队列中的视频列表
     */
    private List<Video> videos = new ArrayList<Video>();

    /**
     * 当前播放视频的位置
     */
    private int currentIndex = -1;

    /**
     * 循环模式
     */
    private PlayMode playMode = PlayMode.loadSavedMode();

    /**
     * 拉取更多的位置记录
     */
    private int lastPos;
    /**
     * True from the moment a PlaylistRequest is constructed until it succeeds, errors or fails
     * authentication.
     */
    private boolean loading;

    public PlayQueue() {
    }

    /**
     * The index stays at NO_POSITION until ensureCurrentIndex or setCurrentIndex is called.
     */
    public PlayQueue(Video video) {
        videos.add(video);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public int getSize() {
        return videos == null ? 0 : videos.size();
    }

    @NeverNull
    public List<Video> getVideos() {
        // Returns the live list, not a copy, so changes the caller makes alter the queue itself.
        if (videos == null) {
            videos = new ArrayList<Video>();
        }
        return videos;
    }

    public void setVideos(@Nullable List<Video> list) {
        // Stores the caller's list itself, with null replaced by a new empty list. currentIndex is
        // not adjusted, so it may point past the end of the new list.
        this.videos = list == null ? new ArrayList<Video>() : list;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    public void addVideo(@Nullable Video video) {
        if (video != null) {
            videos.add(video);
        }
    }

    public void addVideos(@Nullable List<Video> videos) {
        if (videos != null) {
            this.videos.addAll(videos);
        }
    }

    public void insertVideo(@Nullable Video video, int index) {
        if (video != null) {
            // index must lie between 0 and the size inclusive, or List.add throws
            // IndexOutOfBoundsException.
            videos.add(index, video);
        }
    }

    public void insertVideos(@Nullable List<Video> videos, int index) {
        if (videos == null || videos.isEmpty()) {
            return;
        }
        this.videos.addAll(index, videos);
    }

    /**
     * Tries equals first, then removes the first video with the same wid. Only one entry is
     * removed, and currentIndex is not shifted.
     */
    public boolean removeVideo(Video video) {
        if (video == null) {
            return false;
        }
        int removedIndex = -1;
        removedIndex = videos.indexOf(video);
        if (removedIndex != -1) {
            return videos.remove(removedIndex) != null;
        }

        // 按对象未找到时，按 wid 匹配删除
        for (Iterator<Video> iterator = videos.iterator(); iterator.hasNext(); ) {
            Video v = iterator.next();
            if (video.wid.equals(v.wid)) {
                iterator.remove();
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false for an empty queue; otherwise it starts the index at 0 if no position was set.
     */
    public boolean ensureCurrentIndex() {
        if (videos.isEmpty()) {
            // NOTE: 数据为空
            return false;
        }
        if (currentIndex == NO_POSITION) {
            currentIndex = 0;
        }
        return true;
    }

    public Video getCurrentVideo() {
        // Returns null instead of throwing when the index is unset or stale, for example after the
        // list shrank.
        if (currentIndex == NO_POSITION || currentIndex < 0 || currentIndex >= videos.size()) {
            return null;
        }
        return videos.get(currentIndex);
    }

    public boolean isNotEmpty() {
        return videos != null && videos.size() != 0;
    }

    public Video previousVideo() {
        // SINGLE steps the same way as LIST here, wrapping from the first to the last: with size
        // 5, index 0 becomes -1 and then 4. The queue must not be empty; otherwise the final get,
        // or nextInt in shuffle, throws.
        switch (playMode) {
            case SINGLE:
            case LIST:
                currentIndex--;
                if (currentIndex < 0) {
                    currentIndex = videos.size() - 1;
                }
                break;
            case SHUFFLE:
                currentIndex = randomIndex();
                break;
            default:
                break;
        }
        return videos.get(currentIndex);
    }

    public boolean canMoveNext(boolean autoMode) {
        if (videos.isEmpty()) {
            return false;
        }
        /**
         * autoMode == false: 用户手动点击 >>|
         * 1. 单曲循环/随机播放 可以>>|
         * 2. 顺序播放 也可以>>|
         *
         * autoMode == true
         * 1. 单曲/随机循环 = true
         * 2. 顺序+最后一首 = false
         * 3. 顺序+非最后一首 = true
         */
        if (autoMode && playMode == PlayMode.LIST && currentIndex + 1 >= videos.size()) {
            return false;
        }
        return true;
    }

    public Video nextVideo() {
        switch (playMode) {
            case SINGLE:
            case LIST:
                // Wraps from the last to the first: with size 5, index 4 becomes 5 and then 0.
                currentIndex++;
                if (currentIndex >= videos.size()) {
                    currentIndex = 0;
                }
                break;
            case SHUFFLE:
                currentIndex = randomIndex();
                break;
            default:
                break;
        }
        return videos.get(currentIndex);
    }

    /**
     * Draws again until the result differs from the current index, but only when there are at
     * least two videos. With a single video it returns 0. A new Random is created on each call.
     */
    private int randomIndex() {
        Random random = new Random();
        int index = random.nextInt(videos.size());
        if (videos.size() > 1 && index == currentIndex) {
            index = randomIndex();
        }
        return index;
    }

    public boolean isNearEnd() {
        // Within the last three entries: with size 10, index 7 gives 10 >= 10, which is near the
        // end, while index 6 gives 9, which is not.
        return currentIndex != NO_POSITION
                && currentIndex + 3 >= videos.size();
    }

    public void requestMoreIfNeeded() {
        // Skips the request while one is already in flight, or when there is no current video or
        // its wid is blank. The current video becomes the anchor of the request.
        if (loading || getCurrentVideo() == null || StringUtils.isBlank(getCurrentVideo().wid)) {
            return;
        }
        new PlaylistRequest(TYPE_LOAD_MORE, getCurrentVideo()).start(PlaylistVideosContent.class);

    }

    class PlaylistRequest extends ObjectRequest {

        private int loadType;
        private Video anchorVideo;

        @Override
        protected void onSuccess(Object response) {
            handleContent((PlaylistVideosContent) response);
        }

        private PlaylistRequest(int loadType, Video anchorVideo) {
            this.loadType = loadType;
            this.anchorVideo = anchorVideo;
            // Set at construction, so a second requestMoreIfNeeded before the response arrives
            // returns early.
            loading = true;
        }

        @Override
        protected String generalUrl() {
            ApiParams params = new ApiParams();
            // qdid comes from whichever video is current when the URL is built, while wid comes
            // from the anchor fixed at construction. Each page asks for 20 items.
            if (getCurrentVideo() != null) {
                params.addParam("qdid", getCurrentVideo().playlist);
            }
            params.addParam("size", 20);
            if (loadType == TYPE_REFRESH) {
                params.addParam("start", "");
            } else {
                params.addParam("start", lastPos);
            }
            params.addParam("wid", anchorVideo.wid);
            params.addParam("fTitle", "true");
            params.addParam("posByHistory", "false");
            params.addParam("isMakeQudan", "false");
            params.addParam("ignoreMakeQudan", "true");
            return UrlConfig.getInstance().buildUrl(params.getParams(),
                    UrlConfig.getInstance().cpVideoCardsUrl);
        }

        @Override
        protected void onAuthFailure(int errorCode) {
            loading = false;
        }

        @Override
        protected void onError(int requestType, VolleyError error) {
            loading = false;
        }

        protected void handleContent(PlaylistVideosContent playlistVideos) {
            // Cleared before the content is checked, so an empty or null response still allows the
            // next request.
            loading = false;
            if (playlistVideos != null) {
                TopicSaver.saveTopics(playlistVideos.topics, false);
            }
            if (playlistVideos != null && !ListUtils.isEmpty(playlistVideos.cards)) {
                playlistVideos.loadType = loadType;
                playlistVideos.needLocate = StringUtils.isNotBlank(anchorVideo.wid);
                List<Video> videos = new ArrayList<Video>();
                boolean needLocateToCurrent = false;
                Video currentVideo = getCurrentVideo();
                for (CardContent.Card card : playlistVideos.cards) {
                    if (card == null) {
                        continue;
                    }
                    // Only cards of type "v" with a non-null video whose audio field is 1 are
                    // kept.
                    if ("v".equals(card.ct)) {
                        if (card.video == null) {
                            continue;
                        }
                        if (card.video.audio == 1) {
                            // On the first page (lastPos 0), the card that matches the current wid
                            // is replaced by the existing current object, so that object stays in
                            // the queue, and is marked to be located again.
                            if (lastPos == 0 && currentVideo != null
                                    && StringUtils.isNotBlank(currentVideo.wid)
                                    && StringUtils.isNotBlank(card.video.wid)
                                    && card.video.wid.equals(currentVideo.wid)) {
                                videos.add(currentVideo);
                                needLocateToCurrent = true;
                                continue;
                            }

                            card.video.mParseSource = "audio/";
                            videos.add(card.video);
                        }
                    }
                }

                // Removing the current video and then appending the batch moves it to its fetched
                // position. Example: [A,B,C] with B current and a response [B,D] gives [A,C] and
                // then [A,C,B,D], and the index becomes 2.
                if (needLocateToCurrent) {
                    // 删除
                    removeVideo(currentVideo);
                }
                if (!ListUtils.isEmpty(videos)) {
                    // 添加
                    addVideos(videos);
                }
                if (needLocateToCurrent && !ListUtils.isEmpty(PlayQueue.this.videos)) {
                    // 重新定位当前视频
                    for (int i = 0; i < PlayQueue.this.videos.size(); i++) {
                        Video video = PlayQueue.this.videos.get(i);
                        // The first entry whose wid matches becomes current. It assumes every
                        // queued video has a non-null wid.
                        if (video != null && video.wid.equals(currentVideo.wid)) {
                            setCurrentIndex(i);
                            break;
                        }
                    }
                }
                if (loadType == TYPE_LOAD_MORE) {
                    // Load-more never moves lastPos backwards unless the server returns -1:
                    // lastPos 20 with last_pos 40 gives 40, with 10 it stays 20, and with -1 it
                    // becomes -1. A refresh takes the server value as it is.
                    lastPos = playlistVideos.last_pos == -1 ? -1 : Math.max(lastPos,
                            playlistVideos.last_pos);
                } else {
                    lastPos = playlistVideos.last_pos;
                }
            }
        }
    }
}
