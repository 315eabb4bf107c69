/*
 * Groups upgrade prompts by locale, with one ConfigureItem list for each of four language codes,
 * and is Parcelable so the whole set can be put in a Bundle.
 */
package com.valdeto.desktop.common_module.setting.pluginUpgrade

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ControlledPluginUpgradeConfigure(
    val zh_CN: List<ConfigureItem>,
    val zh_TW: List<ConfigureItem>,
    val en: List<ConfigureItem>,
    val ru: List<ConfigureItem>
) : BaseDTO(), Parcelable
