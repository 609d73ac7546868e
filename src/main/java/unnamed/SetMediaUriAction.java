package unnamed;

import android.os.Handler;

/**
 * Reports the outcome of setting the media URI: message 0 on failure, 1 on success.
 */
public class SetMediaUriAction extends aqm {

    private Handler handler;
    private String mediaType = "";


    public SetMediaUriAction(akw service, afx controlPoint, String mediaType, Handler handler) {
        super(service, controlPoint);
        this.mediaType = mediaType;
        this.handler = handler;
    }

    @Override
    public void a(ahe actionInvocation, ahv operation, String defaultMsg) {
        // Message 0 makes the manager stop playback and report a send failure.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void a(ahe actionInvocation, ast response, ast propertyChangeRequest)
    {
        // Message 1 leads on to the transport info query.
        handler.sendEmptyMessage(1);
    }


}
