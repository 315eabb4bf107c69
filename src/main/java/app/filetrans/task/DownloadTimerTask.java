package app.filetrans.task;

import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransferDownloadManager;

import kotlin.jvm.functions.Function0;

/**
 * Stateless singleton Function0 for the download manager's static timer step; invoke always
 * returns null, never a result.
 */
public final class DownloadTimerTask implements Function0 {
    public static final DownloadTimerTask INSTANCE = new DownloadTimerTask();

    @Override
    public final Object invoke() {
        FileTransferDownloadManager._lambda$startDownloadTaskTimer$2();
        return null;
    }
}
