/*
 * Replaces the shared ProductPayUtil loading dialog with a fresh one and arms its timeout.
 */
package com.valdeto.desktop.product_module.utils

import android.app.Activity

import com.valdeto.desktop.common_module.utils.MyDialogUtil

class ShowLoadingDialogAction(private val activity: Activity) {
    suspend operator fun invoke(): Boolean {
        // 先释放上次的
        ProductPayUtil.loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            ProductPayUtil.loadingDialog = null
        }
        ProductPayUtil.loadingDialog = MyDialogUtil.createLoadingDialog(activity)
        ProductPayUtil.loadingDialog?.show()
        // Schedules timeoutRunnable 30000 ms ahead and returns postDelayed's result, which is true
        // when the runnable is queued.
        return ProductPayUtil.handler.postDelayed(ProductPayUtil.timeoutRunnable, 30 * 1000)
    }
}
