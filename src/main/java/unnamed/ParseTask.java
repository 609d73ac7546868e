/*
 * Runnable that carries one parse request (the by-type flag, the snap and the reply handler), so
 * VideoParseManager's executor can run parseNow later.
 */
package unnamed;

import android.os.Handler;

import com.belvilor.android.framework.store.model.Snap;


final class ParseTask implements Runnable {
    private final VideoParseManager owner;
    private final boolean byType;
    private final Snap snap;
    private final Handler handler;

    private ParseTask(VideoParseManager owner, boolean byType, Snap snap, Handler handler) {
        this.owner = owner;
        this.byType = byType;
        this.snap = snap;
        this.handler = handler;
    }

    public static Runnable create(VideoParseManager owner, boolean byType, Snap snap, Handler handler) {
        return new ParseTask(owner, byType, snap, handler);
    }

    private static Runnable createCopy(VideoParseManager owner, boolean byType, Snap snap, Handler handler) {
        return new ParseTask(owner, byType, snap, handler);
    }

    @Override
    public void run() {
        // Runs on the executor's worker thread, not on the thread that queued it.
        owner.parseNow(byType, snap, handler);
    }
}
