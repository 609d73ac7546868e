/*
 * Dialog click listener that holds a SnapPlayController and a flag, and passes both unchanged,
 * with the dialog and button index, to SnapPlayController.retryAgainClick.
 */
package unnamed;

import android.content.DialogInterface;

import com.telvotra.android.vertical_s_henanyuju.snap.controller.SnapPlayController;


public final class SnapPlayNegativeListener implements DialogInterface.OnClickListener {
    private final SnapPlayController controller;
    /**
     * Fixed when the listener is created, so each dialog uses the value chosen at that moment.
     */
    private final boolean flag;

    private SnapPlayNegativeListener(SnapPlayController controller, boolean flag) {
        this.controller = controller;
        this.flag = flag;
    }

    public static DialogInterface.OnClickListener create(SnapPlayController controller, boolean flag) {
        return new SnapPlayNegativeListener(controller, flag);
    }

    private static DialogInterface.OnClickListener createCopy(SnapPlayController controller, boolean flag) {
        return new SnapPlayNegativeListener(controller, flag);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SnapPlayController.retryAgainClick(controller, flag, dialog, which);
    }
}
