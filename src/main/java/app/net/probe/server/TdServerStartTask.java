/*
 * Pairs a TdTcpServer with a port and wraps the start(port) call in a Kotlin Function0, so it can
 * be run later; invoke returns null.
 */
package app.net.probe.server;

import com.valdeto.desktop.common_module.net.tdserver.TdTcpServer;

import kotlin.jvm.functions.Function0;

public final class TdServerStartTask implements Function0 {
    public final TdTcpServer server;
    public final int port;

    public TdServerStartTask(TdTcpServer server, int port) {
        this.server = server;
        this.port = port;
    }

    @Override
    public final Object invoke() {
        server.start(port);
        return null;
    }
}
