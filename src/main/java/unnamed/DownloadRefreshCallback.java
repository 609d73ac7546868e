/*
 * Adapts KeepVideoHelper's delete-complete callback into a call on the VideoItemMenu that started
 * the delete. onComplete calls the owner's onDownloadStateChanged, which refreshes a hosting
 * download screen without switching tabs. Instances come from create, since the constructor is
 * private.
 */
package unnamed;


/**
 * Notifies the owning menu once a kept video has been deleted.
 */
final class DownloadRefreshCallback implements KeepVideoHelper.DeleteCallback
{
    private final VideoItemMenu owner;

    private DownloadRefreshCallback (VideoItemMenu owner)
    {
        this.owner = owner;
    }

    @Override
    public void onComplete ()
    {
        owner.onDownloadStateChanged();
    }

    public static KeepVideoHelper.DeleteCallback create (VideoItemMenu owner)
    {
        return new DownloadRefreshCallback(owner);
    }

    private static KeepVideoHelper.DeleteCallback newCallback (VideoItemMenu owner)
    {
        return new DownloadRefreshCallback(owner);
    }

}
