/*
 * Edits either the nickname or the signature on one screen, chosen by the KEY_EDIT_TYPE extra: 0
 * means nickname with a 12-character limit, and any other value means signature with a
 * 60-character limit. Saving sends ReqUpdateNickName or ReqUpdateSignatureName through ProtoHelper
 * with a null handler. The nickResp and signatureResp handlers are handed to ProtoHelper in
 * onViewCreated and again in onDestroy, and they read CenterRes replies. When a reply holds the
 * changed value, the handler stores it in UserPref, posts it on the event bus under KEY_UPDATE and
 * closes the activity.
 */
package activity

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.EmojiInputFilter
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.IBaseResp
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityCustomEditBinding
import com.valdeto.desktop.myprofile_module.vm.MineVm
import com.valdeto.desktop.myprofile_module.worker.ReqUpdateNickName
import com.valdeto.desktop.myprofile_module.worker.ReqUpdateSignatureName
import com.valdeto.module_eventbus.BusProvider

@Route(path = "/myprofile_module/activity/customedit")
class CustomEditActivity : BaseVMVBActivity<MineVm, ActivityCustomEditBinding>() {

    /**
     * 0 selects nickname editing; any other value selects signature editing in every branch below.
     */
    private var editType = 0
    /**
     * Only a default: onViewCreated always overwrites it from editType before the input filter is
     * built.
     */
    private var maxLength = 12
    /**
     * Null when the starting intent has no KEY_EDIT_CONTENT extra; setText then leaves the field
     * empty.
     */
    private var initialContent: String? = ""

    override fun createViewModel(): MineVm = MineVm()

    override fun createBinding(): ActivityCustomEditBinding {
        return ActivityCustomEditBinding.inflate(layoutInflater)
    }

    override fun getStatusBarView(): View? {
        return mBinding.ilTop.root
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        editType = intent.getIntExtra(KEY_EDIT_TYPE, 0)
        initialContent = intent.getStringExtra(KEY_EDIT_CONTENT)
        maxLength = if (editType == 0) 12 else 60

        // 设置标题和按钮
        mBinding.ilTop.title.text = getString(
            if (editType == 0) R.string.edit_nick_name else R.string.edit_sign
        )
        mBinding.ilTop.confirm.text = getString(R.string.Keyboard_Button_Save)
        mBinding.etInput.hint = getString(
            if (editType == 0) R.string.myprofile_edit_name else R.string.myprofile_edit_sign
        )

        // 设置字数限制
        mBinding.etInput.filters = arrayOf<InputFilter>(EmojiInputFilter(maxLength))
        // Starts at 0 out of the limit; the setText further down triggers the watcher, which
        // replaces this with the real count.
        mBinding.tvNum.text = "0/$maxLength"

        // 监听输入变化
        mBinding.etInput.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                // Counts the UTF-16 characters of the whole text, e.g. "abc" shows 3/12 in
                // nickname mode.
                val length = (s?.toString()?.length ?: 0)
                mBinding.tvNum.text = "$length/$maxLength"
            }
        })

        // Runs after the watcher is attached, so the counter reflects the prefilled text; the text
        // also passes through the input filters set above.
        mBinding.etInput.setText(initialContent)

        // Both handlers are handed to ProtoHelper with a null request; onDestroy passes the same
        // two objects to handleResponseAsync before super.onDestroy().
        ProtoHelper.getInstance().sendAsync(null, nickResp)
        ProtoHelper.getInstance().sendAsync(null, signatureResp)
    }

    override fun onDestroy() {
        ProtoHelper.getInstance().handleResponseAsync(signatureResp)
        ProtoHelper.getInstance().handleResponseAsync(nickResp)
        super.onDestroy()
    }

    /**
     * Rejects empty input with a toast, then sends the request with no handler and leaves the
     * screen open; the screen closes only when nickResp or signatureResp posts the update.
     */
    fun onClick_confirm(v: View?) {
        val content = mBinding.etInput.text.toString()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showInfoToast(com.valdeto.desktop.common_module.R.string.input_not_empty)
            return
        }

        when (editType) {
            0 -> {
                // Whitespace-only input such as "  " passes the empty check above but trims to
                // empty here, so it is refused as a nickname; signatures get no such check.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    ToastUtil.showCenterToastResId(R.string.Alert_Enter_Nickname)
                    return
                }
                ProtoHelper.getInstance().sendAsync(ReqUpdateNickName(content), null)
            }

            else -> ProtoHelper.getInstance().sendAsync(ReqUpdateSignatureName(content), null)
        }
    }

    /**
     * Handles nickname replies, and a null reply is ignored. When resultMsg is null, the raw data
     * is parsed as Center.ChangeNick, and a parse error is caught with no action, so the screen
     * stays open. Otherwise resultMsg is used only if it already is a ChangeNick. Both paths save
     * the nick and call postNickUpdate, which finishes the activity.
     */
    private val nickResp: IBaseResp<CenterRes> = object: ICenterResp() {
        override fun getType(): Byte = 25

        override fun onResp(respResult: CenterRes?) {
            respResult ?: return
            val type = respResult.type
            val content = respResult.data
            val nick = respResult.resultMsg

            // 重要、这里尝试解析成相应的消息体
            if (nick == null) {
                LogX.info("Resp type=$type,content=$content")
                try {
                    val changeNick = Center.ChangeNick.parseFrom(content)
                    changeNick?.apply {
                        UserPref.saveNickname(changeNick.nick)
                        postNickUpdate(changeNick)
                    }
                } catch (e: InvalidProtocolBufferException) {
                }
            } else {
                LogX.info("RespResult type=$type,content=$content")
                if (nick is Center.ChangeNick) {
                    UserPref.saveNickname(nick.nick)
                    postNickUpdate(nick as Center.ChangeNick)
                }
            }
        }
    }

    /**
     * Follows the same flow as nickResp for the signature: data is parsed as
     * Center.changesignature when resultMsg is null, and the signature is saved before
     * postSignatureUpdate closes the screen.
     */
    private val signatureResp: IBaseResp<CenterRes> = object: ICenterResp() {
        override fun getType(): Byte = 52

        override fun onResp(respResult: CenterRes?) {
            respResult ?: return
            val type = respResult.type
            val content = respResult.data
            val nick = respResult.resultMsg

            LogX.info("Resp type=$type,content=$content,respResult=$nick")

            // 重要、这里尝试解析成相应的消息体
            if (nick == null) {
                try {
                    val changeNick =
                        Center.changesignature.parseFrom(content)
                    changeNick?.apply {
                        UserPref.saveSignature(changeNick.signature)
                        postSignatureUpdate(changeNick)
                    }
                } catch (e: InvalidProtocolBufferException) {
                }
            } else {
                if (nick is Center.changesignature) {
                    UserPref.saveSignature(nick.signature)
                    postSignatureUpdate(nick as Center.changesignature)
                }
            }
        }
    }

    /**
     * Puts the new nickname in a Bundle under KEY_UPDATE on the "bus_mypofile_update_name" topic,
     * then finishes, so the value is sent out as this screen closes.
     */
    private fun postNickUpdate(response: Center.ChangeNick) {
        val b = Bundle()
        b.putString(KEY_UPDATE, response.nick)
        BusProvider.getInstance().post("bus_mypofile_update_name", b)
        finish()
    }

    /**
     * Works like postNickUpdate, with the signature posted on the "bus_mypofile_update_sign"
     * topic.
     */
    private fun postSignatureUpdate(response: Center.changesignature) {
        val b = Bundle()
        b.putString(KEY_UPDATE, response.signature)
        BusProvider.getInstance().post("bus_mypofile_update_sign", b)
        finish()
    }

    /**
     * KEY_EDIT_TYPE and KEY_EDIT_CONTENT are read from the starting intent; KEY_UPDATE is the
     * Bundle key under which the new value is posted.
     */
    companion object {
        const val KEY_UPDATE = "update_key"
        const val KEY_EDIT_TYPE = "myprofile_edit_type"
        const val KEY_EDIT_CONTENT = "myprofile_edit_content"
    }
}
