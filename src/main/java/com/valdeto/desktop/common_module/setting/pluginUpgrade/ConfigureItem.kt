/*
 * Describes one upgrade prompt for a function id, with title and body text plus a label and URL
 * for each of the buy and upgrade actions.
 */
package com.valdeto.desktop.common_module.setting.pluginUpgrade

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ConfigureItem(
    val functionId: Int,
    val tittle: String,
    val content: String,
    val buyButton: String,
    val buyUrl: String,
    val upgradeButton: String,
    val upgradeUrl: String
) : BaseDTO(), Parcelable
