/*
 * Shows a bottom sheet where the user picks a shortcut, either a keyboard key or a system
 * operation, from lists loaded for platformType. Both lists sit in 30-column grids inside
 * RecyclerViews, and a radio group toggles which grid is visible, clearing the selection in the
 * other. The adapter callbacks write title and command into the single currentShortcut bean.
 * Confirm validates that bean, takes its title from the visible list's edit text, hands it to the
 * callback and dismisses. A focus listener and a soft-keyboard listener together lift the bottom
 * layout above the keyboard only while the item_edit field has focus.
 */
package widget

import adapter.DialogKeyboardKeyAdapter
import adapter.DialogSystemOperationAdapter
import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.common_module.setting.isMacShortCutEnable
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.RecyclerViewSpacesItemDecoration
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ShortcutDataHelper
import com.valdeto.desktop.common_module.utils.ShortcutKeyUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.myprofile_module.R

class ShortcutKeyPlatformDialog(
    private var activity: Activity,
    private var platformType: Int,
    private var callback: OnKeyboardDialogCallback?
) :
    Dialog(activity, R.style.MyShortcutKeyDialog) {
    private val logTag = "ShortcutKeyPlatformDialog"

    /**
     * The span lookups index these lists directly by adapter position, so their size and order
     * must match what the adapters display.
     */
    private var keyboardKeyList: MutableList<ShortcutKeyBean> = mutableListOf()
    private var systemOperationList: MutableList<ShortcutKeyBean> = mutableListOf()

    /**
     * The one instance is never replaced: both adapter callbacks and setCommandTitle overwrite its
     * fields, and confirm passes this same object to the callback.
     */
    private var currentShortcut: ShortcutKeyBean = ShortcutKeyBean() //当前选中的快捷项

    private var keyboardKeyRecycler: RecyclerView? = null
    private var keyboardKeyAdapter: DialogKeyboardKeyAdapter? = null

    private var systemOperationRecycler: RecyclerView? = null
    private var systemOperationAdapter: DialogSystemOperationAdapter? = null

    private var headRadioGroup: RadioGroup? = null
    private var confirmButton: Button? = null
    private var bottomLayout: LinearLayout? = null
    private var parentLayout: RelativeLayout? = null

    /**
     * Decides which edit text supplies the title on confirm: the filter field when true, the
     * key-name field when false.
     */
    private var isSystemOperationSelected = false
    /**
     * Written by the global focus listener and read later by setKeyBoardListener to decide whether
     * to lift the bottom layout.
     */
    private var isKeyboardNumEtFocused = false
    /**
     * Holds the bottom edge of the bottom layout at rest, taken after the first layout pass;
     * setKeyBoardListener compares against it to tell whether the layout has already moved.
     */
    private var bottomLayoutBottom = 0

    /**
     * loadShortcutData must run first, because initViews builds the adapters and span lookups from
     * the filled lists.
     */
    init {
        loadShortcutData()
        initViews()
    }

    /**
     * Clearing before adding keeps a repeated call from duplicating entries.
     */
    private fun loadShortcutData() {
        LogX.infoWithTag(logTag, "getMacShortCutEnable() = ${isMacShortCutEnable()}")
        keyboardKeyList.clear()
        systemOperationList.clear()
        keyboardKeyList.addAll(ShortcutDataHelper.getKeyShortcuts(context, platformType))
        systemOperationList.addAll(ShortcutDataHelper.getFunctionShortcuts(context, platformType))
    }

    private fun initViews() {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_shortcut_key, null)
        setContentView(view)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)

        val screenHeight = ScreenUtils.getScreenHeight()
        val localLayoutParams = window?.attributes
        localLayoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        // The window is three quarters of the screen height; for example, a 2400 px screen gives
        // 1800 px.
        localLayoutParams?.height = screenHeight * 3 / 4
        window?.attributes = localLayoutParams

        keyboardKeyRecycler = view.findViewById(R.id.rv_keyboard_key_view)
        systemOperationRecycler = view.findViewById(R.id.rv_system_operation_view)
        headRadioGroup = view.findViewById(R.id.rg_head_block)
        confirmButton = view.findViewById(R.id.btn_shortcut_key_confirm)
        bottomLayout = view.findViewById(R.id.bottom_block_layout)
        parentLayout = view.findViewById(R.id.shortcut_dialog_parent_layout)

        // On a tab switch the code unchecks every item in the hidden list and nulls the command.
        // Confirm then shows the "all unchecked" toast until an item in the new tab is picked, and
        // the edit texts are cleared so a stale title is not carried across.
        headRadioGroup?.setOnCheckedChangeListener { _, checkId ->
            if (checkId == R.id.rb_short_key_keyboard) {
                LogX.infoWithTag(logTag, "click keyboard key ...")
                KeyboardUtil.hideKeyboardForView(window?.decorView)
                keyboardKeyRecycler?.visibility = View.VISIBLE
                systemOperationRecycler?.visibility = View.GONE
                isSystemOperationSelected = false
                for (shortcut: ShortcutKeyBean in systemOperationList) {
                    shortcut.isChecked = false
                }
                systemOperationAdapter?.notifyDataSetChanged()
                currentShortcut.command = null
                keyboardKeyAdapter?.keyNameEditView?.setText("")
                systemOperationAdapter?.filterEditText?.setText("")
            } else if (checkId == R.id.rb_short_key_system) {
                LogX.infoWithTag(logTag, "click system operation ...")
                KeyboardUtil.hideKeyboardForView(window?.decorView)
                keyboardKeyRecycler?.visibility = View.GONE
                systemOperationRecycler?.visibility = View.VISIBLE
                isSystemOperationSelected = true
                for (shortcut: ShortcutKeyBean in keyboardKeyList) {
                    shortcut.isChecked = false
                }
                keyboardKeyAdapter?.notifyDataSetChanged()
                currentShortcut.command = null
                keyboardKeyAdapter?.numEditView?.setText("")
                keyboardKeyAdapter?.keyNameEditView?.setText("")
                systemOperationAdapter?.filterEditText?.setText("")
            }
        }

        confirmButton?.setOnClickListener {
            if (ClickUtil.isDoubleClick()) {
                LogX.infoWithTag(logTag, "FastDoubleClick ...")
                return@setOnClickListener
            }
            // An empty parsed command keeps the dialog open with a toast; this is the state right
            // after a tab switch.
            if (TextUtils.isEmpty(ShortcutKeyUtil.parseCommand(currentShortcut.command))) {
                ToastUtil.showBlockToastRes(R.string.shortcut_optimize_all_uncheck_tips)
                return@setOnClickListener
            }
            KeyboardUtil.hideKeyboardForView(window?.decorView)
            // The typed text only overrides the title when it is non-blank after trimming, since
            // setCommandTitle ignores empty input; otherwise the adapter-supplied title stays.
            var commandName: Editable?
            if (isSystemOperationSelected) {
                commandName = systemOperationAdapter?.filterEditText?.text
            } else {
                commandName = keyboardKeyAdapter?.keyNameEditView?.text
            }
            setCommandTitle(commandName.toString().trim())
            callback?.onShortcutSelected(currentShortcut)
            dismiss()
        }

        keyboardKeyAdapter = DialogKeyboardKeyAdapter(
            context,
            keyboardKeyList,
            object : DialogKeyboardKeyAdapter.OnItemCallback {
                override fun onShortcutKeyChanged(commandResult: ShortcutKeyBean) {
                    LogX.infoWithTag(
                        logTag,
                        "keyboardKeyAdapter onCommandCallback, commandResult = $commandResult"
                    )
                    currentShortcut.title = commandResult.title
                    currentShortcut.command = commandResult.command
                }
            })
        // Thirty columns divide evenly for every span used. itemId 100 fills a row (30), 101 takes
        // half (15), 102 a third (10), 103 a fifth (6), and any other item a sixth (5), so six
        // default keys fill one row.
        val keyboardKeyManager = GridLayoutManager(context, 30, GridLayoutManager.VERTICAL, false)
        keyboardKeyManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (keyboardKeyList[position].itemId) {
                    100 -> 30
                    101 -> 15
                    102 -> 10
                    103 -> 6
                    else -> 5
                }
            }
        })
        keyboardKeyRecycler?.layoutManager = keyboardKeyManager
        keyboardKeyRecycler?.addItemDecoration(
            RecyclerViewSpacesItemDecoration(
                ScreenUtil.dp2px(context, 5f),
                0,
                0,
                ScreenUtil.dp2px(context, 5f)
            )
        )
        keyboardKeyRecycler?.adapter = keyboardKeyAdapter

        systemOperationAdapter = DialogSystemOperationAdapter(context,
            systemOperationList,
            object : DialogSystemOperationAdapter.OnItemCallback {
                override fun onItemSelected(commandResult: ShortcutKeyBean) {
                    LogX.infoWithTag(
                        logTag,
                        "systemOperationAdapter onCommandCallback, commandResult = $commandResult"
                    )
                    currentShortcut.title = commandResult.title
                    currentShortcut.command = commandResult.command
                }
            })
        // The system-operation grid uses the same 30-column span rules, applied to
        // systemOperationList.
        val systemOperationManager =
            GridLayoutManager(context, 30, GridLayoutManager.VERTICAL, false)
        systemOperationManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (systemOperationList[position].itemId) {
                    100 -> 30
                    101 -> 15
                    102 -> 10
                    103 -> 6
                    else -> 5
                }
            }
        })
        systemOperationRecycler?.layoutManager = systemOperationManager
        systemOperationRecycler?.addItemDecoration(
            RecyclerViewSpacesItemDecoration(
                ScreenUtil.dp2px(context, 5f),
                0,
                0,
                ScreenUtil.dp2px(context, 5f)
            )
        )
        systemOperationRecycler?.adapter = systemOperationAdapter


        // Gaining focus on item_edit only sets the flag, and the margin is applied when the
        // keyboard listener fires. Losing it resets the bottom margin at once, so the layout drops
        // back even if no keyboard event follows.
        parentLayout?.viewTreeObserver?.addOnGlobalFocusChangeListener { oldFocus, newFocus ->
            //焦点在编辑框上，获取到键盘高度后重新设置此布局的margin
            if (newFocus != null && newFocus.id == R.id.item_edit) {
                isKeyboardNumEtFocused = true
            } else {
                isKeyboardNumEtFocused = false
                val bottomLayoutParams =
                    bottomLayout?.layoutParams as RelativeLayout.LayoutParams
                bottomLayoutParams.setMargins(0, 0, 0, 0)
                bottomLayout?.layoutParams = bottomLayoutParams
            }

            LogX.infoWithTag(
                logTag, "addOnGlobalFocusChangeListener  isKeyboardNumEtHasFocus = " +
                        "$isKeyboardNumEtFocused"
            )
        }

        //记录底部布局的初始底边位置
        bottomLayout?.post {
            // Posted so it runs after layout, when bottom holds the laid-out value rather than 0.
            bottomLayoutBottom = bottomLayout!!.bottom
        }

        // Registered on the host activity, so keyboard show and hide events arrive with the
        // keyboard height and are forwarded to setKeyBoardListener.
        KeyboardUtil.addKeyboardVisibilityListener(
            activity,
            { isKeyboardShow: Boolean, keyboardHeight: Int ->
                setKeyBoardListener(isKeyboardShow, keyboardHeight)
            })
    }

    /**
     * Returning true for an outside ACTION_DOWN skips super, whose handling is what cancels a
     * dialog on an outside touch. So a touch above the sheet hides the keyboard and keeps the
     * dialog open, while other touches fall through to the default behavior.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = //超出弹窗也能隐藏键盘
        if (isShowing && shouldDismissOnTouch(event)) {
            KeyboardUtil.hideKeyboardForView(window?.decorView)
            true
        } else super.onTouchEvent(event)

    private fun shouldDismissOnTouch(event: MotionEvent): Boolean =
        event.action == MotionEvent.ACTION_DOWN && isTouchOutside(event) && window!!.peekDecorView() != null

    /**
     * Only touches left of or above the window count, beyond the touch slop. With a slop of 16 px,
     * y = -20 is outside and y = -10 is not. Because the window is full-width and bottom-aligned,
     * in practice this means taps above the sheet.
     */
    private fun isTouchOutside(event: MotionEvent): Boolean =
        event.x.toInt() < -ViewConfiguration
            .get(context)
            .scaledWindowTouchSlop || event.y.toInt() < -ViewConfiguration.get(context)
            .scaledWindowTouchSlop

    /**
     * Null or empty titles are ignored, leaving the current title as it is.
     */
    fun setCommandTitle(commandTitle: String?) {
        if (commandTitle != null && commandTitle.isNotEmpty()) {
            currentShortcut.title = commandTitle
        }
    }

    /**
     * The implementer receives the dialog's own currentShortcut instance, not a separate object.
     */
    interface OnKeyboardDialogCallback {
        fun onShortcutSelected(currentShortcut: ShortcutKeyBean)
    }

    /**
     * Decor padding is cleared first, then the margin work is posted so bottom and layoutParams
     * are read after the pending layout.
     */
    private fun setKeyBoardListener(isKeyboardShow: Boolean, keyboardHeight: Int) {
        window?.decorView?.setPadding(0, 0, 0, 0)
        //底部布局
        bottomLayout?.post {
            LogX.infoWithTag(logTag, "setKeyBoardListener  isKeyboardShow = $isKeyboardShow")
            LogX.infoWithTag(logTag, "setKeyBoardListener  keyboardHeight = $keyboardHeight")
            LogX.infoWithTag(
                logTag,
                "setKeyBoardListener  bottomLayoutBottom = $bottomLayoutBottom    bottomLayout?.bottom = ${bottomLayout?.bottom}"
            )
            // as? yields null for any other layout params type, and in that case no margin is set
            // or applied.
            var bottomLayoutParams = bottomLayout?.layoutParams as? RelativeLayout.LayoutParams
            if (isKeyboardShow) {
                // The margin is changed only while the layout is at its recorded rest position; if
                // it has already moved, the margins are left as they are. For example, a 900 px
                // keyboard with 30 dp = 90 px at density 3 gives an 810 px bottom margin.
                if (bottomLayout?.let { bottomLayoutBottom == it.bottom } == true) {
                    if (isKeyboardNumEtFocused) {
                        bottomLayoutParams?.setMargins(
                            0,
                            0,
                            0,
                            keyboardHeight - ScreenUtil.dp2px(context, 30f)
                        )
                    } else {
                        bottomLayoutParams?.setMargins(0, 0, 0, 0)
                    }
                }
            } else {
                // When the keyboard hides, the margin is reset whatever the focus, returning the
                // layout to rest.
                bottomLayoutParams?.setMargins(0, 0, 0, 0)
            }
            bottomLayoutParams?.let {
                bottomLayout?.layoutParams = it
            }
        }
    }
}
