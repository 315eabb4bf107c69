package com.valdeto.desktop.product_module.utils

import android.app.Activity

import center.Center

import com.valdeto.desktop.common_module.model.ProductPayModel
import com.valdeto.desktop.product_module.dialog.ProductPayDialog

import java.lang.ref.WeakReference

/**
 * Run on the main thread by ProductInfoCallback with the plan it found: builds the pay model and
 * shows the pay dialog, unless the screen is gone.
 */
class ProductPlanUpdate(
    private val planId: Int,
    private val productId: Center.ProductID,
    private val functionId: Center.FunctionID,
    private val planName: String,
    private val imageList: List<String>,
    private val monthlyFee: Double,
    private val yearlyFee: Double,
    private val useCoupon: Int,
    private val clauseText: String,
    private val planType: Int,
    private val monthTopDesc: String,
    private val monthBottomDesc: String,
    private val yearTopDesc: String,
    private val yearBottomDesc: String,
    private val clauseLink: String,
    private val targetType: Int,
    private val activity: Activity,
    private val onSuccess: () -> Unit,
    private val onClose: () -> Unit
) : Runnable {

    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        val model = ProductPayModel(
            planId, productId, functionId, planName, imageList, monthlyFee, yearlyFee, useCoupon == 1,
            clauseText, planType, monthTopDesc, monthBottomDesc, yearTopDesc, yearBottomDesc, clauseLink
        )
        val dialog = ProductPayDialog(activity, model, onSuccess, onClose)
        ProductPayUtil.dialogRef = WeakReference(dialog)
        dialog.show()
    }
}
