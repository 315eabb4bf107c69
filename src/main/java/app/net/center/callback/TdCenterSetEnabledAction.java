/*
 * Captures a server and a flag at construction. Invoking it calls enableCenterStatusMonitor with
 * that flag and returns null. The flag is fixed, so enabling and disabling need separate
 * instances.
 */
package app.net.center.callback;

import com.valdeto.desktop.net_service_module.center.core.TdCenterServer;

import kotlin.jvm.functions.Function0;

public final class TdCenterSetEnabledAction implements Function0 {
    public final TdCenterServer server;
    public final boolean isEnabled;

    public TdCenterSetEnabledAction(TdCenterServer tdCenterServer, boolean z) {
        this.server = tdCenterServer;
        this.isEnabled = z;
    }

    @Override
    public final Object invoke() {
        server.enableCenterStatusMonitor(isEnabled);
        return null;
    }
}
