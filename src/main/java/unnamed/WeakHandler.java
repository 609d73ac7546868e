/*
 * Handler that holds its target only weakly. getTarget returns null after the target is
 * garbage-collected.
 */
package unnamed;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
    private WeakReference<T> reference;

    public WeakHandler(T t) {
        reference = new WeakReference<>(t);
    }

    public T getTarget() {
        return reference.get();
    }
}
