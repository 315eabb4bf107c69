/*
 * Reports a click on an activity banner as one click event whose only extra, bannerclick, joins
 * the image URL, message id and ad id.
 */
package com.valdeto.desktop.common_module.newstat

import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.utils.LogX

object HotActivityHitDataUtil {

    object Module {
        //模块
    }

    object Page {
        //页面
    }

    object Action {
        //操作
    }

    object JsonKey {
    }

    object LogType {
    }


    fun reportActivityClick(imageUrl: String, msgId: String, adId: String) {
        LogX.infoWithTag(
            "HotActivityHitDataUtil",
            "imageUrl = $imageUrl  msgId = $msgId   adId = $adId"
        )
        // The three parts are joined with underscores; for example, a.png, 7 and 3 give a.png_7_3.
        val result = "${imageUrl}_${msgId}_$adId"
        HitReporterBase.instance
            .setEventValue("activity")
            .setEventType("click")
            .setAction("banner")
            .setName("activity")
            .addExtra(
                "bannerclick",
                (result)
            )
            .report()
    }


}
