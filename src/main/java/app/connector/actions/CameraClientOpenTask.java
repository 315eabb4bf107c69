/*
 * Wraps a CameraClientConnector as a Kotlin Function0; invoke calls runReceiveLoop on whichever
 * thread invokes it and returns only after that call returns, always yielding null, so callers get
 * no value back.
 */
package app.connector.actions;

import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;

import kotlin.jvm.functions.Function0;

/** Runs the camera client connector's receive loop. */
public final class CameraClientOpenTask implements Function0 {
    public final CameraClientConnector cameraClientConnector;

    public CameraClientOpenTask(final CameraClientConnector cameraClientConnector) {
        this.cameraClientConnector = cameraClientConnector;
    }

    @Override
    public final Object invoke() {
        cameraClientConnector.runReceiveLoop();
        return null;
    }
}
