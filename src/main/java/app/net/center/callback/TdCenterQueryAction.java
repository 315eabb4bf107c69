package app.net.center.callback;

import com.valdeto.desktop.net_service_module.center.core.TdCenterServer;

import kotlin.jvm.functions.Function0;

/**
 * A deferred call that runs checkCenterStatus on the captured TdCenterServer when invoked and
 * returns null, for use wherever a Kotlin no-argument function is expected.
 */
public final class TdCenterQueryAction implements Function0 {
    public final TdCenterServer server;

    public TdCenterQueryAction(TdCenterServer tdCenterServer) {
        this.server = tdCenterServer;
    }

    @Override
    public final Object invoke() {
        server.checkCenterStatus();
        return null;
    }
}
