package unnamed;

import android.os.Build;

/**
 * Differences between the makers' system builds.
 */
public class RomUtils {

	/**
	 * Xiaomi's system gives toast windows no touches, so float windows must be phone windows.
	 */
	public static boolean needPhoneWindowType() {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
