/*
 * Wraps a UdxConnector as a Kotlin Function0; invoke calls runStopUdxUdpTask on the invoking
 * thread and returns null once it completes.
 */
package app.connector.actions;

import com.valdeto.desktop.common_module.core.connector.UdxConnector;

import kotlin.jvm.functions.Function0;

/** Runs the UDX connector's UDP stop task. */
public final class UdxStopTask implements Function0 {
    public final UdxConnector udxConnector;

    public UdxStopTask(final UdxConnector udxConnector) {
        this.udxConnector = udxConnector;
    }

    @Override
    public final Object invoke() {
        udxConnector.runStopUdxUdpTask();
        return null;
    }
}
