/*
 * A view click listener bound to one PlayView.ClickHandler. Each click is passed, with the clicked
 * view, to the static ClickHandler.onSecondaryClick. Instances come from create, since the
 * constructor is private. The listener keeps its handler for as long as it is attached.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;


/**
 * Forwards clicks to {@link PlayView.ClickHandler#onSecondaryClick}.
 */
public final class PlayViewSecondaryClickListener implements View.OnClickListener
{
    private final PlayView.ClickHandler playView;

    private PlayViewSecondaryClickListener (PlayView.ClickHandler playView)
    {
        this.playView = playView;
    }

    @Override
    public void onClick (View view)
    {
        PlayView.ClickHandler.onSecondaryClick(playView, view);
    }

    public static View.OnClickListener create (PlayView.ClickHandler playView)
    {
        return new PlayViewSecondaryClickListener(playView);
    }

    private static View.OnClickListener newListener (PlayView.ClickHandler playView)
    {
        return new PlayViewSecondaryClickListener(playView);
    }

}
