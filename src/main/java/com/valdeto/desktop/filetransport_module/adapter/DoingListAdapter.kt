/*
 * Shows transfers that are still running (uploads or downloads) as RecyclerView rows, one per
 * DoingFileBean in the supplied list, each with a type icon, name, percentage progress and a state
 * line. onBindViewHolder passes the position to MyViewHolder.bind, which reads the bean, picks the
 * icon through setFileIcon and fills the row. The editState and loadType given at construction
 * decide, for every row, whether an action image or a checkbox is shown and which state texts
 * apply. User actions go back out through OnCallback: a tap on the action image reports the bean,
 * and a checkbox tap flips the bean's isChecked before reporting a selection change.
 */
package com.valdeto.desktop.filetransport_module.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.activity.FileTransportListActivity
import com.valdeto.desktop.filetransport_module.bean.DoingFileBean
import com.valdeto.desktop.filetransport_module.bean.FileListAdapterBeanType
import com.valdeto.desktop.filetransport_module.databinding.ItemOnDoingListBinding

/**
 * editState and loadType are read-only, so switching between normal and edit mode, or between
 * upload and download, needs a new adapter instance; a null dataList is treated as an empty list.
 */
class DoingListAdapter(
    val context: Context,
    val dataList: MutableList<DoingFileBean>?,
    val editState: FileTransportListActivity.EditState,
    val loadType: FileListAdapterBeanType,
    val callback: OnCallback?
) : RecyclerView.Adapter<DoingListAdapter.MyViewHolder>() {
    private val tag = "MyFileTransportListTag"

    /**
     * onSelectionChanged fires only after the bean's isChecked has already been flipped, so the
     * receiver can read the new selection straight from the list.
     */
    interface OnCallback {
        fun onItemClick(doingFileBean: DoingFileBean?)

        fun onSelectionChanged()
    }

    override fun getItemCount(): Int {
        // With a null list the count is zero, so bind never runs and get is never called on null.
        return dataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        // attachToParent is false because RecyclerView adds the row view itself.
        val bd = ItemOnDoingListBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return MyViewHolder(bd)
    }

    /**
     * Checks the name's ending branch by branch and uses the first match, so "photo.jpeg" gets the
     * picture icon. Folders (isFile false) always get the document icon. A null bean returns
     * before any image is set. A null name matches no branch and gets the unknown icon.
     */
    fun setFileIcon(it: ImageView, item: DoingFileBean?) {
        item ?: return
        if (item.isFile) {
            val fileName = item.name
            when {
                fileName?.endsWith(".png") == true ||
                        fileName?.endsWith(".jpg") == true ||
                        fileName?.endsWith(".jpeg") == true -> {
                    it.setImageResource(R.drawable.ic_transport_file_pic)
                }

                fileName?.endsWith("mp4") == true ||
                        fileName?.endsWith("avi") == true -> {
                    it.setImageResource(R.drawable.ic_transport_file_video)
                }

                fileName?.endsWith(".zip") == true ||
                        fileName?.endsWith(".rar") == true -> {
                    it.setImageResource(R.drawable.ic_transport_file_compress)
                }

                fileName?.endsWith(".mp3") == true -> {
                    it.setImageResource(R.drawable.ic_transport_file_music)
                }

                fileName?.endsWith(".doc") == true || fileName?.endsWith(".docx") == true -> {
                    it.setImageResource(R.drawable.ic_transport_file_word)
                }


                fileName?.endsWith(".ppt") == true -> {
                    it.setImageResource(R.drawable.ic_transport_file_ppt)
                }

                fileName?.endsWith(".pdf") == true -> {
                    it.setImageResource(R.drawable.ic_transport_file_pdf)
                }

                fileName?.endsWith(".xlsx") == true || fileName?.endsWith(".xls") == true || fileName?.endsWith(
                    ".csv"
                ) == true -> {
                    it.setImageResource(R.drawable.ic_transport_file_excel)
                }

                fileName?.endsWith(".txt") == true -> {
                    it.setImageResource(R.drawable.ic_transport_file_txt)
                }

                else -> {
                    it.setImageResource(R.drawable.ic_transport_file_unkown)
                }

            }
        } else {
            it.setImageResource(R.drawable.icon_transport_document)
        }
    }


    inner class MyViewHolder(private val binding: ItemOnDoingListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int): Unit = with(binding) {
            // The bean is read again on every bind, so changes made to it elsewhere show up after
            // notifyItemChanged.
            val item = dataList?.get(position)
            setFileIcon(ivFileIcon, item)




            // The listener is set even when the bean is null, and the callback then receives null.
            ivProgressState.setOnClickListener {
                // 点击事件
                callback?.onItemClick(item)
            }





            item?.also {
                tvFileNameNormal.text = it.name
                val downloadedSize = it.downloadedSize
                // A zero fileSize is caught first to avoid dividing by zero, and the row shows 0.
                // Example: 512 of 2048 bytes gives 25.0, so the bar is 25 and the text reads
                // "25.00%".
                val progressNum = if (it.fileSize == 0L) {
                    0.0
                } else {
                    (downloadedSize.toDouble() / it.fileSize.toDouble()) * 100
                }
                if (it.type == FileListAdapterBeanType.TYPE_UPLOAD) {
                    LogX.errorWithTag(tag, "---->> 上传进度：$progressNum")
                } else {
                    LogX.errorWithTag(tag, "---->> 下载进度：$progressNum")
                }
                // toInt cuts off the fraction, so 99.9 puts the bar at 99 while the text still
                // reads "99.90%".
                progressBar.progress = progressNum.toInt()
                // String.format uses the default locale, so the decimal separator follows the
                // device setting.
                val pStr = "%.2f".format(progressNum)
                tvProgress.text = "$pStr%"
            }




            // State codes: 1001/1002 in progress, 1003 paused, 1005 failed
            if (editState == FileTransportListActivity.EditState.TYPE_NORMAL) {
                ivProgressState.visibility = View.VISIBLE
                cbCheckBox.visibility = View.INVISIBLE

                // Download rows handle in-progress, failed and paused states. Upload rows below
                // handle only in-progress and failed.
                if (loadType == FileListAdapterBeanType.TYPE_DOWNLOAD) {
                    when (item?.state) {
                        1001,
                        1002 -> {
                            tvFileState.setTextColor(Color.parseColor("#93949C"))
                            // transferSpeed goes through StringUtil.formatFileSize and gets a
                            // per-second suffix.
                            tvFileState.text = "${StringUtil.formatFileSize(item.transferSpeed)}/s"
                            ivProgressState.setImageResource(R.drawable.ic_transport_progress_doing)
                        }

                        1005 -> {
                            tvFileState.setTextColor(Color.parseColor("#F84D43"))
                            tvFileState.text = context.getString(R.string.transport_download_fail)
                            ivProgressState.setImageResource(R.drawable.ic_transport_progress_reload)
                        }

                        1003 -> {
                            tvFileState.setTextColor(Color.parseColor("#93949C"))
                            tvFileState.text = context.getString(R.string.transport_download_paused)
                            ivProgressState.setImageResource(R.drawable.ic_transport_progress_download_pause)
                        }
                    }
                } else {
                    when (item?.state) {
                        1001,
                        1002 -> {
                            tvFileState.setTextColor(Color.parseColor("#93949C"))
                            tvFileState.text = "${StringUtil.formatFileSize(item.transferSpeed)}/s"
                            // An upload that is in progress shows the cancel image instead of the
                            // progress image, so a tap on it reaches onItemClick with that
                            // meaning.
                            ivProgressState.setImageResource(R.drawable.ic_transport_progress_cancel_upload)
                        }

                        1005 -> {
                            tvFileState.setTextColor(Color.parseColor("#F84D43"))
                            tvFileState.text = context.getString(R.string.transport_upload_fail)
                            ivProgressState.setImageResource(R.drawable.ic_transport_progress_reload)
                        }

                    }
                }
            } else {
                // INVISIBLE rather than GONE keeps both views taking up their space, so the row
                // layout stays the same when the mode changes.
                ivProgressState.visibility = View.INVISIBLE
                cbCheckBox.visibility = View.VISIBLE
                item?.also {
                    tvFileState.text = "${StringUtil.formatFileSize(item.transferSpeed)}/s"
                    cbCheckBox.isChecked = it.isChecked
                    // The click writes the new value into the bean, so the choice survives view
                    // recycling and is read back at the next bind. The row root is disabled while
                    // the item is checked.
                    cbCheckBox.setOnClickListener { _ ->
                        it.isChecked = !it.isChecked
                        cbCheckBox.isChecked = it.isChecked
                        root.isEnabled = !it.isChecked
                        callback?.onSelectionChanged()
                    }
                    // Sets the enabled state on bind to match the stored flag, before any click
                    // happens.
                    root.isEnabled = !it.isChecked
                }
            }

        }
    }

}
