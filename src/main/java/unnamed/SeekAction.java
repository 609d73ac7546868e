package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

/**
 * Seeks to a position string; success sends message 13 to restart position polling.
 */
public class SeekAction extends apu {

    private Activity activity;
    private Handler handler;

    public SeekAction(Activity activity,akw service, String position,Handler handler) {
        super(service, position);
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * A failed seek is ignored, so the caller gets no signal.
     */
    @Override
    public void a(ahe invocation, ahv operation, String defaultMsg) {

    }

    public void notifyDisplay() {
        Intent mIntent = new Intent(
               "com.continue.display");
        activity.sendBroadcast(mIntent);
    }

    @Override
    public void a(ahe invocation) {
        super.a(invocation);
        // Message 13 queries position and reschedules itself every 500 ms.
        handler.sendEmptyMessage(13);
    }
}
