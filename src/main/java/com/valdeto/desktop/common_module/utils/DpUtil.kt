/*
 * Extension helpers that turn dp values into whole pixels through ScreenUtil.dp2px, using the
 * application context from BaseAppUtil.
 */
package com.valdeto.desktop.common_module.utils

import com.valdeto.todesk.module_utils.BaseAppUtil

fun Float.dpToPx(): Int {
    return ScreenUtil.dp2px(BaseAppUtil.getAppContext(), this)
}

fun Int.dpToPx(): Int {
    // The Int is widened to Float, so both overloads take the same conversion path.
    return ScreenUtil.dp2px(BaseAppUtil.getAppContext(), this.toFloat())
}
