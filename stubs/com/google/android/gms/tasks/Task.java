// Stand-in for Play services tasks (not served to this build): a finished task that hands its result to success listeners on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A finished task holding a result and whether it succeeded.
 */
public class Task<TResult> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TResult result;
    private final boolean successful;

    /**
     * Creates a finished task.
     */
    public Task(TResult result, boolean successful) {
        // Always finished when made; a Play services task can still be pending when listeners are
        // added.
        this.result = result;
        this.successful = successful;
    }

    /**
     * Hands the result to the listener on the main thread if the task succeeded.
     */
    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        if (successful && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }
}
