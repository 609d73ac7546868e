/*
 * Small Android helpers. They add a one-time home-screen shortcut through the launcher's install
 * broadcast, show and hide the soft keyboard, copy trimmed text to the clipboard with a toast, and
 * check whether the running process is the package's main process. Before broadcasting, the
 * shortcut path checks a stored create_shortcuts flag and then the launcher's favorites provider.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import java.util.List;

public class AppUtils {

	/**
	 * 创建桌面快捷方式
	 */
	public static void addDesktopShortcut(Activity context) {
		try {
			// Either a stored flag or a matching favorites row skips creation. The uninstall
			// broadcast goes first, so an entry with the same name is removed before the new one
			// is added.
			if (isShortcutCreated() || hasDesktopShortcut(context)) {
				return;
			}
			removeDesktopShortcut(context);

			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.app_icon);  
			
			Intent broadcastIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
		    // duplicate=false asks the launcher not to add a second icon with the same name.
		    broadcastIntent.putExtra("duplicate", false);  
		    broadcastIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);  
		    broadcastIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));  
		    broadcastIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, context.getPackageManager()  
		            .getLaunchIntentForPackage(context.getPackageName()));  
		    context.sendBroadcast(broadcastIntent); 

			// The flag is set once the broadcast has been sent; the launcher's result is not
			// checked. If any step throws, it is logged, the flag stays unset, and the next call
			// tries again.
			markShortcutCreated();
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	/**
	 * 移除快捷方式
	 */
	private static void removeDesktopShortcut(Activity context) throws Exception {
		Intent broadcastIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

		broadcastIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));

		broadcastIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		context.sendBroadcast(broadcastIntent);
	}

	/**
	 * 是否存在快捷方式
	 */
	private static boolean hasDesktopShortcut(Activity context) throws Exception {
		// Any favorites row titled with the app name counts as an existing shortcut. The cursor is
		// closed on both paths.
		Uri uri = Uri.parse("content://" + findLauncherAuthority(context, "com.android.launcher.permission.READ_SETTINGS") + "/favorites?notify=true");
		Cursor shortcutCur = context.getContentResolver().query(uri, new String[] { "title" }, "title=?", new String[] { context.getString(R.string.app_name) }, null);
		if (shortcutCur != null && shortcutCur.moveToNext()) {
			shortcutCur.close();
			return true;
		}
		if (shortcutCur != null) {
			shortcutCur.close();
		}
		return false;
	}

	/**
	 * Scans every installed package's content providers for one whose read or write permission
	 * equals the given one and whose authority contains "launcher", and returns the first such
	 * authority. It returns null for an empty permission, an empty package list or no match.
	 */
	private static String findLauncherAuthority(Activity activity, String permission) throws Exception {
		if (TextUtils.isEmpty(permission))
			return null;
		// 8: PackageManager.GET_PROVIDERS
		List<PackageInfo> packList = activity.getPackageManager().getInstalledPackages(8);
		if (ListUtils.isEmpty(packList)) {
			return null;
		} else {
			for (PackageInfo packInfo : packList) {
				ProviderInfo[] providers = packInfo.providers;
				if (providers == null)
					continue;
				for (ProviderInfo pi : providers) {
					if ((permission.equals(pi.readPermission) || permission.equals(pi.writePermission)) && pi.authority.contains("launcher")) {  
						return pi.authority;
					}
				}
			}
			return null;
		}
	}

	private static boolean isShortcutCreated() {
		return PrefsHelper.getPrefBoolean("create_shortcuts", false);
	}

	private static void markShortcutCreated() {
		PrefsHelper.putPrefBoolean("create_shortcuts", true);
	}


	/**
	 * 键盘显示
	 */
	public static void showSoftInput(Context context, View view) {
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr != null) {
			mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	/**
	 * 键盘隐藏
	 */
	public static void hideSoftInput(Context context, View target) {
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr != null) {
			// hideSoftInputFromWindow needs the window token of the focused view, and 0 means no
			// extra hide conditions.
			mgr.hideSoftInputFromWindow(target.getWindowToken(), 0);
		}
	}

	/**
	 * 复制至剪贴板
	 */
	public static void copyToClipboard(String text) {
		// Null or blank text is ignored, and otherwise the trimmed text is copied.
		if (StringUtils.isBlank(text)) {
			return;
		}
		
		ClipboardManager cmb = (ClipboardManager) WaquApplication.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text.trim());
        ListUtils.show(WaquApplication.getApp(), "已复制到剪贴板", 0);
    }

	/**
	 * 判断是否主进程
	 */
	public static boolean isMainProcess(Context context) {
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));  
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		int myPid = android.os.Process.myPid();
		String mainProcessName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			// Both the pid and the process name must match. Secondary processes get names such as
			// package:suffix, so they fail the name test, and a pid not in the list also yields
			// false.
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				Logger.log("-----> waqu main process start");
				return true;
			}
		}
		return false;
	}
}
