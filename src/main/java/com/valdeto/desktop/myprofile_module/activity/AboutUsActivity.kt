/*
 * Shows the about screen with the app version and four tap targets. The version label counts fast
 * repeated taps. The licence and privacy rows open the protocol route with a gotoType extra. The
 * upload row starts a log upload only when a network is connected. lastClickTime and clickCount
 * are changed only by handleVersionClick.
 */
package com.valdeto.desktop.myprofile_module.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.upload.LogUploadManager
import com.valdeto.desktop.common_module.utils.AppUtil
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.NetworkUtils
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityAboutUsBinding

@Route(path = "/myprofile_module/activity/aboutUs")
class AboutUsActivity : BaseVMVBActivity<BaseViewModel, ActivityAboutUsBinding>() {
    private var titleView: TextView? = null

    //上次点击版本号的时间
    private var lastClickTime = 0L

    //当前连续点击的次数，达到clickThreshold时重新计数
    private var clickCount = 0

    //两次点击间隔不超过该值(ms)才计入连续点击
    private var clickIntervalMs = 500

    private var clickThreshold = 5
    override fun createBinding(): ActivityAboutUsBinding {
        return ActivityAboutUsBinding.inflate(layoutInflater)

    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        titleView = findViewById(R.id.tvTitle)
        titleView?.let {
            it.setText(R.string.My_Button_AboutUs)
        }
        // Shows the display version with a V prefix.
        mBinding.tvVersion.text = "V${AppUtil.appModel.dispVersionName}"
        initListeners()

    }

    private fun initListeners() {
        mBinding.tvVersion.setOnClickListener {
            handleVersionClick(it)
        }
        mBinding.mivUserAgree.setOnClickListener {
            onLicenceClick(it)
        }

        mBinding.mivPrivacy.setOnClickListener {
            onPrivacyClick(it)
        }
        mBinding.tvUploadLog.setOnClickListener {
            onUploadLogClick(it)
        }
    }

    /**
     * A lastClickTime of 0 means no run of taps is in progress. Taps at 1000, 1300 and 1900 ms
     * give counts of 1, 2 and then 1 again, because the 600 ms gap is over the limit. A gap of
     * exactly 500 ms still counts.
     */
    private fun handleVersionClick(view: View) {
        if (lastClickTime == 0L) {
            clickCount = 0
            lastClickTime = System.currentTimeMillis()
            clickCount++
        } else if (System.currentTimeMillis() - lastClickTime <=clickIntervalMs) {
            lastClickTime = System.currentTimeMillis()
            clickCount++
        } else {
            clickCount = 0
            lastClickTime = System.currentTimeMillis()
            clickCount++

        }
        // On the fifth tap of a run, both fields go back to their starting values, so the next tap
        // begins a new run at 1.
        if (clickCount >= clickThreshold) {
            clickCount =0
            lastClickTime = 0L
        }
    }

    private fun onLicenceClick(view: View) {
        if (ClickUtil.isDoubleClick())return
        val bundle = Bundle()
        // ProtocolActivity maps licence to its terms page. Because this Title matches
        // soft_protocal_title, it also opens that page at initial scale 100.
        bundle.putString("gotoType", "licence")
        bundle.putString("Title", getString(R.string.soft_protocal_title))
        ToDeskRouter.navigate(
            "/myprofile_module/activity/protocol",
            bundle
        )
    }

    private fun onPrivacyClick(view: View) {
        if (ClickUtil.isDoubleClick())return
        val bundle = Bundle()
        // No Title is passed here, so ProtocolActivity falls back to the My_Button_PrivacyPolicy
        // heading.
        bundle.putString("gotoType", "privacy")
        ToDeskRouter.navigate(
            "/myprofile_module/activity/protocol",
            bundle
        )
    }

    private fun onUploadLogClick(view: View) {
        val connected = NetworkUtils.isNetworkConnected(this)
        // With no connection, a toast is shown and no upload is started.
        if (!connected){
           ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            return
        }
        LogUploadManager.clickUploadLog(true)
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }
}
