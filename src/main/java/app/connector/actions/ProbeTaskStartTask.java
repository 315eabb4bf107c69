/*
 * Holds a ProbeTaskConnector and exposes its client connect thread body as a Kotlin Function0;
 * invoke calls runConnectClientThread directly, so it runs on whichever thread invokes it, then
 * returns null.
 */
package app.connector.actions;

import com.valdeto.desktop.common_module.core.connector.ProbeTaskConnector;

import kotlin.jvm.functions.Function0;

/** Runs the probe task connector's client connect thread. */
public final class ProbeTaskStartTask implements Function0 {
    public final ProbeTaskConnector probeTaskConnector;

    public ProbeTaskStartTask(final ProbeTaskConnector probeTaskConnector) {
        this.probeTaskConnector = probeTaskConnector;
    }

    @Override
    public final Object invoke() {
        probeTaskConnector.runConnectClientThread();
        return null;
    }
}
