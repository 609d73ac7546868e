/*
 * Base for players that draw into a PlayView inside a PlayActivity, with subclasses filling the
 * three protected fields. release passes on to the native controller when one is set.
 * enableAutoRotate turns on sensor orientation unless the profile flag reads false.
 */
package unnamed;

import android.content.pm.ActivityInfo;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.player.mc.NativePlayController;
import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

public abstract class BasePlayerController implements PlayerView{
	
	protected PlayActivity activity;
	
	protected PlayView playView;
	
	protected NativePlayController nativeController;
	
	@Override
	public PlayView getPlayView() {
		return playView;
	}
	
	@Override
	public void release() {
		if (nativeController != null) {
			nativeController.toggleControls();
		}
	}
	
	protected void enableAutoRotate() {
		try {
			UserInfo userInfo = Session.getInstance().getUserInfo();
				// Skips the preference lookup when orientation is already sensor-driven; the flag
				// defaults to true, so an unset preference enables rotation.
				if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
					boolean pre = PrefsHelper.getProfileBoolean(userInfo, "flag_pre_auto_rotate", true);
					if (pre) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}
		} catch (SessionException e) {
			// A session failure is only logged, and orientation is left as it was.
			Logger.logException(e);
		}
	}
	
}
