/*
 * Wraps a CameraClientConnector as a Kotlin Function0 so its break loop can be passed around and
 * started later; invoke runs runBreakLoop on the calling thread and always returns null.
 */
package app.connector.actions;

import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;

import kotlin.jvm.functions.Function0;

/** Runs the camera client connector's break loop. */
public final class CameraClientCloseTask implements Function0 {
    public final CameraClientConnector cameraClientConnector;

    public CameraClientCloseTask(final CameraClientConnector cameraClientConnector) {
        this.cameraClientConnector = cameraClientConnector;
    }

    @Override
    public final Object invoke() {
        cameraClientConnector.runBreakLoop();
        return null;
    }
}
