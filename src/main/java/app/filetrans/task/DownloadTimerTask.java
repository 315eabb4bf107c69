package app.filetrans.task;

import kotlin.jvm.functions.Function0;

/**
 * Stateless singleton Function0 for the download manager's timer when it ends: nothing to do, as
 * for the upload manager's timer.
 */
public final class DownloadTimerTask implements Function0 {
    public static final DownloadTimerTask INSTANCE = new DownloadTimerTask();

    @Override
    public final Object invoke() {
        return null;
    }
}
