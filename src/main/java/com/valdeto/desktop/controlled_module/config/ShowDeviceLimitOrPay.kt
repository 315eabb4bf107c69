/*
 * Reacts to a device limit by either starting a payment or showing a limit dialog on the topmost
 * activity. If there is no top activity, nothing happens and the result is null.
 */
package com.valdeto.desktop.controlled_module.config

import center.Center
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.dialog.DeviceListLimitDialog
import com.valdeto.desktop.product_module.utils.ProductPayUtil

suspend fun showDeviceLimitOrPay(): Unit? =
    BaseActivity.getTopActivity()?.let { activity ->
        if (EnumClientType.Client_ToDeskIn.type == 3) {

            // Both ids come from the VIP availability check, so product and function always match.
            // When VIP is available it picks simultaneous control; otherwise it picks normal VIP
            // with add device.
            ProductPayUtil.startPayment(
                activity = activity,
                productId = if (ProductHelper.isVipProductAvailable()) {
                    Center.ProductID.PROD_SIMUL_CONTROL
                } else {
                    Center.ProductID.PROD_VIP_NORMAL
                },
                functionId = if (ProductHelper.isVipProductAvailable()) {
                    Center.FunctionID.FUNC_SIMULT_CONTROL
                } else {
                    Center.FunctionID.FUNC_ADD_DEVICE
                }
            )
        } else {
            // The dialog receives the same VIP availability flag.
            DeviceListLimitDialog(
                activity,
                ProductHelper.isVipProductAvailable()
            ).show()
        }
    }
