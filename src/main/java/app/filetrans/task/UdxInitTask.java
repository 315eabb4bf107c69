/*
 * Adapts one FileTransClientConnection to Kotlin's Function0, so its runUdxInit call can be handed
 * off as a value; invoke returns null after the call.
 */
package app.filetrans.task;

import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection;

import kotlin.jvm.functions.Function0;

public final class UdxInitTask implements Function0 {
    public final FileTransClientConnection connection;

    public UdxInitTask(FileTransClientConnection connection) {
        this.connection = connection;
    }

    @Override
    public final Object invoke() {
        connection.runUdxInit();
        return null;
    }
}
