/*
 * Shows the remote computer's shortcut keys as a horizontal list, turns taps into key or signal
 * requests, and opens an edit dialog. observe() builds the adapter, fills it from a list shared by
 * all instances in the companion object, and subscribes to the edit bus event. The shared list is
 * loaded once for the remote OS and then updated in place when the edit event arrives, keeping
 * each key's pressed state. At most one dialog reference is held, and the dialog's callbacks clear
 * it. observe() must run before hide() or show(), because both touch the lateinit adapter.
 */
package com.valdeto.desktop.host_module.viewcomp

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdeto.desktop.common_module.base_view.ViewComponent
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ShortcutKeyUtil
import com.valdeto.desktop.common_module.utils.viewModels
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.adapter.CustomShortCutKeyAdapter
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.databinding.LayoutCustomHotKeyBinding
import com.valdeto.desktop.host_module.newtoolbar.dialog.ToolbarShortcutKeyDialog
import com.valdeto.desktop.host_module.vm.CustomShortKeyVm
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

class CustomShortCutKeyViewComp(lifecycleOwner: LifecycleOwner, val binding: LayoutCustomHotKeyBinding) :
    ViewComponent(lifecycleOwner), IBus.OnBusEventListener {

    val logTag = "CustomShortCutKeyViewComp"

    private val vm by viewModels<CustomShortKeyVm>()
    private lateinit var customShortCutKeyAdapter: CustomShortCutKeyAdapter
    /**
     * The edit dialog in use; null means the next onEditClick or showDialog builds a new one.
     */
    private var shortcutDialog: ToolbarShortcutKeyDialog? = null

    /**
     * initView must create the adapter before refreshAdapter uses the lateinit field; subscribing
     * last means edit events only arrive once the list exists.
     */
    override fun observe(): ViewComponent {
        initView()
        refreshAdapter()
        BusProvider.instance.subscribe(this, "bus_event_short_cut_edit")
        return super.observe()
    }

    /**
     * Reuses a live dialog rather than building another, and does nothing when no activity is
     * attached.
     */
    private fun onEditClick(v: View) {
        getAttachedActivity()?.let { activity ->
            if (shortcutDialog == null) {
                shortcutDialog = ToolbarShortcutKeyDialog(activity).apply {
                    // The hidden callback also dismisses, while the dismiss callback only drops
                    // the reference because the dialog is already closing.
                    setOnHiddenCallback {
                        shortcutDialog?.dismiss()
                        shortcutDialog = null
                    }
                    setOnDismissCallback {
                        shortcutDialog = null
                    }
                }
            }

            shortcutDialog?.show()
        }
    }

    /**
     * Reads storage only while the shared cache is null, so later hide() and show() calls hand the
     * same list back to the adapter. For a remote that is not Windows, Mac or Linux, the cache
     * stays null and the adapter is left unchanged.
     */
    private fun refreshAdapter() {
        if (cachedShortcuts == null) {
            cachedShortcuts = when {
                RemotePageConfig.instance.isWindowsDevice() -> {
                    CustomizeProcessor.getWindowsShortcutList(getAttachedActivity())
                }

                RemotePageConfig.instance.isMacDevice() -> {
                    CustomizeProcessor.getMacShortcutList(getAttachedActivity())
                }

                RemotePageConfig.instance.isLinuxDevice() -> {
                    CustomizeProcessor.getLinuxShortcutList(getAttachedActivity())
                }

                else -> null
            }
        }
        cachedShortcuts?.let { customShortCutKeyAdapter.setItems(it) }
    }

    /**
     * Drops the reference even when the dialog has already closed, so the next open builds a new
     * dialog.
     */
    fun dismissDialog() {
        if (shortcutDialog != null) {
            if (shortcutDialog?.isShowing == true) {
                shortcutDialog?.dismiss()
            }
            shortcutDialog = null
        }
    }

    /**
     * 事件总线数据回调
     * @param type String
     * @param bundle Bundle?
     */
    override fun onBusEvent(type: String?, bundle: Bundle?) {
        // Only the edit event is handled; it rereads the stored list for the current remote OS.
        when (type) {
            "bus_event_short_cut_edit" -> {
                val bWindows = RemotePageConfig.instance.isWindowsDevice()
                val displayList = when {
                    bWindows -> {
                        CustomizeProcessor.getWindowsShortcutList(getAttachedActivity())
                    }

                    RemotePageConfig.instance.isMacDevice() -> {
                        CustomizeProcessor.getMacShortcutList(getAttachedActivity())
                    }

                    RemotePageConfig.instance.isLinuxDevice() -> {
                        CustomizeProcessor.getLinuxShortcutList(getAttachedActivity())
                    }

                    else -> {
                        null
                    }
                }

                // 保留已缓存项的按下状态
                displayList?.forEach { displayItem ->
                    cachedShortcuts?.forEach {
                        // Commands are compared by array content, and if several cached items
                        // match, the last one's state wins. For example, with A cached as pressed
                        // and a new list [A, B], A starts pressed and B keeps its own state.
                        if (displayItem.command.contentEquals(it.command)) {
                            displayItem.setPress(it.isPress)
                        }
                    }
                }

                // The shared list is changed in place, not replaced. If it was never loaded, the
                // event changes nothing; if the OS matches no branch, the list is emptied.
                cachedShortcuts?.let {
                    it.clear()
                    displayList?.let { it1 -> it.addAll(it1) }

                    customShortCutKeyAdapter.setItems(it)
                }
            }
        }
    }

    companion object {
        /**
         * Shared by every instance and kept until onDestroy sets it to null; null means not loaded
         * yet.
         */
        var cachedShortcuts: MutableList<ShortcutKeyBean>? = null
    }

    /**
     * The platform value passed is 2 for Mac, 3 for Linux, and 1 for anything else, Windows
     * included.
     */
    private fun initView() {
        // The edit dialog loads the shortcut set of the remote device's OS.
        ToolbarShortcutKeyDialog.setPlatform(if (RemotePageConfig.instance.isMacDevice()) 2 else if (RemotePageConfig.instance.isLinuxDevice()) 3 else 1)
        binding.let {
            it.ivSetting.setOnClickListener(this::onEditClick)
            // Press starts a long press and release cancels it, while clear acts as a single tap.
            customShortCutKeyAdapter = CustomShortCutKeyAdapter(it.root.context).apply {
                setClickListener(object : CustomShortCutKeyAdapter.OnShortCutKeyClickListener {
                    override fun onRelease(bean: ShortcutKeyBean) {
                        vm.cancelLongPress(bean)
                    }

                    override fun onPress(bean: ShortcutKeyBean) {
                        vm.sendItemLongPress(bean)
                    }

                    override fun onClear(bean: ShortcutKeyBean) {
                        LogX.infoWithTag(logTag, "bean.command = ${bean.command.contentToString()}")
                        // The choice is made by the command's display title compared with
                        // localized strings. Four titles send a signal request with their own
                        // status instead of the key command.
                        val command = ShortcutKeyUtil.getTitleByCommand(bean.command)
                        // 注销
                        if (command == getAttachedActivity()?.getString(R.string.shortcut_optimize_key_title_logout)) {
                            RemoteSignalConfig.instance.onReq(
                                SignalReqEvent.Builder().apply { reqStatus = 3011 }.build()
                            )
                        } else if (command == getAttachedActivity()?.getString(R.string.shortcut_optimize_key_title_reboot)) {
                            // 重启
                            RemoteSignalConfig.instance.onReq(
                                SignalReqEvent.Builder().apply { reqStatus = 3004 }.build()
                            )
                        } else if (command == getAttachedActivity()?.getString(R.string.shortcut_optimize_key_title_lock)) {
                            // 锁屏
                            RemoteSignalConfig.instance.onReq(
                                SignalReqEvent.Builder().apply { reqStatus = 3006 }.build()
                            )
                        } else if (command == getAttachedActivity()?.getString(R.string.shortcut_optimize_key_title_close_pc)) {
                            // 关机
                            RemoteSignalConfig.instance.onReq(
                                SignalReqEvent.Builder().apply { reqStatus = 3012 }.build()
                            )
                        } else {
                            // Only this title sets the audio flag before sending. A null or empty
                            // command is never sent.
                            if (command == getAttachedActivity()?.getString(R.string.shortcut_optimize_key_command_mac_program_dock)) {
                                RemoteModuleConstant.getInstance().setAudioOn(true)
                            }
                            if (!bean.command.isNullOrEmpty()) {
                                vm.sendItemClick(bean)
                            }
                        }
                    }
                })
            }
            it.rvShortCut.adapter = customShortCutKeyAdapter
            // Keys scroll horizontally in normal order.
            it.rvShortCut.layoutManager = LinearLayoutManager(it.rvShortCut.context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        // Clearing the shared cache makes the next component reload the list from storage.
        BusProvider.instance.unsubscribe(this)
        cachedShortcuts = null
    }

    fun isDialogShowing(): Boolean {
        return shortcutDialog?.isShowing == true
    }

    /**
     * Refreshing while hidden keeps the adapter filled; this needs observe() to have run first.
     */
    fun hide() {
        binding.root.visibility = View.GONE
        refreshAdapter()
    }

    fun show() {
        binding.root.visibility = View.VISIBLE
        refreshAdapter()
    }

    /**
     * Unlike onEditClick, this always closes any earlier dialog and builds a new one.
     */
    fun showDialog() {
        getAttachedActivity()?.let { activity ->
            dismissDialog()
            shortcutDialog = ToolbarShortcutKeyDialog(activity).apply {
                setOnHiddenCallback {
                    shortcutDialog?.dismiss()
                    shortcutDialog = null
                }
                setOnDismissCallback {
                    shortcutDialog = null
                }
            }

            shortcutDialog?.show()
        }
    }
}
