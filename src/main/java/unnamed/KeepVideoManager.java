package unnamed;

import com.belvilor.android.framework.store.model.KeepVideo;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

/**
 * Tells the main screen that a kept (downloaded) video changed, so its download tab refreshes.
 */
public class KeepVideoManager {

	/** MainTabActivity.MSG_DOWNLOAD_REFRESH */
	private static final int MSG_DOWNLOAD_REFRESH = 124;

	public static void notifyChanged(KeepVideo video) {
		if (WaquApplication.getInstance() != null && WaquApplication.getInstance().getHandler() != null) {
			WaquApplication.getInstance().getHandler().sendEmptyMessage(MSG_DOWNLOAD_REFRESH);
		}
	}
}
