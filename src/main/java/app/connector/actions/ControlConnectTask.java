/*
 * Wraps a ControlConnector as a Kotlin Function0 whose invoke runs runReadLoop on the calling
 * thread and returns null once that call has returned.
 */
package app.connector.actions;

import com.valdeto.desktop.common_module.core.connector.ControlConnector;

import kotlin.jvm.functions.Function0;

/** Runs the control connector's read loop. */
public final class ControlConnectTask implements Function0 {
    public final ControlConnector controlConnector;

    public ControlConnectTask(final ControlConnector controlConnector) {
        this.controlConnector = controlConnector;
    }

    @Override
    public final Object invoke() {
        controlConnector.runReadLoop();
        return null;
    }
}
