/*
 * Wraps one header view so that running it calls the static
 * AbstractPlayHeaderView.scrollViewToCurrent on that view. This lets the call be passed wherever a
 * Runnable is expected. Instances come from create, and each keeps a reference to its view for as
 * long as the runnable lives.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.player.view.AbstractPlayHeaderView;


/**
 * Runs {@link AbstractPlayHeaderView#scrollViewToCurrent} for the given header view.
 */
public final class PlayHeaderRunnable implements Runnable
{
    private final AbstractPlayHeaderView headerView;

    private PlayHeaderRunnable (AbstractPlayHeaderView headerView)
    {
        this.headerView = headerView;
    }

    @Override
    public void run ()
    {
        AbstractPlayHeaderView.scrollViewToCurrent(headerView);
    }

    public static Runnable create (AbstractPlayHeaderView headerView)
    {
        return new PlayHeaderRunnable(headerView);
    }

    private static Runnable newRunnable (AbstractPlayHeaderView headerView)
    {
        return new PlayHeaderRunnable(headerView);
    }

}
