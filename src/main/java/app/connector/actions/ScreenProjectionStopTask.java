/*
 * Wraps a ScreenProjectionConnector as a Kotlin Function0; invoke runs runBreakLoop on whichever
 * thread calls it and returns null afterwards, and the connector reference is the only state it
 * keeps.
 */
package app.connector.actions;

import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector;

import kotlin.jvm.functions.Function0;

/** Runs the screen projection connector's break loop. */
public final class ScreenProjectionStopTask implements Function0 {
    public final ScreenProjectionConnector screenProjectionConnector;

    public ScreenProjectionStopTask(final ScreenProjectionConnector screenProjectionConnector) {
        this.screenProjectionConnector = screenProjectionConnector;
    }

    @Override
    public final Object invoke() {
        screenProjectionConnector.runBreakLoop();
        return null;
    }
}
