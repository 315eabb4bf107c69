/*
 * Shows the upload side of the file-transfer list, with uploads still in progress and finished
 * upload records in one RecyclerView. After the view is created, loadUploadData fills two lists
 * from GlobalStat.downloadFiles and FileUserPerf.getUploadRecords, and then initAdapter hands
 * those same lists to UploadAndDownloadAdapter and subscribes to three bus topics. Later bus
 * events change the lists in place: progress, failure, completion, or a full reload. The host
 * activity drives selection and edit mode through setAllChecked, setEditState and
 * updateEmptyState.
 */
package com.valdeto.desktop.filetransport_module.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdeto.desktop.common_module.base_fragment.BaseVMVBFragment
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnum
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.UpDownLoadFileStatus
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.util.FileListUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.filetransport_module.activity.FileTransportListActivity
import com.valdeto.desktop.filetransport_module.adapter.UploadAndDownloadAdapter
import com.valdeto.desktop.filetransport_module.bean.DoingFileBean
import com.valdeto.desktop.filetransport_module.bean.FileListAdapterBeanType
import com.valdeto.desktop.filetransport_module.bean.FinishedFileBean
import com.valdeto.desktop.filetransport_module.databinding.FragmentUploadListBinding
import com.valdeto.desktop.filetransport_module.vm.FileTransportVM
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Listens for bus events from the moment initAdapter subscribes until onDestroyView unsubscribes,
 * so events sent before the view is set up are not seen here.
 */
class UploadListFragment : BaseVMVBFragment<FileTransportVM, FragmentUploadListBinding>(),
    IBus.OnBusEventListener {

    /**
     * Because it is copy-on-write, a for-each loop walks a snapshot, so removing or adding items
     * during iteration (as onBusEvent does) cannot throw ConcurrentModificationException.
     */
    private val doingFileList: MutableList<DoingFileBean> = CopyOnWriteArrayList()
    /**
     * Holds finished upload records; live completions are inserted at index 0, so the newest
     * appears first.
     */
    private val finishedFileList: MutableList<FinishedFileBean> = CopyOnWriteArrayList()

    /**
     * Stays null if the fragment has no activity when initAdapter runs, and then every adapter?.
     * call below does nothing.
     */
    private var adapter: UploadAndDownloadAdapter? = null

    override fun createViewModel(): FileTransportVM = FileTransportVM()

    override fun createBinding(): FragmentUploadListBinding =
        FragmentUploadListBinding.inflate(layoutInflater)

    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        // Data must load before initAdapter so the adapter gets filled lists on its first bind.
        loadUploadData()
        initAdapter()
        FileListUtil.notifyUploadListEmpty()

    }

    /**
     * Rebuilds both lists in place rather than replacing them, so the list objects handed to the
     * adapter stay the ones this fragment changes.
     */
    fun loadUploadData() {
        // Snapshots are taken before clearing so that each item's checked state can be carried
        // over to its rebuilt copy.
        val oldDoing = ArrayList(doingFileList)
        val oldFinished = ArrayList(finishedFileList)
        doingFileList.clear()
        finishedFileList.clear()
        // 从数据库加载上传数据
        val dbUpDownList = GlobalStat.downloadFiles
        LogX.i(TAG, "数据库上传文件数量：" + dbUpDownList.size)
        LogX.i(TAG, "数据库上传文件：" + dbUpDownList.toString())
        for (bean in dbUpDownList) {
            // fileType 100 为上传，fileState 1004 为已完成
            if (bean.fileType == 100 && bean.fileState != 1004
            ) {
                val doingBean = DoingFileBean()
                doingBean.taskId = bean.taskId
                doingBean.type = FileListAdapterBeanType.TYPE_UPLOAD
                doingBean.name = bean.fileName
                doingBean.localPath = bean.fileLocalPath
                doingBean.remotePath = bean.fileRemotePath
                doingBean.fileSize = bean.fileSize
                doingBean.state = bean.fileState
                doingBean.isFile = bean.isFile
                // Matches by remotePath; if several old items share a path, the last match decides
                // isChecked.
                for (old in oldDoing) {
                    if (doingBean.remotePath == old.remotePath) {
                        doingBean.isChecked = old.isChecked
                    }
                }
                doingFileList.add(doingBean)
            }
        }
        // 加载上传已完成的记录
        val portalUpFinishList = FileUserPerf.getUploadRecords()
        for (bean in portalUpFinishList) {
            // Persisted records always start unchecked and then take their checked state from the
            // old list below.
            val finishBean = FinishedFileBean(
                FileListAdapterBeanType.TYPE_UPLOAD,
                bean.fileLocalPath,
                bean.fileName,
                bean.fileSize,
                bean.finishTime,
                bean.fileRemotePath,
                bean.isFile,
                false
            )
            for (old in oldFinished) {
                if (finishBean.remotePath == old.remotePath) {
                    finishBean.isChecked = old.isChecked
                }
            }
            finishedFileList.add(finishBean)
        }
        LogX.i(TAG, "finishListData.size = " + finishedFileList.size)
    }

    fun initAdapter() {
        // Subscribing here rather than in onViewCreatedFinish means a second call to initAdapter
        // would subscribe again.
        BusProvider.getInstance().subscribe(
            this, "bus_file_transport_upload", "bus_file_upload_failed", "bus_up_load_bean_list"
        )
        binding.rvRecyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = activity?.let {
            UploadAndDownloadAdapter(it, FileListAdapterBeanType.TYPE_UPLOAD, object :
                UploadAndDownloadAdapter.OnCallback {
                override fun onSelectionChanged(selectState: Boolean) {
                    // The clear bar is visible only while the adapter reports an active selection.
                    binding.bottomClearLayout.isVisible = selectState
                }
            })
        }
        adapter?.setDoingData(doingFileList)
        adapter?.setFinishedData(finishedFileList)
        binding.rvRecyclerView.adapter = adapter

        binding.bottomClearLayout.setOnClickListener {
            onCancelClick(it)
        }
    }

    private fun onCancelClick(view: View) {
        // The bar is hidden before the dialog opens, so it does not stay on screen behind the
        // dialog.
        binding.bottomClearLayout.isVisible = false
        adapter?.showClearDialog()
    }

    /**
     * 设置所有Item选择状态
     * isAllCheck true:选中 false:反选
     * */
    fun setAllChecked(isAllCheck: Boolean) {
        LogX.i(TAG, "上传页面是否全选 isAllCheck = " + isAllCheck)
        // With isAllCheck true, every item is selected and edit mode with the clear bar is shown;
        // with false, normal mode is restored and the bar is hidden.
        adapter?.selectAll(isAllCheck)
        val editState =
            if (isAllCheck) FileTransportListActivity.EditState.TYPE_EDIT else FileTransportListActivity.EditState.TYPE_NORMAL
        adapter?.setEditState(editState)
        binding.bottomClearLayout.isVisible = editState == FileTransportListActivity.EditState.TYPE_EDIT
    }

    /**
     * 设置文件列表的状态
     */
    fun setEditState(editState: FileTransportListActivity.EditState) {
        adapter?.setEditState(editState)
        binding.bottomClearLayout.isVisible = editState == FileTransportListActivity.EditState.TYPE_EDIT
    }

    /**
     * Shows either the empty text or the list, never both, and then refreshes the list.
     */
    fun updateEmptyState(show: Boolean) {
        runSafely {
            binding.tvEmpty.isVisible = show
            binding.rvRecyclerView.isVisible = !show
            // 再次触发刷新
            binding.rvRecyclerView.post {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun reportVisibleEvent() {
        super.reportVisibleEvent()
    }

    companion object {
        private const val TAG = "FragmentUploadListBinding"

        @JvmStatic
        fun newInstance(): UploadListFragment = UploadListFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Handles three topics: failure marks matching items as failed, progress updates rows, and the
     * list topic reloads everything.
     */
    override fun onBusEvent(model: String?, bundle: Bundle?) {
        when (model) {
            "bus_file_upload_failed" -> {
                try {
                    // If the bundle or the key is missing, casting null to the non-null type
                    // throws, and the catch below skips the whole state update.
                    val updownloadErr = bundle?.getSerializable("bus_file_load_fail_info") as FiletransEnum.UPDOWNLOAD_ERR
                    val upLoadFileStatus: UpDownLoadFileStatus? = bundle?.getParcelable("bus_file_transport_key")
                    LogX.i(
                        TAG,
                        "--->>UploadListFragment" +
                                "文件上传失败  updownloadErr = " + updownloadErr + "  upLoadFileStatus = " + upLoadFileStatus + "  fileName " + upLoadFileStatus?.fileName_
                    )
                    TechReporterBase.instance.reportEvent(
                        "file_transfer_state_process",
                        "file_transport_upload_fail",
                        hashMapOf("filename" to upLoadFileStatus?.fileName_)
                    )
                    // Every in-progress item with the same remotePath as the failed status is
                    // marked failed, not only the first one.
                    for (bean in doingFileList) {
                        if (bean.remotePath == upLoadFileStatus?.remotePath_) {
                            // 1005 为失败状态
                            bean.state = 1005
                        }
                    }
                    adapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    LogX.d(TAG, "BUS_FILE_UPLOAD_FAILED, error = " + e)
                }
            }

            "bus_file_transport_upload" -> {
                // A missing status is ignored without refreshing the view.
                val upLoadFileStatus: UpDownLoadFileStatus? = bundle?.getParcelable("bus_file_transport_key")
                LogX.i(TAG, "=====>> 正在上传 upLoadFileStatus = " + upLoadFileStatus)
                if (upLoadFileStatus != null) {
                    // fileeventState_ 为 2 表示传输完成
                    if (upLoadFileStatus.fileeventState_ == 2) {
                        // Every matching in-progress entry is removed; with the copy-on-write list
                        // this is safe while iterating.
                        for (bean in doingFileList) {
                            if (bean.remotePath == upLoadFileStatus.remotePath_) {
                                doingFileList.remove(bean)
                            }
                        }
                        // Checks first whether a finished record with this remotePath already
                        // exists, so a re-uploaded file does not create a duplicate row.
                        var isRecordExit = false
                        for (bean in finishedFileList) {
                            if (bean.remotePath == upLoadFileStatus.remotePath_) {
                                isRecordExit = true
                            }
                        }
                        if (isRecordExit) {
                            // An existing record is updated in place with the new size and the
                            // current time, but it keeps its position instead of moving to the
                            // top.
                            for (bean in finishedFileList) {
                                if (bean.remotePath == upLoadFileStatus.remotePath_) {
                                    bean.fileSize = upLoadFileStatus.fileSize_
                                    bean.finishTime = System.currentTimeMillis()
                                }
                            }
                        } else {
                            // A new record starts unchecked and uses the current time as its
                            // finish time.
                            val finishBean = FinishedFileBean(
                                FileListAdapterBeanType.TYPE_UPLOAD,
                                upLoadFileStatus.localPath_,
                                upLoadFileStatus.fileName_,
                                upLoadFileStatus.fileSize_,
                                System.currentTimeMillis(),
                                upLoadFileStatus.remotePath_,
                                upLoadFileStatus.isFile,
                                false,
                            )
                            finishedFileList.add(0, finishBean)
                        }
                        LogX.i(TAG, "上传完成 fileName " + upLoadFileStatus.fileName_)
                        TechReporterBase.instance.reportEvent(
                            "file_transfer_state_process",
                            "file_transport_upload_success",
                            hashMapOf("filename" to upLoadFileStatus.fileName_)
                        )
                    } else {
                        //更新汇报中的进度progress
                        for (bean in doingFileList) {
                            if (bean.remotePath == upLoadFileStatus.remotePath_) {
                                // 排队中(1001)或失败(1005)时切换为传输中(1002)
                                if (bean.state == 1001 || bean.state == 1005) {
                                    bean.state = 1002
                                    bean.taskId = upLoadFileStatus.identifyID
                                }
                                // Progress and speed are updated on every event that is not a
                                // completion, even when the state does not change.
                                bean.downloadedSize = upLoadFileStatus.recvLen_
                                bean.transferSpeed = upLoadFileStatus.speed
                            }
                        }
                    }
                    // One full refresh covers both branches, whether a row was removed and a
                    // record added or only progress changed.
                    adapter?.notifyDataSetChanged()
                }
            }

            "bus_up_load_bean_list" -> {
                // This rebuilds both lists in place and then calls notifyDataSetChanged, so the
                // view shows the new contents right away.
                loadUploadData()
                adapter?.notifyDataSetChanged()
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Animators are cancelled before unsubscribing, when the view is already gone, so they
        // stop running on detached rows.
        adapter?.cancelAnimators()
        // Unsubscribing here matches the subscription in initAdapter, so events after the view is
        // destroyed do not touch the null binding.
        BusProvider.getInstance().unsubscribe(this)
    }

    override fun onPause() {
        super.onPause()
    }
}
