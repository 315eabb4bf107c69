/*
 * A deferred call that runs startConnectWorker on the captured TdCenterServer when invoked and
 * returns null, for use wherever a Kotlin no-argument function is expected.
 */
package app.net.center.callback;

import com.valdeto.desktop.net_service_module.center.core.TdCenterServer;

import kotlin.jvm.functions.Function0;

public final class TdCenterStartAction implements Function0 {
    public final TdCenterServer server;

    public TdCenterStartAction(TdCenterServer tdCenterServer) {
        this.server = tdCenterServer;
    }

    @Override
    public final Object invoke() {
        server.startConnectWorker();
        return null;
    }
}
