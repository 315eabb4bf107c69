/*
 * Shows the in-progress and finished transfers of one direction (upload or download) as rows of an
 * outer RecyclerView. Each row hosts its own nested list adapter, and each header has collapse and
 * bulk-action controls. The host feeds data through setDoingData and setFinishedData; until then
 * both lists are null and the loops here do nothing. The adapter edits those lists in place when
 * tasks are cancelled, retried or deleted. Each task action goes to the UpDownload singleton and
 * is mirrored into the shared GlobalStat.downloadFiles cache, matched by path plus the 100/200
 * record code. Selection changes from the nested adapters reach OnCallback and BusProvider events
 * through updateSelectState.
 */
package com.valdeto.desktop.filetransport_module.adapter

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.core.filetrans_manager.databean.UpDownloadFileBean
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfoForUI
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.UpDownload
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.util.FileListUtil
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.FileUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.activity.FileTransportListActivity
import com.valdeto.desktop.filetransport_module.bean.DoingFileBean
import com.valdeto.desktop.filetransport_module.bean.FileListAdapterBeanType
import com.valdeto.desktop.filetransport_module.bean.FinishedFileBean
import com.valdeto.desktop.filetransport_module.bean.PathBean
import com.valdeto.module_eventbus.BusProvider
import java.io.File

/**
 * Outer adapter for one transfer direction; loadType picks the header labels, the clear dialog
 * variant and which UpDownload cancel call deleteSelected uses, and listener may be null, in which
 * case selection changes only reach the bus.
 */
class UploadAndDownloadAdapter(
    context: Activity,
    private val loadType: FileListAdapterBeanType,
    listener: OnCallback?
) : RecyclerView.Adapter<UploadAndDownloadAdapter.MyViewHolder>() {

    /**
     * Passed to DoingListAdapter only when that adapter is built in initDoingList, so a change
     * reaches the doing row only after a rebind, which setEditState and updateSelectState trigger
     * with notifyDataSetChanged.
     */
    private var editState: FileTransportListActivity.EditState = FileTransportListActivity.EditState.TYPE_NORMAL
    /**
     * Recreated on every header click and kept only so cancelAnimators can stop a rotation still
     * running when the host goes away.
     */
    private var doingArrowAnimator: ObjectAnimator? = null
    private var finishedArrowAnimator: ObjectAnimator? = null

    /**
     * The numeric codes are what getItemViewType returns and what onCreateViewHolder and bindItem
     * switch on to choose layout and setup.
     */
    enum class ItemType(var type: Int) {
        // 进行中标题item
        TYPE_DOING_HEAD(1000),

        // 进行中任务列表item
        TYPE_DOING_LIST(1001),

        // 已完成标题item
        TYPE_FINISH_HEAD(1002),

        // 已完成任务列表item
        TYPE_FINISH_LIST(1003)
    }

    /**
     * Log tag used for the status-button and local-file deletion messages.
     */
    private val TAG = "MyFileTransportListTag"

    private val activity: Activity = context
    /**
     * Position-to-view-type table backing getItemCount and getItemViewType; its order is the order
     * rows appear in the outer list.
     */
    private val itemTypes: MutableList<Int> = mutableListOf()
    private val callback: OnCallback? = listener

    /**
     * The clear-history bottom sheet currently shown; each button that closes it also sets this
     * back to null.
     */
    var dialog: Dialog? = null
    /**
     * Captured when the doing row binds so the doing header can collapse or expand it; while null,
     * header clicks do nothing.
     */
    private var doingRecyclerView: RecyclerView? = null
    private var finishedRecyclerView: RecyclerView? = null
    /**
     * Held by reference from setDoingData and changed in place here (bean states, removals), so
     * the caller's list sees the same edits.
     */
    private var doingList: MutableList<DoingFileBean>? = null
    private var finishedList: MutableList<FinishedFileBean>? = null
    /**
     * Remembers whether the last select-all broadcast was "all selected", so updateSelectState
     * sends the "0" event only when leaving that state, not on every change.
     */
    private var allSelected = false

    /**
     * The doing row is added first, so position 0 is the in-progress list and position 1 the
     * finished list.
     */
    init {
        itemTypes.add(ItemType.TYPE_DOING_LIST.type)
        itemTypes.add(ItemType.TYPE_FINISH_LIST.type)
    }

    /**
     * Told true while any item is checked in the doing list, otherwise whether any finished item
     * is checked.
     */
    interface OnCallback {
        fun onSelectionChanged(isSelectedMode: Boolean)
    }

    /**
     * One holder class serves all four layouts; every bind looks up the view type again and
     * rebuilds the row's views, listeners and nested adapter from the current lists.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Because the row is rebuilt from scratch, each notifyDataSetChanged call here re-creates
         * the nested adapters with fresh data and the current editState.
         */
        fun bindItem(position: Int) {
            val itemViewType = getItemViewType(position)
            when (itemViewType) {
                ItemType.TYPE_DOING_HEAD.type -> {
                    initDoingHeader(itemView)
                }

                ItemType.TYPE_DOING_LIST.type -> {
                    initDoingList(itemView)
                }

                ItemType.TYPE_FINISH_HEAD.type -> {
                    initFinishedHeader(itemView)
                }

                ItemType.TYPE_FINISH_LIST.type -> {
                    initFinishedList(itemView)
                }
            }
        }
    }

    /**
     * Sets the same checked flag on every item of both lists and rebinds so the nested adapters
     * show it; it does not call updateSelectState, so no bus event or callback fires from here.
     */
    fun selectAll(selectAll: Boolean) {
        doingList?.forEach { it.isChecked = selectAll }
        finishedList?.forEach { it.isChecked = selectAll }
        allSelected = selectAll
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindItem(position)
    }

    /**
     * 初始化已完成标题
     */
    private fun initFinishedHeader(view: View) {
        // Sets up the finished header: collapse toggle, item count and the Clear button.
        val headLeftLayout: LinearLayout = view.findViewById(R.id.onFinishLeftLayout)
        val tvFinished: TextView = view.findViewById(R.id.tvFinished)
        val ivOnFinishArrow: View = view.findViewById(R.id.ivOnFinishArrow)
        val tvClear: TextView = view.findViewById(R.id.tvClear)

        // The nested list's visibility is the only record of collapsed state: collapsing rotates
        // the arrow from 0 to -90 degrees and uses GONE so the list takes no space, and expanding
        // runs the reverse rotation.
        headLeftLayout.setOnClickListener {
            finishedRecyclerView?.let {
                if (it.visibility == View.VISIBLE) {
                    // 当前是展开状态，要折叠
                    finishedArrowAnimator =
                        ObjectAnimator.ofFloat(ivOnFinishArrow, "rotation", 0f, -90f)
                    finishedArrowAnimator?.start()
                    it.visibility = View.GONE
                } else {
                    // 当前是折叠状态，要展开
                    finishedArrowAnimator =
                        ObjectAnimator.ofFloat(ivOnFinishArrow, "rotation", -90f, 0f)
                    finishedArrowAnimator?.start()
                    it.visibility = View.VISIBLE
                }
            }
        }

        val finishedStr = activity.getString(R.string.transport_finished)
        // The finished item count is substituted into the string resource's format placeholder.
        tvFinished.text = String.format(finishedStr, finishedList?.size)

        // INVISIBLE rather than GONE keeps the header layout steady; when finishedList is null the
        // size comparison is false, so the button stays visible.
        if (finishedList?.size == 0) {
            tvClear.visibility = View.INVISIBLE
        } else {
            tvClear.visibility = View.VISIBLE
        }

        // Clear checks every finished item first, so the dialog's deleteSelected call (with doing
        // tasks excluded) acts on the whole finished list unless the user unchecks items.
        tvClear.setOnClickListener {
            finishedList?.forEach {
                if (!it.isChecked) {
                    it.isChecked = true
                }
            }
            notifyDataSetChanged()
            showClearHistoryDialog(false)
        }
    }

    /**
     * 初始化已完成list
     */
    private fun initFinishedList(view: View) {
        // A new layout manager and FinishedListAdapter are created on every bind; the reference is
        // kept for the header's collapse toggle.
        finishedRecyclerView = view.findViewById(R.id.rvFinishedList)
        finishedRecyclerView?.layoutManager = LinearLayoutManager(activity)
        val finishedRecyclerViewAdapter =
            FinishedListAdapter(
                activity,
                finishedList,
                loadType,
                object : FinishedListAdapter.OnCallback {
                    override fun onSelectionChanged() {
                        updateSelectState()
                    }

                    // Opens a finished item by what is on disk now: a missing path gives a notice
                    // dialog, a file opens the preview route, a directory opens the upload route;
                    // a null localPath does nothing.
                    override fun onFileClicked(bean: FinishedFileBean) {
                        bean.localPath?.let {
                            val file = File(bean.localPath)
                            if (!file.exists()) {
                                val dialog = DialogUtil.createCancelableNoticeDialog(
                                    activity,
                                    activity.getString(R.string.transport_file_not_exist),
                                    activity.getString(R.string.file_trans_file_deleted),
                                    activity.getString(R.string.confirm),
                                    true,
                                    "dialog_tag_file_not_exists",
                                    null
                                )
                                dialog.show()
                            } else {
                                // PathBean needs a non-null name here, since bean.name!! throws
                                // otherwise.
                                if (!file.isDirectory) {//文件
                                    val bundle = Bundle()
                                    bundle.putParcelable(
                                        "FinishedFileBean",
                                        PathBean(
                                            bean.name!!,
                                            bean.localPath!!,
                                            "",
                                            false,
                                            bean.fileSize,
                                            bean.finishTime
                                        )
                                    )
                                    ToDeskRouter.navigate(
                                        "/filetransport_module/activity/preview",
                                        bundle
                                    )
                                } else {//目录
                                    // Directories go to the upload route with the local path and a
                                    // fromPathType of 3 instead of a PathBean.
                                    val bundle = Bundle()
                                    bundle.putString("os", "")
                                    bundle.putInt("fromPathType", 3)
                                    bundle.putString("localPath", bean.localPath)
                                    ToDeskRouter.navigate(
                                        "/filetransport_module/activity/upload",
                                        bundle
                                    )
                                }
                            }
                        }
                    }
                })
        finishedRecyclerView?.adapter = finishedRecyclerViewAdapter
    }

    /**
     * 初始化进行中标题
     */
    private fun initDoingHeader(view: View) {
        // Sets up the doing header: collapse toggle, task count and the bulk action button whose
        // label also selects its action.
        val headLeftLayout: LinearLayout = view.findViewById(R.id.onDoingLeftLayout)
        val tvDoing: TextView = view.findViewById(R.id.tvOnDoing)
        val ivOnDoingArrow: View = view.findViewById(R.id.ivOnDoingArrow)
        val tvAllUpload: TextView = view.findViewById(R.id.tvAllUpload)

        // Same collapse scheme as the finished header, driven by the doing list's visibility and
        // its own animator field.
        headLeftLayout.setOnClickListener {
            doingRecyclerView?.let {
                if (it.visibility == View.VISIBLE) {
                    // 当前是展开状态，要折叠
                    doingArrowAnimator =
                        ObjectAnimator.ofFloat(ivOnDoingArrow, "rotation", 0f, -90f)
                    doingArrowAnimator?.start()
                    it.visibility = View.GONE
                } else {
                    // 当前是折叠状态，要展开
                    doingArrowAnimator =
                        ObjectAnimator.ofFloat(ivOnDoingArrow, "rotation", -90f, 0f)
                    doingArrowAnimator?.start()
                    it.visibility = View.VISIBLE
                }
            }
        }

        val onGingStr = activity.getString(R.string.transport_ongoing)
        // The in-progress task count is substituted into the string resource's placeholder.
        tvDoing.text = String.format(onGingStr, doingList?.size)

        // Hidden while no task is in progress; INVISIBLE keeps its space in the header.
        if (doingList?.size == 0) {
            tvAllUpload.visibility = View.INVISIBLE
        } else {
            tvAllUpload.visibility = View.VISIBLE
        }

        // Downloads show "all download" if any task is in state 1005 or 1003 (failed or paused per
        // the code's own comments), else "all pause"; for example states [1002, 1003] give "all
        // download", and [1001, 1002] give "all pause".
        if (loadType == FileListAdapterBeanType.TYPE_DOWNLOAD) {
            // 存在失败或暂停的任务时显示全部下载
            val hasStoppedTask = doingList?.any { it.state == 1005 || it.state == 1003 } ?: false
            tvAllUpload.text =
                if (hasStoppedTask) activity.getString(R.string.transport_all_download) else activity.getString(
                    R.string.transport_all_pause
                )
        } else {
            // 存在失败的任务时显示全部上传
            val hasFailedTask = doingList?.any { it.state == 1005 } ?: false
            tvAllUpload.text =
                if (hasFailedTask) activity.getString(R.string.transport_all_upload) else activity.getString(
                    R.string.transport_all_cancel
                )
        }

        // 全部下载、全部暂停
        // 全部上传、全部取消
        tvAllUpload.setOnClickListener {
            // The visible label is the only record of the pending action, so dispatch compares it
            // with the four string resources; they must stay distinct, and each branch flips the
            // label to its opposite action before rebinding.
            val text = tvAllUpload.text.toString()
            when (text) {
                activity.getString(R.string.transport_all_download) -> {
                    resumeAllTasks()
                    tvAllUpload.text = activity.getString(R.string.transport_all_pause)
                    notifyDataSetChanged()
                }

                activity.getString(R.string.transport_all_pause) -> {
                    pauseAllDownloads()
                    tvAllUpload.text = activity.getString(R.string.transport_all_download)
                    notifyDataSetChanged()
                }

                activity.getString(R.string.transport_all_upload) -> {
                    startAllUploads()
                    tvAllUpload.text = activity.getString(R.string.transport_all_cancel)
                    notifyDataSetChanged()
                }

                activity.getString(R.string.transport_all_cancel) -> {
                    cancelDoingTasks()
                    tvAllUpload.text = activity.getString(R.string.transport_all_upload)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 初始化进行中list
     */
    private fun initDoingList(view: View) {
        // Builds the in-progress list on every bind with the current doingList, editState and
        // loadType, and keeps the view for the header toggle.
        doingRecyclerView = view.findViewById(R.id.rvUploadingList)
        doingRecyclerView?.layoutManager = LinearLayoutManager(activity)
        val doingRecyclerViewAdapter =
            DoingListAdapter(
                activity,
                doingList,
                editState,
                loadType,
                object : DoingListAdapter.OnCallback {
                    override fun onSelectionChanged() {
                        updateSelectState()
                    }

                    // Per-task status button: the action depends on transfer type and current
                    // state, and each branch ends with a rebind so the row reflects the new state
                    // or removal.
                    override fun onItemClick(bean: DoingFileBean?) {
                        LogX.i(TAG, "状态按钮点击, bean = $bean")
                        if (bean == null) return
                        when (bean.type) {
                            FileListAdapterBeanType.TYPE_UPLOAD -> {
                                when (bean.state) {
                                    // 上传中，取消上传
                                    1001, 1002 -> {
                                        val deleteList: MutableList<String> = ArrayList()
                                        bean.remotePath?.let {
                                            deleteList.add(it)
                                            UpDownload.getInstance().cancelUpload(deleteList)
                                        }
                                        doingList?.let {
                                            for (doingBean in it) {
                                                if (bean.type == FileListAdapterBeanType.TYPE_UPLOAD) {
                                                    if (bean.remotePath == doingBean.remotePath) {
                                                        doingList?.remove(doingBean)
                                                    }
                                                } else if (bean.localPath == doingBean.localPath) {
                                                    doingList?.remove(doingBean)
                                                }
                                            }
                                        }
                                        removeDoingCache(bean)
                                        notifyDataSetChanged()
                                    }
                                    // 失败态，重新上传
                                    1005 -> {
                                        removeDoingCache(bean)
                                        startUploadTask(bean)
                                        bean.state = 1002
                                        setTaskState(bean, 1002)
                                        notifyDataSetChanged()
                                    }
                                }
                            }

                            FileListAdapterBeanType.TYPE_DOWNLOAD -> {
                                when (bean.state) {
                                    // 下载中，暂停
                                    1001, 1002 -> {
                                        bean.state = 1003
                                        UpDownload.getInstance().pauseDownloadFile(bean.taskId)
                                        setTaskState(bean, 1003)
                                        notifyDataSetChanged()
                                    }
                                    // 暂停状态，恢复下载
                                    1003 -> {
                                        bean.state = 1002
                                        UpDownload.getInstance().resumeDownloadFile(bean.taskId, !bean.isFile, bean.localPath, bean.remotePath, bean.name)
                                        setTaskState(bean, 1002)
                                        notifyDataSetChanged()
                                    }
                                    // 失败态，删除本地文件后重新下载
                                    1005 -> {
                                        removeDoingCache(bean)
                                        val deleteResult = FileUtil.deletePath(bean.localPath)
                                        LogX.i(TAG, "deleteResult = $deleteResult")
                                        startDownloadTask(bean)
                                        bean.state = 1002
                                        setTaskState(bean, 1002)
                                        notifyDataSetChanged()
                                    }
                                }
                            }

                            else -> {}
                        }
                    }
                })
        doingRecyclerView?.adapter = doingRecyclerViewAdapter
    }

    /**
      * 取消正在上传/下载
     */
    private fun cancelDoingTasks() {
        // Cancels every task in state 1001 or 1002 as uploads, removing each from the cache and
        // from doingList, then sends all collected remote paths in one cancelUpload call, which
        // also runs with an empty list.
        val deleteList: MutableList<String> = ArrayList()
        doingList?.let {
            for (bean in it) {
                // 不是下载列表，则为上传列表
                if (bean.state == 1001 || bean.state == 1002) {
                    bean.remotePath?.let { path -> deleteList.add(path) }
                    removeDoingCache(bean)
                    doingList?.remove(bean)
                }
            }
        }
        UpDownload.getInstance().cancelUpload(
            deleteList
        )
    }

    /**
     * 开始所有下载
     */
    private fun resumeAllTasks() {
        // Resumes paused tasks by taskId and starts new downloads for failed ones;
        // setTaskState(1002) runs for every bean whatever its state, while only paused beans get
        // their own state set to 1002 here.
        doingList?.let { list ->
            for (bean in list) {
                when (bean.state) {
                    // 暂停状态
                    1003 -> {
                        bean.state = 1002
                        UpDownload.getInstance().resumeDownloadFile(bean.taskId, !bean.isFile, bean.localPath, bean.remotePath, bean.name)
                    }
                    // 失败态，恢复会重新创建
                    1005 -> {
                        startDownloadTask(bean)
                    }
                }
                setTaskState(bean, 1002)
            }
        }
    }

    /**
     * 暂停所有
     */
    private fun pauseAllDownloads() {
        // Only beans in 1001 or 1002 are paused; their bean state and UpDownload task change, and
        // GlobalStat.downloadFiles is not touched here.
        doingList?.let {
            for (bean in it) {
                if (bean.state == 1002 || bean.state == 1001) {
                    bean.state = 1003
                    UpDownload.getInstance().pauseDownloadFile(bean.taskId)
                }
            }
        }
    }

    /**
     * 开始所有上传
     */
    private fun startAllUploads() {
        // Gathers every failed upload into one list so a single startUpload call restarts them
        // all, marking each bean and its cache entry as 1002 first; with no failed tasks it passes
        // an empty list.
        val uploadFileList = ArrayList<FileInfoForUI>()
        doingList?.let {
            for (bean in it) {
                // 显示全部上传，代表都是失败状态
                if (bean.state == 1005) {
                    uploadFileList.add(
                        FileInfoForUI(
                            bean.localPath,
                            bean.remotePath,
                            bean.name,
                            0,
                            !bean.isFile,
                            bean.fileSize
                        )
                    )
                    bean.state = 1002
                    setTaskState(bean, 1002)
                }
            }
        }
        UpDownload.getInstance().startUpload(uploadFileList)
    }

    /**
     * 重新下载任务
     * @param bean DoingFileBean
     */
    private fun startDownloadTask(bean: DoingFileBean) {
        // Wraps one bean's paths, name, size and the inverse of isFile into a single-item list for
        // startDownload.
        val downloadList = ArrayList<FileInfoForUI>()
        downloadList.add(
            FileInfoForUI(
                bean.localPath,
                bean.remotePath,
                bean.name,
                0,
                !bean.isFile,
                bean.fileSize
            )
        )
        UpDownload.getInstance().startDownload(downloadList)
    }

    /**
     * 重新上传任务
     * @param bean DoingFileBean
     */
    private fun startUploadTask(bean: DoingFileBean) {
        // Same wrapping as startDownloadTask, sent to startUpload instead.
        val fileList = ArrayList<FileInfoForUI>()
        fileList.add(
            FileInfoForUI(
                bean.localPath,
                bean.remotePath,
                bean.name,
                0,
                !bean.isFile,
                bean.fileSize
            )
        )
        UpDownload.getInstance().startUpload(fileList)
    }

    /**
     * 设置任务状态
     * @param bean DoingFileBean
     * @param state Int
     */
    fun setTaskState(bean: DoingFileBean, state: Int) {
        // 100 为上传记录，200 为下载记录
        val oldType = if (bean.type == FileListAdapterBeanType.TYPE_UPLOAD)
            100
        else
            200
        // Updates GlobalStat entries whose local path and record code match the bean: every match
        // for most states, but only the first match for 1003, which also gets downloadedSize; for
        // example, two matching 200 entries both change for state 1002, while only the first
        // changes for 1003.
        val list = GlobalStat.downloadFiles
        for (fileBean in list) {
            if (fileBean.fileLocalPath == bean.localPath && fileBean.fileType == oldType) {
                fileBean.fileState = state
                if (1003 == state) {
                    fileBean.downloadedSize = bean.downloadedSize
                    break
                }
            }
        }
    }

    /**
     * Row count comes from itemTypes alone, whatever the sizes of the data lists.
     */
    override fun getItemCount() = itemTypes.size

    override fun getItemViewType(position: Int) = itemTypes[position]

    /**
     * 根据list内item选中状态更新全选状态
     */
    private fun updateSelectState() {
        // Recomputes selection from both lists after a nested adapter reports a change, then
        // updates select-all, edit mode and listeners.
        var currentSelectedCount = 0
        doingList?.forEach {
            if (it.isChecked) {
                currentSelectedCount++
            }
        }
        currentSelectedCount += finishedList?.count { it.isChecked } ?: 0

        // This requires finishedList to be set whenever doingList is; for example, 2 of 2 doing
        // plus 1 of 3 finished checked gives 3 against 5, so not all are selected.
        val isAllSelected =
            doingList?.let { currentSelectedCount == it.size + finishedList!!.size } ?: false
        // The "1" event is sent on every check while all are selected; the "0" event only on the
        // move away from all selected.
        if (isAllSelected) {
            allSelected = true
            BusProvider.getInstance().send(
                "bus_file_transport_select_all",
                Bundle().apply { putInt("selectAll", 1) })

        } else if (allSelected) {
            allSelected = false
            BusProvider.getInstance().send(
                "bus_file_transport_select_all",
                Bundle().apply { putInt("selectAll", 0) })
        }

        val doingSelectedCount = doingList?.count { it.isChecked } ?: 0
        val finishedSelectedCount = finishedList?.count { it.isChecked } ?: 0

        // Any checked in-progress task reports selection mode and returns early, leaving editState
        // and the edit-state bus event unchanged.
        if (doingSelectedCount > 0) {
            callback?.onSelectionChanged(true)
            return
        }

        // With no doing item checked, edit mode follows the finished selections, and rows rebind
        // only when the mode actually changes.
        val isEditMode = finishedSelectedCount > 0
        val newState = if (isEditMode) FileTransportListActivity.EditState.TYPE_EDIT else FileTransportListActivity.EditState.TYPE_NORMAL
        if (editState != newState) {
            editState = newState
            notifyDataSetChanged()
        }
        callback?.onSelectionChanged(isEditMode)
        // Tells bus listeners whether anything is checked; at this point the doing count is zero,
        // so this reduces to whether any finished item is checked.
        BusProvider.getInstance().send(
            "bus_file_update_edit_state",
            Bundle().apply {
                putBoolean(
                    "bus_file_update_edit_state",
                    (doingSelectedCount + finishedSelectedCount) > 0
                )
            })
    }

    /**
     * Removes checked items from the lists, caches and records; the caller must rebind afterwards,
     * as showClearHistoryDialog does. Doing tasks are cancelled in one batch through the call that
     * matches loadType, and deleteLocalFile also removes files on disk.
     */
    fun deleteSelected(includeDoing: Boolean, deleteLocalFile: Boolean) {
        if (includeDoing) {
            val deleteList: MutableList<String> = ArrayList()
            doingList?.let {
                    for (bean in it) {
                        if (bean.isChecked) {
                            doingList?.remove(bean)
                            bean.remotePath?.let { path -> deleteList.add(path) }
                            removeDoingCache(bean)
                            if (deleteLocalFile) {
                                val localDelete = FileUtil.deletePath(bean.localPath)
                                LogX.i(TAG, "doing本地文件删除 localDelete = $localDelete  localPath = ${bean.localPath}")
                            }

                        }
                    }
            }
            if (loadType == FileListAdapterBeanType.TYPE_DOWNLOAD) {
                UpDownload.getInstance().cancelDownload(
                    deleteList
                )
            } else {
                UpDownload.getInstance().cancelUpload(
                    deleteList
                )
            }
        }
        // Finished items are removed from the list, from GlobalStat and from the persisted
        // FileUserPerf records through removeFinishedItem.
        finishedList?.let {
                for (bean in it) {
                    if (bean.isChecked) {
                        finishedList?.remove(bean)
                        removeFinishedItem(bean)
                        if (deleteLocalFile) {
                            val localDelete = FileUtil.deletePath(bean.localPath)
                            LogX.i(TAG, "finish本地文件删除 localDelete = $localDelete")
                        }
                    }
                }
        }
    }

    /**
     * Uploads are matched by remote path with code 100 and downloads by local path with code 200,
     * and every match is removed; the following notify call lets listeners react if that list is
     * now empty.
     */
    private fun removeDoingCache(bean: DoingFileBean) {
        if (bean.type == FileListAdapterBeanType.TYPE_UPLOAD) {
            for (downloadFile in GlobalStat.downloadFiles) {
                if (bean.remotePath == downloadFile.fileRemotePath && downloadFile.fileType == 100) {
                    GlobalStat.downloadFiles.remove(downloadFile)
                }
            }
            FileListUtil.notifyUploadListEmpty()
        } else {
            for (downloadFile in GlobalStat.downloadFiles) {
                if (bean.localPath == downloadFile.fileLocalPath && downloadFile.fileType == 200) {
                    GlobalStat.downloadFiles.remove(downloadFile)
                }
            }
            FileListUtil.notifyDownloadListEmpty()
        }
    }

    /**
     * Drops the finished record from the in-memory cache (all entries with the same local path and
     * code) and from the persisted list, where only the first record whose remote path (upload) or
     * local path (download) matches is removed before saving.
     */
    fun removeFinishedItem(bean: FinishedFileBean) {
        val oldType = if (bean.type == FileListAdapterBeanType.TYPE_UPLOAD) {
            100
        } else {
            200
        }
        val list: MutableList<UpDownloadFileBean> = GlobalStat.downloadFiles
        for (fileBean in list) {
            if (bean.localPath == fileBean.fileLocalPath && fileBean.fileType == oldType) {
                list.remove(fileBean)
            }
        }
        if (bean.type == FileListAdapterBeanType.TYPE_UPLOAD) {
            val uploadList = FileUserPerf.getUploadRecords()
            for (record in uploadList) {
                if (bean.remotePath == record.fileRemotePath) {
                    uploadList.remove(record)
                    break
                }
            }
            FileUserPerf.saveUploadRecords(uploadList)
        } else {
            val downloadList = FileUserPerf.getDownloadRecords()
            for (record in downloadList) {
                if (bean.localPath == record.fileLocalPath) {
                    downloadList.remove(record)
                    break
                }
            }
            FileUserPerf.saveDownloadRecords(downloadList)
        }

        // Both notify calls run whatever the bean type.
        FileListUtil.notifyUploadListEmpty()
        FileListUtil.notifyDownloadListEmpty()
    }

    fun getActivity() = activity

    /**
     * 显示清除历史记录选项弹窗
     * 下载清除：仅清除列表、清除并删除本地文件、取消
     * 上传清除：清除列表、取消
     */
    fun showClearHistoryDialog(isDoingSelected: Boolean) {
        // Downloads get a three-option sheet (clear only, clear and delete files, cancel); uploads
        // get clear or cancel with no file deletion. Every closing path sends the select-page
        // update event so the host can refresh, and isDoingSelected is passed on to
        // deleteSelected.
        if (loadType == FileListAdapterBeanType.TYPE_DOWNLOAD) {
            dialog = DialogUtil.createFullWidthDialog(
                activity,
                R.layout.dialog_download_history_clear,
                16,
                "file_transport_download_clear"
            )
            dialog?.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
            dialog?.window?.setGravity(Gravity.BOTTOM)
            val tvClearOnly = dialog?.findViewById<TextView>(R.id.tvClearOnly)
            val tvClearAndDelete = dialog?.findViewById<TextView>(R.id.tvClearAndDelete)
            val tvCancel = dialog?.findViewById<TextView>(R.id.tvCancel)

            tvClearOnly?.setOnClickListener {
                deleteSelected(isDoingSelected, false)
                notifyDataSetChanged()
                dialog?.dismiss()
                dialog = null
                BusProvider.getInstance().send("bus_file_transport_update_select_page", null)
            }

            // The sheet is dismissed right away and deletion waits for the confirm callback, so
            // dismissing the confirmation deletes nothing and only sends the update event.
            tvClearAndDelete?.setOnClickListener {
                // 清除并删除本地文件前弹窗二次确认
                val dialogSure = DialogUtil.createColoredButtonDialog(
                    activity,
                    activity.getString(
                        R.string.file_transport_delete_dialog_title
                    ),
                    activity.getString(
                        R.string.file_transport_delete_dialog_content
                    ),
                    activity.getString(R.string.transport_delete),
                    true,
                    "dialog_tag_confirm_delete_2",
                    ContextCompat.getColor(activity, R.color.color_F04A3E)
                ) {
                    deleteSelected(isDoingSelected, true)
                    notifyDataSetChanged()
                    BusProvider.getInstance().send("bus_file_transport_update_select_page", null)
                }
                dialogSure.show()
                val negativeBtn  = dialogSure.findViewById<Button>(R.id.negative_btn)
                negativeBtn.setOnClickListener {
                    dialogSure.dismiss()
                    BusProvider.getInstance().send("bus_file_transport_update_select_page", null)
                }
                dialog?.dismiss()
                dialog = null
            }

            tvCancel?.setOnClickListener {
                dialog?.dismiss()
                dialog = null
                BusProvider.getInstance().send("bus_file_transport_update_select_page", null)
            }
        } else {
            dialog = DialogUtil.createFullWidthDialog(
                activity,
                R.layout.dialog_upload_history_clear,
                16,
                "file_transport_upload_clear"
            )
            dialog?.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
            dialog?.window?.setGravity(Gravity.BOTTOM)
            val tvConfirmClear = dialog?.findViewById<TextView>(R.id.tvConfirmClear)
            val tvCancel = dialog?.findViewById<TextView>(R.id.tvCancel)

            tvConfirmClear?.setOnClickListener {
                deleteSelected(isDoingSelected, false)
                notifyDataSetChanged()
                dialog?.dismiss()
                dialog = null
                BusProvider.getInstance().send("bus_file_transport_update_select_page", null)
            }
            tvCancel?.setOnClickListener {
                dialog?.dismiss()
                dialog = null
                BusProvider.getInstance().send("bus_file_transport_update_select_page", null)
            }
        }

        dialog?.show()
    }

    /**
     * 显示清除历史记录选项弹窗（包含进行中列表）
     */
    fun showClearDialog() {
        // Same dialog, but deletion also covers checked in-progress tasks.
        showClearHistoryDialog(true)
    }

    /**
     * Any view type other than the three listed falls through to the finished-list layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return when (viewType) {
            ItemType.TYPE_DOING_HEAD.type -> {
                MyViewHolder(
                    LayoutInflater.from(activity)
                        .inflate(
                            R.layout.item_upload_download_type_doing_head,
                            parent,
                            false
                        )
                )
            }

            ItemType.TYPE_DOING_LIST.type -> {
                MyViewHolder(
                    LayoutInflater.from(activity)
                        .inflate(
                            R.layout.item_upload_download_type_doing_list,
                            parent,
                            false
                        )
                )
            }

            ItemType.TYPE_FINISH_HEAD.type -> {
                MyViewHolder(
                    LayoutInflater.from(activity)
                        .inflate(
                            R.layout.item_upload_download_type_finish_head,
                            parent,
                            false
                        )
                )
            }

            else -> {
                MyViewHolder(
                    LayoutInflater.from(activity)
                        .inflate(
                            R.layout.item_upload_download_type_finish_list,
                            parent,
                            false
                        )
                )
            }
        }
    }

    /**
     * Stops any header arrow rotation still running and drops the references.
     */
    fun cancelAnimators() {
        // 取消并释放标题箭头动画
        doingArrowAnimator?.let {
            it.cancel()
            doingArrowAnimator = null
        }
        finishedArrowAnimator?.let {
            it.cancel()
            finishedArrowAnimator = null
        }
    }

    /**
     * 设置编辑页状态
     * @param state EditState
     */
    fun setEditState(state: FileTransportListActivity.EditState) {
        // Stored for the next DoingListAdapter creation; the full rebind makes that happen at
        // once.
        editState = state
        notifyDataSetChanged()
    }

    /**
     * 更新正在进行中列表数据
     */
    fun setDoingData(doingData: MutableList<DoingFileBean>) {
        // Replaces the list reference and rebinds, so counts, labels and the nested adapter all
        // come from the new list.
        doingList = doingData
        notifyDataSetChanged()
    }

    /**
     * 更新已完成列表数据
     */
    fun setFinishedData(finishData: MutableList<FinishedFileBean>) {
        // Same as setDoingData for the finished list; updateSelectState expects this list to be
        // set whenever the doing list is.
        finishedList = finishData
        notifyDataSetChanged()
    }
}
