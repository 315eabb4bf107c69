package com.valdeto.desktop.common_module.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network state seen from a screen's context.
 */
object NetworkUtils {

    private fun connectivity(context: Context?): ConnectivityManager? =
        context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    fun isNetworkAvailable(context: Context?): Boolean =
        connectivity(context)?.activeNetworkInfo?.isConnected == true

    fun isNetworkConnected(context: Context?): Boolean = isNetworkAvailable(context)

    fun hasNet(context: Context?): Boolean = isNetworkAvailable(context)

    /** Connected through the mobile network (data may cost money). */
    fun isMobileConnected(context: Context?): Boolean {
        val info = connectivity(context)?.activeNetworkInfo ?: return false
        return info.isConnected && info.type == ConnectivityManager.TYPE_MOBILE
    }
}
