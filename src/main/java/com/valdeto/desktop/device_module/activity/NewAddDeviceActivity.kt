/*
 * Shows the add-device guide, which has a button that copies a download link to the clipboard and
 * a scan button that opens the QR screen for a result. The copy button's layout constraints are
 * adjusted for the locale before the click listeners are bound. When the scan screen returns with
 * both request and result code 6, the scanned magic code, ID and device name are not handled here.
 * They are repackaged and posted on the event bus under "bus_qr_activity_result".
 */
package com.valdeto.desktop.device_module.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.I18NUtils
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.device_module.R
import com.valdeto.desktop.device_module.databinding.ActivityAddDeviceNewBinding
import com.valdeto.desktop.device_module.vm.DeviceVm
import com.valdeto.module_eventbus.BusProvider

/**
 *描述: 添加设备页面
 */
@Route(path = "/device_module/activity/addDeviceNew")
class NewAddDeviceActivity : BaseVMVBActivity<DeviceVm, ActivityAddDeviceNewBinding>() {
    /**
     * Built directly rather than through ViewModelProvider, and this screen's own code never uses
     * viewModel.
     */
    override fun createViewModel() = DeviceVm()

    override fun createBinding() = ActivityAddDeviceNewBinding.inflate(layoutInflater)

    /**
     * 描述: 设置点击监听器
     */
    private fun bindClicks() {
        /**
         * 描述: 复制下载链接
         */
        binding.tvCopyUrl.setOnClickListener {
            //获取剪贴板管理器：
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText(
                "content",
                getString(R.string.deskin_official_website_url_download)
            )
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            // Confirms the copy with a toast. The text placed on the clipboard is the download URL
            // string resource.
            ToastUtil.showCopySuccessToast(R.string.accessibility_upgrade_copy)
        }

        /**
         * 描述: 扫码按钮
         */
        binding.tvScanCode.setOnClickListener {
            // Ignores rapid repeated taps so the scanner is not opened twice.
            if (ClickUtil.isDoubleClick()) return@setOnClickListener
            // NeedFinish set to false and NeedCheckQRD set to true are passed as flags to the scan
            // screen.
            val bundle = Bundle().apply {
                putBoolean("NeedFinish", false)
                putBoolean("NeedCheckQRD", true)
            }
            // Request code 6 here must match the requestCode check in onActivityResult, or scan
            // results are dropped.
            ToDeskRouter.navigateForResult(
                this,
                "/myprofile_module/activity/newQrd",
                6,
                bundle
            )
        }
    }

    /**
     * 描述: 设置页面控件属性
     */
    private fun setupLayout() {
        binding.blockTitleBar.tvTitle.text = getString(R.string.device_list_add_device)

        //<editor-fold  defaultstate="collapsed" desc="描述: 修改控件属性">
        //复制按钮 获取布局属性
        val layoutParams = binding.tvCopyUrl.layoutParams as ConstraintLayout.LayoutParams
        // In Chinese the button sits right after tvStep1TitleTips2 and shares its top. In other
        // languages it is pinned to the container's end with a 20dp end margin and a 5dp top
        // margin.
        if (I18NUtils.isChineseLocale()) {
            //中文时 控件属性
            layoutParams.apply {
                startToEnd = R.id.tvStep1TitleTips2
                topToTop = R.id.tvStep1TitleTips2
            }
        } else {
            //其他语言时 控件属性
            layoutParams.apply {
                endToEnd = binding.container.id
                marginEnd =
                    ScreenUtil.dpToPx(this@NewAddDeviceActivity, 20F)
                topMargin =
                    ScreenUtil.dpToPx(this@NewAddDeviceActivity, 5F)
            }
        }
        // Reassigning the params is what applies the changed constraints to the button.
        binding.tvCopyUrl.layoutParams = layoutParams
        //</editor-fold>

    }

    /**
     * 描述: 状态栏view
     */
    override fun getStatusBarView(): View {
        return binding.blockTitleBar.root
    }


    /**
     * 描述: Activity执行结果返回监听
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        /**
         * 描述: 扫码跳转之后的操作
         */

        if (requestCode == 6 && resultCode == 6) {
            //扫码数据
            val magicCode = data?.getStringExtra("CAST_MAGIC_CODE") ?: ""
            // A missing extra or a null Intent becomes an empty string, so the posted bundle
            // always carries all three keys.
            val scannedId = data?.getStringExtra("CAST_SCANNED_ID") ?: ""
            val deviceName = data?.getStringExtra("CAST_DEVICE_NAME") ?: ""

            //存入对象
            val bundle = Bundle().apply {
                putString("CAST_MAGIC_CODE", magicCode)
                putString("CAST_SCANNED_ID", scannedId)
                putString("CAST_DEVICE_NAME", deviceName)
            }

            //总线通知
            BusProvider.getInstance().post(
                "bus_qr_activity_result",
                bundle
            )

        }

    }

    /**
     * 描述: 初始化视图
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        //设置控件属性
        setupLayout()

        //绑定点击事件
        bindClicks()

    }
}
