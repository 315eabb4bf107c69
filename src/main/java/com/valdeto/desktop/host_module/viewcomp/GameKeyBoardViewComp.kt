package com.valdeto.desktop.host_module.viewcomp

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.LifecycleOwner
import com.valdeto.desktop.common_module.base_view.ViewComponent
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil
import com.valdeto.desktop.gamekeyboard_module.KeyIdUtils
import com.valdeto.desktop.gamekeyboard_module.PresetKeyboardUtil
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyBoardData
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyDataBean
import com.valdeto.desktop.gamekeyboard_module.bean.KeyEditBean
import com.valdeto.desktop.gamekeyboard_module.bean.KeyTypeEnum
import com.valdeto.desktop.gamekeyboard_module.database.GameKeyBoardSQLiteHelper
import com.valdeto.desktop.gamekeyboard_module.widget.CustomKeyboardTopMenu
import com.valdeto.desktop.gamekeyboard_module.widget.GameKeyboardKeyView
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.utils.KeyboardHelper
import com.valdeto.module_eventbus.BusProvider

/**
 * 远控页的游戏键盘：键盘数据下发后进入游戏键盘模式，显示顶部菜单（编辑或使用），退出时收起。
 * 游戏键盘模式是全局的，发送鼠标事件时（PointerHelper）也要读取。
 * It is the top menu's callback: keys picked in its dialogs stand on a layer over the remote picture,
 * saving stores the keyboard with its keys, and a tapped key of an applied keyboard goes to the far device.
 */
class GameKeyBoardViewComp(private val activity: RemoteActivity, private val binding: ActivityRemoteBinding) :
    ViewComponent(activity), CustomKeyboardTopMenu.IMenuKeyEditResult {

    companion object {
        @Volatile
        private var gameKeyboardMode = false

        fun isGameKeyboardMode(): Boolean = gameKeyboardMode
    }

    private val tag = "GameKeyBoardViewComp"
    private var topMenu: CustomKeyboardTopMenu? = null
    private var keyBoardData: GameKeyBoardData? = null
    private var editMode = false
    private var menuId = 0
    private var needScreenChange = false
    private var keyLayer: ConstraintLayout? = null
    private val keys = mutableListOf<GameKeyDataBean>()

    /** 进入游戏键盘时是否需要切换屏幕方向 */
    val isNeedScreenChange: Boolean
        get() = needScreenChange

    fun setNeedScreenChange(need: Boolean) {
        needScreenChange = need
    }

    fun isGameKeyboardMode(): Boolean = gameKeyboardMode

    override fun observe(): ViewComponent {
        LogX.infoWithTag(tag, "--->>  attach()")
        return super.observe()
    }

    // 顶部菜单在第一次使用时才从 ViewStub 加载
    private fun getTopMenu(): CustomKeyboardTopMenu? {
        if (topMenu == null) {
            val stub = binding.remote.vsCustKeyboarView
            if (stub.parent != null) {
                topMenu = stub.inflate() as? CustomKeyboardTopMenu
                topMenu?.setCallBack(this)
                // the keys stand under the menu, over the remote picture
                keyLayer = ConstraintLayout(activity).also { layer ->
                    val parent = topMenu?.parent as? ViewGroup
                    parent?.addView(layer, parent.indexOfChild(topMenu), ViewGroup.LayoutParams(-1, -1))
                }
            }
        }
        return topMenu
    }

    fun setKeyBoardData(data: GameKeyBoardData?) {
        keyBoardData = data
        if (data == null) {
            exitGameKeyboard()
            return
        }
        gameKeyboardMode = true
        getTopMenu()?.apply {
            keyboardName = data.keyBoardName
            canEdit = data.canEdit != false
            visibility = View.VISIBLE
        }
        binding.remote.clGmaeKeyboardHelp.visibility = View.GONE
        showKeys(GameKeyBoardSQLiteHelper.queryKeyDataByKeyBoardId(data.keyBoardId))
    }

    /** Puts the keyboard's keys on the layer; an applied keyboard's key sends its keys when tapped. */
    private fun showKeys(list: List<GameKeyDataBean>) {
        keys.clear()
        keyLayer?.removeAllViews()
        list.forEach { addKey(it) }
    }

    private fun addKey(key: GameKeyDataBean) {
        val layer = keyLayer ?: return
        if (key.width <= 0f) { // a key new from the menu's dialogs has no size yet
            key.width = when (key.keyType) {
                KeyTypeEnum.KEY_TYPE_STEER_DIRECTION.type, KeyTypeEnum.KEY_TYPE_STEER_WSAD.type -> GameKeyConstUtil.wheelSize
                KeyTypeEnum.KEY_TYPE_NORMAL.type -> GameKeyConstUtil.defaultKeySizeDp
                else -> GameKeyConstUtil.mouseSize
            }
            key.height = key.width
        }
        if (key.x < 0f) key.x = GameKeyConstUtil.baseMargin.toFloat()
        if (key.y < 0f) key.y = GameKeyConstUtil.baseMargin.toFloat()
        keys.add(key)
        val width = if (layer.width > 0) ScreenUtil.px2dp(activity, layer.width.toFloat()).toFloat() else GameKeyConstUtil.screenWidthDp
        val height = if (layer.height > 0) ScreenUtil.px2dp(activity, layer.height.toFloat()).toFloat() else GameKeyConstUtil.screenHeightDp
        PresetKeyboardUtil.addKeyToLayout(activity, key, height, width, layer)
        (layer.getChildAt(layer.childCount - 1) as? GameKeyboardKeyView)?.setOnClickListener {
            if (!editMode) KeyboardHelper.sendKeyNamesAsync(*key.keyValue.split(GameKeyConstUtil.separatorSymbol).toTypedArray())
        }
    }

    override fun onKeyBean(keyBean: KeyEditBean): Boolean {
        addKey(keyBean.bean)
        return true
    }

    override fun onKeyEdit(type: Int, value: Any): Boolean {
        when (type) {
            GameKeyConstUtil.mouseTypeOne -> return saveKeyboard(value.toString())
            GameKeyConstUtil.mouseTypeTwo -> {
                exitGameKeyboard()
                BusProvider.getInstance().post("bus_event_game_keyboard_exit", null)
            }
            GameKeyConstUtil.keyTypeSix -> when (value) {
                GameKeyConstUtil.keyTypeOne -> BusProvider.getInstance().post("bus_event_game_keyboard_touch", null)
                GameKeyConstUtil.keyTypeThree -> BusProvider.getInstance().post("bus_event_game_keyboard_pointer", null)
            }
            GameKeyConstUtil.keyTypeSeven -> BusProvider.getInstance().post("bus_event_start_game_keyboard", null)
            GameKeyConstUtil.keyTypeEight -> { // cancel: the keys go back to the stored ones
                editMode = false
                showKeys(GameKeyBoardSQLiteHelper.queryKeyDataByKeyBoardId(keyBoardData?.keyBoardId ?: GameKeyConstUtil.noKeyId))
            }
            GameKeyConstUtil.keyTypeNine -> editMode = true
            GameKeyConstUtil.keyTypeTen -> BusProvider.getInstance().post("bus_event_game_keyboard_menu_open_keyboard", null)
        }
        return true
    }

    /** Stores the keyboard under [name] with the keys on the layer; a new keyboard gets its id here. */
    private fun saveKeyboard(name: String): Boolean {
        val data = keyBoardData ?: return false
        val isNew = data.keyBoardId == GameKeyConstUtil.noKeyId
        val board = GameKeyBoardData(if (isNew) KeyIdUtils.generateUuidNoDash() else data.keyBoardId, name, data.canEdit, data.type, data.thumbNail, data.alpha)
        keys.forEach {
            it.keyBoardId = board.keyBoardId
            if (it.keyId < 0) it.keyId = KeyIdUtils.nextKeyId()
        }
        val menu = topMenu ?: return false
        val result = if (isNew) menu.saveKeyboardResult(board, keys) else menu.updateKeyboardResult(board, keys)
        if (result != 0) return false // the name is another keyboard's
        keyBoardData = board
        menu.keyboardName = name
        setEditMode(false)
        return true
    }

    fun setEditMode(isEdit: Boolean) {
        editMode = isEdit
        getTopMenu()?.applyState(
            if (isEdit) CustomKeyboardTopMenu.getEditState() else CustomKeyboardTopMenu.getMenuState()
        )
    }

    fun updateTopMenu(isLandscape: Boolean, menuId: Int) {
        this.menuId = menuId
        LogX.infoWithTag(tag, "updateTopMenu isLandscape = $isLandscape, menuId = $menuId")
        getTopMenu()?.resetMenuState()
    }

    fun refreshTopMenu() {
        if (gameKeyboardMode) {
            setEditMode(editMode)
        }
    }

    fun setMenuEnabled(enabled: Boolean) {
        topMenu?.isEnabled = enabled
    }

    /** 显示游戏键盘菜单，时长到后收起为小菜单 */
    fun showGameKeyboardMenu(isLandscape: Boolean, visibilityDuration: Int) {
        val menu = getTopMenu() ?: return
        menu.visibility = View.VISIBLE
        menu.applyState(CustomKeyboardTopMenu.getMenuState())
        if (visibilityDuration > 0) {
            menu.postDelayed({ if (!editMode) menu.hideAllMenus() }, visibilityDuration.toLong())
        }
    }

    /** 点到菜单外时收起展开的菜单 */
    fun onTouchOutsideCheck() {
        if (gameKeyboardMode && !editMode) {
            topMenu?.hideAllMenus()
        }
    }

    fun exitGameKeyboard() {
        gameKeyboardMode = false
        editMode = false
        keyBoardData = null
        keys.clear()
        keyLayer?.removeAllViews()
        topMenu?.apply {
            resetMenuState()
            visibility = View.GONE
        }
        showSystemBars()
    }

    fun showSystemBars() {
        val window = activity.window ?: return
        WindowCompat.getInsetsController(window, window.decorView)?.show(WindowInsetsCompat.Type.systemBars())
    }

    fun hideSystemBars() {
        val window = activity.window ?: return
        WindowCompat.getInsetsController(window, window.decorView)?.apply {
            hide(WindowInsetsCompat.Type.systemBars())
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        gameKeyboardMode = false
        topMenu = null
        super.onDestroy(lifecycleOwner)
    }
}
