/*
 * Bridges a Tasks continuation to the awaitEvenIfOnMainThread handler in Utils. then passes the
 * held CountDownLatch and the finished task to it and returns null. The latch is held by
 * reference, so any count-down there is visible to threads awaiting that same latch.
 */
package app.crashlytics.tasks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.common.Utils;

import java.util.concurrent.CountDownLatch;

/** Hands a finished task and the shared latch to Utils' await handler. */
public final class LatchAwaitContinuation implements Continuation {
    public final CountDownLatch latch;

    public LatchAwaitContinuation(final CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final Object then(final Task task) throws Exception {
        Utils._lambda$awaitEvenIfOnMainThread$4(latch, task);
        return null;
    }
}
