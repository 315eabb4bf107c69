/*
 * Wraps a FileTransferDownloadManager in a Kotlin Function0, so its runCheckDownLoad call can be
 * passed around as a no-argument function; each invoke runs that check once and returns null.
 */
package app.filetrans.task;

import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransferDownloadManager;

import kotlin.jvm.functions.Function0;

public final class DownloadManagerAction implements Function0 {
    public final FileTransferDownloadManager downloadManager;

    public DownloadManagerAction(FileTransferDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    @Override
    public final Object invoke() {
        downloadManager.runCheckDownLoad();
        return null;
    }
}
