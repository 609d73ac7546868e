/*
 * Dialog button listener that holds one play list detail activity. Each click forwards the
 * activity, the dialog and the which value to PlayListDetailActivity.forwardDialogClick, so one
 * instance can serve every button.
 */
package unnamed;

import android.content.DialogInterface;

import com.telvotra.android.vertical_s_henanyuju.ui.PlayListDetailActivity;


public final class PlayListDetailDialogListener implements DialogInterface.OnClickListener {
  private final PlayListDetailActivity activity;

  private PlayListDetailDialogListener(PlayListDetailActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(PlayListDetailActivity activity) {
    return new PlayListDetailDialogListener(activity);
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    PlayListDetailActivity.forwardDialogClick(this.activity, dialog, which);
  }
}
