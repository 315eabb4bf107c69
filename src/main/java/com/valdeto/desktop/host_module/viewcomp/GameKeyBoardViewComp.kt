package com.valdeto.desktop.host_module.viewcomp

import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.LifecycleOwner
import com.valdeto.desktop.common_module.base_view.ViewComponent
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyBoardData
import com.valdeto.desktop.gamekeyboard_module.widget.CustomKeyboardTopMenu
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding

/**
 * 远控页的游戏键盘：键盘数据下发后进入游戏键盘模式，显示顶部菜单（编辑或使用），退出时收起。
 * 游戏键盘模式是全局的，发送鼠标事件时（PointerHelper）也要读取。
 */
class GameKeyBoardViewComp(private val activity: RemoteActivity, private val binding: ActivityRemoteBinding) :
    ViewComponent(activity) {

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
