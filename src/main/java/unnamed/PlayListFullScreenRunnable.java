/*
 * Wraps one PlaylistLoader so that running it calls the static PlaylistLoader.scrollToCurrent with
 * that loader. This lets the scroll be handed anywhere a Runnable is accepted. The constructor is
 * private, so instances come from create. Each keeps its loader for the runnable's lifetime.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.player.view.PlayListFullScreenView;


/**
 * Runs {@link PlayListFullScreenView.PlaylistLoader#scrollToCurrent} for the given loader.
 */
public final class PlayListFullScreenRunnable implements Runnable
{
    private final PlayListFullScreenView.PlaylistLoader owner;

    private PlayListFullScreenRunnable (PlayListFullScreenView.PlaylistLoader owner)
    {
        this.owner = owner;
    }

    @Override
    public void run ()
    {
        PlayListFullScreenView.PlaylistLoader.scrollToCurrent(owner);
    }

    public static Runnable create (PlayListFullScreenView.PlaylistLoader owner)
    {
        return new PlayListFullScreenRunnable(owner);
    }

    private static Runnable newRunnable (PlayListFullScreenView.PlaylistLoader owner)
    {
        return new PlayListFullScreenRunnable(owner);
    }

}
