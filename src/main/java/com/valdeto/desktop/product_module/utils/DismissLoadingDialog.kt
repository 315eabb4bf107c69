/*
 * Cancels the pending delayed dismiss, then closes any loading dialog.
 */
package com.valdeto.desktop.product_module.utils

/** 关闭loading弹窗 */
fun dismissLoadingDialog() {
    ProductPayUtil.handler().removeCallbacks(ProductPayUtil.dismissRunnable())
    ProductPayUtil.loadingDialog()?.dismiss()
}
