/*
 * Dialog click listener that holds a SnapPlayController.NetworkChangeReceiver and passes each
 * click, with the dialog and button index, to its static onStopChoice.
 */
package unnamed;

import android.content.DialogInterface;

import com.telvotra.android.vertical_s_henanyuju.snap.controller.SnapPlayController;


public final class SnapPlayOptionListener implements DialogInterface.OnClickListener {
    private final SnapPlayController.NetworkChangeReceiver receiver;

    private SnapPlayOptionListener(SnapPlayController.NetworkChangeReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Returns a new listener bound to the given receiver on every call.
     */
    public static DialogInterface.OnClickListener create(SnapPlayController.NetworkChangeReceiver receiver) {
        return new SnapPlayOptionListener(receiver);
    }

    private static DialogInterface.OnClickListener createCopy(SnapPlayController.NetworkChangeReceiver receiver) {
        return new SnapPlayOptionListener(receiver);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SnapPlayController.NetworkChangeReceiver.onStopChoice(receiver, dialog, which);
    }
}
