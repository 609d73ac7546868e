/*
 * Shows a cancellable low-storage dialog built with CustomDialog; its settings button opens the
 * system settings screen and its cancel button only closes it. showToast shows a short toast
 * through the application instance, so no activity is needed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.ZeroFlowActivity;

public class StorageDialogHelper {

    /**
     * 如果剩余空间不足则显示提示对话框
     */
    public static void showIfLowStorage(BaseActivity context) {
        if (FileUtils2.isStorageLow()) {
            showLowStorageDialog(context);
        }
    }

    private static void showLowStorageDialog(Activity activity) {
        showDialog(activity, "没有足够的空间缓存视频了\n建议您清理手机空间!");
    }

    public static void showToast(String text) {
        ListUtils.showToast(WaquApplication.getInstance(), text, Toast.LENGTH_SHORT);
    }

    public static void showDialog(final Activity activity, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(R.string.app_tip);
        builder.setMessage(message);
        // The negative button carries the settings action; the positive one, labelled cancel, does
        // nothing beyond closing the dialog.
        builder.setNegativeButton(R.string.menu_settings, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If no activity handles the settings action, startActivity throws; the error is
                // logged and, for a BaseActivity, ZeroFlowActivity is opened instead.
                try {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Logger.log(e);
                    if (activity instanceof BaseActivity) {
                        ZeroFlowActivity.startZeroFlow(activity);
                    }
                }
            }
        });
        builder.setPositiveButton(R.string.app_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // A finishing activity gets no dialog, so nothing is shown over a screen that is closing.
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }
}
