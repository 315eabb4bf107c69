/*
 * Stateless singleton Function0 whose invoke calls the static
 * FileTransferUploadManager._lambda$startUploadTaskTimer$2 and returns null.
 */
package app.filetrans.task;

import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransferUploadManager;

import kotlin.jvm.functions.Function0;

public final class UploadTimerTask implements Function0 {
    /**
     * One shared instance is enough because the class holds no fields.
     */
    public static final UploadTimerTask INSTANCE = new UploadTimerTask();

    @Override
    public final Object invoke() {
        FileTransferUploadManager._lambda$startUploadTaskTimer$2();
        return null;
    }
}
