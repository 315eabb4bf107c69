/*
 * Wraps a UdxConnector as a Kotlin Function0 whose invoke runs runP2pDisconnectTask synchronously
 * on the caller's thread and then returns null.
 */
package app.connector.actions;

import com.valdeto.desktop.common_module.core.connector.UdxConnector;

import kotlin.jvm.functions.Function0;

/** Runs the UDX connector's P2P disconnect task. */
public final class UdxStartTask implements Function0 {
    public final UdxConnector udxConnector;

    public UdxStartTask(final UdxConnector udxConnector) {
        this.udxConnector = udxConnector;
    }

    @Override
    public final Object invoke() {
        udxConnector.runP2pDisconnectTask();
        return null;
    }
}
