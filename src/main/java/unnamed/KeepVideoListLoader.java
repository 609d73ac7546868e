/*
 * Lists locally kept videos from KeepVideoDao and can narrow them by a keyword matched against
 * each video's cid. loadData and reload read all rows into keepVideos, which filterVideos reuses
 * unless told to re-read the database.
 */
package unnamed;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;

import java.util.ArrayList;
import java.util.List;

public class KeepVideoListLoader extends BaseListLoader{

    private List<KeepVideo> keepVideos;
    private String keyword;
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    @Override
    protected void loadData() {
        loadKeepVideos();
    }

    private void loadKeepVideos() {
        keepVideos = DaoProvider.getDao(KeepVideoDao.class).getAll();
        // An empty table still goes to showItems, not showEmpty; the rows are copied into a
        // List<Object> for the callback.
        List<Object> objects = new ArrayList<>(keepVideos.size());
        objects.addAll(keepVideos);
        if (callback != null) {
            callback.showItems(objects, true);
        }
    }

    /**
     * 重新加载数据
     */
    public void reload() {
        // A blank keyword, or a keyword with no match, falls back to the full list.
        if (StringUtils.isBlank(keyword)) {
            loadKeepVideos();
        } else {
            List<Video> videos = filterVideos(false);
            if (ListUtils.isEmpty(videos)) {
                loadKeepVideos();
            } else {
                if (callback != null) {
                    callback.showItems(videos, true);
                }
            }
        }
    }

    /**
     * 根据cid过滤VideoList.
     */
    public List<Video> filterVideos(boolean isNetWork) {
        // With false, this uses keepVideos from the last load, so a load must have run first. A
        // video matches when its cid contains the keyword as a substring; a blank keyword matches
        // nothing.
        if (isNetWork) {
            keepVideos = DaoProvider.getDao(KeepVideoDao.class).getAll();
        }
        List<Video> videos = new ArrayList<Video>();
        for (Video video : keepVideos) {
            if (!StringUtils.isBlank(video.cid) && !StringUtils.isBlank(keyword) && video.cid.contains(keyword)) {
                videos.add(video);
            }
        }
        return videos;
    }
}
