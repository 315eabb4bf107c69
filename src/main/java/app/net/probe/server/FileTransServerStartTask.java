/*
 * Binds a FileTransTdTcpServer to the port given at construction and exposes start(port) as a
 * Kotlin Function0 for deferred execution; invoke returns null once start returns.
 */
package app.net.probe.server;

import com.valdeto.desktop.common_module.net.tdserver.FileTransTdTcpServer;

import kotlin.jvm.functions.Function0;

public final class FileTransServerStartTask implements Function0 {
    public final FileTransTdTcpServer server;
    public final int port;

    public FileTransServerStartTask(FileTransTdTcpServer server, int port) {
        this.server = server;
        this.port = port;
    }

    @Override
    public final Object invoke() {
        server.start(port);
        return null;
    }
}
