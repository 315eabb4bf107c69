// Stand-in for BGAQRCode-Android (cn.bingoogolapple:bga-qrcode-zbar / -zxing, JCenter era; not served
// by any registry here): the scanning view. It shows the back camera's preview
// (android.hardware.Camera) in a TextureView under a ScanBoxView. While spotting, it takes the shown
// frame every 300 ms, decodes it off the main thread with the subclass's decoder, and reports the
// first text found to the delegate on the main thread; spotting then stops until started again.
// Each frame's mean brightness is also checked, and the delegate hears when it turns dark or light.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public abstract class QRCodeView extends FrameLayout {
    private static final String TAG = "QRCodeView";
    private static final long FRAME_INTERVAL_MS = 300;
    /** Mean brightness (0-255) below which the frame counts as dark. */
    private static final int DARK_LEVEL = 60;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final TextureView textureView;
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private Camera camera;
    private boolean wantPreview;
    private volatile boolean spotting;
    private boolean decoding;
    private Boolean dark;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            takeFrame();
            if (camera != null) {
                mainHandler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        scanBoxView = new ScanBoxView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                if (wantPreview) {
                    openCamera();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                closeCamera();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            }
        });
    }

    /** Decodes one frame; returns the text found or null. Runs off the main thread. */
    protected abstract String processBitmapData(Bitmap bitmap);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Opens the back camera and shows its preview. */
    public void startCamera() {
        runOnMain(() -> {
            wantPreview = true;
            if (textureView.isAvailable()) {
                openCamera();
            }
        });
    }

    /** Stops spotting and closes the camera. */
    public void stopCamera() {
        runOnMain(() -> {
            wantPreview = false;
            spotting = false;
            closeCamera();
        });
    }

    /** Starts the camera if needed, shows the scan box and decodes frames until one holds a code. May be called from any thread. */
    public void startSpotAndShowRect() {
        runOnMain(() -> {
            scanBoxView.setVisibility(VISIBLE);
            spotting = true;
            if (camera == null) {
                startCamera();
            }
        });
    }

    public void openFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    /** Closes the camera and the decoding thread; the view is not used again. */
    public void onDestroy() {
        stopCamera();
        decoder.shutdownNow();
        delegate = null;
    }

    private void setTorch(String mode) {
        runOnMain(() -> {
            if (camera == null) {
                return;
            }
            try {
                Camera.Parameters parameters = camera.getParameters();
                List<String> modes = parameters.getSupportedFlashModes();
                if (modes != null && modes.contains(mode)) {
                    parameters.setFlashMode(mode);
                    camera.setParameters(parameters);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "flash mode " + mode, e);
            }
        });
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        try {
            if (cameraId < 0) {
                throw new IOException("no back camera");
            }
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setDisplayOrientation(getResources().getConfiguration().orientation
                    == android.content.res.Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
            camera.setPreviewTexture(textureView.getSurfaceTexture());
            camera.startPreview();
            mainHandler.postDelayed(frameTask, FRAME_INTERVAL_MS);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open camera", e);
            closeCamera();
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private void closeCamera() {
        mainHandler.removeCallbacks(frameTask);
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // Preview was not running.
            }
            camera.release();
            camera = null;
        }
    }

    private void takeFrame() {
        if (decoding || !textureView.isAvailable()) {
            return;
        }
        Bitmap frame = textureView.getBitmap();
        if (frame == null) {
            return;
        }
        decoding = true;
        final boolean spot = spotting;
        decoder.execute(() -> {
            boolean isDark = meanBrightness(frame) < DARK_LEVEL;
            String text = spot ? processBitmapData(frame) : null;
            mainHandler.post(() -> {
                decoding = false;
                if (delegate == null) {
                    return;
                }
                if (dark == null || dark != isDark) {
                    dark = isDark;
                    delegate.onCameraAmbientBrightnessChanged(isDark);
                }
                if (text != null && spotting) {
                    spotting = false;
                    if (BGAQRCodeUtil.isDebug()) {
                        Log.d(TAG, "decoded: " + text);
                    }
                    delegate.onScanQRCodeSuccess(text);
                }
            });
        });
    }

    private static int meanBrightness(Bitmap bitmap) {
        int step = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 32);
        long sum = 0;
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int c = bitmap.getPixel(x, y);
                sum += (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
                count++;
            }
        }
        return count == 0 ? 255 : (int) (sum / count);
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
