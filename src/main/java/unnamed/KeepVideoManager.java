package unnamed;

import com.belvilor.android.framework.store.model.KeepVideo;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.ui.MainTabActivity;

/**
 * Tells the main screen that a kept (downloaded) video changed, so its download tab refreshes.
 */
public class KeepVideoManager {

	public static void notifyChanged(KeepVideo video) {
		if (WaquApplication.getInstance() != null && WaquApplication.getInstance().getHandler() != null) {
			WaquApplication.getInstance().getHandler().obtainMessage(MainTabActivity.MSG_DOWNLOAD_REFRESH, video).sendToTarget();
		}
	}
}
