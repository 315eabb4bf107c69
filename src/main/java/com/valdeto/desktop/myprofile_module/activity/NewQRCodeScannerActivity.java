/*
 * Runs a QR scanner on a camera preview (ML Kit through a CameraScan wrapper) or on an album
 * image, and sends each decoded text either to a screen-cast request or to a QRD hand-off.
 * onScanResultCallback and onActivityResult both end in handleScanContent, which tries
 * handleCastResult first. A cast code goes through subscription and feature checks to a confirm
 * dialog that returns result code 6 to the caller. Any other text becomes qrdString, which is
 * either broadcast at once or sent to the view model for verification; that model's observer
 * broadcasts and finishes on success. Each camera result pauses analysis, and resetScanRunnable,
 * mostly posted 750 ms later, is the shared way back to live scanning.
 */
package com.valdeto.desktop.myprofile_module.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import center.Center;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.common.reflect.TypeToken;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.zxing.Result;
import com.king.mlkit.vision.barcode.ViewfinderView;
import com.king.mlkit.vision.barcode.analyze.BarcodeScanningAnalyzer;
import com.king.mlkit.vision.barcode.utils.PointUtils;
import com.king.mlkit.vision.camera.AnalyzeResult;
import com.king.mlkit.vision.camera.BaseCameraScan;
import com.king.mlkit.vision.camera.CameraScan;
import com.king.mlkit.vision.camera.analyze.Analyzer;
import com.king.mlkit.vision.camera.config.ResolutionCameraConfig;
import com.king.mlkit.vision.camera.util.PermissionUtils;
import com.valdeto.desktop.common_module.base_activity.BaseVMActivity;
import com.valdeto.desktop.common_module.config.BaseAction;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.network.viewmodel.DataStatus;
import com.valdeto.desktop.common_module.router.ToDeskRouter;
import com.valdeto.desktop.common_module.utils.DialogUtil;
import com.valdeto.desktop.common_module.utils.GsonUtil;
import com.valdeto.desktop.common_module.utils.ImageUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.common_module.utils.UriUtil;
import com.valdeto.desktop.common_module.utils.VibrateUtil;
import com.valdeto.desktop.myprofile_module.R;
import com.valdeto.desktop.myprofile_module.bean.QrCastScreenResult;
import com.valdeto.desktop.myprofile_module.utils.QrCodeUtils;
import com.valdeto.desktop.myprofile_module.vm.QrdVm;
import com.valdeto.desktop.product_module.ProductHelper;
import com.valdeto.desktop.product_module.utils.PluginDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path; callers may pass the boolean extras NeedFinish and
 * NeedCheckQRD.
 */
@Route(path = "/myprofile_module/activity/newQrd")
public class NewQRCodeScannerActivity extends BaseVMActivity<QrdVm> implements CameraScan.OnScanResultCallback<List<Barcode>> {
    /**
     * Comes from the NeedFinish extra and is false when absent. Only a direct broadcast in
     * handleScanContent reads it; the verified path finishes regardless of it.
     */
    public boolean needFinish;
    public CameraScan<List<Barcode>> cameraScan;
    public PreviewView previewView;
    public ImageView resultImageView = null;
    public ViewfinderView viewfinderView;
    /**
     * Comes from the NeedCheckQRD extra. When true, the QRD goes to QrdVm.verifyQrd instead of
     * being broadcast at once.
     */
    public boolean needCheckQrd = false;
    /**
     * Holds the last QRD taken from a scan. handleScanContent writes it before any broadcast or
     * verification, and broadcastQrdString reads it, including when called from the verification
     * observer. It is empty when a URL code carries no login parameter.
     */
    public String qrdString = "";
    /**
     * Created while the activity is constructed, so it posts to the main looper; onDestroy removes
     * any pending reset.
     */
    public Handler handler = new Handler();
    /**
     * Undoes what onScanResultCallback does on a hit: it clears the frozen preview snapshot,
     * restarts the scanner animation and re-enables frame analysis.
     */
    public Runnable resetScanRunnable = new Runnable() {
        @Override
        public void run() {
            resultImageView.setImageResource(0);
            viewfinderView.showScanner();
            cameraScan.setAnalyzeImage(true);
        }
    };

    /**
     * Kept so showCastConfirmDialog can tell whether a confirm dialog is already on screen.
     */
    public Dialog castDialog = null;

    /**
     * Returns true whenever codetype is "1" and both code and deviceid are non-empty, even if the
     * cast is then refused for lack of subscription or feature support. The caller therefore never
     * treats such a code as a QRD. A null result, any other codetype or a missing field gives
     * false. The subscription refusal resumes scanning after 750 ms; the purchase-guide path waits
     * until that dialog is dismissed.
     */
    public final boolean handleCastResult(@Nullable QrCastScreenResult result) {
        LogX.infoWithTag("AirDrop", "codeType is " + result);
        if (result != null && "1".equals(result.getCodetype())) {
            if ("1".equals(result.getCodetype()) && (!TextUtils.isEmpty(result.getCode())) && (!TextUtils.isEmpty(result.getDeviceid()))) {
                if (!UserPref.isSubscribed()) {
                    ToastUtil.showCenterText(getString(R.string.service_10027));
                    if (null != handler) {
                        handler.postDelayed(resetScanRunnable, 750);
                    }
                } else {
                    if (!ProductHelper.getInstance().isSupportFunction(Center.FunctionID.FUNC_MIRROR_SCREEN)) {
                        PluginDialogUtil.INSTANCE.showFunctionGuideBuyDialog(NewQRCodeScannerActivity.this, Center.FunctionID.FUNC_MIRROR_SCREEN, false, new PluginDialogUtil.OnCallback() {
                            @Override
                            public void onDismissed() {
                                if (null != handler) {
                                    handler.postDelayed(resetScanRunnable, 750);
                                }
                            }
                        });
                    } else {
                        showCastConfirmDialog(result.getCode(), result.getDeviceid(), result.getDevicename());
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 创建识别器
     */
    @Nullable
    public Analyzer<List<Barcode>> createAnalyzer() {
        // Restricted to the QR format, so other barcode symbologies in the frame are not reported.
        return new BarcodeScanningAnalyzer(Barcode.FORMAT_QR_CODE);
    }

    /**
     * 创建CameraScan
     */
    @NonNull
    public CameraScan<List<Barcode>> createCameraScan(PreviewView previewView) {
        // The scanner is bound to this activity and to the given preview view.
        return new BaseCameraScan<>(this, previewView);
    }

    @Override
    @NonNull
    public QrdVm createViewModel() {
        return new QrdVm();
    }

    /**
     * 初始化CameraScan
     */
    public void configureCameraScan(@NonNull CameraScan<List<Barcode>> cameraScan) {
        // Vibration is off here because handleScanContent vibrates by itself, and only for
        // non-empty content. Results arrive in onScanResultCallback.
        cameraScan.setAnalyzer(createAnalyzer())
                .setVibrate(false)
                .setPlayBeep(true)
                .setCameraConfig(new ResolutionCameraConfig(this))
                .setOnScanResultCallback(this);
    }

    /**
     * 开始相机预览，并开始分析图像
     */
    public void startCameraScan() {
        // Must run after the layout is set. The view found here is also read later for the frozen
        // snapshot in onScanResultCallback.
        previewView = findViewById(R.id.previewView);
        cameraScan = createCameraScan(previewView);
        configureCameraScan(cameraScan);

        // Called last, after the analyzer and callback are attached, so the camera starts with
        // them in place.
        checkCameraPermission();
    }

    /**
     * 释放
     */
    public final void releaseCamera() {
        if (cameraScan != null) {
            cameraScan.release();
        }
    }

    /**
     * 请求相机权限
     */
    public void checkCameraPermission() {
        // Request code 0x86 must match the one tested in onRequestPermissionsResult.
        if (null != cameraScan) {
            if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                cameraScan.startCamera();
            } else {
                LogX.debug("checkPermissionResult != PERMISSION_GRANTED");
                PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, 0x86);
            }
        }
    }

    /**
     * 相机权限请求结果
     *
     * @param permissions  请求的权限
     * @param grantResults 请求权限结果
     */
    public void onCameraPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant leads back to checkCameraPermission, which now starts the camera; a refusal
        // closes the scanner.
        if (PermissionUtils.requestPermissionsResult(Manifest.permission.CAMERA, permissions, grantResults)) {
            checkCameraPermission();
        } else {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_scanner_new;
    }

    /**
     * The explicit package limits delivery to receivers inside this app. The QRDString extra
     * carries qrdString as it stands at call time.
     */
    public final void broadcastQrdString() {
        Intent intent = new Intent();
        intent.putExtra("QRDString", qrdString);
        intent.setAction(BaseAction.receiveScanResultAction);
        intent.setPackage(getPackageName());
        // 将Intent给广播出去

        sendBroadcast(intent);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        // Extras are optional; with none, both flags keep their field defaults of false.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            needFinish = data.getBoolean("NeedFinish");
            needCheckQrd = data.getBoolean("NeedCheckQRD");
        }
        resultImageView = findViewById(R.id.ivResult);
        viewfinderView = findViewById(R.id.viewfinderView);
        // resultImageView and viewfinderView must be bound first, because the scan callback and
        // resetScanRunnable use them.
        startCameraScan();

        // Fires only after verifyQrd, which handleScanContent calls when needCheckQrd is set.
        // Success broadcasts the qrdString set just before verification and always finishes. Any
        // other status takes the invalid branch and resumes scanning after 750 ms.
        viewModel.getVerifyState().observe(NewQRCodeScannerActivity.this, dis -> {
            LogX.errorWithTag("scan", "objectDataState=" + dis.toString());

            if (dis.getStatus() == DataStatus.SUCCESS) {
                broadcastQrdString();
                finish();
            } else {
                ToastUtil.showCenterToastResId(R.string.qrd_invalid);
                handler.postDelayed(resetScanRunnable, 750);
            }
        });
    }

    @Override
    public void onScanResultCallback(@NonNull AnalyzeResult<List<Barcode>> result) {
        // Analysis stops first, so no further frames call back while this result is shown or
        // handled. It stays off until something re-enables it, directly or through
        // resetScanRunnable.
        cameraScan.setAnalyzeImage(false);

        List<Barcode> barcodes = result.getResult();

        // Freezes the current preview frame on screen beneath the result points.
        resultImageView.setImageBitmap(previewView.getBitmap());

        // 描点
        List<Point> points = new ArrayList<>();
        for (Barcode barcode : barcodes) {
            Rect boundingBox = barcode.getBoundingBox();
            if (boundingBox != null) {
                // Converts each box centre from coordinates in the analysed bitmap to coordinates
                // in the viewfinder view, using both sizes. A barcode with no bounding box adds no
                // point.
                Point point = PointUtils.transform(boundingBox.centerX(), boundingBox.centerY(), result.getBitmap().getWidth(), result.getBitmap().getHeight(), viewfinderView.getWidth(), viewfinderView.getHeight());
                points.add(point);
            }
        }
        // With several codes, their centre points are drawn and the user picks one; a tap outside
        // the valid range resumes scanning.
        if (barcodes.size() > 1) {
            viewfinderView.showResultPoints(points);
            viewfinderView.setOnItemClickListener(new ViewfinderView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The tapped position is checked against the barcode list; any position
                    // outside it counts as a dismissal.
                    if (position >= 0 && position < barcodes.size()) {
                        LogX.infoWithTag("onScanResultCallback", "扫码结果:" + barcodes.get(position).getDisplayValue());

                        handleScanContent(barcodes.get(position).getDisplayValue());
                    } else {
                        resultImageView.setImageResource(0);
                        viewfinderView.showScanner();
                        cameraScan.setAnalyzeImage(true);
                    }
                }
            });
        } else if (barcodes.size() == 1) {

            // A single code is handled at once, without asking the user to tap.
            LogX.infoWithTag("onScanResultCallback", "扫码结果:" + barcodes.get(0).getDisplayValue());
            handleScanContent(barcodes.get(0).getDisplayValue());
        } else {
            // 未识别到二维码
            resultImageView.setImageResource(0);
            // Here analysis resumes straight away, without the 750 ms delay used on other paths.
            viewfinderView.showScanner();
            cameraScan.setAnalyzeImage(true);

            LogX.infoWithTag("onScanResultCallback", "扫码结果错误");
        }
    }

    public void handleScanContent(String content) {

        // An empty value gets a toast and scanning resumes, without vibrating.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showCenterToastResId(R.string.qrd_invalid);
            handler.postDelayed(resetScanRunnable, 750);
            return;
        }

        // Vibrates for every non-empty content, including album decodes and codes that are later
        // rejected.
        VibrateUtil.vibrate(NewQRCodeScannerActivity.this);
        boolean broadcasted = false;

        // A URL code is read through its query: codetype, deviceid and the first code value feed
        // the cast check, and the first login value becomes the QRD. For example, a query with
        // codetype=1, a code and a deviceid is a cast, while one with only login=abc yields
        // qrdString "abc".
        if (Patterns.WEB_URL.matcher(content).matches()) {
            Uri uri = Uri.parse(content);
            String codeType = uri.getQueryParameter("codetype");
            String deviceId = uri.getQueryParameter("deviceid");
            List<String> codeValues = uri.getQueryParameters("code");
            QrCastScreenResult castScreenResult = new QrCastScreenResult();
            castScreenResult.setCodetype(codeType);
            castScreenResult.setDeviceid(deviceId);
            if (null != codeValues && !codeValues.isEmpty()) {
                castScreenResult.setCode(codeValues.get(0));
            }
            if (!handleCastResult(castScreenResult)) {
                // 当作QRD
                List<String> qrdValues = uri.getQueryParameters("login");
                if (null != qrdValues && !qrdValues.isEmpty()) {
                    // Only the first login value is used if the parameter repeats. With none, an
                    // empty QRD is still broadcast or verified.
                    qrdString = qrdValues.get(0);
                } else {
                    qrdString = "";
                }

                if (!needCheckQrd) {
                    broadcastQrdString();
                    broadcasted = true;
                } else {
                    viewModel.verifyQrd(qrdString);
                }
            }
        } else {
            // 当作QRD
            QrCastScreenResult castScreenResult = null;
            try {
                // Text that is not a URL is tried as a JSON cast result. A parse failure is logged
                // and leaves castScreenResult null, which handleCastResult turns into false.
                castScreenResult = (QrCastScreenResult) GsonUtil.fromJson2(content, new TypeToken<QrCastScreenResult>() {
                }.getType());
            } catch (Exception e) {
                LogX.errorWithTag("AirQr", e);
            }
            // Unlike the URL branch, the whole raw text is the QRD here.
            qrdString = content;

            boolean handled = handleCastResult(castScreenResult);

            if (!handled) {
                if (!needCheckQrd) {
                    broadcastQrdString();
                    broadcasted = true;
                } else {
                    viewModel.verifyQrd(content);
                }
            }
        }


        // Once the QRD has been broadcast directly, NeedFinish closes the activity; scanning does not
        // resume, so the same code is not read and handed over again. Verification and dialogs
        // finish or resume through their own callbacks.
        if (broadcasted && needFinish) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 10000 are handled. The chosen image is decoded by
        // QrCodeUtils off the main thread, and its text then takes the same path as a camera scan.
        if (resultCode == RESULT_OK && requestCode == 10000) {
            new AsyncTask<Void, Void, Result>() {
                @Override
                public Result doInBackground(Void... voids) {
                    Result rawResult = QrCodeUtils.decodeQrCode(QrCodeUtils.decodeSampledBitmap(UriUtil.getPath(NewQRCodeScannerActivity.this, data.getData())));
                    return rawResult;
                }

                @Override
                public void onPostExecute(Result result) {
                    // A null result and empty text both show the no-QR toast; neither failure
                    // touches the camera scan state.
                    if (result == null) {
                        ToastUtil.showCenterToastResId(R.string.report_no_qrcode);
                    } else {
                        if (TextUtils.isEmpty(result.getText())) {
                            ToastUtil.showCenterToastResId(R.string.report_no_qrcode);
                        } else {
                            handleScanContent(result.getText());
                        }
                    }
                }
            }.execute();
        }
    }


    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // While result points are shown, back dismisses the choice and resumes scanning instead of
        // leaving.
        if (viewfinderView.isShowPoints()) {
            resultImageView.setImageResource(0);
            viewfinderView.showScanner();
            cameraScan.setAnalyzeImage(true);
        } else {
            super.onBackPressed();
        }
    }

    public void onClick_album(View view) {
        ImageUtil.requestAlbumPermission(NewQRCodeScannerActivity.this);
    }

    @Override
    public void onClick_back(View view) {
        // Follows the same rule as onBackPressed for the on-screen back button, except that it
        // calls finish directly.
        if (viewfinderView.isShowPoints()) {
            resultImageView.setImageResource(0);
            viewfinderView.showScanner();
            cameraScan.setAnalyzeImage(true);
        } else {
            finish();
        }
    }

    public void onClick_flashlight(View view) {
        if (!isFinishing() && !isDestroyed()) {
            // The view's tag holds the torch state as "close" or "open", and each tap swaps the
            // tag, the icon and the torch together. The finishing and destroyed check skips taps
            // that arrive during teardown.
            if (view.getTag().equals("close")) {
                ((ImageView) view).setImageResource(R.drawable.ic_flashlight_open);
                view.setTag("open");
                if (cameraScan != null) {
                    cameraScan.enableTorch(true);
                }
            } else {
                ((ImageView) view).setImageResource(R.drawable.ic_flashlight);
                view.setTag("close");
                if (cameraScan != null) {
                    cameraScan.enableTorch(false);
                }
            }
        }
    }

    public void onClick_help(View view) {
        Bundle bundle = new Bundle();
        // Opens the help centre page in the shared web view activity through the router.
        bundle.putString("URL", "https://www.company.example/mobile/#/helpcenter");
        bundle.putString("Title", getString(R.string.str_help_center));
        ToDeskRouter.navigate("/common_module/activity/commonWebView", bundle);
    }

    @Override
    public void onDestroy() {
        // Releases the camera and drops any pending reset, so a delayed resetScanRunnable cannot
        // run against a released scan after destruction.
        releaseCamera();

        handler.removeCallbacks(resetScanRunnable);


        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code is passed on to onCameraPermissionResult.
        if (requestCode == 0x86) {
            onCameraPermissionResult(permissions, grantResults);
        }
    }

    /**
     * A new dialog is built whenever none is showing, so its listeners capture the code, id and
     * name of the current call.
     */
    public final void showCastConfirmDialog(String castMagicCode, String castScannedId, String deviceName) {
        if (null == castDialog || !castDialog.isShowing()) {
            castDialog = DialogUtil.createTitledConfirmDialogFull(this, getString(R.string.Replay_Alter_Turnon), getString(R.string.Keyboard_Button_Confirm), false, "myprofile_enable_screen_record", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each conflicting state below stops the confirm. Only the mirror or
                    // projection conflict shows a toast; the others are only logged.
                    if (isFinishing()) {
                        return;
                    }

                    if (GlobalStat.instance.getRecording()) {
                        LogX.infoWithTag("AirDrop", "不能同时做主控 又做发流端");
                        return;
                    }

                    if (GlobalStat.instance.getMuted()) {
                        LogX.infoWithTag("AirDrop", "不能同时做camera被控 又做发流端");
                        return;
                    }

                    if (GlobalStat.instance.getLocked()) {
                        LogX.infoWithTag("AirDrop", "不能同时做camera主控 又做发流端");
                        return;
                    }
                    if (GlobalStat.instance.getMouseEnabled()// 镜像屏
                            || ScreenProjectionConnector.getInstance().isConn()// 拓展屏
                    ) {
                        ToastUtil.showCenterToastResId(com.valdeto.desktop.common_module.R.string.air_drop_err_5);
                        LogX.infoWithTag("AirDrop", "不能同时作为镜像屏/拓展屏的发流端 又做发流端");
                        return;
                    }

                    if (GlobalStat.instance.getCursorVisible()) {
                        LogX.infoWithTag("AirDrop", "不能同时作为镜像屏/拓展屏的收流端 又做发流端");
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("CAST_MAGIC_CODE", castMagicCode);
                    intent.putExtra("CAST_SCANNED_ID", castScannedId);
                    intent.putExtra("CAST_DEVICE_NAME", deviceName);
                    // Hands the code, scanned id and device name back to the caller under result
                    // code 6, then closes the scanner.
                    setResult(6, intent);
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Cancelling resumes scanning after the usual 750 ms.
                    if (null != handler) {
                        handler.postDelayed(resetScanRunnable, 750);
                    }
                }
            });
        }
        // Runs on both paths, so a dialog that is already showing is shown again rather than
        // replaced.
        castDialog.show();
    }
}
