/*
 * Bridges a Tasks continuation to the second race handler in Utils. then passes the held
 * TaskCompletionSource and the finished task to it and returns null. It differs from
 * RaceFirstContinuation only in which Utils handler it calls.
 */
package app.crashlytics.tasks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.Utils;

/** Passes a finished task to Utils' second race handler for the shared TaskCompletionSource. */
public final class RaceSecondContinuation implements Continuation {
    public final TaskCompletionSource taskSource;

    public RaceSecondContinuation(final TaskCompletionSource taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final Object then(final Task task) throws Exception {
        Utils._lambda$race$1(taskSource, task);
        return null;
    }
}
