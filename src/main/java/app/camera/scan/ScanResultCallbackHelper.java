package app.camera.scan;

import com.king.mlkit.vision.camera.CameraScan;

/**
 * Default no-op body for a CameraScan.OnScanResultCallback callback.
 */
public final class ScanResultCallbackHelper {

    /**
     * Does nothing; the callback argument is ignored.
     */
    public static void notifyScanResult(final CameraScan.OnScanResultCallback callback) {
    }
}
