/*
 * The getters read the given context's DisplayMetrics on every call, so they follow rotation. The
 * static screenWidth and screenHeight fields are a snapshot that changes only in initScreenSize
 * and stay 0 until it is called. All four dp method names go through dipToPx.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size and dp conversion.
 */
public class DensityUtils {

	/**
	 * 0 until initScreenSize runs, and stale after a rotation until it runs again.
	 */
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Reads the screen size again, e.g. after a rotation.
	 */
	public static void initScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayWidth(Context context) {
		return getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static Point getScreenSize(WindowManager windowManager) {
		Point point = new Point();
		windowManager.getDefaultDisplay().getSize(point);
		return point;
	}

	/**
	 * The height of a 16:9 video across the screen.
	 */
	public static int getVideoHeight(Context context) {
		// Integer arithmetic truncates: a width of 1080 gives 9720 / 16 = 607.
		return getScreenWidth(context) * 9 / 16;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dipToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds a positive value to the nearest pixel: 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5, not 4.
		return (int) (dp * getDensity(context) + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return dipToPx(context, dp);
	}

	public static int dip2px(Context context, float dp) {
		return dipToPx(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return dipToPx(context, dp);
	}
}
