/*
 * A dialog click listener bound to one PlayListHeaderView. Every click is forwarded, with the
 * dialog and the button index, to the static PlayListHeaderView.onDialogClick together with that
 * view. Instances come from create, since the constructor is private. The same listener can serve
 * several buttons, because the button index is passed through unchanged.
 */
package unnamed;

import android.content.DialogInterface;

import com.telvotra.android.vertical_s_henanyuju.player.view.PlayListHeaderView;


/**
 * Forwards dialog clicks to {@link PlayListHeaderView#onDialogClick}.
 */
public final class PlayListHeaderClickListener implements DialogInterface.OnClickListener
{
    private final PlayListHeaderView headerView;

    private PlayListHeaderClickListener (PlayListHeaderView headerView)
    {
        this.headerView = headerView;
    }

    @Override
    public void onClick (DialogInterface dialog, int which)
    {
        PlayListHeaderView.onDialogClick(headerView, dialog, which);
    }

    public static DialogInterface.OnClickListener create (PlayListHeaderView headerView)
    {
        return new PlayListHeaderClickListener(headerView);
    }

    private static DialogInterface.OnClickListener newListener (PlayListHeaderView headerView)
    {
        return new PlayListHeaderClickListener(headerView);
    }

}
