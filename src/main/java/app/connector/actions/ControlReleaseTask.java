/*
 * Packages a ControlConnector's statistical action as a Kotlin Function0; invoke calls
 * runStatisticalAction once per invocation on the caller's thread and always returns null.
 */
package app.connector.actions;

import com.valdeto.desktop.common_module.core.connector.ControlConnector;

import kotlin.jvm.functions.Function0;

/** Runs the control connector's statistical action. */
public final class ControlReleaseTask implements Function0 {
    public final ControlConnector controlConnector;

    public ControlReleaseTask(final ControlConnector controlConnector) {
        this.controlConnector = controlConnector;
    }

    @Override
    public final Object invoke() {
        controlConnector.runStatisticalAction();
        return null;
    }
}
