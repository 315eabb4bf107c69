/*
 * Singleton Function0 with no state; invoking it calls the static
 * FileTransClientConnection._lambda$startUpnp$1 and then returns null.
 */
package app.filetrans.task;

import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection;

import kotlin.jvm.functions.Function0;

public final class UpnpStartTask implements Function0 {
    public static final UpnpStartTask INSTANCE = new UpnpStartTask();

    @Override
    public final Object invoke() {
        FileTransClientConnection._lambda$startUpnp$1();
        return null;
    }
}
