/*
 * Drives a list where the user assembles a keyboard shortcut from checkbox rows, a one-character
 * edit row and a header row holding a name field. Each bean's title is compared with two string
 * resources to pick its row kind, and each kind has a portrait and a landscape layout. The bound
 * edit fields are kept in keyEditText and titleEditText. Every checkbox click or text change reads
 * the whole dataList plus those fields through buildTitle and buildCommand, then reports a fresh
 * ShortcutKeyBean to onItemCallback. The isChecked flags in dataList are the shared state: the
 * handlers flip them in place and both builders read them.
 */
package com.valdeto.desktop.host_module.newtoolbar.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.myprofile_module.utils.EmojiAndSpecialCharInputFilter
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ShortcutKeyUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R

/**
 * dataList is changed in place, because isChecked flags are toggled on its beans, so the caller's
 * list reflects the user's current selection.
 */
class ToolbarKeyboardKeyAdapter(
    private val context: Context,
    /**常见的组合键列表 */
    val dataList: List<ShortcutKeyBean>,
    private val activityOrientation:Int,
    val onItemCallback: OnItemCallback?
) :RecyclerView.Adapter<ToolbarKeyboardKeyAdapter.MyViewHolder>() {
    private val logTag = "ToolbarKeyboardKeyAdapter"
    /**
     * Set when the letter-or-number row is bound and null until then, in which case both builders
     * skip the typed key; only the most recently bound field is kept.
     */
    var keyEditText: EditText? = null
        private set
    /**
     * Set when the header row is bound; while null, buildTitle always composes the name from the
     * selected keys.
     */
    var titleEditText: EditText? = null
        private set
    /**
     * Minimum gap in milliseconds between two toasts of the same kind; each kind has its own
     * timestamp below, so one kind never holds back the other.
     */
    private val toastIntervalMs = 2000
    /**
     * Starting at 0 lets the first toast of each kind show at once.
     */
    private var lastAlertToastTime = 0L
    private var lastWordLimitToastTime = 0L
    /**
     * Distinct tags only; onCreateViewHolder and onBindViewHolder branch on them.
     */
    private val headerViewType = 300
    private val letterOrNumberViewType = 200
    private val keyItemViewType = 100
    /**
     * isOverCheckedLimit is true only above this count, so three checked entries are allowed and a
     * fourth is rejected; the edit row counts once it holds text.
     */
    private val maxCheckedCount = 3

    interface OnItemCallback {
        /**
         * 当用户选择或编辑一个快捷键后回调
         *
         * @param shortcutKey 快捷键对象，包含名称和快捷键命令
         */
        fun onShortcutSelected(shortcutKey: ShortcutKeyBean)
        /**
         * Fired only by the header row's confirm button, which gets a listener only in landscape.
         */
        fun onConfirm()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Row kind depends on the bean's title text, not on position: one resource string marks the
     * edit row, another marks the header, and any other title gives a checkbox row, so two beans
     * with the same marker title both get that kind.
     */
    override fun getItemViewType(position: Int): Int {
        val title = dataList[position].title
        val viewType = if (title == context.getString(R.string.shortcut_optimize_input_letter_or_number)) {
            letterOrNumberViewType
        } else if (title == context.getString(R.string.shortcut_optimize_dielog_name_header)) {
            headerViewType
        } else {
            keyItemViewType
        }
        return viewType
    }

    /**
     * Each layout holds only some of these ids; findViewById returns null for the rest, so fields
     * a row kind does not use stay null. textWatcher keeps the listener added at the last bind so
     * it can be removed on rebind.
     */
    class MyViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {
        var checkBox: CheckBox? = itemView.findViewById(R.id.item_title)
        var titleEdit: EditText? = itemView.findViewById(R.id.item_edit)
        var keyNameEdit: EditText? = itemView.findViewById(R.id.et_shortcut_key_name)
        var confirmButton: Button? = itemView.findViewById(R.id.btn_shortcut_key_confirm)
        var textWatcher: TextWatcher? = null
    }

    /**
     * Joins the key text of every checked bean except the edit row with plus signs, in dataList
     * order, then appends the typed character. With nothing checked and nothing typed the result
     * is empty.
     */
    private fun buildCommand(): String {
        val sb = StringBuilder()
        for (shortcutKeyBean in dataList) {
            if (shortcutKeyBean.isChecked) {
                // The edit row's bean is checked whenever it has text, but its contribution comes
                // from keyEditText below, not from its command.
                if (context.getString(R.string.shortcut_optimize_input_letter_or_number) != shortcutKeyBean.title) {
                    if (sb.isEmpty()) {
                        sb.append(ShortcutKeyUtil.commandToKeyText(shortcutKeyBean.command))
                    } else {
                        sb.append("+" + ShortcutKeyUtil.commandToKeyText(shortcutKeyBean.command))
                    }
                }
            }
        }
        keyEditText?.let {
            if (it.text != null && it.text.isNotEmpty()) {
                if (sb.isEmpty()) {
                    // Only the first character is examined; a character in the isSpecialChar
                    // ranges is replaced by its name, which may itself contain a plus, and any
                    // other character is appended as typed.
                    val codeArr = it.text.toString().toCharArray()
                    if (codeArr.isNotEmpty() && isSpecialChar(codeArr[0].code)) {
                        sb.append(keyCodeToShortcutText(codeArr[0].code))
                    } else {
                        sb.append(it.text.toString())
                    }
                } else {
                    val codeArr = it.text.toString().toCharArray()
                    if (codeArr.isNotEmpty() && isSpecialChar(codeArr[0].code)) {
                        sb.append("+" + keyCodeToShortcutText(codeArr[0].code))
                    } else {
                        sb.append('+')
                        sb.append(it.text)
                    }
                }
            }
        }
        return sb.toString()
    }

    /**
     * The header field's text is the name when it is not blank; otherwise the name is built from
     * the checked beans' titles and the typed text. Example: header empty, beans titled Ctrl and
     * Alt checked in that order, edit field holding a, gives Ctrl+Alt+a. Unlike buildCommand, the
     * typed character is used verbatim here, with no name lookup.
     */
    private fun buildTitle(): String {
        val sb = StringBuilder()
        titleEditText?.let {
            if (it.text.isNotBlank()) {
                sb.append(it.text.toString())
            } else {
                sb.clear()
            }
        }
        if (sb.isBlank()) {
            for (shortcutKeyBean in dataList) {
                if (shortcutKeyBean.isChecked) {
                    if (context.getString(R.string.shortcut_optimize_input_letter_or_number) != shortcutKeyBean.title) {
                        if (sb.isEmpty()) {
                            sb.append(shortcutKeyBean.title)
                        } else {
                            sb.append("+" + shortcutKeyBean.title)
                        }
                    }
                }
            }
            keyEditText?.let {
                if (it.text != null && it.text.isNotEmpty()) {
                    if (sb.isEmpty()) {
                        sb.append(it.text.toString())
                    } else {
                        sb.append('+')
                        sb.append(it.text)
                    }
                }
            }
        }
        return sb.toString()
    }

    /**
     * Counts every checked bean, the edit row included, against maxCheckedCount.
     */
    private fun isOverCheckedLimit(): Boolean {
        var checkedCount = 0
        for (shortcutKeyBean in dataList) {
            if (shortcutKeyBean.isChecked) {
                ++checkedCount
            }
        }
        return checkedCount > maxCheckedCount
    }

    override fun onBindViewHolder(holder: MyViewHolder  , @SuppressLint("RecyclerView") position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == keyItemViewType) {
            holder.checkBox?.text = dataList[position].title
            holder.checkBox?.isChecked = dataList[position].isChecked
            // The bean is toggled first so the limit check sees the new state, and on overflow
            // both bean and box are set back. Example: three entries checked, a fourth click makes
            // four, which exceeds three, so it is undone and the toast shows.
            holder.checkBox?.setOnClickListener {
                dataList[position].isChecked = !dataList[position].isChecked
                if (isOverCheckedLimit()) {
                    holder.checkBox?.isChecked = false
                    dataList[position].isChecked = false
                    showKeyLimitToast()
                } else {
                    val title = buildTitle()
                    val key = buildCommand()
                    // The composed key text is turned back into a command string by
                    // ShortcutKeyUtil before it is reported.
                    onItemCallback?.onShortcutSelected(ShortcutKeyBean(title, ShortcutKeyUtil.keyTextToCommand(key)))
                }
            }
        } else if (viewType == letterOrNumberViewType) {
            keyEditText = holder.titleEdit
            // The listener is added on each bind, and the one from the previous bind is removed
            // first, so a recycled holder carries a single watcher.
            holder.textWatcher?.let { holder.titleEdit?.removeTextChangedListener(it) }
            holder.titleEdit?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Non-empty text marks the edit row's bean checked, and empty text unchecks it.
                override fun afterTextChanged(s: Editable?) {
                    try {
                        dataList[position].isChecked = !TextUtils.isEmpty(s.toString())
                        // Over the limit the text is cleared; that deletion fires this watcher
                        // again with empty text, which unchecks the bean, passes the limit check
                        // and reports the selection without the typed key.
                        if (isOverCheckedLimit()) {
                            showKeyLimitToast()
                            if (s == null) {
                                return
                            }
                            s.delete(0, s.length)
                            return
                        }
                        // Up to one character is reported at once. Longer input is cut to its
                        // first character; that delete re-enters this watcher with one character,
                        // which does the reporting, while this pass only shows the word-limit
                        // toast.
                        if (s.toString().length <= 1) {
                            val title = buildTitle()
                            val key = buildCommand()
                            onItemCallback?.onShortcutSelected(ShortcutKeyBean(title, ShortcutKeyUtil.keyTextToCommand(key)))
                            return
                        }
                        s?.delete(1, s.length)
                        showWordLimitToast()

                    } catch (e: Exception) {
                        // Errors in the handler are logged here rather than passed on to the text
                        // field.
                        LogX.errorWithTag(logTag, "numEditView afterTextChanged error, msg = $e")
                    }
                }
            }.also { holder.textWatcher = it })
        } else if (viewType == headerViewType) {
            titleEditText = holder.keyNameEdit
            holder.textWatcher?.let { holder.keyNameEdit?.removeTextChangedListener(it) }
            holder.keyNameEdit?.addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Any edit of the name reports the whole selection again, so blanking the name
                // falls back to the title composed from the keys.
                override fun afterTextChanged(s: Editable?) {
                    val title = buildTitle()
                    val key = buildCommand()
                    onItemCallback?.onShortcutSelected(ShortcutKeyBean(title, ShortcutKeyUtil.keyTextToCommand(key)))
                }
            }.also { holder.textWatcher = it })
            // Assigning filters replaces any filters the layout put on the field.
            holder.keyNameEdit?.filters = arrayOf<InputFilter>(EmojiAndSpecialCharInputFilter(context, 6, true))
            // In portrait the confirm button gets no listener from this adapter.
            if (activityOrientation == Configuration.ORIENTATION_LANDSCAPE){
                holder.confirmButton?.setOnClickListener {
                    onItemCallback?.onConfirm()
                }
            }
        }
    }

    /**
     * Each view type has a portrait and a landscape layout, and any orientation other than
     * portrait, undefined included, takes the landscape one. The edit row falls into the final
     * branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View? = if (viewType == keyItemViewType) { // 组合键
            if (activityOrientation == Configuration.ORIENTATION_PORTRAIT){
                LayoutInflater.from(context).inflate(R.layout.toolbar_shortcut_keyboard_key_button, parent, false)
            }else{
                LayoutInflater.from(context).inflate(R.layout.toolbar_shortcut_keyboard_key_button_land, parent, false)
            }
        } else if (viewType == headerViewType){
            if (activityOrientation == Configuration.ORIENTATION_PORTRAIT){
                LayoutInflater.from(context).inflate(R.layout.toolbar_shortcut_keyboard_header, parent, false)
            }else{
                LayoutInflater.from(context).inflate(R.layout.toolbar_shortcut_keyboard_header_land, parent, false)
            }
        }else {
            if (activityOrientation == Configuration.ORIENTATION_PORTRAIT){
                LayoutInflater.from(context).inflate(R.layout.toolbar_shortcut_keyboard_key_edit, parent, false)
            }else{
                LayoutInflater.from(context).inflate(R.layout.toolbar_shortcut_keyboard_key_edit_land, parent, false) //数字编辑
            }
        }
        return ToolbarKeyboardKeyAdapter.MyViewHolder(view!!)
    }

    /**
     * Maps a character code to a key name taken from string resources; several codes give the
     * Shift name joined by a plus to another key's name. Every code accepted by isSpecialChar has
     * an entry, so buildCommand never gets the empty string from the else branch.
     */
    private fun keyCodeToShortcutText(keyCode: Int): String {
        return when (keyCode) {
            43 -> context.getString(R.string.shortcut_optimize_key_command_win_plus)
            45 -> context.getString(R.string.key_Minus)
            61 -> context.getString(R.string.key_Equal)
            91 -> context.getString(R.string.key_LeftBracket)
            92 -> context.getString(R.string.key_Backslash)
            93 -> context.getString(R.string.key_RightBracket)
            59 -> context.getString(R.string.key_Semicolon)
            39 -> context.getString(R.string.key_Quote)
            44 -> context.getString(R.string.key_Comma)
            46 -> context.getString(R.string.key_Period)
            47 -> context.getString(R.string.key_Slash)
            96 -> context.getString(R.string.key_Grave)
            33 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_1)
            64 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_2)
            35 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_3)
            36 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_4)
            37 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_5)
            94 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_6)
            38 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_7)
            42 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_8)
            40 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_9)
            41 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_0)
            95 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_Minus)
            63 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_Slash)
            60 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_Comma)
            62 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_Period)
            58 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_Semicolon)
            34 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_Quote)
            123 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_LeftBracket)
            124 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_Backslash)
            125 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_RightBracket)
            126 -> context.getString(R.string.key_Shift) + "+" + context.getString(R.string.key_Grave)
            else -> ""
        }
    }

    /**
     * Shows the key-limit toast at most once per toastIntervalMs, however often the limit is hit.
     */
    private fun showKeyLimitToast() {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastAlertToastTime > toastIntervalMs) {
            ToastUtil.showBlockToastRes(R.string.Alert_Key_Support)
            lastAlertToastTime = currentTimeMillis
        }
    }

    /**
     * The tip is formatted with 1, the single character the edit row accepts.
     */
    private fun showWordLimitToast() {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastWordLimitToastTime > toastIntervalMs) {
            val string =
                context.getString(R.string.shortcut_optimize_word_limit_tips)
            ToastUtil.showBlockToast(String.format(string, 1))
            lastWordLimitToastTime = currentTimeMillis
        }
    }

    /**
     * Four half-open ranges, so the end codes 48, 65, 97 and 127 are excluded; buildCommand uses
     * this to decide whether the typed character needs a name lookup.
     */
    private fun isSpecialChar(charCode: Int):  Boolean {
        return (33 <= charCode && charCode < 48) || (58 <= charCode && charCode < 65) || (91 <= charCode && charCode < 97) || (123 <= charCode && charCode < 127)
    }
}
