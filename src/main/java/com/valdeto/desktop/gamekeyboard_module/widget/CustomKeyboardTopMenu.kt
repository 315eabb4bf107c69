/*
 * Provides the floating top menu of the game keyboard overlay: it switches between an editing
 * toolbar, a small floating button shown with or without its text, and an expanded menu, and turns
 * taps into calls on the host's callback. applyState sets the visibility of these views and
 * records currentState, which the small button's click handler and resetMenuState read back. The
 * toolbar buttons open key, mouse and steering-wheel pickers, close the other two pickers, and
 * send each new key to the host as a KeyEditBean. Naming popups and dialogs are built on first use
 * and cleared on dismiss, so the next tap builds them again. The host must call setCallBack before
 * any result reaches it, and it saves a keyboard through saveKeyboardResult or
 * updateKeyboardResult, both of which first check the name against the database.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hjq.xtoast.XToast
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil
import com.valdeto.desktop.gamekeyboard_module.R
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyBoardData
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyDataBean
import com.valdeto.desktop.gamekeyboard_module.bean.KeyEditBean
import com.valdeto.desktop.gamekeyboard_module.bean.KeyTypeEnum
import com.valdeto.desktop.gamekeyboard_module.database.GameKeyBoardSQLiteHelper
import com.valdeto.desktop.module_mmkv.MmkvManager

class CustomKeyboardTopMenu @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val logTag = CustomKeyboardTopMenu::class.java.simpleName

    /**
     * onKeyEdit gets an action code from GameKeyConstUtil and a payload, which is an empty string,
     * the typed keyboard name or the chosen operation index. Its Boolean result matters only to
     * the save popup, which closes only on true. onKeyBean gets a key to place. The mouse picker
     * counts a key as added only when this returns true, and the other callers ignore the result.
     */
    interface IMenuKeyEditResult {
        fun onKeyEdit(type: Int, value: Any): Boolean
        fun onKeyBean(keyBean: KeyEditBean): Boolean
    }

    /**
     * Null until setCallBack is called. Every use goes through ?., so taps made before then reach
     * no host, and a missing result counts as not true.
     */
    private var callBack: IMenuKeyEditResult? = null
    /**
     * Set by the edit button and by applyState(STATE_EDIT). Cleared by cancel, by a save the host
     * accepts, and by exit. The small button reads it together with currentState to choose between
     * the editing toolbar and the full menu.
     */
    private var isEditMode: Boolean = false // 是否是编辑状态，默认未进入编辑状态
    /**
     * Read only by the edit button. While it is false, that button shows a toast and changes
     * neither the state nor the edit mode.
     */
    var canEdit: Boolean = true
    /**
     * Held so that later taps reuse an open settings dialog. The dismiss listener nulls it, so the
     * next tap builds a new one.
     */
    private var settingDialog: Dialog? = null
    /**
     * The popup that asks for the keyboard name when saving. It is built on the first save tap and
     * nulled in onDismiss, so each later tap builds it again with fresh listeners.
     */
    private var keyNameToast: XToast<XToast<*>>? = null
    private var keyDialog: Dialog? = null
    /**
     * Built inside onKeysCombined. Its save handler and onShow use the keyName, keyValue and
     * indexOffset of the call that built it. onDismiss nulls it.
     */
    private var combineKeyToast: XToast<XToast<*>>? = null

    private var mouseDialog: Dialog? = null
    /**
     * Offsets the start position of each mouse key added while one mouse picker stays open. It
     * goes up only for keys the host accepts and returns to zero when that picker is dismissed.
     */
    private var addedKeyCount: Int = 0 // 增加的key数

    /**
     * Written only by applyState. It starts as STATE_EDIT, but init never calls applyState, so the
     * views keep their layout visibility until the host picks a state.
     */
    private  var currentState: Int = STATE_EDIT // 只记录状态
    private lateinit var menuView: View
    private lateinit var clEditTop: ConstraintLayout
    private lateinit var tvTopCancel: TextView
    private lateinit var tvTopSave: TextView
    private lateinit var tvTopKeyboard: TextView
    private lateinit var tvTopMouse: TextView
    private lateinit var tvTopDirection: TextView
    private lateinit var clTopMenuSmall: ConstraintLayout
    private lateinit var tvTopMenuSmallText: TextView
    private lateinit var clTopMenu: ConstraintLayout
    private lateinit var inputText: TextView
    private lateinit var switchText: TextView
    private lateinit var settingText: TextView
    private lateinit var editText: TextView
    private lateinit var exitText: TextView
    private lateinit var helpText: TextView
    /**
     * Copied into the name field each time the save popup is shown, so the popup opens with the
     * current name.
     */
    var keyboardName: String? = null
    private var steerWheelDialog: Dialog? = null



    /**
     * Holds the four state codes that applyState accepts. The getters let callers ask for the
     * edit, menu and default (small) states while the constants stay private. The ID constants are
     * equal to state codes, so an ID can be passed straight to applyState: ID_MENU_GAME opens the
     * editing toolbar and ID_MENU_APPLY opens the full menu.
     */
    companion object {
        private const val STATE_EDIT = 0
        private const val STATE_SMALL = 1
        private const val STATE_SMALL_HIDE_TEXT = 2
        private const val STATE_MENU = 3
        fun getEditState() = STATE_EDIT
        fun getMenuState() = STATE_MENU
        fun defaultState() = STATE_SMALL
        // Which path opened the top menu: a game keyboard being edited, or one being applied.
        const val ID_MENU_GAME = STATE_EDIT
        const val ID_MENU_APPLY = STATE_MENU
    }



    /**
     * Inflating with this as the parent attaches the layout to this view. All lateinit views are
     * found here before any listener is set, so every public method can use them once the view is
     * built.
     */
    init {
        menuView= LayoutInflater.from(context).inflate(R.layout.custom_keyboard_top_view, this)
        // 初始化 TopView 中的布局
        // 顶部顶部工具栏
        clEditTop = menuView.findViewById(R.id.cl_edit_top)
        tvTopCancel = menuView.findViewById(R.id.tv_top_cancel)
        tvTopSave = menuView.findViewById(R.id.tv_top_save)
        tvTopKeyboard = menuView.findViewById(R.id.tv_top_keyboard)
        tvTopMouse = menuView.findViewById(R.id.tv_top_mouse)
        tvTopDirection = menuView.findViewById(R.id.tv_top_direction)
        // 悬浮小窗状态
        clTopMenuSmall = menuView.findViewById(R.id.cl_keyboard_top_menu_small)
        // 悬浮小窗状态
        tvTopMenuSmallText = menuView.findViewById(R.id.tv_keyboard_small_menu_text)
        // 展开的整个悬浮框
        clTopMenu = menuView.findViewById(R.id.cl_keyboard_top_menu)
        inputText = menuView.findViewById(R.id.tv_keyboard_top_menu_input)
        switchText = menuView.findViewById(R.id.tv_keyboard_top_menu_switch)
        settingText = menuView.findViewById(R.id.tv_keyboard_top_menu_set)
        editText = menuView.findViewById(R.id.tv_keyboard_top_menu_edit)
        exitText = menuView.findViewById(R.id.tv_keyboard_top_menu_exit)
        helpText = menuView.findViewById(R.id.tv_keyboard_top_menu_help)

        // 编辑状态下终点击事件
        tvTopCancel.setOnClickListener {
            // Leaves edit mode before telling the host (keyTypeEight). It then collapses to the
            // small button without text and closes every picker, so none stays open over the game.
            isEditMode = false
            callBack?.onKeyEdit(GameKeyConstUtil.keyTypeEight, "")
            applyState(STATE_SMALL_HIDE_TEXT)
            dismissKeyDialog()
            dismissMouseDialog()
            dismissSteerWheelDialog()
        }

        tvTopSave.setOnClickListener {
            // The popup is built only when none exists. Its onDismiss nulls the field, so a popup
            // that was closed is never shown again.
            if (keyNameToast == null) {
                // Attached to the top activity from BaseActivity, not to this view's context.
                keyNameToast = XToast<XToast<*>>(BaseActivity.getTopActivity()).apply {
                    setContentView(R.layout.dialog_edit_keyboard_name)
                    setOutsideTouchable(false)
                    setBackgroundDimAmount(0.4f)
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    // Cancelling runs onDismiss, which hides the soft keyboard and clears the
                    // reference.
                    setOnClickListener(R.id.iv_exit) { clickedToast: XToast<*>, _: View -> clickedToast.cancel() }
                    setOnClickListener(R.id.tv_save) { _: XToast<*>, _: View ->
                        val etKname = findViewById<EditText>(R.id.et_title)
                        val s = etKname?.text?.toString()
                        // An empty or missing name shows the error text and keeps the popup open.
                        // A name is sent with mouseTypeOne, and the popup closes only when the
                        // host returns true. A false or null result leaves it open so the user can
                        // enter a different name.
                        if (s?.isNotEmpty() == true) {
                            val saveResult = callBack?.onKeyEdit(GameKeyConstUtil.mouseTypeOne, s)
                            if (saveResult == true) {
                                isEditMode = false
                                keyNameToast?.cancel()
                            }
                        } else {
                            keyNameToast?.findViewById<TextView>(R.id.tv_err)?.visibility = View.VISIBLE
                        }

                    }
                    setOnToastLifecycle(object : XToast.OnLifecycle {
                        override fun onShow(toast: XToast<*>?) {
                            val etTitle = findViewById<EditText>(R.id.et_title)
                            etTitle?.let {
                                // The watcher hides the error once the field has text and shows
                                // the length over 16. For example, five characters show "5/16".
                                // The limit is only displayed here and is not checked.
                                it.addTextChangedListener(object : TextWatcher {
                                    override fun beforeTextChanged(
                                        s: CharSequence?, start: Int, count: Int, after: Int
                                    ) {
                                    }

                                    override fun onTextChanged(
                                        s: CharSequence?, start: Int, before: Int, count: Int
                                    ) {

                                    }

                                    override fun afterTextChanged(s: Editable) {
                                        if (s.length > 0) {
                                            keyNameToast?.findViewById<TextView>(R.id.tv_err)?.visibility =
                                                View.GONE
                                        }
                                        keyNameToast?.findViewById<TextView>(R.id.tv_hint)
                                            ?.let { hintText ->
                                                hintText.text = "${s.length}/16"
                                            }
                                    }
                                })
                            }
                            // Opens the soft keyboard on the title field as soon as the popup
                            // appears.
                            KeyboardUtil.showKeyboard(context, etTitle)
                            super.onShow(toast)

                        }

                        // Hides the soft keyboard for the title field and drops the reference, so
                        // the next save tap builds a new popup.
                        override fun onDismiss(dialog: XToast<*>?) {
                            KeyboardUtil.hideKeyboardForView(findViewById<EditText>(R.id.et_title))
                            keyNameToast = null
                            super.onDismiss(dialog)
                        }

                        override fun onRecycler(toast: XToast<*>?) {
                            super.onRecycler(toast)
                        }
                    })
                }

            }
            // Runs on every tap, whether the popup is new or reused. It refills the title with
            // keyboardName and then shows the popup.
            keyNameToast?.apply {
                findViewById<EditText>(R.id.et_title)?.setText(keyboardName)
                show()
            }
        }


        // Opens the key picker and closes the mouse and steering-wheel pickers, so only one picker
        // is open at a time.
        tvTopKeyboard.setOnClickListener {
            // 展示KeyDialog
            if (keyDialog == null) {
                keyDialog =
                    KeySelectDialog(context as Activity, object : KeySelectDialog.IKeySelectResult{
                        // Called for a combined key. It shows a popup to name the key and then
                        // dismisses the key picker.
                        override fun onKeysCombined(
                            keyName: String,
                            keyValue: String,
                            indexOffset: Int
                        ) {
                            if (combineKeyToast == null) {
                                combineKeyToast = XToast<XToast<*>>(BaseActivity.getTopActivity()).apply {
                                    setContentView(R.layout.dialog_edit_combined_key_name)
                                    setOutsideTouchable(false)
                                    setBackgroundDimAmount(0.4f)
                                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                                    setOnClickListener(R.id.iv_exit) { clickedToast: XToast<*>, _: View -> clickedToast.cancel() }
                                    setOnClickListener(R.id.tv_save) { _: XToast<*>, _: View ->
                                        val etKname =
                                            findViewById<EditText>(R.id.et_title)
                                        val s = etKname?.text?.toString()
                                        if (s?.isNotEmpty() == true) {
                                            // Builds an unsaved combined key with keyId -1, zero
                                            // size and scale 1. Its position moves by
                                            // maxPresetCount on both axes for each indexOffset
                                            // step. For example, indexOffset 1 gives x =
                                            // largeKeySize + maxPresetCount.
                                            val gameKeyDataBean = GameKeyDataBean(
                                                keyBoardId = GameKeyConstUtil.noKeyId,
                                                keyId = -1,
                                                keyValue = keyValue,
                                                dispName = s,
                                                x = GameKeyConstUtil.largeKeySize + indexOffset * GameKeyConstUtil.maxPresetCount,
                                                y = GameKeyConstUtil.smallKeySize + indexOffset * GameKeyConstUtil.maxPresetCount,
                                                width = 0f,
                                                height = 0f,
                                                scale = 1f,
                                                pressType = 0,
                                                combineKey = true,
                                                keyType = KeyTypeEnum.KEY_TYPE_NORMAL.type,
                                            )
                                            val keyEditBean = KeyEditBean(
                                                KeyTypeEnum.KEY_TYPE_NORMAL.type,
                                                gameKeyDataBean
                                            )
                                            // The result of onKeyBean is ignored here, so the
                                            // popup closes whether or not the host placed the key.
                                            callBack?.onKeyBean(keyEditBean)
                                            combineKeyToast?.cancel()
                                        } else {
                                            // An empty name shows the error and keeps the popup
                                            // open.
                                            findViewById<TextView>(R.id.tv_err)
                                                ?.setVisibility(View.VISIBLE)
                                        }
                                    }
                                    setOnToastLifecycle(object : XToast.OnLifecycle {
                                        override fun onShow(toast: XToast<*>?) {
                                            super.onShow(toast)
                                            findViewById<TextView>(R.id.tv_combine_key_title)
                                                ?.let {
                                                    it.setText(R.string.Keyboard_key_combine_key_name)
                                                }
                                            // The key value field shows keyName with each
                                            // separatorSymbol replaced by addSymbol, and the match
                                            // is case-sensitive. The title field starts with the
                                            // unchanged keyName.
                                            val symbol = keyName.replace(
                                                oldValue = GameKeyConstUtil.separatorSymbol,
                                                newValue = GameKeyConstUtil.addSymbol,
                                                ignoreCase = false // set true if ignoring case is needed
                                            )
                                           val et = findViewById<EditText>(R.id.et_key_value)
                                            et?.setText(symbol)
                                            val etKName = findViewById<EditText>(R.id.et_title)
                                            etKName?.setText(keyName)

                                            if (etKName != null) {
                                                // Hides the error once the title has text and
                                                // updates the counter out of 16, as in the save
                                                // popup.
                                                etKName.addTextChangedListener(object : TextWatcher {
                                                    override fun afterTextChanged(s: Editable) {
                                                        if (s.isNotEmpty()) {
                                                            findViewById<TextView>(
                                                                R.id.tv_err
                                                            )?.visibility =
                                                                View.GONE
                                                        }
                                                        findViewById<TextView>(R.id.tv_hint)
                                                            ?.let { hintText ->
                                                                hintText.text = "${s.length}/16"
                                                            }
                                                    }

                                                    override fun beforeTextChanged(
                                                        s: CharSequence?,
                                                        start: Int,
                                                        count: Int,
                                                        after: Int
                                                    ) {
                                                    }

                                                    override fun onTextChanged(
                                                        s: CharSequence?,
                                                        start: Int,
                                                        before: Int,
                                                        count: Int
                                                    ) {
                                                    }
                                                })
                                            }
                                            KeyboardUtil.showKeyboard(context, etKName)
                                        }

                                        override fun onRecycler(toast: XToast<*>?) {
                                            super.onRecycler(toast)
                                        }

                                        // Hides the soft keyboard and nulls the field, so the next
                                        // combined key builds a popup with its own values.
                                        override fun onDismiss(toast: XToast<*>?) {
                                            KeyboardUtil.hideKeyboardForView(findViewById<EditText>(R.id.et_title))
                                            combineKeyToast = null
                                            super.onDismiss(toast)
                                        }

                                    })
                                }
                            }
                            // Shows the naming popup and closes the key picker. The picker's
                            // dismiss listener then nulls keyDialog.
                            combineKeyToast?.show()
                            keyDialog?.dismiss()

                        }

                        // A single key from the picker goes straight to the host, with no naming
                        // step.
                        override fun onKeyAdded(keyBean: KeyEditBean) {
                            callBack?.onKeyBean(keyBean)
                        }
                    })

            }
            // The dismiss listener is set again on each tap. It nulls the field, so a picker
            // closed by any path is rebuilt on the next tap.
            keyDialog?.setOnDismissListener {
                keyDialog = null
            }
            keyDialog?.show()

            dismissMouseDialog()
            dismissSteerWheelDialog()
        }


        // 点击鼠标按钮，展示mouse弹窗
        tvTopMouse.setOnClickListener {
            // Opens the mouse picker and closes the other two pickers.
            if (mouseDialog == null) {
                mouseDialog =
                    MouseSelectDialog(context as Activity, object : MouseSelectDialog.IMouseSelectResult{
                        override fun onSelect(keyType: KeyTypeEnum) {
                            // The key's position comes from addedKeyCount. The first key starts at
                            // (largeKeySize, smallKeySize) and each accepted key after it moves by
                            // maxPresetCount on both axes.
                            val gameKeyDataBean = GameKeyDataBean(
                                keyBoardId = GameKeyConstUtil.noKeyId,
                                keyId = -1,
                                keyValue = "",
                                dispName = "",
                                x = GameKeyConstUtil.largeKeySize + addedKeyCount * GameKeyConstUtil.maxPresetCount,
                                y = GameKeyConstUtil.smallKeySize + addedKeyCount * GameKeyConstUtil.maxPresetCount,
                                width = 0f,
                                height = 0f,
                                scale = 1f,
                                pressType = 0,
                                combineKey = false,
                                keyType = keyType.type
                            )
                            val keyEditBean = KeyEditBean(
                                keyType.type,
                                gameKeyDataBean
                            )
                            // The count goes up only when the host accepts the key, so a rejected
                            // key does not move the next start position.
                            if (callBack?.onKeyBean(keyEditBean) == true) {
                                addedKeyCount++
                            }
                        }
                    })

            }
            // Closing the picker restarts the position offsets from zero for the next time it
            // opens.
            mouseDialog?.setOnDismissListener {
                mouseDialog = null
                addedKeyCount = 0
            }
            mouseDialog?.show()
            dismissKeyDialog()
            dismissSteerWheelDialog()
        }

        // Opens the steering-wheel picker and closes the key and mouse pickers.
        tvTopDirection.setOnClickListener {
            if (steerWheelDialog == null) {
                steerWheelDialog = SteerWheelSelectDialog(context as Activity, object :
                    SteerWheelSelectDialog.ISteelWheelSelectResult {
                    override fun onKeyTypeSelected(keyType: KeyTypeEnum) {
                        // The position is set to -1 on both axes and is not computed here, unlike
                        // the mouse keys.
                        val gameKeyDataBean = GameKeyDataBean(
                            keyBoardId = GameKeyConstUtil.noKeyId,
                            keyId = -1,
                            keyValue = "",
                            dispName = "",
                            x = -1f,
                            y = -1f,
                            width = 0f,
                            height = 0f,
                            scale = 1f,
                            pressType = 0,
                            combineKey = false,
                            keyType = keyType.type
                        )
                        val keyEditBean = KeyEditBean(
                            keyType.type,
                            gameKeyDataBean
                        )
                        callBack?.onKeyBean(keyEditBean)
                    }
                })
            }
            steerWheelDialog?.setOnDismissListener {
                steerWheelDialog = null
            }
            steerWheelDialog?.show()
            dismissKeyDialog()
            dismissMouseDialog()
        }

        // Returns to the editing toolbar only from STATE_SMALL while still in edit mode; every
        // other case opens the full menu. After cancel (STATE_SMALL_HIDE_TEXT, edit mode off), a
        // tap opens the menu. After resetMenuState from editing (STATE_SMALL, edit mode still on),
        // a tap brings back the toolbar.
        clTopMenuSmall.setOnClickListener {
            if (currentState == STATE_SMALL && isEditMode) {
                applyState(STATE_EDIT)
            } else {
                applyState(STATE_MENU)
            }
        }

        // Sends action keyTypeTen with no payload.
        inputText.setOnClickListener {
            callBack?.onKeyEdit(GameKeyConstUtil.keyTypeTen, "")
        }


        // Sends action keyTypeSeven with no payload.
        switchText.setOnClickListener {
            callBack?.onKeyEdit(GameKeyConstUtil.keyTypeSeven, "")
        }
        settingText.setOnClickListener {
            if (settingDialog == null) {
                settingDialog =
                    GameKeyboardSettingDialog(context as Activity, object : GameKeyboardSettingDialog.IKeyboardOperationResult{
                        override fun onOperation(index: Int) {
                            // Stores the chosen index under "keyboard_operation_mode" in the
                            // "game_keyboard" store, then sends keyTypeSix with that index and
                            // closes the dialog. A hint toast is shown only for indexes equal to
                            // keyTypeOne or keyTypeThree.
                            MmkvManager.getProcessor("game_keyboard").putInt(
                                "keyboard_operation_mode",
                                index
                            )
                            callBack?.onKeyEdit(GameKeyConstUtil.keyTypeSix, index)
                            settingDialog?.dismiss()
                            if (index == GameKeyConstUtil.keyTypeOne) {
                                ToastUtil.showCenterToastResId(R.string.Keyboard_operation_touch_tip)
                            } else if (index == GameKeyConstUtil.keyTypeThree) {
                                ToastUtil.showCenterToastResId(R.string.Keyboard_operation_pointer_tip)
                            }
                        }
                    })

            }
            settingDialog?.setOnDismissListener {
                settingDialog = null
            }
            settingDialog?.show()
        }

        // Blocked while canEdit is false. Otherwise it turns on edit mode, shows the editing
        // toolbar, and then tells the host with keyTypeNine.
        editText.setOnClickListener {
            if (!canEdit) {
                ToastUtil.showCenterToastDefault(BaseApplication.getInstance().getString(R.string.gameKeyboard_edit_disable))
                return@setOnClickListener
            }
            isEditMode = true
            applyState(STATE_EDIT)
            callBack?.onKeyEdit(GameKeyConstUtil.keyTypeNine, "")
        }

        // Leaves edit mode and sends mouseTypeTwo. The visible menu state is not changed here.
        exitText.setOnClickListener {
            isEditMode = false
            callBack?.onKeyEdit(GameKeyConstUtil.mouseTypeTwo, "")
        }

        // Opens the common web view route with a URL and a title in the bundle.
        helpText.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("URL", "https://www.remote-app.example/mobile/#/helpcenter")
            bundle.putString("Title", BaseApplication.getInstance().getString(R.string.str_help_center))
            ToDeskRouter.navigate("/common_module/activity/commonWebView", bundle)

        }
    }


    /**
     * 判断名字是否重复
     * @param keyBoard 键盘数据
     * @return 重复true，不重复false
     */
    private fun hasDuplicateName(keyBoard: GameKeyBoardData): Boolean {
        // Returns false when no keyboard has this name, or when exactly one has it and its id
        // matches this keyboard. For example, one row with id 5 against keyboard 5 gives false,
        // one row with id 3 gives true, and two rows always give true.
        val keyBoardList: List<GameKeyBoardData> = GameKeyBoardSQLiteHelper.queryKeyBoardsByName(keyBoard.keyBoardName)
        return !(keyBoardList.isEmpty() || keyBoardList.size == 1 && keyBoardList[0].keyBoardId == keyBoard.keyBoardId)
    }

    /**
     * 重置菜单状态
     */
    public fun resetMenuState() {
        // Closes the three pickers but not the settings dialog or the naming popups. STATE_EDIT
        // becomes STATE_SMALL with its text, and STATE_MENU becomes STATE_SMALL_HIDE_TEXT. Other
        // states and isEditMode are left as they are.
        dismissAllDialogs()
        if (currentState == STATE_EDIT) {
            applyState(STATE_SMALL)
        } else if (currentState == STATE_MENU) {
            applyState(STATE_SMALL_HIDE_TEXT)
        }
    }

    private fun dismissAllDialogs() {
        dismissKeyDialog()
        dismissMouseDialog()
        dismissSteerWheelDialog()
    }

    /**
     * dismiss also fires the dialog's own listener, which nulls the field again. For the mouse
     * picker, it also resets addedKeyCount.
     */
    private fun dismissKeyDialog() {
        keyDialog?.dismiss()
        keyDialog = null
    }
    private fun dismissMouseDialog() {
        mouseDialog?.dismiss()
        mouseDialog = null
    }
    private fun dismissSteerWheelDialog() {
        steerWheelDialog?.dismiss()
        steerWheelDialog = null
    }

    /**
     * 鼠标按钮不透明
     */
    public fun setMouseTopOpaque() {
        // Undoes dimTopMenuItems for the mouse button only.
        tvTopMouse.alpha = 1f
    }

    /**
     * 保存按钮不透明
     */
    public fun setSaveTopOpaque() {
        // Undoes dimTopMenuItems for the save button only.
        tvTopSave.alpha = 1f
    }
    /**
     * Sets all five toolbar buttons to 0.6 alpha. The setters above can then make single buttons
     * fully opaque again.
     */
    fun dimTopMenuItems() {
        // removal all opaque
        tvTopCancel.alpha = 0.6f
        tvTopSave.alpha = 0.6f
        tvTopMouse.alpha = 0.6f
        tvTopKeyboard.alpha = 0.6f
        tvTopDirection.alpha = 0.6f
    }

    /**
     * Hides all three containers without changing currentState or isEditMode, so the next
     * applyState call shows the right one again.
     */
    fun hideAllMenus() {
        // 所有菜单都消失
        clTopMenuSmall.visibility = GONE
        clEditTop.visibility = GONE
        clTopMenu.visibility = GONE
    }

    /**
     * Passing null detaches the host, after which taps reach no one.
     */
    public fun setCallBack(callBack: IMenuKeyEditResult?) {
        this.callBack = callBack
    }

    public fun saveKeyboardResult(
        keyboard: GameKeyBoardData,
        keyList: List<GameKeyDataBean>
    ): Int {
        // The database is written only when the name is not taken by another keyboard. The method
        // returns 0 on success and -1 on a duplicate name or a failed save.
        val success = if (!hasDuplicateName(keyboard)) {

            GameKeyBoardSQLiteHelper.saveKeyBoard(keyboard, keyList)
        } else {
            false
        }
        return if (success) {
            0
        } else {
            -1
        }
    }

    public fun updateKeyboardResult(
        keyboard: GameKeyBoardData,
        keyList: List<GameKeyDataBean>
    ): Int {
        // Uses the same name check as saveKeyboardResult but updates the keyboard and its keys. It
        // logs the result and returns 0 on success or -1 otherwise.
        val hasDuplicateName = hasDuplicateName(keyboard)
        val dbSuccess = if (!hasDuplicateName) {
            GameKeyBoardSQLiteHelper.updateKeyBoardWithKeys(keyboard, keyList)
        } else {
            false
        }
        LogX.i(logTag, "dbSuccess =" + dbSuccess)
        return if (dbSuccess) {
            0
        } else {
            -1
        }
    }

    /** The small menu without its text, as the guide shows it between steps. */
    fun collapse() = applyState(STATE_SMALL_HIDE_TEXT)

    /** The full menu. */
    fun expand() = applyState(STATE_MENU)

    /** Shows the text of the small menu, the switch that opens the keyboard menu. */
    fun showKeyboardSwitch() {
        // Only the text is changed. currentState keeps its value, so resetMenuState still sees the
        // state set before.
        tvTopMenuSmallText.visibility = VISIBLE
    }

    /**
     * Each state sets all four views, so the result does not depend on what was shown before.
     * STATE_EDIT also turns on edit mode, and the other states leave it unchanged. A code outside
     * the four changes no view but is still stored in currentState.
     */
    fun applyState(state: Int) {
        when (state) {
            STATE_EDIT -> {
                isEditMode = true

                clEditTop.visibility = VISIBLE
                clTopMenuSmall.visibility = GONE
                tvTopMenuSmallText.visibility = GONE
                clTopMenu.visibility = GONE
            }
            STATE_SMALL -> {
                clEditTop.visibility = GONE
                clTopMenuSmall.visibility = VISIBLE
                tvTopMenuSmallText.visibility = VISIBLE
                clTopMenu.visibility = GONE
            }
            STATE_SMALL_HIDE_TEXT -> {
                clEditTop.visibility = GONE
                clTopMenuSmall.visibility = VISIBLE
                tvTopMenuSmallText.visibility = GONE
                clTopMenu.visibility = GONE
            }
            STATE_MENU -> {
                clEditTop.visibility = GONE
                clTopMenuSmall.visibility = GONE
                tvTopMenuSmallText.visibility = GONE
                clTopMenu.visibility = VISIBLE
            }
        }
        currentState = state
    }
}
