/*
 * Turns each CancelAccountLiveDataBean into feedback for CancelAccountConfirmActivity; activity
 * must be set before the first invoke. A null bean is ignored. The type byte chooses between two
 * branches: one maps three result codes to toasts, and the other, for result 1, broadcasts
 * bus_event_cancel_account, opens the countdown screen with the email and finishes the activity.
 */
package activity

import android.os.Bundle
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.module_eventbus.BusProvider
import viewmodel.CancelAccountLiveDataBean

class CancelAccountLiveDataHandler : (CancelAccountLiveDataBean?) -> Unit {

  lateinit var activity: CancelAccountConfirmActivity

  override fun invoke(bean: CancelAccountLiveDataBean?) {
    handleLiveData(bean)
  }

  private fun handleLiveData(it: CancelAccountLiveDataBean?) {
    it?.let {
      when (it.type) {
        // 注销失败提示
        12.toByte() -> {
          // Result codes other than the three listed show nothing.
          when (it.result) {
            10080 -> {
              ToastUtil.showCenterText(activity.getString(R.string.service_10080))
            }
            10081 -> {
              ToastUtil.showCenterText(activity.getString(R.string.service_10081))
            }
            10082 -> {
              ToastUtil.showCenterText(activity.getString(R.string.service_10082))
            }
          }
        }
        // 注销成功
        65.toByte() -> {
          if (it.result == 1) {
            // The bus send, navigation and finish are posted through runInMain, so they run on the
            // main thread whichever thread delivers the bean.
            runInMain {
              BusProvider.getInstance().send("bus_event_cancel_account", null)

              val bundle = Bundle()
              bundle.putString("email", activity.email)
              ToDeskRouter.navigate("/myprofile_module/activity/cancelAccountCountdown", bundle)

              activity.finish()
            }
          }
        }
      }
    }
  }


}
