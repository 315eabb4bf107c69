/*
 * Shows the signed-in user's email, avatar and nickname from UserPref, and lets the user edit the
 * nickname, pick a new avatar or sign out. onViewCreated fills the rows, registers MineVm
 * observers and click handlers, subscribes to the event bus and builds the nickname bottom sheet
 * once; each nickname tap only refills and shows that prebuilt sheet. A new nickname is sent
 * through MineVm, and the row changes only when an update of type 25 carrying Center.ChangeNick
 * comes back. A picked avatar returns through onActivityResult under request code 10001 and is
 * shown before it is uploaded.
 */
package activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.Constant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.utils.CustomTextWatcher
import com.valdeto.desktop.common_module.utils.EditTextUtil
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.desktop.common_module.utils.MyBottomSheetDialog
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.UploadImageUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityPersonalInfoBinding
import com.valdeto.desktop.myprofile_module.vm.MineVm
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import widget.LogoutConfirmDialog

/**
 * Registered under this ARouter path, so other modules open the page by path rather than by class.
 */
@Route(path = "/myprofile_module/activity/personalInfo")
class PersonalInfoActivity : BaseVMVBActivity<MineVm, ActivityPersonalInfoBinding>(),
    IBus.OnBusEventListener {

    /**
     * Built once in initNickDialog, reused on every nickname tap, and cleared in onDestroy.
     */
    private var nickDialog: MyBottomSheetDialog? = null
    /**
     * Input inside nickDialog, kept as a field so the row click can preload the current nickname
     * before the sheet is shown.
     */
    private var nickEditText: AppCompatAutoCompleteTextView? = null
    private var accountDialog: BottomSheetDialog? = null
    private val pageName = "PersonalInfo"
    private var firstType = 1
    private var secondType = 2
    private val nickNameLength = 12

    override fun createBinding(): ActivityPersonalInfoBinding {
        return ActivityPersonalInfoBinding.inflate(layoutInflater)
    }


    override fun createViewModel(): MineVm {
        return ViewModelProvider(this).get(MineVm::class.java)
    }

    override fun getStatusBarView(): ConstraintLayout {
        return mBinding.titlebar.root
    }

    /**
     * initNickDialog runs last, but the nickname click handler reads nickDialog and nickEditText
     * only when tapped, so both exist by then.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        mBinding.titlebar.tvTitle.setText(R.string.str_profile)
        loadUserInfo()
        initClickListeners()
        registerAccountBus()
        initNickDialog()
    }

    private fun loadUserInfo() {
        // The email row is filled only when the stored value is non-empty and passes
        // MatchUtil.isEmail; otherwise the row keeps its layout default.
        val email = UserPref.getEmail()
        if (!TextUtils.isEmpty(email) && MatchUtil.isEmail(email)) {
            mBinding.mivEmail.setRightTextString(email)
        }

        // Empty uses the bundled drawable, an absolute http or https address is used as is (the
        // prefix check ignores case), and any other value is treated as relative, e.g. "a/b.png"
        // becomes Constant.imageBaseUrl + "a/b.png".
        val headImg = UserPref.getHeadImg()
        if (headImg.isEmpty()) {
            loadHeaderImage("", R.drawable.icon_header_person_online)
        } else if (headImg.startsWith("http://", true) || headImg.startsWith("https://", true)) {
            loadHeaderImage(headImg, -1)
        } else {
            loadHeaderImage(Constant.imageBaseUrl + headImg, -1)
        }

        mBinding.mivNickName.setRightTextString(UserPref.getNickname())
    }

    private fun initClickListeners() {
        // The LiveData observers are registered here and tied to this activity's lifecycle.
        observeViewModel()

        mBinding.mivAvatar.setOnClickListener {
            openHeadImageActivity()
        }

        mBinding.mivNickName.setOnClickListener {
            // Preloads the nickname currently shown and puts the cursor at its end; if the field
            // is null the selection falls back to 0.
            nickEditText?.setText(mBinding.mivNickName.getRightTextString())
            nickEditText?.setSelection(nickEditText?.text?.length ?: 0)
            nickDialog?.show()
        }

        mBinding.btLogout.setOnClickListener {
            // When not logged in, the tap does nothing and no confirm dialog appears.
            if (!UserPref.isUiLoggedIn()) return@setOnClickListener
            // the sign-out confirm (nothing built accountDialog): confirming signs the account out
            LogoutConfirmDialog().apply {
                configure {
                    // On confirm the dialog closes first, then the login service found by its path
                    // is asked to log out; if no provider is found, the ?. call skips the logout.
                    resultListener = { _, _ ->
                        dismissAllowingStateLoss()
                        RouteServiceManager.findProviderByPath(ILoginService::class.java, "/login_module/service/loginService")?.logout()
                    }
                    // Cancelling only closes the dialog.
                    retryListener = { dismissAllowingStateLoss() }
                }
            }.showDialog(supportFragmentManager)
        }
    }

    private fun observeViewModel() {
        // Only updates whose type converts to 25 are handled; null updates and other types are
        // ignored.
        viewModel.observeUpdate()?.observe(this, Observer { update ->
            if (update != null && update.type.toInt() == 25) {
                handleCenterResult(update.result)
            }
        })

        // Each non-null token opens UserCenterWebActivity with an address built from the stored id
        // and the token, passed under the "URL" and "Title" extras.
        viewModel.observeToken()?.observe(this, Observer { token ->
            if (token != null) {
                val url =
                    "https://uc.vendor.example/index/index/get_token?type=1&machine_id=${UserPref.getId()}&token=$token"
                val intent = Intent()
                intent.putExtra("URL", url)
                intent.putExtra("Title", getString(R.string.cancel_account_user_center))
                intent.setClass(this@PersonalInfoActivity, UserCenterWebActivity::class.java)
                startActivity(intent)
            }
        })
    }

    private fun handleCenterResult(result: Any?) {
        // Results of any other type fall through with no effect.
        when (result) {
            is Center.ChangeNick -> {
                // The nickname change is posted to the UI thread before it touches the view, while
                // the message toast is shown directly from the observer.
                runOnUiThread { updateNickName(result) }
            }
            is Center.ResultMsg -> {
                ToastUtil.showCenterText(result.getMsg())
            }
        }
    }

    private fun updateNickName(result: Center.ChangeNick) {
        mBinding.mivNickName.setRightTextString(result.getNick())
    }

    private fun openHeadImageActivity() {
        // Logged-in accounts without this right bit may not change the avatar
        if (UserPref.isUiLoggedIn()) {
            if (UserPref.getAccountRight() and (1 shl 23) == 0) return
        }

        // Only a logged-in user whose account right has bit 23 set reaches the picker; logged-out
        // users return here with no feedback. The picked image comes back to onActivityResult
        // under code 10001.
        if (UserPref.isUiLoggedIn()) {
            val intent = Intent()
            intent.setClass(this, HeadImageActivity::class.java)
            startActivityForResult(intent, 10001)
        }
    }

    private fun initNickDialog() {
        nickDialog = MyBottomSheetDialog(this, R.style.BottomSheetDialog)
        // Reuses the dialog_add_group layout and retitles it here for nickname editing.
        val dialogView = layoutInflater.inflate(R.layout.dialog_add_group, null)
        val title = dialogView.findViewById<AppCompatTextView>(R.id.tv_title)
        val confirmText = dialogView.findViewById<AppCompatTextView>(R.id.tv_confirm)
        val nameInput = dialogView.findViewById<TextInputLayout>(R.id.text_input_name)
        nickEditText = dialogView.findViewById(R.id.tv_name)
        // With the icon cleared, an error shows as text only.
        nameInput.errorIconDrawable = null
        nickEditText?.addTextChangedListener(CustomTextWatcher(nameInput))
        EditTextUtil.setMaxLength(12 * 2, nickEditText)

        title.text = resources.getString(R.string.edit_nick_name)
        nameInput.hint = resources.getString(R.string.Register_Text_Nickname)
        confirmText.text = getString(R.string.common_str_done)

        dialogView.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            nickDialog?.dismiss()
        }

        dialogView.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // Empty input keeps the sheet open and shows the error. Any other input is submitted,
            // and the sheet closes without waiting for the server.
            if (TextUtils.isEmpty(nickEditText?.text.toString())) {
                nameInput.error = resources.getString(R.string.service_10019)
            } else {
                submitNickname(nickEditText?.text.toString())
                nickDialog?.dismiss()
            }
        }

        nickDialog?.setContentView(dialogView)
    }

    private fun submitNickname(nickName: String) {
        // The trim check catches whitespace-only input such as "   ", which passes the dialog's
        // empty check; it shows a toast instead of calling the view model.
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(nickName.trim())) {
            ToastUtil.showCenterToastResId(R.string.Alert_Enter_Nickname)
        } else {
            viewModel.updateNickName(nickName)
        }
    }

    private fun registerAccountBus() {
        // One subscription covers both events handled in onBusEvent and is released in onDestroy.
        BusProvider.getInstance().subscribe(this, "bus_event_cancel_account", Action.LOGIN_STATE_CHANGED)
    }

    override fun onBusEvent(msgType: String?, bundle: Bundle?) {
        if (msgType == "bus_event_cancel_account") {
            finish()
        }

        // On sign-out, the stored login account and password are set to empty strings before the
        // page closes. A login-state change while still logged in leaves the page open.
        if (msgType == Action.LOGIN_STATE_CHANGED) {
            if (!UserPref.isUiLoggedIn()) {
                UserPref.saveLoginAccount("")
                UserPref.savePassword("")
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            // Other request codes and non-OK results are ignored, and a result without data
            // returns early. The picked image is shown from its URI before the upload starts.
            10001 -> if (resultCode == RESULT_OK) {
                val uri = intent!!.data ?: return
                val imagePath = uri.toString()
                loadHeaderImage(imagePath, -1)
                uploadImage(uri)
            }
        }
    }

    private fun uploadImage(imageUri: Uri) {
        // No callback is passed, so the page does not react to the upload's outcome.
        UploadImageUtil.uploadFileWithCallback(imageUri, null)
    }

    /**
     * localRes is read only when imagePath is empty; every other caller passes -1.
     */
    private fun loadHeaderImage(imagePath: String, localRes: Int) {
        if (TextUtils.isEmpty(imagePath)) {
            mBinding.mivAvatar.setRightImage(localRes)
        } else {
            // Both full addresses and local URIs get 8dp rounded corners, the default avatar as
            // placeholder, and full disk caching.
            var options = RequestOptions().apply(
                RequestOptions.bitmapTransform(RoundedCorners(ScreenUtil.dp2px(this, 8f)))
            )
                .placeholder(R.drawable.icon_header_person_online)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            mBinding.mivAvatar.loadImage(imagePath, options, this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view model's token handler and the bus subscription, then drops the dialog
        // and field references so they no longer hold the activity.
        viewModel.unregisterTokenHandler()
        BusProvider.getInstance().unsubscribe(this)
        nickEditText = null
        nickDialog = null
        accountDialog = null
    }
}
