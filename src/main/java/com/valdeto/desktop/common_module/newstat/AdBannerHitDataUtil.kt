/*
 * Turns banner clicks and displays into analytics events. Each report method logs its input and
 * maps the banner type code to a source label. It then builds a bean whose pic_id comes from
 * StringUtil.getFileNameFromUrl applied to the image URL. Finally it serializes the bean with
 * GsonUtil.toJson3, attaches it as one extra on a call chain started from
 * HitReporterBase.instance, and ends the chain with report().
 */
package com.valdeto.desktop.common_module.newstat

import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.utils.GsonUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.StringUtil

object AdBannerHitDataUtil {

    object Module {
        //模块
        const val MODULE = "banner"
    }

    object Page {
        //页面
    }

    object Action {
        //操作
        const val CLICK = "click"//点击
        const val VIEW = "view"//显示
    }

    object JsonKey {
        const val BANNER_CLICK_FROM = "banner_click_from"
        const val BANNER_VIEW_FROM = "banner_view_from"
    }

    object LogType {
    }

    /**
     * Codes passed as bannerType; any other value falls back to the con_banner label.
     */
    object TypeBanner {
        //首页 公告
        const val CON_FW = 1

        //设备 banner
        const val DEVICE_BANNER = 2

        //设置 banner
        const val SETTING_BANNER = 3
    }


    fun reportBannerClick(bannerType: Int, imageUrl: String, isClose: Boolean) {
        LogX.infoWithTag(
            "AdBannerHitDataUtil",
            "reportBannerClick,   bannerType = $bannerType  isClose = $isClose  imageUrl = $imageUrl"
        )
        // Type 2 yields devices_banner, and an unrecognized code such as 0 yields con_banner; the
        // same table is repeated in reportBannerShow, so both must change together to keep click
        // and display labels matching.
        val from = when (bannerType) {
            TypeBanner.CON_FW -> "con_fw"
            TypeBanner.DEVICE_BANNER -> "devices_banner"
            TypeBanner.SETTING_BANNER -> "setting_banner"
            else -> "con_banner"
        }
        // Clicks use click as both the event type and the action. The serialized bean goes under
        // banner_click_from, with click_event set to close or open from isClose.
        HitReporterBase.instance
            .setEventValue(Module.MODULE)
            .setEventType(Action.CLICK)
            .setAction(Action.CLICK)
            .setName("from")
            .addExtra(
                JsonKey.BANNER_CLICK_FROM,
                GsonUtil.toJson3(
                    AdBannerClickBean(
                        from = from,
                        pic_id = StringUtil.getFileNameFromUrl(imageUrl),
                        click_event = if (isClose) "close" else "open"
                    )
                )
            )
            .report()
    }

    fun reportBannerShow(bannerType: Int, imageUrl: String) {
        LogX.infoWithTag(
            "AdBannerHitDataUtil",
            "reportBannerShow,   bannerType = $bannerType  imageUrl = $imageUrl"
        )
        val from = when (bannerType) {
            TypeBanner.CON_FW -> "con_fw"
            TypeBanner.DEVICE_BANNER -> "devices_banner"
            TypeBanner.SETTING_BANNER -> "setting_banner"
            else -> "con_banner"
        }
        // Displays are sent as pageview events with the action view; the bean has no click_event
        // and goes under banner_view_from.
        HitReporterBase.instance
            .setEventValue(Module.MODULE)
            .setEventType("pageview")
            .setAction(Action.VIEW)
            .setName("from")
            .addExtra(
                JsonKey.BANNER_VIEW_FROM,
                GsonUtil.toJson3(
                    AdBannerViewBean(
                        from = from,
                        pic_id = StringUtil.getFileNameFromUrl(imageUrl),
                    )
                )
            )
            .report()
    }


}
