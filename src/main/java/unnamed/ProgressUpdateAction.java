package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Forwards renderer position info to the manager handler as message 24.
 */
public class ProgressUpdateAction extends apq {
    private Handler handler;
    private Activity activity;

    public ProgressUpdateAction(akw service, Handler handler,Activity activity) {
        super(service);
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void a(ahe actionInvocation, ahv operation, String defaultMsg) {

    }

    @Override
    public void a(ahe actionInvocation, asp info) {
        // Both strings must be non-blank, otherwise no message is sent and polling keeps running
        // without a progress update.
        if (StringUtils.isNotBlank(info.b()) && StringUtils.isNotBlank(info.e())) {
            Message message = new Message();
            message.what = 24;
            Bundle bundle = new Bundle();
            // Keys "duration" and "progress" must match what the manager handler reads for message
            // 24.
            bundle.putString("duration", info.b());
            bundle.putString("progress", info.e());
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    public void a(ahe invocation) {
        super.a(invocation);
    }
}
