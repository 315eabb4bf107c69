/*
 * Shows the basic settings screen: two switches saved through MMKV processors, links to the
 * language and about screens, a version label, and a sign-out button that opens a bottom-sheet
 * confirmation. onViewCreated runs initViews before bindListeners, so the dialog, the logout
 * button's visibility and the labels exist before any click can reach them. Each switch's state is
 * read from storage when its listener is bound and written back on every click, and the record
 * switch is also broadcast on the event bus. The bus subscription made in initViews and removed in
 * onDestroy clears the saved credentials and closes the screen once the UI reports no logged-in
 * user.
 */
package activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LanguageUtils
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.mmkv.BaseSettingProcessor
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.FunctionSettingModel
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.navigateWithCallback
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.utils.AppUtil
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyBottomSheetDialog
import com.valdeto.desktop.common_module.utils.language.MultiLanguageService
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityBasicSettingBinding
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

@Route(path = "/myprofile_module/activity/basicSetting")
class BasicSettingActivity : BaseVMVBActivity<BaseViewModel, ActivityBasicSettingBinding>() {

  companion object

  private var titleView: TextView? = null
  private var bottomSheetDialog: MyBottomSheetDialog? = null
  /**
   * Mirrors the dialog checkbox through onClearCacheCheckChanged. It starts false each time the
   * activity is created and only signOut reads it.
   */
  private var clearCacheChecked = false

  override fun getStatusBarView(): ConstraintLayout {
    return mBinding.titlebarBinding.root
  }

  override fun createBinding(): ActivityBasicSettingBinding {
    return ActivityBasicSettingBinding.inflate(layoutInflater)
  }

  override fun createViewModel(): BaseViewModel {
    return BaseViewModel()
  }

  override fun onViewCreated(savedInstanceState: Bundle?) {
    initViews()
    bindListeners()
  }

  private fun bindListeners() {
    // The stored value is read before the click listener is attached, so showing it does not
    // trigger a write. A missing key shows off for the remote switch and on for the record switch.
    mBinding.cbOpenSwitch.isChecked = MmkvManager.getProcessor("remote").getBoolean(RemoteProcessor.isRemoteKey, false)
    mBinding.cbOpenSwitch.setOnClickListener { onRemoteClick(it) }

    mBinding.cbShowRecordSwitch.isChecked = MmkvManager.getProcessor("base_setting").getBoolean(BaseSettingProcessor.showConnectRecordKey, true)
    mBinding.cbShowRecordSwitch.setOnClickListener { onConnectRecordSwitchClick(it) }

    mBinding.llLanguage.setOnClickListener { onLanguageClick(it) }
    mBinding.llAboutUs.setOnClickListener { onAboutClick(it) }
    mBinding.btLogout.setOnClickListener { onSignOutClick(it) }
  }

  fun onRemoteClick(view: View) {
    // This runs on click, after the CheckBox has already toggled itself, so isChecked holds the
    // new state that is saved.
    MmkvManager.getProcessor("remote").putBoolean(RemoteProcessor.isRemoteKey, mBinding.cbOpenSwitch.isChecked)
  }

  fun onConnectRecordSwitchClick(view: View) {
    val isOpenShowConnectRecord = mBinding.cbShowRecordSwitch.isChecked
    LogX.i("BasicSettingActivity", "click switch show connect record, result=" + isOpenShowConnectRecord)
    MmkvManager.getProcessor("base_setting").putBoolean(BaseSettingProcessor.showConnectRecordKey, isOpenShowConnectRecord)

    // Listeners of switch_show_connect_record get the new value under is_open. For example,
    // unticking the switch stores false and then sends is_open=false.
    val bundle = Bundle()
    bundle.putBoolean("is_open", isOpenShowConnectRecord)
    BusProvider.getInstance().send("switch_show_connect_record", bundle)
  }

  fun onLanguageClick(view: View) {
    // Rapid repeat taps are dropped so the route does not open twice.
    if (ClickUtil.isDoubleClick()) {
      return
    }
    navigateWithCallback(this, "/myprofile_module/activity/languageSetting")
  }

  /**
   * 点击关于我们
   */
  fun onAboutClick(view: View) {
    if (ClickUtil.isDoubleClick()) {
      return
    }
    navigateWithCallback(this, "/myprofile_module/activity/aboutUs")
  }

  /**
   * 点击退出登录
   */
  fun onSignOutClick(view: View) {
    // The sheet only opens when the UI is logged in; initViews also hides the button when it is
    // not.
    if (!UserPref.isUiLoggedIn()) {
      return
    }
    bottomSheetDialog?.show()
  }

  fun onDialogCancelClick(view: View) {
    bottomSheetDialog?.dismiss()
  }

  fun onDialogConfirmClick(v: View) {
    // Sign-out is requested before the sheet is dismissed. A logout that changes the user state
    // reaches userChangeListener, which can finish this activity.
    signOut()
    bottomSheetDialog?.dismiss()
  }

  fun onClearCacheCheckChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    clearCacheChecked = isChecked
  }

  private fun getLanguageName(): String {
    val lunmodel = LanguageUtils.getAppliedLanguage()
    // Any Chinese locale maps to the traditional Chinese label, and every other locale, not only
    // English, shows the English label.
    val result = if (MultiLanguageService.isChinese(lunmodel)) {
      getString(R.string.title_setting_language_traditional_chinese)
    } else {
      getString(R.string.title_setting_language_english)
    }
    return result
  }

  private fun initViews() {
    titleView = findViewById(R.id.tvTitle)
    titleView?.setText(R.string.My_Button_BasicSet)

    // 订阅登出事件
    BusProvider.getInstance().subscribe(userChangeListener, Action.bus_event_user_change)

    // The dialog is built once per activity and reused. Its content view holds cancel, confirm and
    // a clear checkbox, each wired to the handlers above.
    bottomSheetDialog = MyBottomSheetDialog(this, R.style.BottomSheetDialog)
    val view = layoutInflater.inflate(R.layout.dialog_signout_confirm_md, null)
    val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
    val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
    val cbClear = view.findViewById<CheckBox>(R.id.cb_clear)
    tvCancel.setOnClickListener { v: View -> onDialogCancelClick(v) }
    tvConfirm.setOnClickListener { v: View -> onDialogConfirmClick(v) }
    cbClear.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
      onClearCacheCheckChanged(
        buttonView, isChecked
      )
    }
    bottomSheetDialog?.setContentView(view)

    // Visibility is set only here, so it is not refreshed while the screen stays open; a logout
    // closes the screen instead.
    if (UserPref.isUiLoggedIn()) {
      mBinding.btLogout.visibility = View.VISIBLE
    } else {
      mBinding.btLogout.visibility = View.GONE
    }
    mBinding.tvLanguageSetting.text = getLanguageName()
    // info_setting_version is a format pattern that is filled with the displayed version name.
    mBinding.tvVersion.text = String.format(getString(R.string.info_setting_version), AppUtil.appModel.dispVersionName)
  }

  /**
   * 订阅总线事件: bus_event_user_change
   */
  private val userChangeListener: IBus.OnBusEventListener = object : IBus.OnBusEventListener {
    override fun onBusEvent(action: String?, msgBundle: Bundle?) {
      if (action == Action.bus_event_user_change) {
        if (!UserPref.isUiLoggedIn()) {
          // Only a logout clears the stored account and password and resets function_info in
          // accountPref to a new FunctionSettingModel. A login event changes nothing here.
          UserPref.saveLoginAccount("")
          UserPref.savePassword("")

          // 还原功能设置
          MmkvManager.getProcessor("accountPref").putParcelable("function_info", FunctionSettingModel())
          finish()
        }
      }
    }
  }

  private fun signOut() {
    val loginService =
      RouteServiceManager.findProviderByPath(ILoginService::class.java, "/login_module/service/loginService")
    // The dialog checkbox state is passed as the auto-login flag, then the account signs out; a
    // missing login service makes sign-out do nothing.
    loginService?.setAutoLogin(clearCacheChecked)
    loginService?.logout()
  }

  override fun onDestroy() {
    super.onDestroy()
    // This pairs with the subscription in initViews. Without it the bus would keep a reference to
    // this destroyed activity.
    BusProvider.getInstance().unsubscribe(userChangeListener);
    // A sign-out sheet still showing is dismissed, so its window does not leak.
    bottomSheetDialog?.dismiss()
  }
}
