/*
 * Adapts a DefaultHeartBeatController to a Callable so its b method can be submitted to an
 * executor; call invokes b once on the executing thread and returns null.
 */
package app.heartbeat;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.util.concurrent.Callable;

/** Callable delegating to DefaultHeartBeatController. */
public final class HeartBeatFlushTask implements Callable {
    public final DefaultHeartBeatController heartBeatController;

    public HeartBeatFlushTask(final DefaultHeartBeatController heartBeatController) {
        this.heartBeatController = heartBeatController;
    }

    @Override
    public final Object call() {
        heartBeatController.b();
        return null;
    }
}
