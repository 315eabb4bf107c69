/*
 * Parcelable DTO holding four banner slots, each an AdBannerBean. Any of them may be null.
 */
package com.valdeto.desktop.common_module.setting.banner

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdBanner(

    var mainBottomBanner: AdBannerBean?,

    var mainFloatBanner: AdBannerBean?,

    var myProfileBanner: AdBannerBean?,

    var deviceListBanner: AdBannerBean?

) : BaseDTO(), Parcelable
