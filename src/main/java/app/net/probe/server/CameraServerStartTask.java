/*
 * Binds a CameraTdTcpServer to a port number and exposes start(port) as a Kotlin Function0, so the
 * server start can run later; invoke returns null.
 */
package app.net.probe.server;

import com.valdeto.desktop.common_module.net.tdserver.CameraTdTcpServer;

import kotlin.jvm.functions.Function0;

public final class CameraServerStartTask implements Function0 {
    public final CameraTdTcpServer server;
    public final int port;

    public CameraServerStartTask(CameraTdTcpServer server, int port) {
        this.server = server;
        this.port = port;
    }

    @Override
    public final Object invoke() {
        server.start(port);
        return null;
    }
}
