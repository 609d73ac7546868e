/*
 * A view click listener bound to one PlayView.ClickHandler. Each click is passed, with the clicked
 * view, to the static ClickHandler.onPrimaryClick. Instances come from create, and the handler is
 * held for the listener's lifetime. The secondary-click variant has the same shape.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;


/**
 * Forwards clicks to {@link PlayView.ClickHandler#onPrimaryClick}.
 */
public final class PlayViewClickListener implements View.OnClickListener
{
    private final PlayView.ClickHandler playView;

    private PlayViewClickListener (PlayView.ClickHandler playView)
    {
        this.playView = playView;
    }

    @Override
    public void onClick (View view)
    {
        PlayView.ClickHandler.onPrimaryClick(playView, view);
    }

    public static View.OnClickListener create (PlayView.ClickHandler playView)
    {
        return new PlayViewClickListener(playView);
    }

    private static View.OnClickListener newListener (PlayView.ClickHandler playView)
    {
        return new PlayViewClickListener(playView);
    }

}
