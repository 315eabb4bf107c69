package com.valdeto.desktop.product_module.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View

import com.valdeto.desktop.common_module.model.ProductPayModel
import com.valdeto.desktop.product_module.adapter.ProductPayImageBannerAdapter
import com.valdeto.desktop.product_module.databinding.DialogProductPayBinding
import com.valdeto.desktop.product_module.utils.ProductPayUtil

/**
 * The pay dialog of one plan: its pictures, the monthly and yearly price cards, PayPal or card, a
 * coupon code and Continue, which places the order through ProductPayUtil. Only the payment back
 * end's answer that the order is paid calls onSuccess; closing the dialog calls onClose.
 */
class ProductPayDialog(
    private val activity: Activity,
    private val model: ProductPayModel,
    private val onSuccess: () -> Unit,
    private val onClose: () -> Unit
) : Dialog(activity) {

    private val binding = DialogProductPayBinding.inflate(LayoutInflater.from(activity))

    init {
        setContentView(binding.root)
        binding.tvTitle.text = model.productName
        binding.tvProductRemarks.text = model.productDesc
        binding.imageBanner.setAdapter(ProductPayImageBannerAdapter(activity, model.productImageList))
        binding.imageBanner.setIndicator(binding.imageIndicator, false)
        binding.ppcMonthView.payPrice = model.monthPrice
        binding.ppcMonthView.planRemarks = model.monthTopDesc
        binding.ppcMonthView.discountRemarks = model.monthBottomDesc
        binding.ppcYearView.payPrice = model.yearPrice
        binding.ppcYearView.planRemarks = model.yearTopDesc
        binding.ppcYearView.discountRemarks = model.yearBottomDesc
        binding.ppcMonthView.onClickListener = { selectTimeType(ProductPayModel.TYPE_TIME_MONTHLY) }
        binding.ppcYearView.onClickListener = { selectTimeType(ProductPayModel.TYPE_TIME_YEARLY) }
        binding.llPaypalLayout.setOnClickListener { selectPayType(ProductPayModel.PAY_TYPE_PAYPAL) }
        binding.llVisaLayout.setOnClickListener { selectPayType(ProductPayModel.PAY_TYPE_STRIPE) }
        selectTimeType(model.timeType)
        selectPayType(model.payType)
        // A coupon is only taken when the plan allows one.
        binding.etCoupon.isEnabled = model.isAllUseCoupon
        binding.btnApply.visibility = if (model.isAllUseCoupon) View.VISIBLE else View.GONE
        binding.tvCouponTips.text = model.couponInfo
        binding.btnApply.setOnClickListener {
            val couponCode = binding.etCoupon.text.toString().trim()
            if (couponCode.isNotEmpty()) {
                ProductPayUtil.queryCoupon(activity, couponCode, model)
            }
        }
        binding.btnContinue.setOnClickListener {
            model.couponReqCode = if (model.isAllUseCoupon) binding.etCoupon.text.toString().trim() else ""
            ProductPayUtil.setCallbacks({
                dismiss()
                onSuccess()
            }, null)
            ProductPayUtil.showLoadingDialog(activity)
            ProductPayUtil.requestOrder(activity, model)
        }
        binding.ivClose.setOnClickListener { dismiss() }
        setOnDismissListener { onClose() }
    }

    private fun selectTimeType(timeType: Int) {
        model.timeType = timeType
        binding.ppcMonthView.checked = timeType == ProductPayModel.TYPE_TIME_MONTHLY
        binding.ppcYearView.checked = timeType == ProductPayModel.TYPE_TIME_YEARLY
    }

    private fun selectPayType(payType: Int) {
        model.payType = payType
        binding.cbPaypal.isChecked = payType == ProductPayModel.PAY_TYPE_PAYPAL
        binding.cbStripe.isChecked = payType == ProductPayModel.PAY_TYPE_STRIPE
    }
}
