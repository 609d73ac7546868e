package unnamed;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;

/**
 * Records a kept video whose file was found on the device and moved into the downloads folder as
 * downloaded.
 */
public class LocalVideoUpdater {

	public static void onLocalVideoAdded(KeepVideo video) {
		video.keepDownload = 2;
		video.downloadStatus = 3;
		video.fileSize = FileUtils2.getFileSize(video.wid, FileUtils2.getStorageDir());
		DaoProvider.getDao(KeepVideoDao.class).insertOrUpdate(video);
		KeepVideoManager.notifyChanged(video);
	}
}
