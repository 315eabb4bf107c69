/*
 * Renders device search results and highlights each occurrence of the current keyword in the
 * device's remark and in its formatted id text. The bean's string fields set the rest of the row:
 * the status dot, an online or offline OS icon with its background, the control badge, the
 * local-device label and the lock icon. setKeyword and setOnItemClickListener only store values.
 * The keyword takes effect at the next bind, while the listener is read at click time.
 */
package com.valdeto.desktop.device_module.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.utils.DeviceUtils
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.device_module.R
import com.valdeto.desktop.device_module.databinding.ItemSerachDeviceViewBinding

import java.util.regex.Pattern

class SearchDeviceListAdapter(
    val context: Context,
    private val dataList: MutableList<ControlledDeviceBean>
) : RecyclerView.Adapter<SearchDeviceListAdapter.MyViewHolder>() {


    class MyViewHolder(val viewBinding: ItemSerachDeviceViewBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    /**
     * Invoked with the bound device when its row is tapped. While this is null, taps do nothing.
     */
    private var onItemClickListener: ((ControlledDeviceBean) -> Unit)? = null

    /**
     * Starts empty, and highlightMatch skips blank keywords, so no text is highlighted until a
     * keyword is set.
     */
    private var keyword: String = ""

    // 转义正则特殊字符
    private fun escapeRegex(input: String): String {
        // Blank input is returned unchanged.
        if (input.isBlank()) return input
        // The backslash comes first, so backslashes added for later characters are not escaped
        // again. For example, "a.b" becomes "a\.b".
        val specialChars = arrayOf("\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|")
        var result = input
        for (char in specialChars) {
            if (result.contains(char)) {
                result = result.replace(char, "\\$char")
            }
        }
        return result
    }

    // 高亮显示匹配关键字的部分
    private fun highlightMatch(color: Int, input: String?, keyword: String): SpannableString? {
        if (input == null) {
            return null
        }
        // The containment check runs on the escaped forms of both the input and the keyword.
        val safeInput = escapeRegex(input)
        val safeKeyword = escapeRegex(keyword)
        val spannableString = SpannableString(input)
        if (safeInput.contains(safeKeyword) && safeKeyword.isNotBlank()) {
            try {
                // Because the pattern is built from the escaped keyword, it matches the keyword
                // literally: "a.b" matches only "a.b" and never "axb". The matcher runs on the
                // unescaped text, so the match offsets line up with the displayed characters.
                val pattern = Pattern.compile(safeKeyword)
                val matcher = pattern.matcher(spannableString)
                // Each non-overlapping, case-sensitive match gets its own color span.
                while (matcher.find()) {
                    spannableString.setSpan(
                        ForegroundColorSpan(color),
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } catch (e: Exception) {
                // If compiling or matching throws, the error is only logged, and the text is still
                // returned with whatever spans were set before the failure.
                LogX.d("matcherSearchTitle", "error = $e")
            }
        }
        // The text is returned even when nothing matched, so the row always shows it. Only a null
        // input yields null.
        return spannableString
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = ItemSerachDeviceViewBinding.inflate(
            /* inflater = */ ViewUtil.getInflater(parent),
            /* parent = */ parent,
            /* attachToParent = */ false
        )
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val device = dataList[position]

        // 在线状态处理
        val isOnline = "1" == device.isOnline
        val backgroundRes = if (isOnline) R.drawable.shape_circle_45d68a else R.drawable.shape_circle_e9ebef
        holder.viewBinding.ivStatusDot.setBackgroundResource(backgroundRes)
        // The divider is shown only for offline devices.
        holder.viewBinding.dividerView.visibility = if (isOnline) View.GONE else View.VISIBLE

        // 缩略信息
        holder.viewBinding.tvDeviceName.text =
            highlightMatch(Color.parseColor("#0070F9"), device.remark, keyword) ?: ""
        // The id is first formatted through a string resource and then highlighted. A keyword can
        // therefore also match the resource's surrounding text.
        holder.viewBinding.tvDeviceId.text = highlightMatch(
            Color.parseColor("#0070F9"),
            context.getString(R.string.common_no_secret_connect_device_id, device.id),
            keyword
        ) ?: ""

        // 设备类型-图标-缩略信息
        val deviceTypeResId = when (device.os) {
            "2" -> R.drawable.ic_device_list_mode_type_mac_online to R.drawable.ic_device_list_item_bg_mac
            "3" -> R.drawable.ic_device_list_mode_type_ios_online to R.drawable.ic_device_list_item_bg_ios
            "4" -> R.drawable.ic_device_list_mode_type_android_online to R.drawable.ic_device_list_item_bg_android
            "5" -> R.drawable.ic_device_list_mode_type_linux_online to R.drawable.ic_device_list_item_bg_linux
            else -> R.drawable.ic_device_list_mode_type_windows_online to R.drawable.ic_device_list_item_bg_window
        }

        // An offline device keeps the background chosen for its OS, but its icon is swapped for
        // the matching offline version.
        holder.viewBinding.ivDeviceType.setImageResource(
            if (isOnline) deviceTypeResId.first else when (deviceTypeResId.first) {
                R.drawable.ic_device_list_mode_type_windows_online -> R.drawable.ic_device_list_mode_type_windows_offline
                R.drawable.ic_device_list_mode_type_mac_online -> R.drawable.ic_device_list_mode_type_mac_offline
                R.drawable.ic_device_list_mode_type_ios_online -> R.drawable.ic_device_list_mode_type_ios_offline
                R.drawable.ic_device_list_mode_type_android_online -> R.drawable.ic_device_list_mode_type_android_offline
                R.drawable.ic_device_list_mode_type_linux_online -> R.drawable.ic_device_list_mode_type_linux_offline
                else -> R.drawable.ic_device_list_mode_type_windows_offline
            }
        )
        holder.viewBinding.sivDeviceRemote.setImageResource(deviceTypeResId.second)

        // 设备类型-名称-缩略信息
        holder.viewBinding.tvDeviceType.text = DeviceUtils.getSystemName(device.os ?: "")

        // 是否支持控制
        if ("1" == device.controled) {
            holder.viewBinding.llSupportControl.visibility = View.VISIBLE
        } else {
            holder.viewBinding.llSupportControl.visibility = View.GONE
        }

        // 是否是自己
        if (UserPref.getId() == device.id) {
            holder.viewBinding.tvLocalDevice.visibility = View.VISIBLE
        } else {
            holder.viewBinding.tvLocalDevice.visibility = View.GONE
        }

        // 点击回调
        holder.viewBinding.root.setOnClickListener {
            onItemClickListener?.invoke(device)
        }

        // 设备锁显示逻辑
        holder.viewBinding.ivDeviceLock.visibility = if ("0" == device.state) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int = dataList.size

    fun setOnItemClickListener(listener: ((ControlledDeviceBean) -> Unit)?) {
        this.onItemClickListener = listener
    }

    /**
     * This does not refresh the list. Rows already on screen keep their old highlight until they
     * are rebound.
     */
    fun setKeyword(value: String) {
        this.keyword = value
    }
}
