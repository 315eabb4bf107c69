/*
 * Shows the account-cancellation confirmation screen. The next button opens the verify route only
 * when the agreement checkbox is ticked; otherwise it shakes the agreement row and shows a toast.
 * onViewCreated reads the stored email into the public email field, which the nested registrar and
 * CancelAccountLiveDataHandler read through their activity reference. The nested registrar fills a
 * dialog ListenerBuilder so that its result callback dismisses the dialog held in dialogRef,
 * disables the next button and calls sendCancelAccount on the view model.
 */
package activity

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_fragment.BaseDialogFragment
import com.valdeto.desktop.common_module.base_view.ConfirmDialog
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityCancelAccountConfirmBinding
import java.lang.ref.WeakReference
import viewmodel.CancelAccountVM

@Route(path = "/myprofile_module/activity/cancelAccountConfirm")
class CancelAccountConfirmActivity : BaseVMVBActivity<CancelAccountVM, ActivityCancelAccountConfirmBinding>() {

  private var titleView: TextView? = null
  /**
   * The dialog is held weakly, so once it has been released the reference yields null and the
   * dismiss calls do nothing.
   */
  private var dialogRef: WeakReference<ConfirmDialog>? = null
  /**
   * Falls back to an empty string when UserPref returns null, so readers of this field never see
   * null.
   */
  var email = ""
  private val retryLimit = 7

  override fun createViewModel(): CancelAccountVM {
    // ViewModelProvider keeps the same CancelAccountVM across configuration changes of this
    // activity.
    return ViewModelProvider(this).get(CancelAccountVM::class.java)
  }

  override fun createBinding(): ActivityCancelAccountConfirmBinding {
    val binding = ActivityCancelAccountConfirmBinding.inflate(layoutInflater)
    return binding
  }

  override fun onViewCreated(savedInstanceState: Bundle?) {
    titleView = findViewById(R.id.tvTitle)
    titleView?.text = getString(R.string.del_txt_del)

    // 邮箱
    email = UserPref.getEmail() ?: ""

    bindListeners()
  }

  private fun bindListeners() {
    mBinding.btnKnown.setOnClickListener { onCancelClick(it) }
    mBinding.btnNext.setOnClickListener { onConfirmClick(it) }
  }

  fun onCancelClick(view: View) {
    finish()
  }

  fun onConfirmClick(view: View) {
    // Double-click filtering applies only to the ticked path, so repeated taps while unticked
    // still replay the shake.
    when (mBinding.cbCancelAccount.isChecked) {
      true -> {
        if (ClickUtil.isDoubleClick()) {
          return
        }

        ToDeskRouter.navigate("/myprofile_module/activity/cancelAccountVerify", null)
        // The screen finishes after navigating, so going back from verification does not return
        // here.
        finish()
      }
      false -> {
        // 抖动提醒用户同意
        val shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_agree)
        mBinding.llAgree.startAnimation(shakeAnimation)

        // 提醒用户同意协议
        ToastUtil.showCenterToastResId(R.string.cancel_account_confirm_agree)
      }
    }
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  private class CheckAutoLoginRegistrar : (BaseDialogFragment.ListenerBuilder) -> Unit {
    /**
     * Must be assigned before invoke runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: CancelAccountConfirmActivity

    override fun invoke(builder: BaseDialogFragment.ListenerBuilder) {
      registerListeners(builder)
    }

    private fun registerListeners(listener: BaseDialogFragment.ListenerBuilder) {
      // The result callback first dismisses the dialog. It then disables the next button so a
      // second request cannot start, and sends the cancel request with the stored email, 0 and an
      // empty string.
      listener.resultListener = { dialog, result ->
        activity.dialogRef?.get()?.dismissAllowingStateLoss()

        // 向服务端请求
        activity.mBinding.btnNext.isEnabled = false
        activity.viewModel.sendCancelAccount(activity.email, 0, "")
      }

      // Retry only closes the dialog. No request is sent and the next button stays enabled.
      listener.retryListener = {
        // 关闭提示窗
        activity.dialogRef?.get()?.dismissAllowingStateLoss()
      }
    }
  }
}
