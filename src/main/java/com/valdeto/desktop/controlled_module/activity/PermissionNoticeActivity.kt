package com.valdeto.desktop.controlled_module.activity

import android.app.PictureInPictureParams
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Rational
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.JumpUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.PhoneUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.controlled_module.R
import com.valdeto.desktop.controlled_module.databinding.RecordAccessibilityOpenVideoDialogBinding
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

class PermissionNoticeActivity :BaseVMVBActivity<BaseViewModel, RecordAccessibilityOpenVideoDialogBinding>(),IBus.OnBusEventListener{
    private var wasPaused = false

    companion object {}

    override fun createBinding(): RecordAccessibilityOpenVideoDialogBinding {
        return RecordAccessibilityOpenVideoDialogBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        BusProvider.getInstance().subscribe(this,"bus_permission_notice")
        val gifResId =  if (PhoneUtil.isXiaomi()) {
            R.drawable.record_xiaomi_access_gif
        } else if (PhoneUtil.isVivo()) {
            R.drawable.record_vivo_access_gif
        } else if (PhoneUtil.isOppo()) {
            R.drawable.record_oppo_access_gif
        } else {
            R.drawable.record_huawei_access_gif
        }
        (binding.ivGif)?.let {
            Glide.with(BaseApplication.getInstance()).asGif().load(gifResId).into(it)
        }
        requestPictureInPicture()
    }

    fun requestPictureInPicture(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.post {
                val pipBuilderParams = PictureInPictureParams.Builder()
                val width: Int = ScreenUtil.dp2px(this, 154F);
                val height: Int = ScreenUtil.dp2px(this, 94F);
                pipBuilderParams.setAspectRatio(Rational(width, height))
                try {
                    enterPictureInPictureMode(pipBuilderParams.build())
                } catch (e: Exception) {
                    LogX.d("PermissionNoticeActivity","openPicture, e:$e");
                }
            }
        }
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun onBusEvent(type: String?, data: Bundle?) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        if (wasPaused && isInPictureInPictureMode()) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this);
    }
    override fun onPause() {
        super.onPause()
        wasPaused = true
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        if (!isInPictureInPictureMode) {
            finish()
        }else{
            // 跳转系统无障碍设置
            JumpUtil.jumpToPage("", Settings.ACTION_ACCESSIBILITY_SETTINGS);
            val params = binding.layoutContent.getLayoutParams() as ConstraintLayout.LayoutParams;
            params.width =ViewGroup.LayoutParams.MATCH_PARENT;
            params.height =ViewGroup.LayoutParams.MATCH_PARENT;

        }
    }
}
