package unnamed;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;

import java.util.List;

public class KeepVideoSyncer {
	public void syncKeepVideos(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<KeepVideo> keepVideos = KeepVideoLoader.loadAll();
				if (!ListUtils.isEmpty(keepVideos)) {//更新收藏的视频列表
					DaoProvider.getDao(KeepVideoDao.class).saveAll(keepVideos, false);
				}
				FileUtils2.trimCache();
			}
		}).start();
	}
}
