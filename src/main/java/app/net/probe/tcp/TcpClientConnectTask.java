/*
 * Defers TdTcpClient.connect behind a Kotlin Function0; calling invoke connects the captured
 * client and returns null.
 */
package app.net.probe.tcp;

import com.valdeto.desktop.common_module.net.tdclient.TdTcpClient;

import kotlin.jvm.functions.Function0;

public final class TcpClientConnectTask implements Function0 {
    public final TdTcpClient client;

    public TcpClientConnectTask(TdTcpClient client) {
        this.client = client;
    }

    @Override
    public final Object invoke() {
        client.connect();
        return null;
    }
}
