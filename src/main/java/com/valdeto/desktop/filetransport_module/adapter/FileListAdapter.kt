/*
 * Renders a list of PathBean entries as file rows in a RecyclerView, or one empty-state row when
 * the list is empty and fromDown is set. Each row's icon comes from getFileIcon, which tests the
 * bean's type first, then its hidden flag, then its name's extension. Rows share the adapter's
 * data list and change its beans' isSelected and isChecked flags directly on clicks, then report
 * through the optional OnCallBack, so setCallBack must run before clicks can be observed. After
 * bind and after each click, the row border drawable is set from the checkbox state.
 */
package com.valdeto.desktop.filetransport_module.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.bean.PathBean
import com.valdeto.desktop.filetransport_module.databinding.ItemDownloadEmptyViewBinding
import com.valdeto.desktop.filetransport_module.databinding.ItemDownloadFileBinding
import com.valdeto.todesk.module_utils.BaseAppUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * 适用于 文件列表的adapter
 * 选中的 item 边框变化
 */
class FileListAdapter constructor(
    var data: ArrayList<PathBean>?,
    var fromDown: Boolean,
    // 是否展示 选择 按钮
    private val showCheck: Boolean = true
) : RecyclerView.Adapter<FileListAdapter.ViewHolder>() {
    /**
     * View-type code for a real file row; onCreateViewHolder inflates ItemDownloadFileBinding for
     * any type other than emptyViewType.
     */
    private val itemViewType = 0

    // 空数据时的布局展示样式
    private val emptyViewType = 1
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * Rules are tested in order and the first match wins: type 3, then types 8 and 7 by remotePath
     * suffix, then type 2, then isHidden, then the name's extension, ending at the unknown icon.
     */
    private fun getFileIcon(pathBean: PathBean): Int {
        //磁盘盘符，和磁盘图标
        if (pathBean.type == 3) {
            return R.drawable.ic_transport_file_driver
        }
        if (pathBean.type == 8 || pathBean.type == 7) {
            val str = pathBean.remotePath

            // These suffix checks ignore case, so a remotePath ending in "desktop" matches
            // "DeskTop"; if none match, a type 8 or 7 bean falls through to the checks below.
            if (str.endsWith("Music", true)) {
                return R.drawable.ic_transport_shortcut_music
            } else if (str.endsWith("DeskTop", true)) {
                return R.drawable.ic_transport_shortcut_desktop
            } else if (str.endsWith("download", true)) {
                return R.drawable.ic_transport_shortcut_download
            } else if (str.endsWith("videos", true)) {
                return R.drawable.ic_transport_shortcut_video
            } else if (str.endsWith("documents", true)) {
                return R.drawable.ic_transport_shortcut_document
            } else if (str.endsWith("pictures", true)) {
                return R.drawable.ic_transport_shortcut_picture
            }
        }

        if (pathBean.type == 2) {
            return R.drawable.ic_transport_driver_removeable
        }

        // 隐藏的文件
        if (pathBean.isHidden) {
            return R.drawable.ic_transport_file_folder
        }

        // The extension checks below are case-sensitive, so "photo.PNG" skips the picture rule and
        // ends at the unknown icon.
        val nameOrPath: String = pathBean.name
        if (nameOrPath.endsWith(".png") || nameOrPath.endsWith(".jpg") || nameOrPath.endsWith(".jpeg")) {// 图片文件
            return R.drawable.ic_transport_file_pic
        }
        if (nameOrPath.endsWith(".mp4") || nameOrPath.endsWith(".avi")) {// 视频文件
            return R.drawable.ic_transport_file_video
        }

        // 压缩包 zip rar 等
        if (nameOrPath.endsWith(".zip") || nameOrPath.endsWith(".rar")) {
            return R.drawable.ic_transport_file_compress
        }

        // 音频文件
        if (nameOrPath.endsWith(".mp3")) {
            return R.drawable.ic_transport_file_music
        }

        if (nameOrPath.endsWith(".doc") || nameOrPath.endsWith(".docx")) {
            // word
            return R.drawable.ic_transport_file_word
        }

        // ppt
        if (nameOrPath.endsWith(".ppt")) {
            return R.drawable.ic_transport_file_ppt
        }

        // pdf
        if (nameOrPath.endsWith(".pdf")) {
            return R.drawable.ic_transport_file_pdf
        }

        // execl 文件
        if (nameOrPath.endsWith(".xlsx")
            || nameOrPath.endsWith(".xls")
            || nameOrPath.endsWith(".csv")
        ) {
            return R.drawable.ic_transport_file_excel
        }
        // txt文件
        if (nameOrPath.endsWith(".txt")) {
            return R.drawable.ic_transport_file_txt
        }

        return R.drawable.ic_transport_file_unkown
    }

    interface OnCallBack {
        // change 选中的文件
        fun onCheckChanged(pathBean: PathBean)

        // item的点击事件
        fun onItemClick(pathBean: PathBean)
    }

    /**
     * Receives check and click events; while it is null, rows still update their own state but
     * nothing is reported.
     */
    private var callBack: OnCallBack? = null

    fun setCallBack(callBack: OnCallBack?) {
        this.callBack = callBack
    }

    override fun getItemCount(): Int {
        // With a null or empty list and fromDown set, the count is emptyViewType, which is 1,
        // giving exactly one row for the empty view; an empty list with fromDown false shows no
        // rows.
        val size = data?.size ?: 0
        return if (size == 0 && fromDown) {
            emptyViewType
        } else size
    }

    override fun getItemViewType(position: Int): Int {
        // Uses the same empty test as getItemCount, so the single row counted there is always
        // typed as the empty view, whatever its position.
        return if ((data?.size ?: 0) == 0 && fromDown) {
            emptyViewType
        } else itemViewType
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only file rows are bound; the empty view has no data to fill in.
        if (getItemViewType(position) == itemViewType) {
            holder.bind(data, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Both bindings go into the same ViewHolder class, which later tells them apart by binding
        // type.
        return if (emptyViewType == viewType) {
            val binding: ItemDownloadEmptyViewBinding = ItemDownloadEmptyViewBinding.inflate(
                ViewUtil.getInflater(parent), parent, false
            )
            ViewHolder(binding)
        } else {
            val binding: ItemDownloadFileBinding = ItemDownloadFileBinding.inflate(
                ViewUtil.getInflater(parent), parent, false
            )
            ViewHolder(binding)
        }
    }

    /**
     * When false, checkboxes are shown even outside the download list; see the visibility rule in
     * bind.
     */
    var checkEnabled:Boolean = true // 是否能够被选中
    /**
     * Holds either row binding; bind acts only on ItemDownloadFileBinding and indexes the shared
     * list with the adapter position.
     */
    inner class ViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(data: ArrayList<PathBean>?, position: Int) {
            // data must be non-null here.
            if (binding is ItemDownloadFileBinding) {if (data!!.size > 0) {
                val bean = data[position]
                // 修改时间格式
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                TimeZone.setDefault(null)
                // A new formatter is built on each bind, so setting its zone affects only this
                // row; download-list rows keep the default zone.
                if (!fromDown) {
                    // 非下载列表的时间按 UTC 显示
                    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                }

                binding.ivPluin.setImageResource(
                    getFileIcon(bean)
                )

                binding.tvPluinName.text = bean.name

                // 展示文件大小
                if (bean.isHidden) {
                    binding.tvFileSize.visibility = View.GONE
                } else {
                    // A size of 0 hides the field again below, so only nonzero sizes are formatted
                    // by StringUtil.
                    binding.tvFileSize.visibility = View.VISIBLE

                    if (bean.size == 0L) {
                        binding.tvFileSize.visibility = View.GONE
                        binding.tvFileSize.text = ""
                    } else {
                        binding.tvFileSize.visibility = View.VISIBLE
                        binding.tvFileSize.text =
                            StringUtil.formatFileSize(bean.size)
                    }
                }

                // 最后一次修改时间
                if (bean.modifiedTime == 0L) {
                    binding.tvFileTime.visibility = View.GONE
                    binding.tvFileTime.text = ""
                } else {
                    binding.tvFileTime.visibility = View.VISIBLE
                    // modifiedTime holds seconds and is multiplied by 1000 for Date, so a value of
                    // 90 formats as 90,000 ms after the epoch in the chosen zone.
                    binding.tvFileTime.text =
                        dateFormat.format(Date(bean.modifiedTime * 1000L))
                }

                // The checkbox shows only when showCheck is set and either this is the download
                // list or checkEnabled is false; for example, showCheck true, fromDown false and
                // checkEnabled true hide it.
                if (showCheck && (fromDown || !checkEnabled)) {
                    binding.ckDownload.visibility = View.VISIBLE
                } else {
                    binding.ckDownload.visibility = View.GONE
                }
                // Set from the bean on every bind so a recycled view drops the previous row's
                // state; the border set at the end of bind reads this value.
                binding.ckDownload.isChecked = bean.isSelected

                // Toggles this bean, then scans the whole list so that this bean's isChecked
                // records whether any bean in data is selected, then redraws the border and
                // reports the bean.
                binding.ckDownload.setOnClickListener {
                    bean.isSelected =  !bean.isSelected
                    binding.ckDownload.isChecked = bean.isSelected
                    var hasChecked = false
                    for (bean in data) {
                        if (bean.isSelected) {
                            hasChecked = true
                        }
                    }

                    bean.isChecked = hasChecked

                    binding.apply {
                        itemLayout.background = ContextCompat.getDrawable(
                            BaseAppUtil.getAppContext(),
                            if (ckDownload.isChecked) R.drawable.shape_upload_download_item_check else R.drawable.shape_upload_download_item_uncheck
                        )
                    }


                    callBack?.onCheckChanged(bean)
                }

                binding.itemLayout.setOnClickListener {
                    // Selection presence is read before the callback and the toggle, so clicking
                    // an item while nothing is selected only reports onItemClick and does not
                    // select it.
                    val checked = data!!.any { it.isSelected }

                    callBack?.onItemClick(bean)
                    // 已有选中项时，点击 item 切换当前 item 的选中状态
                    if (checked) {
                        bean.isSelected = !bean.isSelected
                        binding.ckDownload.isChecked = bean.isSelected

                        callBack?.onCheckChanged(bean)
                    }

                    // Runs even when nothing toggled, redrawing the border from the checkbox's
                    // current state.
                    binding.apply {
                        itemLayout.background = ContextCompat.getDrawable(
                            BaseAppUtil.getAppContext(),
                            if (ckDownload.isChecked) R.drawable.shape_upload_download_item_check else R.drawable.shape_upload_download_item_uncheck
                        )
                    }

                }

                binding.apply {
                    itemLayout.background = ContextCompat.getDrawable(
                        BaseAppUtil.getAppContext(),
                        if (ckDownload.isChecked) R.drawable.shape_upload_download_item_check else R.drawable.shape_upload_download_item_uncheck
                    )
                }
            } }else if (binding is ItemDownloadEmptyViewBinding) {

            }
        }
    }

    companion object {}
}
