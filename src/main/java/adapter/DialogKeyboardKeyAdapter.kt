/*
 * Backs a shortcut-key picker list with three row kinds: checkbox rows for named keys, a
 * one-character text row, and a header row holding a key-name field. Each checkbox toggle or text
 * edit updates the isChecked flags in dataList and rejects the change once more than three entries
 * are checked. Otherwise it rebuilds a display title and a command string from all checked entries
 * plus the text row's content and passes them to callback as a new ShortcutKeyBean. The text field
 * is remembered in numEditView when its row binds, so the builders only see typed text once that
 * row has been bound.
 */
package adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ShortcutKeyUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.utils.EmojiAndSpecialCharInputFilter

/**
 * The beans in dataList are changed in place, because user interaction sets their isChecked flags,
 * so the caller's beans reflect the current selection.
 */
class DialogKeyboardKeyAdapter(
    private var context: Context,
    var dataList: List<ShortcutKeyBean>,
    var callback: OnItemCallback?
) : RecyclerView.Adapter<DialogKeyboardKeyAdapter.MyViewHolder>() {
    private val logTag = "DialogKeyboardKeyAdapter"
    /**
     * Row view types returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; only their distinctness matters.
     */
    private val viewTypeButton = 100
    private val viewTypeEdit = 200
    private val viewTypeHeader = 300
    /**
     * Highest number of checked entries allowed, counting the text row while it holds text; a
     * fourth selection is reverted.
     */
    private val maxCheckedCount = 3
    /**
     * Timestamps of the last shown toast of each kind; they start at 0, so the first toast of each
     * kind is shown.
     */
    private var lastKeyAlertTime: Long = 0
    private var lastWordLimitTime: Long = 0
    /**
     * Set when the text row binds and read by buildTitle and buildCommand; null until that row has
     * been bound.
     */
    var numEditView: EditText? = null
        private set
    /**
     * Set when the header row binds and readable from outside; the adapter itself only assigns its
     * input filters.
     */
    var keyNameEditView: EditText? = null
        private set
    /**
     * Minimum gap in milliseconds between two toasts of the same kind.
     */
    private val toastIntervalMillis = 2000

    interface OnItemCallback {
        fun onShortcutKeyChanged(shortcutKeyBean: ShortcutKeyBean)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var checkBox: CheckBox? = itemView.findViewById<CheckBox>(R.id.item_title)
        var editView: EditText? = itemView.findViewById<EditText>(R.id.item_edit)
        var keyNameEdit: EditText? = itemView.findViewById(R.id.et_shortcut_key_name)
        /**
         * Remembers the watcher attached to editView so a later bind can detach it before adding a
         * new one.
         */
        var textWatcher: TextWatcher? = null
    }

    /**
     * The row kind is chosen by comparing the bean title with localized strings, so a bean whose
     * title equals one of those strings is shown as the text or header row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (dataList[position].title == context.getString(R.string.shortcut_optimize_input_letter_or_number)) {
            viewTypeEdit
        } else if(dataList[position].title == context.getString(R.string.shortcut_optimize_dielog_name_header)) {
            viewTypeHeader
        }else {
            viewTypeButton
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Any view type other than button or header, including the edit type, inflates the
        // text-row layout.
        return MyViewHolder(
            if (viewType == viewTypeButton) {
                LayoutInflater.from(context)
                    .inflate(R.layout.item_shortcut_keyboard_key_button, parent, false)
            } else if(viewType == viewTypeHeader) {
                LayoutInflater.from(context)
                    .inflate(R.layout.item_shortcut_keyboard_header, parent, false)
            } else {
                LayoutInflater.from(context)
                    .inflate(R.layout.item_shortcut_keyboard_key_edit, parent, false)
            }
        )
    }

    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val viewType = getItemViewType(position)

        if (viewType == viewTypeButton) {
            holder.checkBox?.text = dataList[position].title
            holder.checkBox?.isChecked = dataList[position].isChecked
            // The listener keeps the position this holder was bound with and acts on the bean at
            // that index.
            holder.checkBox?.setOnClickListener {
                // The flag is flipped first so that isOverLimit counts the new state; if that
                // makes four checked entries, both the flag and the box go back to unchecked.
                dataList[position].isChecked = !dataList[position].isChecked
                if (isOverLimit()) {
                    holder.checkBox?.isChecked = false // 取消选中当前点击的 CheckBox
                    dataList[position].isChecked = false // 更新数据
                    showKeyAlertToast()
                    return@setOnClickListener
                }
                // 处理选中数据
                val title = buildTitle(position)
                val command = buildCommand(position)
                callback?.onShortcutKeyChanged(
                    ShortcutKeyBean(
                        title, ShortcutKeyUtil.parseCommand(command)
                    )
                )
            }
        } else if (viewType == viewTypeEdit) {
            numEditView = holder.editView
            // Detaching the previous watcher keeps a recycled holder from running several watchers
            // on one field.
            holder.textWatcher?.let { holder.editView?.removeTextChangedListener(it) }
            holder.textWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    try {
                        // The text row counts toward the limit only while it holds text.
                        dataList[position].isChecked = !TextUtils.isEmpty(s.toString())
                        if (isOverLimit()) {
                            showKeyAlertToast()
                            // Clearing the text runs afterTextChanged again with an empty value,
                            // which unchecks this row and sends no callback.
                            s?.delete(0, s.toString().length)
                            return
                        }
                        // Longer input is cut to its first character, so "ab" becomes "a", and a
                        // throttled notice is shown.
                        if (s.toString().length > 1) {
                            s?.delete(1, s.toString().length)
                            showWordLimitToast()
                        }
                        if (!TextUtils.isEmpty(s.toString())) {
                            val title = buildTitle(position)
                            val command = buildCommand(position)
                            callback?.onShortcutKeyChanged(
                                ShortcutKeyBean(
                                    title, ShortcutKeyUtil.parseCommand(command)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Any exception raised during the update is logged here and not rethrown.
                        LogX.errorWithTag(logTag, "numEditView afterTextChanged error, msg = $e")
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {
                }

            }
            holder.editView?.addTextChangedListener(holder.textWatcher)
        }else if (viewType == viewTypeHeader) {
            keyNameEditView = holder.keyNameEdit
            // Replaces the name field's input filters with a single EmojiAndSpecialCharInputFilter
            // on every bind.
            keyNameEditView?.filters = arrayOf<InputFilter>(EmojiAndSpecialCharInputFilter(context, 6, true))
        }
    }

    /**
     * Joins the titles of checked entries other than the text row with "+", then appends the text
     * row's content; with titles A and B checked and "x" typed it returns "A+B+x". When position
     * is 0 the check inside the loop skips every bean, leaving only the typed text.
     */
    private fun buildTitle(position: Int): String {
        val title = StringBuilder()
        for (bean in dataList) {
            if (position == 0) {
                continue
            }
            if (bean.isChecked && bean.title != context.getString(R.string.shortcut_optimize_input_letter_or_number)) {
                if (title.isEmpty()) {
                    title.append(bean.title)
                } else {
                    title.append("+").append(bean.title)
                }
            }
        }
        if (numEditView?.text != null && numEditView?.text?.isNotEmpty() == true) {
            //输入框有数据，用输入框的数据
            if (title.isEmpty()) {
                title.append(numEditView?.text.toString())
            } else {
                title.append("+").append(numEditView?.text.toString())
            }
        }


        return title.toString()
    }

    /**
     * Follows the same order as buildTitle, but each checked bean contributes
     * ShortcutKeyUtil.formatCommand of its command, and typed punctuation is turned into a key
     * label. For example, "?" (code 63) becomes the Shift label, "+", then the Slash label. The
     * caller passes the result through ShortcutKeyUtil.parseCommand.
     */
    private fun buildCommand(position: Int): String {
        val command = StringBuilder()

        for (bean in dataList) {
            if (position == 0) {
                continue
            }

            if (bean.isChecked && bean.title != context.getString(R.string.shortcut_optimize_input_letter_or_number)) {
                if (command.isEmpty()) {
                    command.append(ShortcutKeyUtil.formatCommand(bean.command))
                } else {
                    command.append("+").append(ShortcutKeyUtil.formatCommand(bean.command))
                }
            }
        }
        if (numEditView?.text != null && numEditView?.text?.isNotEmpty() == true) {
            if (command.isEmpty()) {
                val inputText = numEditView?.text.toString()
                // Only the first character is examined. Letters, digits and any other characters
                // are appended exactly as typed.
                if (inputText.toCharArray().isNotEmpty() && isSpecialChar(inputText.toCharArray()[0].code)) {
                    val keyCode = inputText.toCharArray()[0].code
                    command.append(getKeyLabel(keyCode))
                } else {
                    command.append(numEditView?.text.toString())
                }
            } else {
                val inputText = numEditView?.text.toString()
                if (inputText.toCharArray().isNotEmpty() && isSpecialChar(inputText.toCharArray()[0].code)) {
                    val keyCode = inputText.toCharArray()[0].code
                    command.append("+").append(getKeyLabel(keyCode))
                } else {
                    command.append("+").append(numEditView?.text.toString())
                }
            }
        }
        return command.toString()
    }

    /**
     * Counts every checked bean, including the text row, and returns true above maxCheckedCount;
     * three checked boxes plus typed text give 4 and are rejected.
     */
    private fun isOverLimit(): Boolean {
        var count = 0
        for (bean in dataList) {
            if (bean.isChecked) {
                count++
            }
        }
        return count > maxCheckedCount
    }

    // Printable ASCII punctuation: '!'..'/', ':'..'@', '['..'`', '{'..'~'
    private fun isSpecialChar(keyCode: Int): Boolean {
        // Space (32), digits and letters fall outside these ranges, so buildCommand appends them
        // unchanged.
        return ((33 <= keyCode && keyCode < 48) ||
                (58 <= keyCode && keyCode < 65) ||
                (91 <= keyCode && keyCode < 97) ||
                (123 <= keyCode && keyCode < 127))
    }

    /**
     * Maps a punctuation code to the keys that type it. Unshifted symbols give a single key label,
     * and shifted ones give the Shift label, "+" and the base key, so 34 gives Shift+Quote. Code
     * 43 uses its own string resource, and any unlisted code returns an empty string.
     */
    private fun getKeyLabel(keyCode: Int): String {
        return when (keyCode) {
            33 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_1)}"""

            34 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_Quote)}"""

            35 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_3)}"""

            36 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_4)}"""

            37 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_5)}"""

            38 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_7)}"""

            39 -> context.getString(R.string.key_Quote)

            40 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_9)}"""

            41 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_0)}"""

            42 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_8)}"""

            43 -> """${context.getString(R.string.shortcut_optimize_key_command_win_plus)}"""

            44 -> context.getString(R.string.key_Comma)

            45 -> context.getString(R.string.key_Minus)

            46 -> context.getString(R.string.key_Period)

            47 -> context.getString(R.string.key_Slash)

            58 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_Semicolon)}"""

            59 -> context.getString(R.string.key_Semicolon)

            60 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_Comma)}"""

            61 -> context.getString(R.string.key_Equal)

            62 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_Period)}"""

            63 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_Slash)}"""

            64 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_2)}"""

            91 -> context.getString(R.string.key_LeftBracket)

            92 -> context.getString(R.string.key_Backslash)

            93 -> context.getString(R.string.key_RightBracket)

            94 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_6)}"""

            95 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_Minus)}"""

            96 -> context.getString(R.string.key_Grave)

            123 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_LeftBracket)}"""

            124 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_Backslash)}"""

            125 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_RightBracket)}"""

            126 -> """${context.getString(R.string.key_Shift)}+${context.getString(R.string.key_Grave)}"""

            else -> {
                ""
            }
        }
    }

    /**
     * @description 显示单词限制提示
     */
    private fun showWordLimitToast() {
        // At most one word-limit toast is shown per toastIntervalMillis. A call 1500 ms after the
        // last shown toast is dropped, while one 2500 ms after it is shown and resets the
        // timestamp.
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastWordLimitTime > toastIntervalMillis) {
            // 弹出提示
            val tips = context.getString(R.string.shortcut_optimize_word_limit_tips)
            // The argument 1 fills in the one-character limit that the text watcher enforces.
            val formattedTips = String.format(tips, 1)
            ToastUtil.showBlockToast(formattedTips)
            lastWordLimitTime = currentTime
        }
    }

    /**
     * @description 显示按键限制提示
     */
    private fun showKeyAlertToast() {
        // Throttled the same way as showWordLimitToast but with its own timestamp, so the two
        // notices never suppress each other.
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastKeyAlertTime > toastIntervalMillis) {
            ToastUtil.showBlockToastRes(R.string.Alert_Key_Support)
            lastKeyAlertTime = currentTime
        }
    }
}
