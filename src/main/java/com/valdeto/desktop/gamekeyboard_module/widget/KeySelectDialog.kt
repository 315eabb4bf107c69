/*
 * Shows a bottom-docked keyboard of checkable keys from which the user creates game keys, reported
 * through IKeySelectResult. Outside combine mode, checking a key reports a one-key KeyEditBean at
 * once and unchecks the key again. Checking the combine key enters combine mode. In that mode, up
 * to MAX_COMBINEKEY_SIZE checked keys build up the keyName and keyCode strings shown in etKeyCode,
 * and the confirm button reports them. onCheckedChanged is the hub: it updates selectedCount,
 * children and childCheckStateMap, and calls addKey or removeKey to keep both strings in step.
 * binding exists only after initView, which the init block runs before any other method can be
 * called.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import com.blankj.utilcode.util.ScreenUtils
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil
import com.valdeto.desktop.gamekeyboard_module.R
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyDataBean
import com.valdeto.desktop.gamekeyboard_module.bean.KeyEditBean
import com.valdeto.desktop.gamekeyboard_module.bean.KeyTypeEnum
import com.valdeto.desktop.gamekeyboard_module.databinding.GamekeyboardKeySelectBinding

/**
 * The dialog serves as its own listener: every key CheckBox reports to onCheckedChanged and the
 * confirm button to onClick, which tell views apart only by tag or id. cb may be null; key presses
 * still change the dialog's state, but nothing is reported.
 */
class KeySelectDialog(activity: Activity, cb: IKeySelectResult?) : Dialog(activity, R.style.KeyEditDialog),
    CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private lateinit var binding: GamekeyboardKeySelectBinding//控件
    /**
     * Number of ordinary keys checked in combine mode. It decides whether addKey adds joining
     * symbols (from the second key), whether removeKey clears both strings (exactly one), and
     * whether confirm reports a combination (more than one).
     */
    var selectedCount = 0
    /**
     * True only while the combine key is checked; while false, every key press creates a single
     * key immediately.
     */
    var combineMode = false
    /**
     * Root of the inflated layout, searched by tag to find key CheckBoxes when they must be
     * unchecked.
     */
    private var rootView: View? = null
    private var activity:Activity = activity

    private val logTag = "KeySelectDialog"
    val key_direction = "Key_Direction"
    val mouse_left = "Mouse_Left"
    val mouse_right = "Mouse_Right"
    /**
     * Tag that marks the combine key; onCheckedChanged compares each button's tag with it to pick
     * out that key.
     */
    val keyboard_combinekey = "Keyboard_key_combine_key"
    /**
     * A new key is rejected once selectedCount has reached this value, so a combination holds at
     * most five keys.
     */
    val MAX_COMBINEKEY_SIZE = 5
    /**
     * Display form of the selection, with pieces joined by GameKeyConstUtil.addSymbol; empty when
     * nothing is selected.
     */
    private var keyName = ""
    /**
     * Same pieces as keyName in the same order, joined by GameKeyConstUtil.separatorSymbol
     * instead.
     */
    private var keyCode = ""
    /**
     * Type written into every KeyEditBean and GameKeyDataBean made here. It is public, so a caller
     * can change it before keys are created.
     */
    var keyType = KeyTypeEnum.KEY_TYPE_NORMAL.type
    /**
     * Tags of the checked keys in the order they were checked. Used to uncheck them all when
     * combine mode ends, and to find the first key on confirm.
     */
    var children = ArrayList<Any>()
    /**
     * Maps the tag of each checked key to true. setButtonsEnabled looks here first, so a listed
     * key is enabled whatever argument that method receives.
     */
    var childCheckStateMap = HashMap<String, Boolean>()
    private var callback: IKeySelectResult? = null
    /**
     * Counts keys reported to the callback. Each new bean gets largeKeySize +
     * indexOffset*maxPresetCount and smallKeySize + indexOffset*maxPresetCount; for example, at
     * offset 2 both values are raised by twice maxPresetCount.
     */
    var indexOffset = 0
    init {
        childCheckStateMap.clear()
        children.clear()
        indexOffset = 0
        callback = cb
        initView()

            // Runs after initView has called setContentView, so the window's content frame exists
            // and receives this class's full name as its tag.
            val vid: String = KeySelectDialog::class.java.name
            var view = window?.decorView?.findViewById<View>(android.R.id.content)
            view?.setTag(vid)
    }


    /**
     * onKeyAdded receives one finished bean. onKeysCombined receives the joined name and code
     * strings plus the indexOffset value from before its increment.
     */
    interface IKeySelectResult {
        fun onKeyAdded(bean: KeyEditBean)
        fun onKeysCombined(keyName: String, keyCode: String, indexOffset: Int)
    }
    /**
     * 添加按键
     */
    fun addKey(keyName: String, isCombinekey: Boolean = false) {
        // The caller passes true from the second selected key on, so the first piece is added bare
        // and neither string starts with a symbol. For example, A then B gives A, addSymbol, B for
        // the name and A, separatorSymbol, B for the code.
        if (isCombinekey) {
            this.keyName += GameKeyConstUtil.addSymbol + keyName   //key name
            this.keyCode += GameKeyConstUtil.separatorSymbol + keyName    //key code

        } else {
            this.keyName += keyName   //key name
            this.keyCode += keyName   //key code
        }
        // Shows the display string and then moves the cursor to its end, so the field always ends
        // at the newest key.
        binding.etKeyCode?.setText(this.keyName)
        LogX.infoWithTag(logTag, "addKey hasAddKeyStr=${this.keyName},hasAddKeyCode=${this.keyCode}")
        binding.etKeyCode?.setSelection(this.keyName.length)
    }


    /**
     * 是否更具有底部功能键
     * @param context
     * @return
     */
    private fun hasNavigationBar(context: Context): Boolean {
        // Starts from the framework boolean resource config_showNavigationBar; the result stays
        // false if that resource is not found.
        val res = context.resources
        val resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android")
        var hasNav = false
        if (resourceId > 0) hasNav = res.getBoolean(resourceId)
        try {
            // SystemProperties is reached by reflection because it is not public API. The property
            // qemu.hw.mainkeys overrides the resource: "1" means no bar and "0" means a bar. Any
            // other value, or any exception, keeps the resource result.
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val m = systemPropertiesClass.getMethod("get", String::class.java)
            val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String?
            if ("1" == navBarOverride) {
                hasNav = false
            } else if ("0" == navBarOverride) {
                hasNav = true
            }
        } catch (e: Exception) {
        }
        return hasNav
    }
    /**
     * 设置所有按键是否可用
     */
    private fun setButtonsEnabled(enable: Boolean = true) {
        // Each key's enabled state is the childCheckStateMap entry for its tag when there is one,
        // otherwise the enable argument. initView calls this with the default true.
        binding.apply {
            // With enable true, the block's click listener is cleared. With false, the block gets
            // this dialog as listener, and onClick acts only on the confirm id.
            this.blockAddCustomizeKeyboard.setOnClickListener(if (enable) null else this@KeySelectDialog)
            this.keyEsc.isEnabled = childCheckStateMap[this.keyEsc.tag] ?: enable
            this.keyF1.isEnabled = childCheckStateMap[this.keyF1.tag] ?: enable
            this.keyF2.isEnabled = childCheckStateMap[this.keyF2.tag] ?: enable
            this.keyF3.isEnabled = childCheckStateMap[this.keyF3.tag] ?: enable
            this.keyF4.isEnabled = childCheckStateMap[this.keyF4.tag] ?: enable
            this.keyF5.isEnabled = childCheckStateMap[this.keyF5.tag] ?: enable
            this.keyF6.isEnabled = childCheckStateMap[this.keyF6.tag] ?: enable
            this.keyF7.isEnabled = childCheckStateMap[this.keyF7.tag] ?: enable
            this.keyF8.isEnabled = childCheckStateMap[this.keyF8.tag] ?: enable
            this.keyF9.isEnabled = childCheckStateMap[this.keyF9.tag] ?: enable
            this.keyF10.isEnabled = childCheckStateMap[this.keyF10.tag] ?: enable
            this.keyF11.isEnabled = childCheckStateMap[this.keyF11.tag] ?: enable
            this.keyF12.isEnabled = childCheckStateMap[this.keyF12.tag] ?: enable
            this.keyDel.isEnabled = childCheckStateMap[this.keyDel.tag] ?: enable
            this.keyEnd.isEnabled = childCheckStateMap[this.keyEnd.tag] ?: enable
            this.keyPgUp.isEnabled = childCheckStateMap[this.keyPgUp.tag] ?: enable
            this.keyPgDn.isEnabled = childCheckStateMap[this.keyPgDn.tag] ?: enable
            this.keyHome.isEnabled = childCheckStateMap[this.keyHome.tag] ?: enable
            this.keyStopSign.isEnabled = childCheckStateMap[this.keyStopSign.tag] ?: enable
            this.key1.isEnabled = childCheckStateMap[this.key1.tag] ?: enable
            this.key2.isEnabled = childCheckStateMap[this.key2.tag] ?: enable
            this.key3.isEnabled = childCheckStateMap[this.key3.tag] ?: enable
            this.key4.isEnabled = childCheckStateMap[this.key4.tag] ?: enable
            this.key5.isEnabled = childCheckStateMap[this.key5.tag] ?: enable
            this.key6.isEnabled = childCheckStateMap[this.key6.tag] ?: enable
            this.key7.isEnabled = childCheckStateMap[this.key7.tag] ?: enable
            this.key8.isEnabled = childCheckStateMap[this.key8.tag] ?: enable
            this.key9.isEnabled = childCheckStateMap[this.key9.tag] ?: enable
            this.key0.isEnabled = childCheckStateMap[this.key0.tag] ?: enable
            this.keyMinus.isEnabled = childCheckStateMap[this.keyMinus.tag] ?: enable
            this.keyEqual.isEnabled = childCheckStateMap[this.keyEqual.tag] ?: enable
            this.keyDelIcon.isEnabled = childCheckStateMap[this.keyDelIcon.tag] ?: enable
            this.keyTab.isEnabled = childCheckStateMap[this.keyTab.tag] ?: enable
            this.keyQ.isEnabled = childCheckStateMap[this.keyQ.tag] ?: enable
            this.keyW.isEnabled = childCheckStateMap[this.keyW.tag] ?: enable
            this.keyE.isEnabled = childCheckStateMap[this.keyE.tag] ?: enable
            this.keyR.isEnabled = childCheckStateMap[this.keyR.tag] ?: enable
            this.keyT.isEnabled = childCheckStateMap[this.keyT.tag] ?: enable
            this.keyY.isEnabled = childCheckStateMap[this.keyY.tag] ?: enable
            this.keyU.isEnabled = childCheckStateMap[this.keyU.tag] ?: enable
            this.keyI.isEnabled = childCheckStateMap[this.keyI.tag] ?: enable
            this.keyO.isEnabled = childCheckStateMap[this.keyO.tag] ?: enable
            this.keyP.isEnabled = childCheckStateMap[this.keyP.tag] ?: enable
            this.keyLeftBracket.isEnabled = childCheckStateMap[this.keyLeftBracket.tag] ?: enable
            this.keyRightBracket.isEnabled =
                childCheckStateMap[this.keyRightBracket.tag] ?: enable
            this.keyBackslash.isEnabled = childCheckStateMap[this.keyBackslash.tag] ?: enable
            this.keyCaps.isEnabled = childCheckStateMap[this.keyCaps.tag] ?: enable
            this.keyA.isEnabled = childCheckStateMap[this.keyA.tag] ?: enable
            this.keyS.isEnabled = childCheckStateMap[this.keyS.tag] ?: enable
            this.keyD.isEnabled = childCheckStateMap[this.keyD.tag] ?: enable
            this.keyF.isEnabled = childCheckStateMap[this.keyF.tag] ?: enable
            this.keyG.isEnabled = childCheckStateMap[this.keyG.tag] ?: enable
            this.keyH.isEnabled = childCheckStateMap[this.keyH.tag] ?: enable
            this.keyJ.isEnabled = childCheckStateMap[this.keyJ.tag] ?: enable
            this.keyK.isEnabled = childCheckStateMap[this.keyK.tag] ?: enable
            this.keyL.isEnabled = childCheckStateMap[this.keyL.tag] ?: enable
            this.keySemicolon.isEnabled = childCheckStateMap[this.keySemicolon.tag] ?: enable
            this.keyApostrophe.isEnabled =
                childCheckStateMap[this.keyApostrophe.tag] ?: enable
            this.keyEnter.isEnabled = childCheckStateMap[this.keyEnter.tag] ?: enable
            this.keyShift.isEnabled = childCheckStateMap[this.keyShift.tag] ?: enable
            this.keyZ.isEnabled = childCheckStateMap[this.keyZ.tag] ?: enable
            this.keyX.isEnabled = childCheckStateMap[this.keyX.tag] ?: enable
            this.keyC.isEnabled = childCheckStateMap[this.keyC.tag] ?: enable
            this.keyV.isEnabled = childCheckStateMap[this.keyV.tag] ?: enable
            this.keyB.isEnabled = childCheckStateMap[this.keyB.tag] ?: enable
            this.keyN.isEnabled = childCheckStateMap[this.keyN.tag] ?: enable
            this.keyM.isEnabled = childCheckStateMap[this.keyM.tag] ?: enable
            this.keyComma.isEnabled = childCheckStateMap[this.keyComma.tag] ?: enable
            this.keyPeriod.isEnabled = childCheckStateMap[this.keyPeriod.tag] ?: enable
            this.keySlash.isEnabled = childCheckStateMap[this.keySlash.tag] ?: enable
            this.keyIns.isEnabled = childCheckStateMap[this.keyIns.tag] ?: enable
            this.keyUp.isEnabled = childCheckStateMap[this.keyUp.tag] ?: enable
            this.keyScrLk.isEnabled = childCheckStateMap[this.keyScrLk.tag] ?: enable
            this.keyCombineKey.isEnabled =
                childCheckStateMap[this.keyCombineKey.tag] ?: enable
            this.keyCtrl.isEnabled = childCheckStateMap[this.keyCtrl.tag] ?: enable
            this.keyWin.isEnabled = childCheckStateMap[this.keyWin.tag] ?: enable
            this.keyAlt.isEnabled = childCheckStateMap[this.keyAlt.tag] ?: enable
            this.keySpace.isEnabled = childCheckStateMap[this.keySpace.tag] ?: enable
            this.keyLeft.isEnabled = childCheckStateMap[this.keyLeft.tag] ?: enable
            this.keyDown.isEnabled = childCheckStateMap[this.keyDown.tag] ?: enable
            this.keyRight.isEnabled = childCheckStateMap[this.keyRight.tag] ?: enable
        }
    }
    /**
     * 设置选中监听
     */
    fun setCheckListeners() {
        // Routes every key CheckBox to onCheckedChanged. A key added to the layout needs a line
        // here and in setButtonsEnabled to take part.
        binding.apply {
            this.keyEsc.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyF1.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyF2.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyF3.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyF4.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyF5.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyF6.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyF7.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyF8.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyF9.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyF10.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyF11.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyF12.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyDel.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyEnd.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyPgUp.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyPgDn.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyHome.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyStopSign.setOnCheckedChangeListener(this@KeySelectDialog)
            this.key1.setOnCheckedChangeListener(this@KeySelectDialog)
            this.key2.setOnCheckedChangeListener(this@KeySelectDialog)
            this.key3.setOnCheckedChangeListener(this@KeySelectDialog)
            this.key4.setOnCheckedChangeListener(this@KeySelectDialog)
            this.key5.setOnCheckedChangeListener(this@KeySelectDialog)
            this.key6.setOnCheckedChangeListener(this@KeySelectDialog)
            this.key7.setOnCheckedChangeListener(this@KeySelectDialog)
            this.key8.setOnCheckedChangeListener(this@KeySelectDialog)
            this.key9.setOnCheckedChangeListener(this@KeySelectDialog)
            this.key0.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyMinus.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyEqual.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyDelIcon.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyTab.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyQ.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyW.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyE.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyR.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyT.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyY.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyU.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyI.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyO.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyP.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyLeftBracket.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyRightBracket.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyBackslash.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyCaps.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyA.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyS.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyD.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyF.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyG.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyH.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyJ.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyK.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyL.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keySemicolon.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyApostrophe.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyEnter.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyShift.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyZ.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyX.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyC.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyV.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyB.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyN.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyM.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyComma.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyPeriod.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keySlash.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyIns.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyUp.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyScrLk.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyCombineKey.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyCtrl.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyWin.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyAlt.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keySpace.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyLeft.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyDown.setOnCheckedChangeListener(this@KeySelectDialog)
            this.keyRight.setOnCheckedChangeListener(this@KeySelectDialog)
        }
    }



    private fun initView() {
        //-----dialog样式--------
        binding = GamekeyboardKeySelectBinding.inflate(LayoutInflater.from(context))
        // Kept so that onCheckedChanged and onClick can later find key views by tag.
        rootView = binding.root
        val rootLayout = binding.rootLayout

        // The content must be set before the window is changed below, and before the init block
        // reads the content view.
        setContentView(rootView!!)
        if (hasNavigationBar(context)) {
            window!!.decorView.systemUiVisibility = 2
        }
        // Turns off dimming. FLAG_NOT_TOUCH_MODAL passes touches outside this window to the
        // windows behind it, and FLAG_NOT_FOCUSABLE keeps input focus off this window, so the
        // activity beneath stays usable while the dialog is open.
        window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setDimAmount(0F)
            it.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )
            it.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }
        setCanceledOnTouchOutside(false)
        val window: Window? = window
        window?.setGravity(Gravity.BOTTOM)
        ScreenUtils.getScreenHeight()
        // Full width with the height following the content. Combine mode later replaces the height
        // with fixed values of 276 dp and 220 dp.
        val lp: WindowManager.LayoutParams? = window?.getAttributes()
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.setAttributes(lp)

        setCheckListeners()
        setButtonsEnabled()
        binding.apply {
            // Confirm is the only plain click this dialog handles; onClick checks its id.
            this.confirm.setOnClickListener(this@KeySelectDialog)
        }

    }


    /**
     * 移除按键
     */
    fun removeKey(keyName: String, isCombinekey: Boolean = false) {
        // selectedCount still includes the key being removed, because onCheckedChanged lowers it
        // only after this call. A value of 1 therefore means the last key is leaving, and both
        // strings are cleared.
        if (this.selectedCount == 1) {
            this.keyName = ""
            this.keyCode = ""
        } else {
            // Each string is split on its own symbol and rebuilt without every piece equal to
            // keyName, with a symbol placed only between kept pieces. For example, pieces A, B, C
            // with B removed rebuild as A and C joined by one symbol.
            val arr = this.keyName.split(GameKeyConstUtil.addSymbol)
            val arr2 = this.keyCode.split(GameKeyConstUtil.separatorSymbol)
            var temp = ""
            for (index in arr.indices) {
                if (arr[index] != keyName) {
                    if (temp.isNotEmpty()) {
                        temp += GameKeyConstUtil.addSymbol + arr[index]
                    } else {
                        temp += arr[index]
                    }
                }
            }
            this.keyName = temp
            temp = ""
            for (index in arr2.indices) {
                if (arr2[index] != keyName) {
                    if (temp.isNotEmpty()) {
                        temp += GameKeyConstUtil.separatorSymbol + arr2[index]
                    } else {
                        temp += arr2[index]
                    }
                }
            }
            this.keyCode = temp

        }

        binding.etKeyCode?.setText(this.keyName)

        LogX.infoWithTag(logTag, "removeKey hasAddKeyStr=${this.keyName},hasAddKeyCode=${this.keyCode}")
    }
    /**
     * 选中监听
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Key identity is the view's tag only. Its string form becomes the key name and code of
        // any bean created here.
        val tag = "${buttonView.tag}"
        // Outside combine mode, every key except the combine key is a one-shot press.
        if(!combineMode && !buttonView.tag.equals(keyboard_combinekey)){
            //非组合键模式
            if (isChecked){
                //选中后创建按键
                callback?.onKeyAdded(KeyEditBean(keyType,GameKeyDataBean(GameKeyConstUtil.noKeyId,-1,tag,tag,GameKeyConstUtil.largeKeySize + indexOffset*GameKeyConstUtil.maxPresetCount,GameKeyConstUtil.smallKeySize + indexOffset*GameKeyConstUtil.maxPresetCount,0f,0f,1f,0,false,keyType)))
                // Unchecking below calls this method again with isChecked false. That call takes
                // this same branch and returns at once, leaving the key ready to be pressed again.
                indexOffset++
                //取消选中，本次只是为了创建按键
                buttonView.setChecked(false)
            }

            return
        }
        // Once the limit is reached, a newly checked key is refused. Keys already in children and
        // the combine key pass, so the user can still uncheck. The forced uncheck calls this
        // method again, and the same guard stops that call before any state changes.
        if(selectedCount >= MAX_COMBINEKEY_SIZE && !children.contains(buttonView.tag) && !buttonView.tag.equals(keyboard_combinekey)){
            buttonView.setChecked(false)
            ToastUtil.showCenterToastResId(R.string.Keyboard_game_max_combine_key)
            return
        }
        if (isChecked) {
            // Checking the combine key only switches mode. It makes the window 276 dp high and
            // shows the head area, without adding any piece to the strings.
            if(buttonView.tag.equals(keyboard_combinekey)){
                combineMode = true
                val window: Window? = window
                window?.setGravity(Gravity.BOTTOM)
                ScreenUtils.getScreenHeight()
                val lp: WindowManager.LayoutParams? = window?.getAttributes()
                lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp?.height = ScreenUtil.dp2px(activity, 276f)
                window?.setAttributes(lp)
                binding.head?.visibility = View.VISIBLE
                return
            }
            // The key is recorded in the count, the map and the children list before it is
            // appended. With selectedCount at 2 or more, addKey joins it with symbols; the first
            // key is added bare.
            selectedCount += 1
            childCheckStateMap[tag] = true
            buttonView.tag?.let { children.add(it) }
            val cur: Int = binding.etKeyCode?.getSelectionStart()?:0
            if (selectedCount >= 2) {
                addKey(tag, true)
            } else {
                addKey(tag)
            }
        } else {
            // Unchecking the combine key leaves combine mode: the window shrinks to 220 dp, the
            // head area is hidden and all selection state is cleared.
            if(buttonView.tag.equals(keyboard_combinekey)){
                combineMode = false
                val window: Window? = window
                window?.setGravity(Gravity.BOTTOM)
                ScreenUtils.getScreenHeight()
                val lp: WindowManager.LayoutParams? = window?.getAttributes()
                lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp?.height = ScreenUtil.dp2px(activity, 220f)
                window?.setAttributes(lp)
                binding.head?.visibility = View.GONE
                childCheckStateMap.clear()
                selectedCount = 0
                keyName = ""
                keyCode = ""
                binding.etKeyCode?.setText("")
                // Each remembered key is unchecked and dropped from the list. Because combineMode
                // is already false, each uncheck calls this method again and returns in the first
                // branch without touching the cleared strings.
                val iterator = children.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    rootView?.findViewWithTag<CheckBox>(item)?.setChecked(false)
                    iterator.remove()
                }
                return
            }
            // An ordinary key was unchecked in combine mode, so it is dropped from the map and the
            // list before the strings are rebuilt.
            childCheckStateMap.remove(tag)
            children.remove(buttonView.tag)
            var index = keyName.indexOf(tag)
            if (selectedCount >= 2 && index > 0) {
                removeKey(tag, true)
            } else {
                removeKey(tag)
            }
            // Lowered only after removeKey has seen the old count, then kept from going below
            // zero.
            selectedCount -= 1
            if (selectedCount < 0) {
                selectedCount = 0
            }
        }
    }

    override fun onClick(v: View) {
        // An empty keyName means nothing is selected; the user gets a toast and no key is created.
        if(v.id == R.id.confirm){
            if(keyName.length > 0){
                // For a combination, only the strings and indexOffset are passed on. Selection
                // state is not reset in this branch.
                if(selectedCount > 1){
                    callback?.onKeysCombined(keyName,keyCode,indexOffset)
                    indexOffset++
                }else{
                    // With one key selected, keyCode and keyName are both the single tag, and the
                    // bean uses the same size formula as a one-shot press.
                    callback?.onKeyAdded(KeyEditBean(keyType,GameKeyDataBean(GameKeyConstUtil.noKeyId,-1,keyCode,keyName,GameKeyConstUtil.largeKeySize + indexOffset*GameKeyConstUtil.maxPresetCount,GameKeyConstUtil.smallKeySize + indexOffset*GameKeyConstUtil.maxPresetCount,0f,0f,1f,0,false,keyType)))
                    indexOffset++
                    if(children.size > 0){
                        // This uncheck calls onCheckedChanged again while combineMode is still
                        // true. That call removes the key from the map and list, clears both
                        // strings through removeKey (selectedCount is 1) and brings selectedCount
                        // to 0.
                        rootView?.findViewWithTag<CheckBox>(children[0])?.setChecked(false)
                    }
                    // Unchecking the combine key then runs its exit path: the smaller window, the
                    // hidden head area and the cleared state. The lines that follow reset the
                    // fields again directly.
                    binding.keyCombineKey?.setChecked(false)
                    binding.etKeyCode?.setText("")
                    keyCode = ""
                    keyName = ""
                    selectedCount = 0
                }
            }else{
                ToastUtil.showCenterToastResId(R.string.Keyboard_key_name_not_empty)
            }
        }
    }
}
