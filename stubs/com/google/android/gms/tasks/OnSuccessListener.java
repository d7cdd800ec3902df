// Stand-in for Play services tasks (not served to this build): a finished task that hands its result to success listeners on the main thread.
package com.google.android.gms.tasks;

/**
 * Receives the result of a successful task.
 */
public interface OnSuccessListener<TResult> {

    /** Called with the task result. */
    void onSuccess(TResult result);
}
