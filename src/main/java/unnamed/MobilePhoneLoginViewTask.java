/*
 * Runnable that fixes a login activity and a view at create time and, when run, passes both to
 * MobilePhoneLoginActivity.hideKeyboardFor. It therefore acts on the view given then, not on any
 * view chosen later.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.MobilePhoneLoginActivity;


public final class MobilePhoneLoginViewTask implements Runnable {
  private final MobilePhoneLoginActivity activity;
  private final View view;

  private MobilePhoneLoginViewTask(MobilePhoneLoginActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }

  public static Runnable create(MobilePhoneLoginActivity activity, View view) {
    return new MobilePhoneLoginViewTask(activity, view);
  }
  @Override
  public void run() {
    MobilePhoneLoginActivity.hideKeyboardFor(this.activity, this.view);
  }
}
