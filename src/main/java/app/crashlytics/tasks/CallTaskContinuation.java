/*
 * Bridges a Tasks continuation to the callTask handler in Utils. then passes the held
 * TaskCompletionSource and the finished task to that handler, so whatever it does to the source is
 * a side effect. The continuation's own result is always null, and an exception from the handler
 * fails the continuation's task.
 */
package app.crashlytics.tasks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.Utils;

/** Passes a finished task to Utils' callTask handler for the shared TaskCompletionSource. */
public final class CallTaskContinuation implements Continuation {
    public final TaskCompletionSource taskSource;

    public CallTaskContinuation(final TaskCompletionSource taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final Object then(final Task task) throws Exception {
        Utils._lambda$callTask$2(taskSource, task);
        return null;
    }
}
