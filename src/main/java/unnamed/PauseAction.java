package unnamed;

import android.util.Log;

/**
 * Issues pause; the outcome is only logged.
 */
public class PauseAction extends aps {


    public PauseAction(akw service) {
        super(service);
    }

    @Override
    public void a(ahe actionInvocation, ahv operation, String defaultMsg) {
        Log.e("pause failed", "pause failed");
    }

    @Override
    public void a(ahe invocation) {
        super.a(invocation);
        Log.e("pause success", "pause success");
    }
}
