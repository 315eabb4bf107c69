/*
 * Shows finished transfers in a RecyclerView, one row per FinishedFileBean, read by position from
 * the list passed in at construction. Each bind fills the row with an icon chosen by file
 * extension, the name, the formatted size and a relative finish time, and for uploads the remote
 * destination. Row taps and check box toggles go to the optional OnCallback. A toggle writes
 * isChecked back into the bean, so selection lives in the shared list rather than in recycled
 * views, and a null list gives zero rows.
 */
package com.valdeto.desktop.filetransport_module.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.bean.FileListAdapterBeanType
import com.valdeto.desktop.filetransport_module.bean.FinishedFileBean
import com.valdeto.desktop.filetransport_module.databinding.ItemOnFinishListBinding
import java.text.SimpleDateFormat
import java.util.Date

class FinishedListAdapter(
    val context: Context,
    val fileList: List<FinishedFileBean>?,
    val loadType: FileListAdapterBeanType,
    val callback: OnCallback?
) : RecyclerView.Adapter<FinishedListAdapter.MyViewHolder>() {

    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    inner class MyViewHolder(val binding: ItemOnFinishListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // Holders are recycled, so every text, listener, enabled flag and visibility is set again
        // on each bind, with visibility set in both branches, so nothing carries over from the row
        // this holder showed before.
        fun bind(position: Int) {
            // A null list or null entry returns early and leaves the views as they were last
            // bound.
            val fileBean = fileList?.get(position)
            if (fileBean == null) {
                return
            }
            setFileIcon(binding.ivFileIcon, fileBean)
            binding.tvFileNameNormal.text = fileBean.name
            binding.tvFileSize.text = StringUtil.formatFileSize(fileBean.fileSize)
            binding.tvFinishTime.text = formatTime(fileBean.finishTime)
            binding.itemLayout.setOnClickListener {
                callback?.onFileClicked(fileBean)
            }
            binding.cbCheckBox.isChecked = fileBean.isChecked
            // The bean is flipped first and then copied into the check box, so the bean stays the
            // source of truth; a checked row disables its root view, and onSelectionChanged runs
            // after the new state is stored.
            binding.cbCheckBox.setOnClickListener {
                fileBean.isChecked = !fileBean.isChecked
                binding.cbCheckBox.isChecked = fileBean.isChecked
                binding.root.isEnabled = !fileBean.isChecked
                callback?.onSelectionChanged()
            }
            // The listener above only runs on a tap, so a freshly bound row needs its enabled
            // state set from the bean here.
            binding.root.isEnabled = !fileBean.isChecked
            // Only uploads show a destination; other types use GONE so the hidden line takes no
            // space in the row.
            if (loadType == FileListAdapterBeanType.TYPE_UPLOAD) {
                binding.tvFileRemotePath.visibility = View.VISIBLE
                binding.tvFileRemotePath.text = String.format(
                    context.getString(R.string.transport_upload_to_where),
                    fileBean.remotePath
                )
            } else {
                binding.tvFileRemotePath.visibility = View.GONE
            }
        }
    }

    /**
     * Checks run from narrowest to widest, and today must come first because a time from today
     * also counts as this year. For example, a time from earlier today gives the today string plus
     * "14:05". Yesterday gives the yesterday string plus the time, another day this year uses the
     * "MM-dd HH:mm" pattern, and anything older uses the full "yyyy-MM-dd HH:mm" pattern.
     */
    private fun formatTime(timestamp: Long): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val timeFormat = SimpleDateFormat("HH:mm")
        val yesterdayFormat = SimpleDateFormat("MM-dd HH:mm")
        val donarDate = Date(timestamp)
        return when {
            TimeUtil.isToday(timestamp) -> {
                context.getString(R.string.file_trans_today) + timeFormat.format(donarDate)
            }

            TimeUtil.isYesterday(timestamp) -> {
                context.getString(R.string.file_trans_yesterday) + timeFormat.format(donarDate)
            }

            TimeUtil.isThisYear(timestamp) -> {
                yesterdayFormat.format(donarDate)
            }

            else -> dateFormat.format(donarDate)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            ItemOnFinishListBinding.inflate(
                ViewUtil.getInflater(parent),
                parent,
                false
            )
        )
    }

    /**
     * A null bean, or an isFile that is false or null, gets the generic document icon. For files
     * the first matching when branch wins, and endsWith is case-sensitive, so "PHOTO.JPG" gets the
     * unknown icon. A null name makes every check false through ?: false, which also ends at the
     * unknown icon.
     */
    private fun setFileIcon(view: ImageView, fileBean: FinishedFileBean?) {
        if (fileBean != null && fileBean.isFile == true) {
            when {
                fileBean.name?.endsWith(".png") ?: false
                        || fileBean.name?.endsWith(".jpg") ?: false
                        || fileBean.name?.endsWith(".jpeg") ?: false -> {
                    view.setImageResource(R.drawable.ic_transport_file_pic)
                }

                fileBean.name?.endsWith("mp4") ?: false
                        || fileBean.name?.endsWith("avi") ?: false -> {
                    view.setImageResource(R.drawable.ic_transport_file_video)
                }

                fileBean.name?.endsWith(".zip") ?: false || fileBean.name?.endsWith(".rar") ?: false -> {
                    view.setImageResource(R.drawable.ic_transport_file_compress)
                }

                fileBean.name?.endsWith(".mp3") ?: false -> {
                    view.setImageResource(R.drawable.ic_transport_file_music)
                }

                fileBean.name?.endsWith(".doc") ?: false
                        || fileBean.name?.endsWith(".docx") ?: false -> {
                    view.setImageResource(R.drawable.ic_transport_file_word)
                }

                fileBean.name?.endsWith(".ppt") ?: false -> {
                    view.setImageResource(R.drawable.ic_transport_file_ppt)
                }

                fileBean.name?.endsWith(".pdf") ?: false -> {
                    view.setImageResource(R.drawable.ic_transport_file_pdf)
                }

                fileBean.name?.endsWith(".xlsx") ?: false
                        || fileBean.name?.endsWith(".xls") ?: false
                        || fileBean.name?.endsWith(".csv") ?: false -> {
                    view.setImageResource(R.drawable.ic_transport_file_excel)
                }

                fileBean.name?.endsWith(".txt") ?: false -> {
                    view.setImageResource(R.drawable.ic_transport_file_txt)
                }

                else -> {
                    view.setImageResource(R.drawable.ic_transport_file_unkown)
                }
            }
        } else {
            view.setImageResource(R.drawable.icon_transport_document)
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return fileList?.size ?: 0
    }

    /**
     * onFileClicked receives the bean of the tapped row. onSelectionChanged takes no arguments, so
     * the receiver must read isChecked from the beans to find the current selection.
     */
    interface OnCallback {
        fun onFileClicked(bean: FinishedFileBean)
        fun onSelectionChanged()
    }

}
