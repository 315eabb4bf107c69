/*
 * Builds a ProductPayModel from the flat product fields and shows a ProductPayDialog for it. The
 * shown dialog is recorded in ProductPayUtil.dialogRef, and its close listener clears that field
 * again. When payType is 2, the pay flow starts straight away with the same model.
 */
package com.valdeto.desktop.product_module.utils

import android.app.Activity

import center.Center

import com.valdeto.desktop.common_module.model.ProductPayModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.product_module.dialog.ProductPayDialog

import java.lang.ref.WeakReference

internal fun showProductPayDialog(
        productType: Int,
        productId: Center.ProductID,
        functionId: Center.FunctionID,
        productName: String,
        benefits: List<String>,
        originalPrice: Double,
        price: Double,
        isGift: Int,
        subtitle: String,
        payType: Int,
        title: String,
        desc: String,
        icon: String,
        iconUrl: String,
        remark: String,
        count: Int,
        activity: Activity,
        firstAction: () -> Unit,
        secondAction: () -> Unit
    ) {
        // isGift becomes true only when it equals 1; 0, 2 or any other value gives false.
        val model = ProductPayModel(
            productType,
            productId,
            functionId,
            productName,
            benefits,
            originalPrice,
            price,
            isGift == 1,
            subtitle,
            payType,
            title,
            desc,
            icon,
            iconUrl,
            remark,
            count = count
        )
        LogX.i("ProductPayUtilTag", "商品bean,  ProductPayModel = $model")

        val dialog = ProductPayDialog(activity, model, firstAction, secondAction, ProductPayUtil.getPayWay(), ProductPayUtil.getPayEnv())
        // The close listener is set before show, so closing the dialog clears the shared
        // reference. The reference is held weakly, so ProductPayUtil can reach the open dialog
        // without keeping it alive.
        dialog.setOnCloseListener { ProductPayUtil.dialogRef = null }
        dialog.show()
        ProductPayUtil.dialogRef = WeakReference(dialog)

        // The pay flow starts after the dialog is shown and stored, so dialogRef already points at
        // this dialog when startPayFlow runs.
        if (payType == 2) {
            ProductPayUtil.startPayFlow(activity, model)
        }
    }
