/*
 * Future task that a priority queue can order by the callable or runnable it wraps. compareTo
 * gives an order only when both wrapped objects are of the same class and that class is
 * Comparable, and then it delegates to them. Every other pair compares as equal, and a null other
 * task sorts after this one.
 */
package com.telvotra.android.vertical_s_henanyuju.live.helper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PriorityTask<V>  extends FutureTask<V> implements Comparable<PriorityTask<V>> {
    protected Integer mPriority;

    private Object mObject;
    public PriorityTask(Callable<V> callable) {
        super(callable);
        this.mObject = callable;
    }

    public PriorityTask(Runnable runnable, V result) {
        super(runnable, result);
        this.mObject = runnable;
    }

    @Override
    public int compareTo(PriorityTask<V> that) {
        if(this == that){
            return 0;
        }
        if(that == null){
            return -1;
        }

        if(this.mObject == null || that.mObject == null){
            return 0;
        }

        if (!this.mObject.getClass().equals(that.mObject.getClass())) {
            return 0;
        }

        if (this.mObject instanceof Comparable) {
            return ((Comparable) this.mObject).compareTo(that.mObject);
        } else {
            return 0;
        }
    }
}
