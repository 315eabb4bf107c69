/*
 * Lets the user pick one reason for closing the account from seven checkboxes, with free text
 * required only for the seventh, and submits it through CancelAccountVM. onViewCreated reads
 * account, phone and email from the launching intent, wires the listeners, then starts observing
 * the view model's liveData. Each checkbox click edits the reasonChecked array, and
 * refreshCheckboxes copies that array onto the views, shows or hides the text area and recomputes
 * whether submit is enabled. A type 65 response with result 1 posts a bus event, opens the
 * countdown screen with the three identifiers and finishes this screen; type 12 responses show a
 * toast for three known codes.
 */
package activity

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.helper.MyLengthFilter
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetworkUtils
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityCancelAccountReasonBinding
import com.valdeto.module_eventbus.BusProvider

import viewmodel.CancelAccountVM

@Route(path = "/myprofile_module/activity/cancelAccountReason")
class CancelAccountReasonActivity : BaseVMVBActivity<CancelAccountVM, ActivityCancelAccountReasonBinding>() {

    /**
     * Index i mirrors cbCancelReason(i+1); the click handlers change this array and
     * refreshCheckboxes pushes it to the views, so the widgets' own toggling does not decide the
     * selection.
     */
    private val reasonChecked = BooleanArray(7)
    private var account = ""
    private var phone = ""
    private var email = ""
    private var titleView: TextView? = null
    /**
     * Only set to true, after a successful response, which makes isFormValid return false so the
     * submit button cannot be enabled again on this screen.
     */
    private var submitting = false // 防止重复提交

    override fun createViewModel(): CancelAccountVM = ViewModelProvider(this)[CancelAccountVM::class.java]

    /**
     * Reads the checkbox views rather than reasonChecked, so call it after refreshCheckboxes has
     * updated them. Any of reasons 1 to 6 is enough; reason 7 alone needs non-blank text, so only
     * reason 7 with "   " gives false.
     */
    private fun isFormValid(): Boolean {
        val anyChecked = binding.cbCancelReason1.isChecked ||
                binding.cbCancelReason2.isChecked ||
                binding.cbCancelReason3.isChecked ||
                binding.cbCancelReason4.isChecked ||
                binding.cbCancelReason5.isChecked ||
                binding.cbCancelReason6.isChecked
        // Reached only when none of reasons 1 to 6 is checked, so no reason at all also returns
        // false here.
        if (!anyChecked) {
            if (!binding.cbCancelReason7.isChecked) return false
            // 只选中了最后一项（其他原因）时，还需要EditText不能为空
            if (binding.etReason.text.isNullOrBlank()) return false
        }
        
        // 如果正在提交，不启用按钮
        if (submitting) return false
        
        return true
    }

    override fun createBinding(): ActivityCancelAccountReasonBinding = ActivityCancelAccountReasonBinding.inflate(layoutInflater)

    /**
     * Type 12 responses with a result other than 10080, 10081 or 10082 show nothing, and responses
     * of any other type are ignored.
     */
    private fun observeCancelResult() {
        viewModel.liveData.observe(this) { bean ->
            bean?.run {
                if (type.toInt() == 12){//错误信息
                    when(result){
                        10080 ->{
                            ToastUtil.showCenterText(getString(R.string.service_10080))
                        }
                        10081 ->{
                            ToastUtil.showCenterText(getString(R.string.service_10081))
                        }
                        10082 ->{
                            ToastUtil.showCenterText(getString(R.string.service_10082))
                        }
                    }
                } else if (type.toInt() == 65) {
                    //处理注销号提交申请成功
                    if (result == 1) {
                        runInMain {
                            //收到注销成功的响应后
                            BusProvider.getInstance().post("bus_event_cancel_account", null)//关闭账号安全页面，注销后不需要显示
                            // Set before finish so that any text or checkbox event still arriving
                            // keeps the button disabled.
                            submitting = true // 标记已提交，防止重复提交
                            //跳转到注销倒计时页面
                            val bundle = Bundle()
                            bundle.putString("account", account)
                            bundle.putString("phone", phone)
                            bundle.putString("email", email)
                            // Forwards the account exactly as received, not the area-code-prefixed
                            // value sent to the server.
                            ToDeskRouter.navigate("/myprofile_module/activity/cancelAccountCountdown", bundle)
                            //关闭自己
                            finish()
                        }
                    }
                }
            }
        }
    }

    private fun bindListeners() {
        // 单选逻辑
        binding.cbCancelReason1.setOnClickListener {
            // Toggles this reason and clears the other six, so tapping the checked box again
            // leaves no reason selected and disables submit.
            reasonChecked[0] = !reasonChecked[0]
            reasonChecked[1] = false
            reasonChecked[2] = false
            reasonChecked[3] = false
            reasonChecked[4] = false
            reasonChecked[5] = false
            reasonChecked[6] = false
            refreshCheckboxes()
        }
        binding.cbCancelReason2.setOnClickListener {
            reasonChecked[1] = !reasonChecked[1]
            reasonChecked[0] = false
            reasonChecked[2] = false
            reasonChecked[3] = false
            reasonChecked[4] = false
            reasonChecked[5] = false
            reasonChecked[6] = false
            refreshCheckboxes()
        }
        binding.cbCancelReason3.setOnClickListener {
            reasonChecked[2] = !reasonChecked[2]
            reasonChecked[0] = false
            reasonChecked[1] = false
            reasonChecked[3] = false
            reasonChecked[4] = false
            reasonChecked[5] = false
            reasonChecked[6] = false
            refreshCheckboxes()
        }
        binding.cbCancelReason4.setOnClickListener {
            reasonChecked[3] = !reasonChecked[3]
            reasonChecked[0] = false
            reasonChecked[1] = false
            reasonChecked[2] = false
            reasonChecked[4] = false
            reasonChecked[5] = false
            reasonChecked[6] = false
            refreshCheckboxes()
        }
        binding.cbCancelReason5.setOnClickListener {
            reasonChecked[4] = !reasonChecked[4]
            reasonChecked[0] = false
            reasonChecked[1] = false
            reasonChecked[2] = false
            reasonChecked[3] = false
            reasonChecked[5] = false
            reasonChecked[6] = false
            refreshCheckboxes()
        }
        binding.cbCancelReason6.setOnClickListener {
            reasonChecked[5] = !reasonChecked[5]
            reasonChecked[0] = false
            reasonChecked[1] = false
            reasonChecked[2] = false
            reasonChecked[3] = false
            reasonChecked[4] = false
            reasonChecked[6] = false
            refreshCheckboxes()
        }
        // Toggling reason 7 also shows or hides the text area through refreshCheckboxes.
        binding.cbCancelReason7.setOnClickListener {
            reasonChecked[6] = !reasonChecked[6]
            reasonChecked[0] = false
            reasonChecked[1] = false
            reasonChecked[2] = false
            reasonChecked[3] = false
            reasonChecked[4] = false
            reasonChecked[5] = false
            refreshCheckboxes()
        }
        // 统计
        binding.etReason.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Recomputed on every edit because the validity of reason 7 depends on the text.
                binding.btnCancelAccount.isEnabled = isFormValid()
                //更新已输入字数
                val lengthStr = "${(s?.toString() ?: "0").length}"
                // For 12 typed characters lengthStr is "12", giving "12/200" with only the first
                // two characters coloured.
                val countText = SpannableString("${lengthStr}/200")
                countText.setSpan(
                    ForegroundColorSpan(Color.parseColor("#D9000000")), // 颜色
                    0,
                    lengthStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.tvCnt.text = countText
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // 提交
        binding.btnCancelAccount.setOnClickListener {
            // Guards run in order: double tap, network, form validity; the button is disabled only
            // after all pass, which keeps a second tap from sending another request while the
            // first is pending.
            if (ClickUtil.isDoubleClick()) return@setOnClickListener
            // 检查网络连接
            if (!NetworkUtils.hasNet(this)) {
                ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
                return@setOnClickListener
            }
            if (!isFormValid()) {
                return@setOnClickListener
            }
            // 禁用按钮
            binding.btnCancelAccount.isEnabled = false

            // 非86区号的手机号加上+区号前缀
            var tmpAccount = account
            // An account without "@" is treated as a phone number; area code "86" leaves it bare,
            // while area code "1" turns "5551234" into "+15551234".
            if (!tmpAccount.contains("@")) {
                val areaCode = UserPref.getPhoneAreaCode()
                if(areaCode != "86"){
                    tmpAccount = "+$areaCode$tmpAccount"
                }
            }
            LogX.infoWithTag("cancelAccount","发送注销协议 $account ${getSelectedReasonIndex()} ${binding.etReason.text},tmpAccount=$tmpAccount")
            // The text is always sent, even when one of reasons 1 to 6 is selected and the text
            // area is hidden.
            viewModel.sendCancelAccount(
                tmpAccount,
                getSelectedReasonIndex(),
                binding.etReason.text.toString()
            )
        }
        // 设置输入框长度限制
        binding.etReason.filters = arrayOf<InputFilter>(MyLengthFilter(200, this, getString(R.string.cancel_account_text_max)+"200"))
        // 设置初始值
        val initCountText = SpannableString("0/200")
        // Span 0..1 colours the single digit "0"; afterTextChanged replaces this once the text
        // changes.
        initCountText.setSpan(
            ForegroundColorSpan(Color.parseColor("#D9000000")), // 颜色
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvCnt.text = initCountText
    }

    override fun onDestroy() {
        // Releases the view model's callbacks before the base teardown.
        viewModel.releaseCancelAccountCallbacks()
        super.onDestroy()
    }

    /**
     * Extras are read before the listeners are bound, so the submit handler and the success branch
     * use the passed identifiers.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        window.statusBarColor = Color.WHITE
        // 初始化 titleView
        titleView = findViewById(R.id.tvTitle)
        titleView?.text = getString(R.string.cancel_account)
        // 获取传递过来的账号信息
        intent?.extras?.let { bundle ->
            account = bundle.getString("account", "") ?: ""
            // The `?: ""` fallback keeps these fields non-null even if a null value was stored
            // under the key.
            phone = bundle.getString("phone", "") ?: ""
            email = bundle.getString("email", "") ?: ""
        }
        bindListeners()
        observeCancelResult()
    }

    private fun refreshCheckboxes() {
        binding.cbCancelReason1.isChecked = reasonChecked[0]
        binding.cbCancelReason2.isChecked = reasonChecked[1]
        binding.cbCancelReason3.isChecked = reasonChecked[2]
        binding.cbCancelReason4.isChecked = reasonChecked[3]
        binding.cbCancelReason5.isChecked = reasonChecked[4]
        binding.cbCancelReason6.isChecked = reasonChecked[5]
        binding.cbCancelReason7.isChecked = reasonChecked[6]
        // Runs after the seven views are updated because isFormValid reads the views, not the
        // array.
        binding.btnCancelAccount.isEnabled = isFormValid()
        //最后一个没选中，默认隐藏提示和输入框
        setTipVisibility(if (!reasonChecked[6]) View.GONE else View.VISIBLE)
    }

    /**
     * Returns the first checked box, numbered 1 to 7; 0 means none, a case the submit handler
     * blocks through isFormValid.
     */
    private fun getSelectedReasonIndex(): Int {
        return when {
            binding.cbCancelReason1.isChecked -> 1
            binding.cbCancelReason2.isChecked -> 2
            binding.cbCancelReason3.isChecked -> 3
            binding.cbCancelReason4.isChecked -> 4
            binding.cbCancelReason5.isChecked -> 5
            binding.cbCancelReason6.isChecked -> 6
            binding.cbCancelReason7.isChecked -> 7
            else -> 0
        }
    }
    // 提示和输入框的显示隐藏
    private fun setTipVisibility(v: Int) {
        // Driven only by refreshCheckboxes: visible exactly when reason 7 is selected in
        // reasonChecked.
        binding.flOtherLayout.visibility = v
    }
}
