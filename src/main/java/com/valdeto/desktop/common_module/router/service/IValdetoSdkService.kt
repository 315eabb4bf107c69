/*
 * An SDK service that shows a dialog for a center host and port, holds an accessibility service
 * that may be null, and takes key and touch events as raw Ints.
 */
package com.valdeto.desktop.common_module.router.service

import android.accessibilityservice.AccessibilityService
import android.content.Context

interface IValdetoSdkService : ICommonService {
    fun showSdkDialog(activity: Context, centerIP: String, port: Int)
    fun setAccessibilityService(service: AccessibilityService?)
    fun onKeyEvent(keyCode: Int, action: Int, metaState: Int)
    fun onDown(x: Int, y: Int)
    fun onMove(x: Int, y: Int)
    fun onUp(x: Int, y: Int)

    override fun initService(application: Context?) {
        // 空实现，不执行默认初始化
    }
}
