/*
 * Builds rotation animations that turn a view half a turn about its own centre (pivot 0.5, 0.5
 * relative to itself), one from -180 to 0 degrees and the mirror from 0 to -180; duration and fill
 * are left to the caller.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class AnimationFactory {
	
	/**
	 * 从-180度旋转到0度
	 */
	public static RotateAnimation createRotateUp() {
		RotateAnimation animation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		return animation;
	}
	
	/**
	 * 从0度旋转到-180度
	 */
	public static RotateAnimation createRotateDown() {
		RotateAnimation animation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		return animation;
	}

}
