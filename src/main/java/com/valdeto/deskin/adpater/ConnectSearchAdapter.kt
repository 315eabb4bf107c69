/*
 * Shows device search results as rows, each with a round OS icon and the device id with every
 * occurrence of the current keyword colored. onBindViewHolder reads the keyword stored by
 * setKeyword and runs both the id and the keyword through MyStringUtil.formatSpaced. It then
 * passes them to matcherSearchTitle, which escapes the keyword with escapeRegex before compiling
 * it as a pattern. Callbacks may come through the constructor or be replaced later by the two
 * setters. Row clicks read the fields when they fire, so a replacement also applies to rows
 * already bound.
 */
package com.valdeto.deskin.adpater

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valdeto.deskin.R
import com.valdeto.deskin.databinding.ItemConnectSearchBinding
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyStringUtil
import com.valdeto.desktop.common_module.utils.ViewUtil
import java.util.regex.Pattern

/**
 * 连接 - 搜索结果
 */
class ConnectSearchAdapter(
    private val context: Context,
    private var dataList: MutableList<ControlledDeviceBean>,
    private var fillContentClick: ((device: ControlledDeviceBean) -> Unit)? = null,
    private var connectClick: ((device: ControlledDeviceBean) -> Unit)? = null,
) : RecyclerView.Adapter<ConnectSearchAdapter.ViewHolder>() {
    /**
     * Holds the search text used for highlighting; it is read only while a row is being bound.
     */
    private var keyword: String = ""


    /**
     * Binds one row: it picks the icon from device.os, colors keyword matches in the formatted id,
     * and wires the three click targets.
     */
    @SuppressLint("SuspiciousIndentation")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = dataList[position]
        // Codes "1" to "5" each have their own background drawable; any other code falls back to
        // the Windows drawable.
        val bgResId = when (device.os) {
            "1" -> {
                // Windows
                R.drawable.ic_device_list_item_bg_window
            }

            "2" -> {
                // Mac
                R.drawable.ic_device_list_item_bg_mac
            }

            "3" -> {
                // Ios
                R.drawable.ic_device_list_item_bg_ios
            }

            "4" -> {
                // Android
                R.drawable.ic_device_list_item_bg_android
            }

            "5" -> {
                // Linux
                R.drawable.ic_device_list_item_bg_linux
            }

            else -> {
                // Windows
                R.drawable.ic_device_list_item_bg_window
            }
        }
        // The id text below is built by matcherSearchTitle from the id and keyword, both passed
        // through the same formatSpaced call; a null result becomes empty text.
        Glide.with(context).load(bgResId).apply(RequestOptions.circleCropTransform())
            .into(holder.binding.deviceIconImage)

        // 文本高亮处理
        holder.binding.deviceNameText.text = matcherSearchTitle(
            Color.BLACK,
            MyStringUtil.formatSpaced(device.id),
            MyStringUtil.formatSpaced(keyword)
        ) ?: ""

        // The icon and the name both fire fillContentClick, while fillContentImage fires
        // connectClick; a null callback makes the click do nothing.
        holder.binding.deviceIconImage.setOnClickListener {
            fillContentClick?.invoke(device)
        }
        holder.binding.deviceNameText.setOnClickListener {
            fillContentClick?.invoke(device)
        }
        holder.binding.fillContentImage.setOnClickListener {
            connectClick?.invoke(device)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    class ViewHolder(val binding: ItemConnectSearchBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemConnectSearchBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return ViewHolder(binding)
    }


    /**
     * 正则表达式匹配关键字符（使用自定义高亮颜色）
     */
    fun matcherSearchTitle(color: Int, value: String?, keyWord: String): SpannableString? {
        // Returns null only for a null value; otherwise a SpannableString of the value is
        // returned, even when nothing matched or compiling failed.
        if (value == null) {
            return null
        }
        // Only the keyword is escaped, so it compiles as a literal pattern, while the containment
        // check below compares the unescaped texts. For
        // example, "a.b" becomes "a\\.b".
        var words = value
        var keywords = escapeRegex(keyWord)

        val spannableString = SpannableString(words)
        // 确保关键字存在于字符串中
        if (words.contains(keyWord) && !keywords.isNullOrBlank()) {
            try {
                // Every match from find() gets its own span in the given color; for example, value
                // "12 312" with keyword "12" gets spans at 0..2 and 4..6.
                val pattern = Pattern.compile(keywords)
                val matcher = pattern.matcher(spannableString)
                while (matcher.find()) {
                    // 子串起始位置
                    val startPos = matcher.start()
                    // 子串结束位置
                    val endPos = matcher.end()
                    spannableString.setSpan(
                        ForegroundColorSpan(color),
                        startPos,
                        endPos,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } catch (e: Exception) {
                // An exception from compiling or spanning is only logged, and any spans set before
                // it stay on the returned string.
                LogX.errorWithTag("matcherSearchTitle", "error = $e")
            }
        }
        return spannableString
    }

    /**
     * 转译正则表达式特殊符号
     */
    fun escapeRegex(word: String): String {
        var tempWord: String = word
        // Blank input is returned unchanged.
        if (word.isNullOrBlank()) {
            return tempWord
        }
        // 正则表达符号
        val specialSymbols = arrayOf("\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|")
        // Backslash is handled first so the backslashes added for later symbols are not escaped
        // again. If it were handled last, "a.b" would become a\\.b, which is a pattern for a
        // backslash followed by any character. Each symbol is replaced everywhere in the word.
        for (char in specialSymbols) {
            if (tempWord.contains(char)) {
                tempWord = tempWord.replace(char, "\\$char")
            }
        }
        return tempWord
    }

    fun setConnectClickListener(listener: ((ControlledDeviceBean) -> Unit)?) {
        this.connectClick = listener
    }

    fun setFillContentClickListener(listener: ((ControlledDeviceBean) -> Unit)?) {
        this.fillContentClick = listener
    }

    /**
     * Only stores the text; rows already bound keep their old highlight until they are bound
     * again.
     */
    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

}
