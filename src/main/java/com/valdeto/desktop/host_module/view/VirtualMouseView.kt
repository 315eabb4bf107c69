package com.valdeto.desktop.host_module.view

import android.content.Context
import com.valdeto.desktop.common_module.utils.ScreenUtil

/**
 * Size in pixels for 168dp at the context's density; the large size is 180dp.
 */
fun getVirtualMouseSmallSize(context: Context?) = ScreenUtil.dp2px(context, 168F)

fun getVirtualMouseLargeSize(context: Context?) = ScreenUtil.dp2px(context, 180F)
