/*
 * Packages a FileTransClientConnection's runSendDataLoop call as a no-argument Kotlin Function0;
 * invoking it runs that method on the calling thread and returns null.
 */
package app.filetrans.task;

import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection;

import kotlin.jvm.functions.Function0;

public final class SendDataLoopTask implements Function0 {
    public final FileTransClientConnection connection;

    public SendDataLoopTask(FileTransClientConnection connection) {
        this.connection = connection;
    }

    @Override
    public final Object invoke() {
        connection.runSendDataLoop();
        return null;
    }
}
