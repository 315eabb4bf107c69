/*
 * Holds a CameraClientConnector and, when invoked as a Kotlin Function0, runs its statistical task
 * synchronously on the caller's thread; the result is always null, and any exception from
 * runStatisticalTask propagates.
 */
package app.connector.actions;

import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;

import kotlin.jvm.functions.Function0;

/** Runs the camera client connector's statistical task. */
public final class CameraClientResumeTask implements Function0 {
    public final CameraClientConnector cameraClientConnector;

    public CameraClientResumeTask(final CameraClientConnector cameraClientConnector) {
        this.cameraClientConnector = cameraClientConnector;
    }

    @Override
    public final Object invoke() {
        cameraClientConnector.runStatisticalTask();
        return null;
    }
}
