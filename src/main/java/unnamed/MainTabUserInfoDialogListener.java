/*
 * Dialog button listener that captures a UserInfo when created. On each click it passes that info,
 * the dialog and the unchanged which value to MainTabActivity.onBootstrapDialogConfirm, so one
 * instance can serve several buttons.
 */
package unnamed;

import android.content.DialogInterface;

import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.ui.MainTabActivity;


public final class MainTabUserInfoDialogListener implements DialogInterface.OnClickListener {
  private final UserInfo info;

  private MainTabUserInfoDialogListener(UserInfo info) {
    this.info = info;
  }

  public static DialogInterface.OnClickListener create(UserInfo info) {
    return new MainTabUserInfoDialogListener(info);
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    MainTabActivity.onBootstrapDialogConfirm(this.info, dialog, which);
  }
}
