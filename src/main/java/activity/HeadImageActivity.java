/*
 * Shows the user's saved avatar, lets them pick a new image from the camera or the album, crops it
 * in a clip view and returns the cropped JPEG's Uri to the caller. onViewCreated reads the
 * canSelectImg and inputImgUri extras, then initViews either sends a given image straight to the
 * cropper or loads the saved avatar, and builds the photo/album/cancel sheet. Picked images come
 * back through onActivityResult into showImage. submitHead then runs saveCroppedImage, which
 * writes the crop and finishes with RESULT_OK.
 */
package activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity;
import com.valdeto.desktop.common_module.config.Constant;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel;
import com.valdeto.desktop.common_module.utils.AppUtil;
import com.valdeto.desktop.common_module.utils.FileUtil;
import com.valdeto.desktop.common_module.utils.ImageUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MyBottomSheetDialog;
import com.valdeto.desktop.common_module.utils.PermissionUtil;
import com.valdeto.desktop.myprofile_module.R;
import com.valdeto.desktop.myprofile_module.databinding.ActivityHeadImageBinding;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

@Route(path = "/myprofile_module/activity/headImg")
public class HeadImageActivity extends BaseVMVBActivity<BaseViewModel, ActivityHeadImageBinding> {

    /**
     * Capture target given to the camera. onActivityResult reads it back for request 10001 instead
     * of the returned intent, so it must survive the round trip to the camera.
     */
    public Uri cameraUri;
    public File outputFile;
    /**
     * Set from the "canSelectImg" extra. When false, the picker sheet is never built, so
     * onClick_edit finds it null and the screen only shows or crops.
     */
    public boolean canSelectImg = true;
    /**
     * Non-null only when the "inputImgUri" extra is non-empty. initViews then skips the saved
     * avatar and opens this image in the cropper.
     */
    public Uri inputUri;

    /**
     * 拍照的对话框
     */
    public MyBottomSheetDialog bottomSheetDialog;

    /**
     * Switches the screen into crop mode: the static avatar is hidden, the clip view loads the
     * Uri, the confirm button appears and the edit button is hidden so no new pick starts
     * mid-crop. An exception is only printed, which can leave the views half switched.
     */
    public final void showImage(Uri uri) {
        try {

            // 在裁剪控件中显示图像
            getBinding().icHead.setVisibility(View.GONE);
            getBinding().icHeadClip.setVisibility(View.VISIBLE);
            getBinding().icHeadClip.loadImage(uri, getApplicationContext());

            getBinding().confirm.setVisibility(View.VISIBLE);
            getBinding().titlebar.edit.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveCroppedImage() {
        // 获取裁剪框内的图像
        Bitmap croppedBitmap = getBinding().icHeadClip.getClippedBitmap();

        // With no clipped bitmap there is nothing to save, so the activity stays open with no
        // result set.
        if (croppedBitmap == null) {
            return;
        }

        // 生成裁剪后的照片的本地地址
        Uri imageUri = Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));

        // 将裁剪后的照片保存到本地
        if (imageUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(imageUri);
                if (outputStream != null) {
                    // JPEG at quality 90 of 100, written through the content resolver so the same
                    // path works for this file Uri.
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // 将裁剪后的图像返回给调用方
            Intent resultIntent = new Intent();
            resultIntent.setData(imageUri);
            // The caller receives only the Uri in the intent data. The activity closes right
            // after, so this is the last step of the flow.
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * 打开相机拍照
     */
    public final void openCamera() {
        PermissionUtil.hasPermissions(
                this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
        );
        PermissionUtil.requestPermissions(
                this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, "", "",
                new PermissionUtil.IOnGetPermissions() {
                    @Override
                    public void onGranted(boolean isAllGranted) {
                        // Both camera and storage write must be granted, or no capture is started.
                        if (!isAllGranted) {
                            return;
                        }
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Android Q 及以上由 FileUtil 生成图片 Uri，否则在外部存储的 image 目录下创建 jpg 文件
                        if (FileUtil.isAndroidQOrLater()) {
                            cameraUri = FileUtil.insertImageUri(HeadImageActivity.this);
                        } else {
                            // Before Android Q the photo goes to a millisecond-named jpg under the
                            // external storage image directory. FileUtil.ensureDir supplies the
                            // directory.
                            outputFile = new File(FileUtil.ensureDir(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                cameraUri = FileProvider.getUriForFile(HeadImageActivity.this, AppUtil.appModel.getPackageName() + ".FileProvider", outputFile);
                            } else {
                                cameraUri = Uri.fromFile(outputFile);
                            }
                        }
                        if (null == cameraUri)
                            return;
                        // Lets the camera app write into cameraUri. 10001 is the code
                        // onActivityResult matches for camera results.
                        intentFromCapture.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        startActivityForResult(intentFromCapture, 10001);
                    }

                    @Override
                    public void onDenied() {

                    }
                }
        );
    }

    private void onAlbumClick(View view) {
        // The dialog is dismissed right after starting the album request, in every path of each
        // handler here.
        ImageUtil.requestAlbumPermission(this);
        bottomSheetDialog.dismiss();
    }

    private void onCancelClick(View view) {
        bottomSheetDialog.dismiss();
    }

    private void onPhotoClick(View view) {
        openCamera();
        bottomSheetDialog.dismiss();
    }

    @NonNull
    @Override
    public BaseViewModel createViewModel() {
        return new BaseViewModel();
    }

    @NonNull
    @Override
    public ActivityHeadImageBinding createBinding() {
        return ActivityHeadImageBinding.inflate(getLayoutInflater());
    }

    /**
     * 拍照对话框
     */
    public final void showPhotoPickerDialog() {
        bottomSheetDialog = new MyBottomSheetDialog(this, R.style.BottomSheetDialog);
        View dialogView = getLayoutInflater().inflate(
                R.layout.dialog_sheet_photo_picker, null
        );

        View tvPhoto;
        View tvAlbum;
        View tvCancel;

        tvPhoto = dialogView.findViewById(R.id.tv_photo);
        tvAlbum = dialogView.findViewById(R.id.tv_album);
        tvCancel = dialogView.findViewById(R.id.tv_cancel);

        tvPhoto.setOnClickListener(this::onPhotoClick);
        tvAlbum.setOnClickListener(this::onAlbumClick);
        tvCancel.setOnClickListener(this::onCancelClick);

        bottomSheetDialog.setContentView(dialogView);
    }


    public final void initViews() {
        getBinding().titlebar.icBack.setBackground(null);
        getBinding().titlebar.icBack.setImageResource(R.drawable.ic_back_white);
        getBinding().titlebar.edit.setImageResource(R.drawable.myprofile_head_upload_icon);
        getBinding().titlebar.title.setTextColor(Color.WHITE);
        getBinding().titlebar.title.setText(R.string.avatar);
        // The saved avatar is used only when no inputUri was passed. An empty value falls back to
        // the bundled default image.
        String headUri = UserPref.getHeadImg();
        LogX.infoWithTag("HeadImageActivity", "needSelectImg=" + canSelectImg + ",inputUri=" + inputUri + ".uri=" + headUri);
        if ((inputUri != null) && (!TextUtils.isEmpty(inputUri.toString()))) {
            showImage(inputUri);
        } else if (TextUtils.isEmpty(headUri)) {
            Glide.with(this).load(R.drawable.icon_default_header_max).into(getBinding().icHead);
        } else {
            String headUrl = headUri.toLowerCase();
            if (headUrl.startsWith("http://") || headUrl.startsWith("https://")) {
                Glide.with(this)
                        .load(headUri)
                        .placeholder(R.drawable.icon_default_header_max)
                        .error(R.drawable.icon_default_header_max)
                        .into(getBinding().icHead);
            } else {
                // A relative path such as "avatar/1.png" is prefixed with the image base URL
                // before loading.
                Glide.with(this)
                        .load(Constant.getImageBaseUrl() + headUri)
                        .placeholder(R.drawable.icon_default_header_max)
                        .error(R.drawable.icon_default_header_max)
                        .into(getBinding().icHead);
            }
        }
        // Default output file. Before Android Q, openCamera replaces it with a file under the
        // image directory.
        outputFile = new File(getExternalCacheDir(), "output_image.jpg");
        if (canSelectImg) {
            showPhotoPickerDialog();
        }
    }

    @Override
    @Nullable
    public View getStatusBarView() {
        return getBinding().titlebar.getRoot();
    }

    @Override
    public void changeStatusBar(@org.jetbrains.annotations.Nullable View statusBarView) {
        super.changeStatusBar(statusBarView);
        // Applied after the base call, so black is the colour left on the title bar area.
        statusBarView.setBackgroundColor(Color.BLACK);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 10000 the picked image's Uri is taken from the returned intent's data. For
        // 10001 the camera wrote to cameraUri, so that is shown instead.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            showImage(data.getData());
        } else if (requestCode == 10001 && resultCode == RESULT_OK) {
            showImage(cameraUri);
        }
    }

    public void onClick_edit(View view) {
        // The sheet exists only if initViews ran with canSelectImg true.
        if (bottomSheetDialog != null) {
            if (canSelectImg) {
                bottomSheetDialog.show();
            }
        }
    }

    public void showDialog(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This dismisses the dialog and drops its reference so it is not held after the activity ends.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        bottomSheetDialog = null;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        // The extras must be read before initViews, which uses canSelectImg and inputUri to choose
        // between cropper, avatar and picker.
        if (getIntent() != null && getIntent().getExtras() != null) {
            canSelectImg = getIntent().getExtras().getBoolean("canSelectImg", true);
            String uriSting = getIntent().getExtras().getString("inputImgUri", "");
            if (!TextUtils.isEmpty(uriSting)) {
                inputUri = Uri.parse(uriSting);
            }
        }
        initViews();
    }

    public void submitHead(View view) {
        // Bound as the confirm action, which showImage makes visible only once an image is in the
        // cropper.
        saveCroppedImage();
    }

}
