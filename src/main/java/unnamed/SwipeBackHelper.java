/*
 * Prepares an Activity for swipe-back by clearing its window backgrounds and inflating a
 * SwipeBackLayout, which attach then hands to the Activity. setupSwipeBack must run before attach,
 * because the layout field stays null until then.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.dragback.SwipeBackLayout;

public class SwipeBackHelper {

	private Activity activity;
	private SwipeBackLayout swipeBackLayout;
	
	public SwipeBackHelper(Activity activity) {
		this.activity = activity;
	}
	
	public void setupSwipeBack() {
		// Color 0 is fully transparent, and together with the cleared decor background it leaves
		// the window with no painted background of its own.
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		activity.getWindow().getDecorView().setBackgroundDrawable(null);
		swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
	}
	
	public void attach() {
		swipeBackLayout.attachToActivity(activity);
	}
	
	/**
	 * Returns null until setupSwipeBack has inflated the layout.
	 */
	public View findViewById(int id) {
		return swipeBackLayout != null ? swipeBackLayout.findViewById(id) : null;
	}
	
	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}
	
}
