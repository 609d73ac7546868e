package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belvilor.android.framework.Application;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Small shared helpers: empty checks, toasts (shown on the main thread from any thread), counts
 * and hosts for display and logs, and input format checks.
 */
public class ListUtils {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,11}$");

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static void showToast(final Context context, final CharSequence text, final int duration) {
		if (context == null || text == null) {
			return;
		}
		final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, text, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appContext, text, duration).show();
				}
			});
		}
	}

	public static void showToast(Context context, int resId, int duration) {
		if (context != null) {
			showToast(context, context.getString(resId), duration);
		}
	}

	public static void showToast(CharSequence text) {
		showToast(Application.getContext(), text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, CharSequence text, int duration) {
		showToast(context, text, duration);
	}

	public static void show(Context context, int resId, int duration) {
		showToast(context, resId, duration);
	}

	public static void show(CharSequence text) {
		showToast(text);
	}

	public static void toast(CharSequence text) {
		showToast(text);
	}

	public static void showMessage(CharSequence text) {
		showToast(text);
	}

	public static void showToastText(CharSequence text) {
		showToast(text);
	}

	/**
	 * 12345 gives "1.2万", 123456789 gives "1.2亿"; smaller counts stay as they are.
	 */
	public static String formatCount(long count) {
		if (count >= 100000000L) {
			return String.format("%.1f亿", count / 100000000f);
		} else if (count >= 10000L) {
			return String.format("%.1f万", count / 10000f);
		}
		return String.valueOf(count < 0 ? 0 : count);
	}

	public static String getUrlHost(String url) {
		if (StringUtils.isBlank(url)) {
			return "";
		}
		String host = Uri.parse(url).getHost();
		return host == null ? "" : host;
	}

	public static String getHost(String url) {
		return getUrlHost(url);
	}

	public static boolean isMobile(String text) {
		return text != null && MOBILE.matcher(text.trim()).matches();
	}

	public static boolean isMobileNumber(String text) {
		return isMobile(text);
	}

	public static boolean isValidMobile(String text) {
		return isMobile(text);
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}

	public static boolean isQq(String text) {
		return text != null && QQ.matcher(text.trim()).matches();
	}

	public static boolean isDebugBuild() {
		return AppConfig.DEBUG;
	}

	public static boolean isFlashScreenEnabled() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * The flags of a shown video for the impression log, e.g. "pos!3#off!1#keep!0#auto!0".
	 */
	public static String buildFlags(int position, boolean offlineable, boolean keepable, boolean autoOffline) {
		return "pos!" + position + "#off!" + (offlineable ? 1 : 0) + "#keep!" + (keepable ? 1 : 0)
				+ "#auto!" + (autoOffline ? 1 : 0);
	}
}
