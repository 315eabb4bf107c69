/*
 * Wraps a FileTransControlConnector as a Kotlin Function0; invoke runs runPacketLoop on the
 * invoking thread and returns null after it returns, letting any exception from the loop
 * propagate.
 */
package app.connector.actions;

import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector;

import kotlin.jvm.functions.Function0;

/** Runs the file transfer connector's packet loop. */
public final class FileTransConnectTask implements Function0 {
    public final FileTransControlConnector fileTransConnector;

    public FileTransConnectTask(final FileTransControlConnector fileTransConnector) {
        this.fileTransConnector = fileTransConnector;
    }

    @Override
    public final Object invoke() {
        fileTransConnector.runPacketLoop();
        return null;
    }
}
