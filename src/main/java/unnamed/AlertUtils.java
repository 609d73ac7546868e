/*
 * Builds and shows modal dialogs for a context, and skips the work when the context is an Activity
 * that is already finishing. One path uses the project's CustomDialog builder with two buttons.
 * The other wraps a plain AlertDialog around a scrollable text message and adds only the buttons
 * whose labels are not blank. Both return null when skipped, so callers must check the result
 * before using it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 自定义dialog 弹框拟统一接口
 * 
 */
public class AlertUtils {
	public static CustomDialog showCustomDialog(Context context, String title, String leftBtnText, String rightBtnText,
			DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {

		CustomDialog dialog = null;
		// A finishing Activity gets no dialog and null comes back. Any context that is not an
		// Activity always passes this check.
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(title);
			builder.setCancelable(true);
			builder.setNegativeButton(leftBtnText, leftListener);
			builder.setPositiveButton(rightBtnText, rightListener);
			dialog = builder.create();
			dialog.show();
		}
		return dialog;
	}
	
	public static AlertDialog createAlertDialog(Context context, String title, CharSequence message, String rightBtnText,
			DialogInterface.OnClickListener rightListener, String leftBtnText, DialogInterface.OnClickListener leftListener) {
		AlertDialog dialog = null;
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(true);
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			ScrollView sv = new ScrollView(context);
			sv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			TextView tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			int padding = 30;
			// These are pixels, not dp: left and top get 30, right and bottom get 20.
			tv.setPadding(padding, padding, padding - 10, padding - 10);
			tv.setText(message);
			tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			sv.addView(tv);
			ll.addView(sv);
			builder.setView(ll);
			builder.setTitle(title);
			// A blank label leaves its button out, so passing null for both labels gives a dialog
			// that can only be closed by cancelling it.
			if (StringUtils.isNotBlank(rightBtnText)) {
				builder.setPositiveButton(rightBtnText, rightListener);
			}
			if (StringUtils.isNotBlank(leftBtnText)) {
				builder.setNegativeButton(leftBtnText, leftListener);
			}
			dialog = builder.create();
			// only shown for a running Activity
			if (context instanceof Activity && !((Activity) context).isFinishing()) {
			dialog.show();
			}
		}
		return dialog;
	}
}
