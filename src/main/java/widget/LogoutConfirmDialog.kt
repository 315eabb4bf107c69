/*
 * Asks the user to confirm logging out, with a checkbox whose state is kept in a field and also
 * written to the "accountPref" store on every toggle. The confirm button dispatches a result and
 * reports a click event tagged with the checkbox state. The cancel button reports a close event
 * and then calls retry().
 */
package widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.valdeto.desktop.common_module.base_fragment.BaseDialogFragment
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.myprofile_module.databinding.DialogLogoutBinding

class LogoutConfirmDialog : BaseDialogFragment<DialogLogoutBinding>() {

    //退出登录时复选框的勾选状态
    private var clearRecentOnExit = false

    /**
     * Inflated lazily from context!!, so the first access must happen while the fragment is
     * attached, or it throws; the view is attached to container only when one exists.
     */
    override val binding: DialogLogoutBinding by lazy { DialogLogoutBinding.inflate(LayoutInflater.from(context!!), container, container != null) }
    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        initListener(arguments)
    }

    private fun initListener(bundle: Bundle?) {
        binding.positiveBtn.setOnClickListener { //弹框的确定
            dispatchResult("", -1)
            HitReporterBase.setEventValue("user").setName("exit").setAction("popup").setEventType("click")
                .apply {
                    // clearRecentOnExit mirrors the checkbox, so the reported extra reflects the
                    // box as it stands at the moment of the click.
                    if (clearRecentOnExit) {
                        addExtra("accountexit", "exit；clear")
                    } else {
                        addExtra("accountexit", "exit；noclear")
                    }
                }
                .report()
        }

        binding.negativeBtn.setOnClickListener { //弹框的取消
            //流水记录
            HitReporterBase.setEventValue("user").setName("close").setAction("popup").setEventType("click").addExtra("accountexit", "close")
                .report()
            retry()
        }

        binding.cbDialogConfirm.setOnCheckedChangeListener { _, isChecked ->
            clearRecentOnExit = isChecked
            // Both branches write the flag, so the stored value always follows the latest checkbox
            // state rather than only its checked state.
            if (isChecked) {
                MmkvManager.getProcessor("accountPref").putBoolean("logout_save_recent_connect", true)
            } else {
                MmkvManager.getProcessor("accountPref").putBoolean("logout_save_recent_connect", false)
            }
        }
    }


}
