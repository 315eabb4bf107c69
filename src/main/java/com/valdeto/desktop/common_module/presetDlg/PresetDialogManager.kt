/*
 * Decides whether a preset dialog may be shown for a type string, and shows it on the top
 * activity. Dialog definitions come from getPresetDialogData and are cached in presetData. Their
 * title, text and button fields are keys that are looked up in a downloaded language JSON for the
 * device locale. A request goes through findData, isDataValid and the stored not-reminder and
 * daily-count checks, then to postShowDlg, which moves to the UI thread, where realStartShowDlg
 * builds a one- or two-button dialog. The dialog reports back through onOperation, which opens
 * links, records not-reminder choices and can show a pending dialog after a dismiss.
 */
package com.valdeto.desktop.common_module.presetDlg

import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import com.blankj.utilcode.util.JsonUtils
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.presetDlg.bean.ClickParam
import com.valdeto.desktop.common_module.presetDlg.bean.Data
import com.valdeto.desktop.common_module.presetDlg.bean.PresetDialogData
import com.valdeto.desktop.common_module.presetDlg.dialog.BasePresetDialog
import com.valdeto.desktop.common_module.presetDlg.dialog.IPresetDialog
import com.valdeto.desktop.common_module.presetDlg.dialog.IPresetDlgOperationCallback
import com.valdeto.desktop.common_module.setting.getPresetDialogData
import com.valdeto.desktop.common_module.utils.FileUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.JumpUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.todesk.module_utils.BaseAppUtil
import org.aspectj.lang.ProceedingJoinPoint
import org.json.JSONObject
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

class PresetDialogManager private constructor() : IPresetDlgOperationCallback {

     private var joinPoint: ProceedingJoinPoint? = null

    /**
     * Cached definitions, filled on first use by loadPresetDataIfNeeded; while it stays null, each
     * lookup retries the load.
     */
    var presetData: PresetDialogData? = null

    /**
     * Cached path of the language file read from storage. An empty value makes getLangString read
     * storage again on its next call.
     */
    var presetFile: String? = ""

    /**
     * Cached content of the language JSON. It is read only while empty, so once filled it is not
     * reloaded for the life of the singleton.
     */
    var langJson: String? = ""

    /**
     * Weak, so the manager does not keep the dialog alive; if it has been collected, dismiss calls
     * on it do nothing.
     */
    var dialogRef: WeakReference<IPresetDialog>? = null

    // 判断数据有效：标题,文本内容,按钮1 全部不能为空
    private fun isDataValid(data: Data?): Boolean {
        // Each field holds a key, not display text, so a key missing for the current language also
        // makes the data invalid.
        val isValid = !TextUtils.isEmpty(getLangString(data?.title)) && !TextUtils.isEmpty(getLangString(data?.text))
                && !TextUtils.isEmpty(getLangString(data?.button1))
        LogX.i(TAG, "checkDataValid isValid=$isValid,data=$data")
        return isValid
    }

    // 请求弹窗(每次请求都判断数据是否有效，然后判断不再提醒，是否达到最大次数，都满足之后就显示弹窗)
    @Synchronized
    fun tryShowDlg(type: String):Boolean {
        // findData returns null for an unknown type, and the method then returns false without
        // touching the stored flags.
        val data = findData(type)
        if(data != null){
            if (isDataValid(data)) {
                if (isNotReminder(type)) {
                    return false
                }

                if (reachMaxShowTime(type)) {
                    return false
                }

                // True is returned once the checks pass, whether or not postShowDlg finds a top
                // activity to post to.
                postShowDlg(type, data)
                return true
            }
        }
        return false
    }

    @Synchronized
    fun tryShowDlgForced(type: String, isCheckNotReminder: Boolean = true):Boolean {
        val data = findData(type)
        if(data != null){
            if (isDataValid(data)) {
                // Passing isCheckNotReminder = false skips both the not-reminder flag and the
                // daily cap. With the default true, this behaves like tryShowDlg.
                if (isCheckNotReminder && isNotReminder(type)) {
                    return false
                }

                if (isCheckNotReminder && reachMaxShowTime(type)) {
                    return false
                }

                postShowDlg(type, data)
                return true
            }
        }
        return false
    }

    fun dismissDlg() {
        dialogRef?.get()?.dismissDialog()
    }

    // 在主线程中显示弹窗
    @Synchronized
    private fun postShowDlg(type: String, data: Data?, isBusinessDisable: Boolean = false) {
        if (isDataValid(data)) {
            val activity = BaseActivity.getTopActivity()
            if (activity != null) {
                // The runnable reads these fields when it runs, not when it is posted. If two
                // requests arrive before the UI thread runs, both runnables show the later one.
                pendingData = data
                pendingType = type
                activity.runOnUiThread {
                    realStartShowDlg(pendingType, pendingData)
                }
            }
        }
    }

    fun setJoinPoint(joinPoint: ProceedingJoinPoint?){
        this.joinPoint = joinPoint
    }

    @Synchronized
    private fun realStartShowDlg(type: String, data: Data?, isBusinessDisable: Boolean = false) {
        // Cleared first so the dismiss callback from dismissDialog below does not re-enter and show the
        // pending dialog again.
        needWaitDismissShow = false
        LogX.i(TAG, "realStartShowDlg data=$data")
        if (data == null) {
            return
        }
        // Any dialog already showing is closed first, so at most one preset dialog is tracked in
        // dialogRef at a time.
        dialogRef?.get()?.dismissDialog()
        dialogRef = null
        val activity = BaseActivity.getTopActivity()
        if (activity != null) {
            var builder: BasePresetDialog.Builder? = null
            var presetDialog: IPresetDialog? = null
            val hasTwoBtn = hasTwoButtons(data)
            // Both button1 and button2 must resolve to text for the two-button layout. A button2
            // key that is missing in the current language falls back to one button.
            if (hasTwoBtn) {
                builder = BasePresetDialog.Builder().setButtonText(getLangString(data.button1))
                    .setButtonValue(data.link1).setSecondButtonText(getLangString(data.button2))
                    .setSecondButtonValue(data.link2).setTitle(getLangString(data.title))
                    .setMessage(getLangString(data.text)).setImageUrl(data.picturelink)
                    .setType(type).setCheckBoxText(data.checkbox)
                    .setCancelOnTouchOutside(isTypeEleven(type)).setCallback(this)
                    .setMode(data.jumpType)

                presetDialog = builder.createDialog(activity, EnumPresetDlgUIType.PRESET_DLG_UI_TWO_BTN)
            } else {
                builder = BasePresetDialog.Builder().setButtonText(getLangString(data.button1))
                    .setButtonValue(data.link1).setTitle(getLangString(data.title))
                    .setMessage(getLangString(data.text)).setImageUrl(data.picturelink)
                    .setType(type).setCheckBoxText(data.checkbox)
                    .setCancelOnTouchOutside(isTypeEleven(type)).setCallback(this)
                    .setMode(data.jumpType)

                presetDialog = builder.createDialog(activity, EnumPresetDlgUIType.PRESET_DLG_UI_ONE_BTN)
            }

            this.dialogRef = WeakReference(presetDialog)
            LogX.i(TAG, "realStartShowDlg presetDialog=$dialogRef")
            dialogRef?.get()?.showDialog()
        }
    }

     /**
      * When true, the next dismiss event shows pendingType/pendingData through realStartShowDlg,
      * which clears the flag again.
      */
     var needWaitDismissShow = false

    var pendingData: Data? = null
    var pendingType:String = ""

    override fun onOperation(operation: EnumOperationType, param: Any?) {
        LogX.i(TAG, "onDlgOperation operation=$operation")
        when (operation) {
            EnumOperationType.PRESET_DLG_OPERATION_DISMISS -> {
                LogX.i(TAG, "PRESET_DLG_OPERATION_DISMISS needWaitDismissShow=$needWaitDismissShow")
                if(needWaitDismissShow){
                    realStartShowDlg(pendingType, pendingData)
                }
            }

            EnumOperationType.PRESET_DLG_OPERATION_BTN -> {
                dialogRef?.get()?.dismissDialog()
                val bundle = Bundle()
                var uri = (param as ClickParam).linkUrk
                if(uri != null && !TextUtils.isEmpty(uri)) {
                    if(!uri.startsWith("http://") && !uri.startsWith("https://")) {
                        uri = "https://$uri"
                    }
                }
                if(uri != null && !TextUtils.isEmpty(uri)) {
                    // jumpType 0 routes the link through JsUtil.startH5Pay. Any other value opens
                    // it with JumpUtil.openUrl.
                    if(param.jumpType == 0) {
                        JsUtil.startH5Pay(uri,"")
                    } else {
                        JumpUtil.openUrl(uri)
                    }
                }
            }

            EnumOperationType.PRESET_DLG_OPERATION_CHECK_BOX -> {
                // For this event the dialog passes its type string, so the not-reminder flag is
                // stored per type.
                markNotReminder(param as String)
            }

            EnumOperationType.PRESET_DLG_OPERATION_CLOSE -> {
                dismissDlg()
            }
            else -> {}
        }
    }

    private fun isTypeEleven(type: String) = type == "11"

    private fun reachMaxShowTime(type: String): Boolean {
        // The counter key includes today's date as yyyy-MM-dd, so each calendar day reads its own
        // count, starting from 0.
        val dateText = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis())
        val lastCnt =
            MmkvManager.getProcessor("preset_dlg_mmkv").decodeInt("preset_show_time_" + dateText, 0)
        LogX.i(TAG, "reachMaxShowTime lastCnt=$lastCnt")
        // The cap holds only when the stored count equals exactly 5.
        return lastCnt == 5
    }

    fun hasTwoButtons(data: Data?): Boolean {
        return data != null && !TextUtils.isEmpty(getLangString(data.button1))
                && !TextUtils.isEmpty(getLangString(data.button2))
    }

    /**
     * Resolves a key to text in two steps: the language object chosen by getCurrentLangType, then
     * the key inside it. An empty key, a missing file, missing entries or any parse exception all
     * give "".
     */
    fun getLangString(resId: String?): String {
        var langStr = ""
        try {
            LogX.i(TAG, "getLangString resId=$resId")
            if (TextUtils.isEmpty(resId)) {
                return ""
            }
            if (TextUtils.isEmpty(presetFile)) {
                presetFile = MmkvManager.getProcessor("preset_dlg_mmkv").decodeString("preset_file", "")
            }
            if (!TextUtils.isEmpty(presetFile)) {
                // Only the last path segment is used, because FileUtil.readInternalFile takes a
                // file name.
                val fileName = presetFile!!.substringAfterLast(File.separator, "")
                if (TextUtils.isEmpty(langJson)) {
                    langJson = FileUtil.readInternalFile(fileName)
                }
                if (!TextUtils.isEmpty(langJson)) {
                    val json = JSONObject(langJson)
                    val typeJson = JsonUtils.getJSONObject(json, getCurrentLangType(), null)
                    if (typeJson != null) {
                        langStr = JsonUtils.getString(typeJson, resId, "")
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "getLangString e=" + e)
        }
        LogX.i(TAG, "getLangString langStr =" + langStr)
        return langStr
    }

    /**
     * Maps the default locale to a key in the language JSON. For example, zh_CN gives "zh", zh_TW
     * gives "tc", en_US gives "en", ru_RU gives "ru", and any other language, such as fr, falls
     * back to "zh".
     */
    fun getCurrentLangType(): String {
        val locale = Locale.getDefault()
        val language = locale.language
        val country = locale.country
        val countryLower = country.lowercase(Locale.getDefault())
        val langTyp = if ("zh" == language) {
            if ("cn" == countryLower) "zh" else "tc"
        } else if (language.contains("en")) {
            "en"
        } else if (language.contains("ru")) {
            "ru"
        } else {
            "zh"
        }
        LogX.i(TAG, "getCurrentLangType langTyp =$langTyp")
        return langTyp
    }

    // 判断是否点击不再提醒
    fun isNotReminder(type: String): Boolean {
        // The flag is stored without expiry, so once set, tryShowDlg and the checking form of
        // tryShowDlgForced refuse this type.
        return MmkvManager.getProcessor("preset_dlg_mmkv").decodeBool("preset_not_reminder_" + type, false)
    }

    fun markNotReminder(type: String) {
        MmkvManager.getProcessor("preset_dlg_mmkv").encode("preset_not_reminder_" + type, true)
    }

    // 根据类型：找到数据对象
    private fun findData(type: String): Data? {
        loadPresetDataIfNeeded()
        if (presetData != null) {
            val datas = presetData?.data
            if (!datas.isNullOrEmpty()) {
                datas.forEach {
                    // The first entry with a matching type wins. Null entries are skipped by the
                    // safe call.
                    if (it?.type == type) {
                        return it
                    }
                }
            }
        }
        return null
    }


    fun loadPresetDataIfNeeded() {
        if (presetData == null) {
            presetData = getPresetDialogData()
            if (presetData != null) {
                // The download starts only on the call that fills presetData, using the configured
                // url and md5.
                HttpDownloadUtils.downloadPresetFile(presetData!!.url, "lang.zip", presetData!!.md5, BaseAppUtil.getAppContext())
            }
        }
    }

    companion object {

        private const val TAG = "PresetDialog"

        // 单例
        @JvmStatic
        fun getInstance() = SingletonHolder.instance.getManager()

    }

    /**
     * The companion fields are created when SingletonHolder is first used, which getInstance
     * triggers, so every caller shares one manager.
     */
    private class SingletonHolder {
        companion object {
            val instance = SingletonHolder()
            private val manager = PresetDialogManager()
        }

        fun getManager(): PresetDialogManager = manager
    }

}
