/*
 * Scans a QR code with the camera through ZBarView, or decodes one from a picked image, and hands
 * the text to the rest of the app as a broadcast limited to this app's package. Intent extras set
 * the flow. With NeedCheckQRD, the result goes to the view model's verifyQrd, and the verify-state
 * observer either broadcasts and closes or shows an error and restarts spotting after 2 s. Without
 * it, the result is broadcast at once. The camera starts in onStart once permissions are granted
 * and stops in onStop; restartScanRunnable is shared through one handler and removed in onDestroy.
 */
package com.valdeto.desktop.myprofile_module.activity;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.valdeto.desktop.common_module.base_activity.BaseVMActivity;
import com.valdeto.desktop.common_module.config.BaseAction;
import com.valdeto.desktop.common_module.network.viewmodel.DataState;
import com.valdeto.desktop.common_module.network.viewmodel.DataStatus;
import com.valdeto.desktop.common_module.utils.ImageUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.PermissionUtil;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.common_module.utils.UriUtil;
import com.valdeto.desktop.common_module.utils.VibrateUtil;
import com.valdeto.desktop.myprofile_module.R;
import com.valdeto.desktop.myprofile_module.vm.QrdVm;

@Route(path = "/myprofile_module/activity/qrd")
public class QRCodeScannerActivity extends BaseVMActivity<QrdVm> implements QRCodeView.Delegate {

    /**
     * Assigned only in initZBarView, which onViewCreated calls; every scan, flashlight and
     * lifecycle callback dereferences it.
     */
    public ZBarView zbarView;
    /**
     * Both flags are read from the launching intent's extras in onViewCreated and stay false when
     * no extras were passed.
     */
    public boolean needFinish;
    public boolean needCheckQrd = false;
    /**
     * Holds the latest decoded text. sendScanResult reads it, so in the verify path the value
     * broadcast is the one stored when the scan succeeded.
     */
    public String scanResult = "";
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so
     * runnables posted from the scan thread run there.
     */
    public Handler handler = new Handler();
    /**
     * Resumes spotting both after the camera starts and 2000 ms after a failed verification.
     */
    public Runnable restartScanRunnable = new Runnable() {
        @Override
        public void run() {
            zbarView.startSpotAndShowRect();
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_scanner;
    }

    @NonNull
    @Override
    public QrdVm createViewModel() {
        return new QrdVm();
    }


    public final void initZBarView() {
        zbarView = findViewById(R.id.zxingview);
        BGAQRCodeUtil.setDebug(false);
        zbarView.setDelegate(this);
    }


    public final void checkPermissionAndScan() {
        // Camera and storage are requested together. onGranted receives allOK, but the camera is
        // started whatever its value is.
        PermissionUtil.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, "", "", new PermissionUtil.IOnGetPermissions() {
            @Override
            public void onGranted(boolean allOK) {
                zbarView.startCamera();
                // zbarView.startSpotAndShowRect() is posted to the main thread from its own thread so that onStart does
                // not wait on it. Because onStart calls this again, every return to the screen starts a further thread.
                new Thread("scan QRD") {
                    @Override
                    public void run() {
                        handler.post(restartScanRunnable);
                    }
                }.start();
            }
        });
    }


    /**
     * setPackage restricts delivery to receivers in this app's package; the text travels in the
     * "QRDString" extra.
     */
    public final void sendScanResult() {
        Intent intent = new Intent();
        intent.putExtra("QRDString", scanResult);
        intent.setAction(BaseAction.receiveScanResultAction);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }


    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The hint is appended once while dark and cut off again when light returns, for example
        // "Scan" becomes "Scan\n Please Open Flash Light" and then "Scan" again.
        String tipText = zbarView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n Please Open Flash Light";
        if (isDark) {
            // Without this check, every repeated dark callback would append another copy of the
            // hint.
            if (!tipText.contains(ambientBrightnessTip)) {
                zbarView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                zbarView.getScanBoxView().setTipText(tipText);
            }
        }
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showCenterToastResId(R.string.report_open_camera_error); //打开相机出错
    }


    /**
     * If NeedCheckQRD is set, nothing is broadcast here; the verify observer broadcasts and
     * finishes on success. NeedFinish closes the screen at once only when no verification is
     * pending.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        VibrateUtil.vibrate(this);
        scanResult = result;
        if (!needCheckQrd) {
            sendScanResult();
        } else {
            viewModel.verifyQrd(result);
        }

        if (needFinish && !needCheckQrd) {
            finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 10000 is decoded; any other result goes only to the
        // superclass.
        if (resultCode == RESULT_OK && requestCode == 10000) {
            new AsyncTask<Void, Void, String>() {
                @Override
                public String doInBackground(Void... voids) {
                    // Decoding a picked image runs off the main thread. An empty or null result is
                    // reported as "no QR code" in onPostExecute; a code is shown and handled as a
                    // camera scan's.
                    return QRCodeDecoder.syncDecodeQRCode(UriUtil.getPath(QRCodeScannerActivity.this, data.getData()));
                }

                @Override
                public void onPostExecute(String result) {
                    if (TextUtils.isEmpty(result)) {
                        ToastUtil.showCenterToastResId(R.string.report_no_qrcode);
                    } else {
                        ToastUtil.showCenterText(result);
                        // Sending the decoded text through the camera callback makes the
                        // NeedCheckQRD and NeedFinish rules apply to images as well.
                        onScanQRCodeSuccess(result);
                    }
                }
            }.execute();
        }
    }


    /**
     * 从相册识别
     */
    public void onClick_album(View v) {
        ImageUtil.requestAlbumPermission(this);
    }


    @Override
    public void onClick_back(View v) {
        finish();
    }


    public void onClick_flashlight(View view) {
        // The view's tag records the current flashlight state as "close" or "open", and each tap
        // flips both the light and the icon.
        if (view.getTag().equals("close")) {
            zbarView.openFlashlight();
            ((ImageView) view).setImageResource(R.drawable.ic_flashlight_open);
            view.setTag("open");
        } else {
            zbarView.closeFlashlight();
            ((ImageView) view).setImageResource(R.drawable.ic_flashlight);
            view.setTag("close");
        }
    }


    @Override
    public void onDestroy() {
        // Releases the scanner view before the superclass tears down, then drops any pending
        // delayed restart so it cannot run after destruction.
        zbarView.onDestroy();
        super.onDestroy();
        handler.removeCallbacks(restartScanRunnable);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to the screen, so the camera is reopened after onStop closed it.
        checkPermissionAndScan();
    }


    @Override
    public void onStop() {
        zbarView.stopCamera();
        super.onStop();
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            needFinish = extras.getBoolean("NeedFinish");
            needCheckQrd = extras.getBoolean("NeedCheckQRD");
        }

        initZBarView();

        // The observer is tied to this activity's lifecycle. Any status other than SUCCESS is
        // treated as an invalid code: a toast, then a retry after 2000 ms.
        viewModel.getVerifyState().observe(this, new Observer<DataState<Object>>() {
            @Override
            public void onChanged(DataState<Object> objectDataState) {
                LogX.errorWithTag("scan", "objectDataState=" + objectDataState.toString());
                if (objectDataState.getStatus() == DataStatus.SUCCESS) {
                    sendScanResult();
                    finish();
                } else {
                    ToastUtil.showCenterToastResId(R.string.qrd_invalid);
                    handler.postDelayed(restartScanRunnable, 2000);
                }
            }
        });
    }
}
