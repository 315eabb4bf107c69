/*
 * Turns taps and long presses on shortcut-key items into keyboard requests sent through
 * KeyboardHelper. A tap sends the bean's key names once, asynchronously. A long press starts a
 * scheduled IO task with a 50 ms period that sends a ReqKeyboard flagged true for each key, stored
 * by bean title. cancelLongPress disposes that task and sends the same keys flagged false, so
 * press and cancel are used as a pair. All three entry points ignore a bean whose command is null
 * or empty.
 */
package com.valdeto.desktop.host_module.vm

import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.req.ReqKeyboard
import com.valdeto.desktop.host_module.utils.KeyboardHelper
import io.reactivex.disposables.Disposable

class CustomShortKeyVm: BaseViewModel() {
    private val tag = "CustomShortKeyVm"

    /**
     * Period passed to the long-press schedule; the task starts with no initial delay.
     */
    private val longPressDelayMillis = 50L

    /**
     * 长按的Disposable
     */
    private val longPressDisposables: MutableMap<String, Disposable> = mutableMapOf()

    override fun onCleared() {
        super.onCleared()
        LogX.i(tag, "onCleared()")
        // Disposes every running long-press task so none keeps sending after the ViewModel is
        // gone; the map entries themselves are left in place.
        longPressDisposables.forEach { item ->
            item.value.dispose()
        }
    }

    /**
     * 取消长按
     */
    fun cancelLongPress(bean: ShortcutKeyBean) {
        val command = bean.command ?: return
        if (command.isEmpty()) {
            return
        }
        LogX.i(tag, "cancelLongPress,   bean = $bean")
        // 取消长按定时器
        longPressDisposables[bean.title]?.dispose()
        // The flag-false requests below are sent even when no task was stored for this title.
        longPressDisposables.remove(bean.title)

        // 发确认按键指令
        KeyboardHelper.sendKeyEvents(*Array(command.size) { index ->
            ReqKeyboard(false, command[index])
        })
    }

    // 点击按键
    fun sendItemClick(bean: ShortcutKeyBean){
        val command = bean.command ?: return
        if(command.isEmpty()){
            return
        }
        LogX.i(tag, "sendItemClick,   command = ${command.contentToString()}")
        KeyboardHelper.sendKeyNamesAsync(*command)
    }

    // 长按按键
    fun sendItemLongPress(bean: ShortcutKeyBean){
        val command = bean.command ?: return
        if(command.isEmpty()){
            return
        }
        LogX.i(tag, "sendItemLongPress,   bean = $bean")
        // A failure while scheduling is only logged at debug level, and no task is stored for the
        // title.
        try {
            // 长按定时任务
            val disposable = AppExecutor.runScheduleIO(
                initialDelay = 0,
                milliseconds = longPressDelayMillis,
                condition = {true},
                block = {
                    // 发确认按键指令
                    KeyboardHelper.sendKeyEvents(*Array(command.size) {
                        // Each key in the command becomes one ReqKeyboard, and all of them go out
                        // together in a single call per run.
                        ReqKeyboard(true, command[it])
                    })
                }
            )

            // Replaces any previous entry for this title and disposes the older timer.
            longPressDisposables.put(bean.title, disposable)?.dispose()
        } catch (e: Exception) {
            LogX.d(tag, "sendItemLongPress error,  msg = $e")
        }
    }
}
