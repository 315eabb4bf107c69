// Stand-in for Jenly MLKit 1.x (com.github.jenly1314.MLKit, JitPack only; not served by any registry
// here): the scanner. It opens the back camera (android.hardware.Camera),
// shows its preview in the PreviewView's TextureView and, while analysis is on, hands the shown
// frame to the analyzer every 250 ms. Each result stops nothing by itself: the caller switches
// analysis off and on with setAnalyzeImage.
package com.king.mlkit.vision.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.king.mlkit.vision.camera.analyze.Analyzer;
import com.king.mlkit.vision.camera.config.CameraConfig;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class BaseCameraScan<T> extends CameraScan<T> {
    private static final String TAG = "CameraScan";
    private static final long ANALYZE_INTERVAL_MS = 250;

    private final Activity activity;
    private final PreviewView previewView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Analyzer<T> analyzer;
    private CameraConfig cameraConfig = new CameraConfig();
    private OnScanResultCallback<T> callback;
    private boolean vibrate;
    private boolean playBeep;
    private boolean analyzeImage = true;
    private boolean analyzing;
    private Camera camera;

    private final Runnable analyzeTask = new Runnable() {
        @Override
        public void run() {
            analyzeFrame();
            if (camera != null) {
                handler.postDelayed(this, ANALYZE_INTERVAL_MS);
            }
        }
    };

    public BaseCameraScan(@NonNull Activity activity, @NonNull PreviewView previewView) {
        this.activity = activity;
        this.previewView = previewView;
    }

    @Override
    public CameraScan<T> setAnalyzer(@Nullable Analyzer<T> analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    @Override
    public CameraScan<T> setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    @Override
    public CameraScan<T> setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    @Override
    public CameraScan<T> setCameraConfig(@Nullable CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig != null ? cameraConfig : new CameraConfig();
        return this;
    }

    @Override
    public CameraScan<T> setOnScanResultCallback(@Nullable OnScanResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public CameraScan<T> setAnalyzeImage(boolean analyze) {
        this.analyzeImage = analyze;
        return this;
    }

    @Override
    public void startCamera() {
        if (camera != null) {
            return;
        }
        TextureView textureView = (TextureView) previewView.getChildAt(0);
        if (textureView.isAvailable()) {
            openCamera(textureView.getSurfaceTexture());
            return;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                openCamera(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            }
        });
    }

    private void openCamera(SurfaceTexture surface) {
        if (camera != null || activity.isFinishing()) {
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
        if (cameraId < 0) {
            Log.w(TAG, "no back camera");
            return;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = cameraConfig.choosePreviewSize(parameters.getSupportedPreviewSizes(), parameters.getPreviewSize());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(displayOrientation(info));
            camera.setPreviewTexture(surface);
            camera.startPreview();
            handler.postDelayed(analyzeTask, ANALYZE_INTERVAL_MS);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open camera", e);
            release();
        }
    }

    private int displayOrientation(Camera.CameraInfo info) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void analyzeFrame() {
        if (!analyzeImage || analyzing || analyzer == null) {
            return;
        }
        Bitmap frame = previewView.getBitmap();
        if (frame == null) {
            return;
        }
        analyzing = true;
        analyzer.analyze(frame, new Analyzer.OnAnalyzeListener<AnalyzeResult<T>>() {
            @Override
            public void onSuccess(@NonNull AnalyzeResult<T> result) {
                analyzing = false;
                if (!analyzeImage) {
                    return;
                }
                signal();
                if (callback != null) {
                    callback.onScanResultCallback(result);
                }
            }

            @Override
            public void onFailure() {
                analyzing = false;
            }
        });
    }

    private void signal() {
        if (playBeep) {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            handler.postDelayed(tone::release, 300);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            try {
                if (vibrator != null) {
                    vibrator.vibrate(150);
                }
            } catch (SecurityException noVibratePermission) {
                Log.w(TAG, "vibrate needs android.permission.VIBRATE");
            }
        }
    }

    @Override
    public void enableTorch(boolean torch) {
        if (camera == null) {
            return;
        }
        String mode = torch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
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
    }

    @Override
    public void release() {
        handler.removeCallbacks(analyzeTask);
        analyzing = false;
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
}
