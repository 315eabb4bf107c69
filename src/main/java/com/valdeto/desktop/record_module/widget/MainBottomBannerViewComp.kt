/*
 * Shows the bottom ad banner from an AdBannerBean and sizes its image view to 88 dp on a pad and
 * 80 dp otherwise. bindBanner() stores the jump target and starts a Glide load whose listener
 * keeps imageLoaded and imageUrl current; observe() attaches the close and image taps. A close
 * reports banner position 0, hides the root and saves the day of the year as the connect ad banner
 * day. A tap with a non-empty link reports the click and then opens an H5 page, the login screen
 * or JumpUtil, depending on jumpType and login state.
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
import com.valdeto.desktop.record_module.databinding.LayoutMainBottomBannerBinding
import java.util.Calendar

class MainBottomBannerViewComp(
    lifecycleOwner: LifecycleOwner,
    private val binding: LayoutMainBottomBannerBinding
) : ViewComponent(lifecycleOwner) {

    private val tag = "MainBottomBannerViewComp"

    /**
     * Null until bindBanner runs; a null or empty value makes taps on the image do nothing.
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
     * Holds whichever URL the latest load tried, even a failed one, and is sent with each click
     * report; empty before any load finishes.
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
        binding.ivAdClose.setOnClickListener(this::onCloseClick)
        binding.ivMainBottomBanner.setOnClickListener(this::onJumpClick)
    }

    fun bindBanner(data: AdBannerBean) {

        jumpType = data.jumpType
        jumpLink = data.jumpLink
        // Without an attached activity nothing is sized or loaded, but jumpType and jumpLink above
        // are already replaced.
        getAttachedActivity()?.let {

            val isPad = ScreenUtil.isPad(it)
            LogX.i(tag, "是否为平板   isPad = $isPad")

            // 底部banner高度设置
            binding.ivMainBottomBanner.layoutParams.height =
                ScreenUtil.dpToPx(it, if (isPad) 88f else 80f)

            val loadUrl = if (isPad) data.imageUrlPad else data.imageUrlPhone
            val glideBuilder =
                Glide.with(it).load(loadUrl)
                    .placeholder(R.drawable.icon_record_main_bottom_banner_placeholder)

            // Returning false in both callbacks leaves drawing the result to Glide; the callbacks
            // only update the two fields.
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
            glideRequest.into(binding.ivMainBottomBanner)
        }

    }

    fun hideBanner() {
        binding.root.visibility = View.GONE
    }

    fun showBanner() {
        binding.root.visibility = View.VISIBLE
    }

    /**
     * Position 0 marks this as the bottom banner in the close report. The day of the year saved
     * here, 1 to 366, goes to saveConnectAdBannerDay, kept apart from the floating banner's
     * saveDayOfYear.
     */
    private fun onCloseClick(view: View?) {
        AdBannerHitDataUtil.reportBannerClick(0, imageUrl, true)

        // 获取当前年份中的第几天
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        LogX.i(tag, "banner位关闭   currentDay = $currentDay")
        hideBanner()
        UserPref.saveConnectAdBannerDay(currentDay)
    }

    /**
     * An empty link sends no click report and starts no navigation.
     */
    private fun onJumpClick(view: View?) {
        if (TextUtils.isEmpty(jumpLink)) {
            LogX.d(tag, "----->>  链接是空的...")
            return
        }

        AdBannerHitDataUtil.reportBannerClick(0, imageUrl, false)

        // Type 0 builds the H5 URL from JsUtil.ADDRESS_TODESK_LOADING plus the link. For a user
        // who is not logged in, it passes that URL to the login route under KEY_h5_load_url,
        // together with the from-banner marker. Any other type opens the link unchanged through
        // JumpUtil.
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
