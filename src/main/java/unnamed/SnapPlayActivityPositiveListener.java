/*
 * Dialog click listener that captures a SnapPlayActivity and forwards each click, with the dialog
 * and button index, to SnapPlayActivity.onRetryClick.
 */
package unnamed;

import android.content.DialogInterface;

import com.telvotra.android.vertical_s_henanyuju.snap.ui.SnapPlayActivity;


public final class SnapPlayActivityPositiveListener implements DialogInterface.OnClickListener {
    private final SnapPlayActivity activity;

    private SnapPlayActivityPositiveListener(SnapPlayActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new listener bound to the given activity on every call.
     */
    public static DialogInterface.OnClickListener create(SnapPlayActivity activity) {
        return new SnapPlayActivityPositiveListener(activity);
    }

    private static DialogInterface.OnClickListener createCopy(SnapPlayActivity activity) {
        return new SnapPlayActivityPositiveListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SnapPlayActivity.onRetryClick(activity, dialog, which);
    }
}
