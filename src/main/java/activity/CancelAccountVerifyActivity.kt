/*
 * Runs the account-cancellation verification screen. It picks phone or email as the channel for a
 * verification code from the stored user profile, and lets the user switch between the two through
 * a bottom dialog when both are usable. It then asks the view model to send the code. The mutable
 * verifyMode field is shared by initView, the selection dialog and the send handler, so the last
 * choice decides what is sent. A type-3 result with code 0 passes mode, phone and email to the
 * code-entry route and closes this screen; any other code re-enables the Next button so the user
 * can try again.
 */
package activity

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.Constant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.desktop.common_module.utils.NetworkUtils
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityCancelAccountVerifyBinding
import viewmodel.CancelAccountLiveDataBean
import viewmodel.CancelAccountVM

/**
 * 完整流程：注销账号验证
 */
@Route(path = "/myprofile_module/activity/cancelAccountVerify")
class CancelAccountVerifyActivity :
    BaseVMVBActivity<CancelAccountVM, ActivityCancelAccountVerifyBinding>() {
    private var titleView: TextView? = null

    //手机号
    private var phone: String = ""

    //邮箱
    private var email: String = ""

    //当前验证模式 1手机 2邮箱
    private var verifyMode = 1

    //弹框视图
    private var dialog: Dialog? = null

    /**
     * ViewModelProvider(this) scopes the view model to this activity, so it outlives configuration
     * changes.
     */
    override fun createViewModel(): CancelAccountVM {
        return ViewModelProvider(this)[CancelAccountVM::class.java]
    }

    override fun createBinding(): ActivityCancelAccountVerifyBinding {
        return ActivityCancelAccountVerifyBinding.inflate(layoutInflater)
    }

    companion object {

    }

    /**
     * Phone and email must be loaded before initView, which decides the mode from them, and the
     * observer is registered before any send can happen.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        titleView = findViewById(R.id.tvTitle)
        titleView?.text = getString(R.string.cancel_account)

        // A null from UserPref becomes an empty string, so the TextUtils.isEmpty checks below work
        // without null handling.
        phone = UserPref.getPhone() ?: ""
        email = UserPref.getEmail() ?: ""
        observeViewModel()
        initView()
    }

    /**
     * 网络请求结果监听
     */
    private fun observeViewModel() {
        viewModel.liveData.observe(this) {
            onCancelAccountResult(it)
        }
    }
    private fun initView() {
        val areaCode = UserPref.getPhoneAreaCode()
        // Phone mode is chosen when the phone is non-empty and either passes the mobile-number
        // match under area code "86" or is all digits. For example, area code "1" with phone
        // "5551234" is all digits, so mode 1 applies. If neither phone nor email qualifies,
        // verifyMode keeps its initial 1 and the label is not set.
        if (!TextUtils.isEmpty(phone) && ((("86" == areaCode) && MatchUtil.isMobileNumber(phone)) || MatchUtil.isAllDigits(phone))) {
            binding.tvVerifyMode.text = getString(R.string.cancel_account_verify_mode_phone)
            //验证模式 1手机号 取非中国大陆手机号都认为是手机号
            verifyMode = 1
        } else if (!TextUtils.isEmpty(email) && MatchUtil.isEmail(email)) {
            binding.tvVerifyMode.text = getString(R.string.cancel_account_verify_mode_email)
            //验证模式 2邮箱
            verifyMode = 2
        }
        //验证模式列表
        val verifyTypes: MutableList<VerifyType> = ArrayList()
        // The phone entry depends only on verifyMode, which includes the fallback case above. The
        // email entry is added on its own check, so a valid phone plus a valid email gives two
        // entries.
        if (verifyMode == 1) {
            verifyTypes.add(
                VerifyType(
                    1,
                    getString(R.string.cancel_account_verify_mode_phone),
                    false
                )
            )
        }
        if (!TextUtils.isEmpty(email) && MatchUtil.isEmail(email)) {
            verifyTypes.add(
                VerifyType(
                    2,
                    getString(R.string.cancel_account_verify_mode_email),
                    false
                )
            )
        }
        // With zero or one entry, no click listener is attached, so the switch dialog can only be
        // opened when both channels are usable.
        if (verifyTypes.size <= 1) {
            //只有一种 不支持切换模式
            binding.ivArrow.visibility = View.GONE
        } else {
            //多种模式 支持切换
            binding.ivArrow.visibility = View.VISIBLE
            // The same verifyTypes list is passed to every dialog opening, so the isCheck flags
            // carry over between openings.
            binding.llVerify.setOnClickListener {
                onSwitchModeClick(verifyTypes, it)
            }
        }
        val headImg = UserPref.getHeadImg()

        // 检查 headImg 是否有效
        if (headImg.isNotEmpty()) {
            // 判断 headImg 是 URI 的可能性
            val isUri = headImg.startsWith("http://", true) || headImg.startsWith("https://", true)
            // Values without an http or https scheme are treated as relative paths and prefixed
            // with Constant.imageBaseUrl. For example, "a.png" becomes the base URL followed by
            // "a.png".
            if (isUri) {
                // 直接加载 URI
                loadAvatar(headImg)
            } else {
                // 拼接绝对路径并加载
                val fullPath = "${Constant.imageBaseUrl}$headImg"
                loadAvatar(fullPath)
            }
        } else {
            // 使用默认的占位图
            binding.ivAvatar.setImageResource(R.drawable.img_cancel_account_avatar)
        }

        binding.btnNext.setOnClickListener { onSendCodeClick(it) }
    }


    /**
     * 加载用户头像
     * @param realImage 头像地址
     */
    private fun loadAvatar(realImage: String?) {
        // The placeholder is the same drawable used when no avatar is stored, so the image does
        // not change while loading.
        val options = RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.img_cancel_account_avatar)
            .diskCacheStrategy(DiskCacheStrategy.ALL)

        binding?.ivAvatar?.let {
            Glide.with(this).load(realImage).apply(options).into(it)
        }
    }
    private fun showModeDialog(list: MutableList<VerifyType>) {
        // Any earlier dialog is dismissed and dropped, so each opening builds a fresh dialog and
        // adapter.
        if (this.dialog != null) {
            this.dialog!!.dismiss()
            this.dialog = null
        }
        this.dialog = DialogUtil.createFullWidthDialog(
            this,
            R.layout.layout_switch_cancel_mode,
            15,
            "myprofile_logout_authentication"
        )?.apply {
            // This setup runs only if createFullWidthDialog returns a dialog. If it returns null,
            // the later safe calls do nothing and no dialog is shown.
            this.window?.setGravity(Gravity.BOTTOM)
            this.setCanceledOnTouchOutside(true)
            this.findViewById<View>(R.id.cancel)?.setOnClickListener { onCancelClick(it) }
        }
        val size = list.size
        // This marks the entry whose type matches verifyMode. Other entries keep their flags;
        // onVerifyTypeSelected clears them when a choice is made.
        for (i in 0..<size) {
            if (this.verifyMode == list[i].type) {
                list[i].isCheck = true
            }
        }

        val recyclerView = this.dialog?.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager =
            LinearLayoutManager(this)
        recyclerView?.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        val adapter =
            object : RecyclerViewAdapter<VerifyType>(
                this,
                list,
                R.layout.item_select_cancel_mode
            ) {
                // Only the checked entry gets the highlight color and the visible tick; every
                // other row is reset, because rows can be recycled.
                override fun convert(
                    holder: RecyclerViewHolder,
                    verifyType: VerifyType
                ) {
                    val desc = holder.findView<TextView>(R.id.desc)
                    val check = holder.findView<ImageView>(R.id.ic_check)
                    desc.text = verifyType.name
                    if (verifyType.isCheck) {
                        desc.setTextColor(Color.parseColor("#0173ff"))
                        check.visibility = View.VISIBLE
                    } else {
                        desc.setTextColor(Color.parseColor("#474747"))
                        check.visibility = View.GONE
                    }
                }
            }
        // The listener receives the item as Any?, and it is passed on to be cast back to
        // VerifyType.
        adapter.setOnItemClickListener { holder: RecyclerViewHolder?, item: Any? ->
            this.onVerifyTypeSelected(
                list,
                adapter, holder, item
            )
        }
        recyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
        this.dialog?.show()
    }

    /**
     * This only dismisses the dialog; the reference is kept until the next showModeDialog replaces
     * it.
     */
    private fun onCancelClick(v: View?) {
        if (this.dialog != null) {
            this.dialog!!.dismiss()
        }
    }

    private fun onVerifyTypeSelected(
        list: MutableList<VerifyType>,
        adapter: RecyclerViewAdapter<VerifyType>,
        holder: RecyclerViewHolder?,
        item: Any?
    ) {
        // The item comes from the adapter's VerifyType list, which is why the cast is to that
        // type.
        val verifyType = item as VerifyType
        // A type other than 1 or 2 leaves verifyMode and the label unchanged, although that entry
        // still becomes the checked one below.
        when (verifyType.type) {
            1 -> {
                verifyMode = 1
                binding.tvVerifyMode.text = getString(R.string.cancel_account_verify_mode_phone)
            }

            2 -> {
                verifyMode = 2
                binding.tvVerifyMode.text = getString(R.string.cancel_account_verify_mode_email)
            }
        }
        // All flags are cleared before the chosen entry is set, so exactly one entry is checked
        // the next time the dialog opens.
        val size = list.size
        for (i in 0..<size) {
            list[i].isCheck = false
        }

        verifyType.isCheck = true
        adapter.notifyDataSetChanged()
        if (this.dialog != null) {
            this.dialog!!.dismiss()
        }
    }

    /**
     * 注销账号请求结果处理
     */
    private fun onCancelAccountResult(liveDataBean: CancelAccountLiveDataBean?) {
        // 发送验证码结果
        if (liveDataBean != null && liveDataBean.type.toInt() == 3) {
            // Only results of type 3 that carry a Center.ResultMsg are handled; every other
            // live-data value is ignored.
            if (liveDataBean.result is Center.ResultMsg) {
                val re: Center.ResultMsg = liveDataBean.result as Center.ResultMsg
                if (re.code == 0) {
                    ToastUtil.showCopySuccessToast(R.string.Alert_Verif_Send)
                    // The navigation and button changes are run on the main thread through
                    // runInMain.
                    runInMain {
                        binding.btnNext.isEnabled = false
                        val bundle = Bundle()
                        // The raw phone field is passed here, without the "+" and area-code prefix
                        // that onSendCodeClick adds only to its local copy.
                        bundle.putInt("cur_mode", verifyMode)
                        bundle.putString("phone", phone)
                        bundle.putString("email", email)

                        LogX.d("cf_test", "jump ACTIVITY_CANCEL_ACCOUNT_VERIFY_CODE")
                        ToDeskRouter.navigate("/myprofile_module/activity/cancelAccountVerifyCode", bundle)
                        // Finishing removes this screen from the back stack, so going back from
                        // the code screen does not return here.
                        finish()
                    }

                } else {
                    runInMain {
                        // The button was disabled in onSendCodeClick; re-enabling it here is what
                        // allows a retry after a failed send.
                        binding.btnNext.isEnabled = true
                        ToastUtil.reportServiceError(re.code)
                    }
                }
            }
        }

    }

    private fun onSwitchModeClick(list: MutableList<VerifyType>, v: View?) {
        showModeDialog(list)
    }

    private fun onSendCodeClick(v: View?) {
        // Repeated taps are dropped before any network check or request.
        if (ClickUtil.isDoubleClick()) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            return
        }
        // The button stays disabled until a non-zero result code re-enables it; on success the
        // screen finishes instead.
        binding.btnNext.isEnabled = false
        LogX.d("cf_test", " sendPhoneCode")
        // The local copy shadows the field, so adding the prefix does not change the stored phone.
        // Area code "1" with "5551234" is sent as "+15551234"; with area code "86" the number is
        // sent unchanged.
        var phone: String = phone
        if (verifyMode == 1) { // 1-手机号
            //国内区号无需添加 ”+“
            val areaCode = UserPref.getPhoneAreaCode()
            if (areaCode != "86") {
                phone = "+$areaCode$phone"
            }
        }
        // In mode 2 the email is sent instead of the phone number.
        viewModel.sendVerifyCode((if (verifyMode == 1) phone else email)!!)
    }

    override fun onDestroy() {
        // The send callback is released before super.onDestroy, while the view model is still
        // reachable.
        viewModel.releaseSendVerifyCodeCallback()
        super.onDestroy()
    }
}
