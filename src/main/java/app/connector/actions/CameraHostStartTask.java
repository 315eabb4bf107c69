/*
 * Lets a CameraHostConnector's break loop be handed around as a Kotlin Function0; invoke calls
 * runBreakLoop directly, blocking the invoking thread until it returns, then returns null.
 */
package app.connector.actions;

import com.valdeto.desktop.common_module.core.connector.CameraHostConnector;

import kotlin.jvm.functions.Function0;

/** Runs the camera host connector's break loop. */
public final class CameraHostStartTask implements Function0 {
    public final CameraHostConnector cameraHostConnector;

    public CameraHostStartTask(final CameraHostConnector cameraHostConnector) {
        this.cameraHostConnector = cameraHostConnector;
    }

    @Override
    public final Object invoke() {
        cameraHostConnector.runBreakLoop();
        return null;
    }
}
