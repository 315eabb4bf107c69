/*
 * Packages a ControlConnector's keep-alive loop as a Kotlin Function0; invoke calls
 * runKeepAliveLoop synchronously and returns null, so the loop occupies whichever thread invokes
 * it.
 */
package app.connector.actions;

import com.valdeto.desktop.common_module.core.connector.ControlConnector;

import kotlin.jvm.functions.Function0;

/** Runs the control connector's keep-alive loop. */
public final class ControlDisconnectTask implements Function0 {
    public final ControlConnector controlConnector;

    public ControlDisconnectTask(final ControlConnector controlConnector) {
        this.controlConnector = controlConnector;
    }

    @Override
    public final Object invoke() {
        controlConnector.runKeepAliveLoop();
        return null;
    }
}
