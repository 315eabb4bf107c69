/*
 * Shows a confirmation screen for a scanned login code. The scanned text is read from the
 * launching intent when the views are created. Confirming sends it on as a broadcast limited to
 * this app, while cancelling just closes the screen.
 */
package com.valdeto.desktop.myprofile_module.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.BaseAction
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.myprofile_module.databinding.ActivityScanLoginAffirmBinding

@Route(path = "/myprofile_module/activity/scanlogin")
class ScanLoginAffirmActivity : BaseVMVBActivity<BaseViewModel, ActivityScanLoginAffirmBinding>() {

    /**
     * Stays empty when the launching intent lacks the extra, so a confirm then broadcasts an empty
     * string.
     */
    private var qrContent: String = ""

    override fun getStatusBarView(): View? {
        return binding.titleBar.root
    }

    /**
     * A plain BaseViewModel is enough because this screen loads no data of its own.
     */
    override fun createViewModel(): BaseViewModel = BaseViewModel()

    override fun onViewCreated(savedInstanceState: Bundle?) {
        qrContent = intent.getStringExtra("QRDString") ?: ""
        LogX.i("ScanLoginAffirmActivity","================获取扫码内容=${qrContent}")
        // Confirming broadcasts the scanned content, then closes the screen
        binding.tvAffirm.setOnClickListener {
            val it = Intent()
            it.putExtra("QRDString",qrContent)
            it.action = BaseAction.receiveScanResultAction
            // Setting the package limits delivery to receivers inside this app's own package.
            it.setPackage(packageName)
            sendBroadcast(it)
            finish()
        }

        // Cancel sends nothing, so listeners for the scan result are never notified.
        binding.tvCancel.setOnClickListener {
            finish()
        }
    }

    override fun createBinding(): ActivityScanLoginAffirmBinding =
        ActivityScanLoginAffirmBinding.inflate(layoutInflater)
}
