/*
 * Shows a floating ad banner whose image, jump target and click handling come from an
 * AdBannerBean. observe() attaches the close and image taps, but a tap only acts after
 * bindBanner() has filled jumpLink and jumpType. bindBanner() also starts a Glide load whose
 * listener records the outcome in imageLoaded and imageUrl. Closing reports the click with
 * imageUrl, hides the root view and saves the day of the year. Tapping reports the click and
 * routes to an in-app H5 page, the login screen or JumpUtil.
 */
package com.valdeto.desktop.record_module.widget

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.valdeto.desktop.common_module.base_view.ViewComponent
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.newstat.AdBannerHitDataUtil
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.setting.banner.AdBannerBean
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.JumpUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.record_module.R
import com.valdeto.desktop.record_module.databinding.LayoutFloatBannerBinding
import java.util.Calendar

class FloatBannerViewComp(
    lifecycleOwner: LifecycleOwner,
    private val binding: LayoutFloatBannerBinding
) : ViewComponent(lifecycleOwner) {
    private val tag = "FloatBannerViewComp"

    /**
     * Filled by bindBanner; while it is null or empty, onJumpClick returns before reporting or
     * navigating.
     */
    private var jumpLink: String? = null

    /**
     * 广告banner的跳转类型：
     * 0：表示H5的跳转
     * 其他：交由 JumpUtil 打开链接
     */
    private var jumpType: Int = 0

    @Volatile
    var imageLoaded = false

    /**
     * URL of the last finished load attempt, success or failure, and the value sent with click
     * reports; it stays empty until the first listener callback runs.
     */
    @Volatile
    var imageUrl: String = ""


    override fun observe(): ViewComponent {

        bindClickListeners()

        return super.observe()
    }


    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    fun bindClickListeners() {
        binding.ivClose.setOnClickListener(this::onCloseClick)
        binding.ivFloatBanner.setOnClickListener(this::onJumpClick)
    }

    /**
     * The jump fields are set before the activity check, so a tap uses the new link even when no
     * activity is attached and no image gets loaded.
     */
    fun bindBanner(data: AdBannerBean) {

        jumpType = data.jumpType
        jumpLink = data.jumpLink
        getAttachedActivity()?.let {

            val isPad = ScreenUtil.isPad(it)
            LogX.i(tag, "是否为平板   isPad = $isPad")

            // For example, on a pad the request loads imageUrlPad, and the listener later stores
            // that same string in imageUrl.
            val loadUrl = if (isPad) data.imageUrlPad else data.imageUrlPhone
            val glideBuilder =
                Glide.with(it).load(loadUrl)
                    .placeholder(R.drawable.icon_record_main_float_banner_placeholder)

            // Both callbacks return false, so Glide still updates the image view itself; the
            // listener only records the result.
            val glideRequest = (glideBuilder as RequestBuilder<Drawable>).listener(object :
                RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
                ): Boolean {
                    imageLoaded = false
                    imageUrl = loadUrl
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
                ): Boolean {
                    imageLoaded = true
                    imageUrl = loadUrl
                    return false
                }

            })
            glideRequest.into(binding.ivFloatBanner)
        }

    }

    fun hideBanner() {
        binding.root.visibility = View.GONE
    }

    fun showBanner() {
        binding.root.visibility = View.VISIBLE
    }


    /**
     * Reports a close at banner position 1, hides the banner and stores the current day of the
     * year, a value from 1 to 366, through UserPref.
     */
    private fun onCloseClick(view: View?) {
        AdBannerHitDataUtil.reportBannerClick(1, imageUrl, true)

        // 获取当前年份中的第几天
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        LogX.i(tag, "悬浮banner关闭   currentDay = $currentDay")
        hideBanner()
        UserPref.saveDayOfYear(currentDay)
    }

    private fun onJumpClick(view: View?) {
        LogX.i(tag, "悬浮banner链接跳转   jumpUrl = $jumpLink")
        if (TextUtils.isEmpty(jumpLink)) {
            LogX.d(tag, "----->>  链接是空的...")
            return
        }

        AdBannerHitDataUtil.reportBannerClick(1, imageUrl, false)

        // Type 0 prefixes the link with JsUtil.ADDRESS_TODESK_LOADING. A logged-in user opens it
        // at once, and anyone else goes to the login screen with the full URL in the bundle. Other
        // types pass the bare link to JumpUtil.
        if (jumpType == 0) {
            // 内部H5
            if (UserPref.isUiLoggedIn()) {
                //  已登录，直接到H5
                JsUtil.startH5Pay(JsUtil.ADDRESS_TODESK_LOADING + jumpLink, "")
            } else {
                // 未登录，到登录
                val bundle = Bundle()
                bundle.putString("key_start_to_h5", "value_from_banner")
                bundle.putString(
                    "KEY_h5_load_url", JsUtil.ADDRESS_TODESK_LOADING + jumpLink
                )
                ToDeskRouter.navigate("/login_module/activity/loginNew", bundle)
            }
        } else {
            // 交由 JumpUtil 打开链接
            JumpUtil.openUrl(jumpLink)
        }

    }


}
