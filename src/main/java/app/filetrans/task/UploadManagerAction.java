/*
 * Captures a FileTransferUploadManager and exposes its runCheckUpload as a Kotlin Function0; every
 * invoke performs one check on the caller's thread and yields null.
 */
package app.filetrans.task;

import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransferUploadManager;

import kotlin.jvm.functions.Function0;

public final class UploadManagerAction implements Function0 {
    public final FileTransferUploadManager uploadManager;

    public UploadManagerAction(FileTransferUploadManager uploadManager) {
        this.uploadManager = uploadManager;
    }

    @Override
    public final Object invoke() {
        uploadManager.runCheckUpload();
        return null;
    }
}
