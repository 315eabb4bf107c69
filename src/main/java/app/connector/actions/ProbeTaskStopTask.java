/*
 * Wraps a ProbeTaskConnector as a Kotlin Function0; each invoke calls runProbeTask once on the
 * calling thread and returns null, giving callers no result value.
 */
package app.connector.actions;

import com.valdeto.desktop.common_module.core.connector.ProbeTaskConnector;

import kotlin.jvm.functions.Function0;

/** Runs the probe task connector's probe task. */
public final class ProbeTaskStopTask implements Function0 {
    public final ProbeTaskConnector probeTaskConnector;

    public ProbeTaskStopTask(final ProbeTaskConnector probeTaskConnector) {
        this.probeTaskConnector = probeTaskConnector;
    }

    @Override
    public final Object invoke() {
        probeTaskConnector.runProbeTask();
        return null;
    }
}
