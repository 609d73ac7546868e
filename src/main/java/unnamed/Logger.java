package unnamed;

import android.util.Log;

/**
 * The app's log: messages and exceptions go to the Android log under one tag, unless logging is
 * turned off in AppConfig.
 */
public class Logger {

	private static final String TAG = "waqu";

	public static void log(Object msg) {
		if (AppConfig.logDisabled) {
			return;
		}
		if (msg instanceof Throwable) {
			Log.w(TAG, (Throwable) msg);
		} else {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void debug(Object msg) {
		log(msg);
	}

	public static void logDebug(Object msg) {
		log(msg);
	}

	public static void d(Object msg) {
		log(msg);
	}

	public static void i(Object msg) {
		log(msg);
	}

	public static void print(Object msg) {
		log(msg);
	}

	public static void error(Object msg) {
		if (AppConfig.logDisabled) {
			return;
		}
		if (msg instanceof Throwable) {
			Log.e(TAG, "", (Throwable) msg);
		} else {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static void logError(Object msg) {
		error(msg);
	}

	public static void e(Object msg) {
		error(msg);
	}

	public static void logException(Object msg) {
		error(msg);
	}

	public static void logException(Throwable e, String msg) {
		if (!AppConfig.logDisabled) {
			Log.e(TAG, msg, e);
		}
	}

	public static void printException(Object msg) {
		error(msg);
	}

	public static void printStackTrace(Object msg) {
		error(msg);
	}
}
