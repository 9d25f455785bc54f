// Stand-in for Huawei HMF tasks (used by the not-served Huawei IAP stand-in).
package com.huawei.hmf.tasks;

/**
 * An already finished task: it holds either a result or an exception. Adding a listener calls
 * it at once (on the calling thread) if the task ended the way that listener waits for.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that ended successfully with the given result. */
    public static <R> Task<R> succeeded(R result) {
        return new Task<R>(result, null);
    }

    /** A task that ended with the given exception. */
    public static <R> Task<R> failed(Exception exception) {
        return new Task<R>(null, exception);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (exception == null && listener != null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null && listener != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
