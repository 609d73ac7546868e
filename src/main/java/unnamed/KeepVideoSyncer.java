/*
 * On a new background thread for each call, re-saves all stored KeepVideo rows and then trims the
 * file cache.
 */
package unnamed;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;

import java.util.List;

public class KeepVideoSyncer {
	public void syncKeepVideos(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<KeepVideo> keepVideos = DaoProvider.getDao(KeepVideoDao.class).getAll();
				if (!ListUtils.isEmpty(keepVideos)) {//更新收藏的视频列表
					// An empty list skips the save, but trimCache still runs.
					DaoProvider.getDao(KeepVideoDao.class).saveList(keepVideos, false);
				}
				FileUtils2.trimCache();
			}
		}).start();
	}
}
