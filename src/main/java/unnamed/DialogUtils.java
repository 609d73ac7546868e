/*
 * Shows progress dialogs, with or without a title, from plain strings or string resource ids, and
 * dismisses them without letting failures escape.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

	public static ProgressDialog showProgress(Context context, String message) {
		// The last argument is the indeterminate flag, passed here as false.
		return ProgressDialog.show(context, null, message, false);
	}
	
	public static ProgressDialog showProgressWithTitle(Context context, String title, String message) {
		return ProgressDialog.show(context, title, message, false);
	}
	
	public static ProgressDialog showProgressById(Context context, int messageId) {
		return ProgressDialog.show(context, null, context.getString(messageId), false);
	}
	
	public static ProgressDialog showProgressByIds(Context context, int titleId, int messageId) {
		return ProgressDialog.show(context, context.getString(titleId), context.getString(messageId), false);
	}

	public static void dismissProgress(ProgressDialog dialog) {
		// A null dialog is ignored and any exception from dismiss is logged, so callers can call
		// this at any time.
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				Logger.log(e);
			}
		}
	}
}
