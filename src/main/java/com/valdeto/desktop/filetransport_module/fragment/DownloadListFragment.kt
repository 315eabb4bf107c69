/*
 * Shows download tasks as two lists, in progress and finished, in one adapter. loadListData
 * rebuilds both lists from GlobalStat.downloadFiles and the saved download records and keeps each
 * row's checked state by local path. Bus events then change the rows in place: progress updates a
 * row, completion moves it to the finished list, and failure marks it 1005. The host activity
 * drives edit mode and select-all through setEditState and setAllChecked, and the bottom bar opens
 * the adapter's clear dialog.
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
import com.valdeto.desktop.filetransport_module.databinding.FragmentDownloadListBinding
import com.valdeto.desktop.filetransport_module.vm.FileTransportVM
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.util.concurrent.CopyOnWriteArrayList

class DownloadListFragment : BaseVMVBFragment<FileTransportVM, FragmentDownloadListBinding>(),
    IBus.OnBusEventListener {

    companion object{
        @JvmStatic
        fun newInstance(): DownloadListFragment = DownloadListFragment().apply {
            arguments = Bundle()
        }
    }

    override fun createViewModel(): FileTransportVM {
        return FileTransportVM()
    }

    override fun createBinding(): FragmentDownloadListBinding {
        return FragmentDownloadListBinding.inflate(layoutInflater)
    }

    private var adapter: UploadAndDownloadAdapter? = null

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so onBusEvent can remove rows inside a for
     * loop without a ConcurrentModificationException. loadListData clears and refills these lists
     * instead of replacing them, so the references handed to the adapter in initList stay the ones
     * being updated.
     */
    private var doingFiles: MutableList<DoingFileBean> = CopyOnWriteArrayList()
    private var finishedFiles: MutableList<FinishedFileBean> = CopyOnWriteArrayList()

    /**
     * Both lists are copied before they are cleared so that checked states can be carried over. A
     * new row takes isChecked from each old row with the same localPath, so if two old rows share
     * a path, the last one wins.
     */
    private fun loadListData() {
        //记录上次选中状态
        val oldSelectList = ArrayList<DoingFileBean>()
        oldSelectList.addAll(doingFiles)
        val oldSStateinishedSelectList = ArrayList<FinishedFileBean>()
        oldSStateinishedSelectList.addAll(finishedFiles)

        doingFiles.clear()
        finishedFiles.clear()

        //正在下载的数据
        GlobalStat.downloadFiles.filter {
            // Only entries with fileType 200 become in-progress rows, and entries in state 1004
            // are left out.
            it.fileType == 200 && it.fileState != 1004
        }.onEach {
            val bean = DoingFileBean()
            bean.taskId = it.taskId
            bean.type = FileListAdapterBeanType.TYPE_DOWNLOAD
            bean.name = it.fileName
            bean.localPath = it.fileLocalPath
            bean.remotePath = it.fileRemotePath
            bean.fileSize = it.fileSize
            bean.state = it.fileState
            bean.isFile = it.isFile
            bean.downloadedSize = it.downloadedSize

            //同步选中状态
            oldSelectList.onEach { old ->
                if (bean.localPath == old.localPath){
                    bean.isChecked = old.isChecked
                }
            }
            doingFiles.add(bean)
        }

        //已完成列表数据
        FileUserPerf.getDownloadRecords().onEach {
            val bean = FinishedFileBean(
                FileListAdapterBeanType.TYPE_DOWNLOAD,
                it.fileLocalPath,
                it.fileName,
                it.fileSize,
                it.finishTime,
                it.fileRemotePath,
                it.isFile,
                false
            )
            // A finished row starts with the flag passed to its constructor, then takes the
            // checked state of any earlier finished row with the same local path.
            oldSStateinishedSelectList.onEach { old ->
                if (bean.localPath == old.localPath){
                    bean.isChecked = old.isChecked
                }
            }
            finishedFiles.add(bean)
        }
        LogX.i("FragmentDownloadListBinding","finishListData.size = ${finishedFiles.size}")

    }

    private fun initList(){
        LogX.i("FragmentUploadListBinding","currentThread = ${Thread.currentThread().name}")
        // These subscriptions last until onDestroyView unsubscribes them.
        BusProvider.getInstance().subscribe(
            this,
            "bus_file_transport_download",
            "bus_down_load_bean_list",
            "bus_file_download_failed",
        )
        binding.rvRecyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter stays null when there is no activity, and every later adapter call is
        // null-safe.
        adapter = activity?.let {
            UploadAndDownloadAdapter(it, FileListAdapterBeanType.TYPE_DOWNLOAD, object : UploadAndDownloadAdapter.OnCallback{
                override fun onSelectionChanged(selected: Boolean) {
                    // Shows the bottom clear bar only while at least one row is selected.
                    binding.bottomClearLayout.isVisible = selected
                }

            })
        }
        adapter?.setDoingData(doingFiles)
        adapter?.setFinishedData(finishedFiles)
        binding.rvRecyclerView.adapter = adapter

        binding.bottomClearLayout.setOnClickListener {
            onBottomBarClick(it)
        }
    }

    private fun onBottomBarClick(view: View){
        // The bar is hidden before the dialog opens, and the selection callback can show it again.
        binding.bottomClearLayout.isVisible = false
        adapter?.showClearDialog()
    }

    /**
     * true selects every row and enters edit mode with the bar shown; false deselects every row
     * and returns to normal mode with the bar hidden.
     */
    fun setAllChecked(isAllCheck: Boolean){
        LogX.i("FragmentDownloadListBinding", "=====>> 下载页面是否全选 isAllCheck = $isAllCheck")
        adapter?.selectAll(isAllCheck)
        val newState = if (isAllCheck){
            FileTransportListActivity.EditState.TYPE_EDIT
        }else{
            FileTransportListActivity.EditState.TYPE_NORMAL
        }
        adapter?.setEditState(newState)
        binding.bottomClearLayout.isVisible = newState == FileTransportListActivity.EditState.TYPE_EDIT
    }

    fun setEditState(editState: FileTransportListActivity.EditState){
        adapter?.setEditState(editState)
        binding.bottomClearLayout.isVisible = editState == FileTransportListActivity.EditState.TYPE_EDIT
    }

    /**
     * 更新空RecyclerView状态
     * @param isEmpty Boolean
     */
    fun updateEmptyState(isEmpty: Boolean) {
        runSafely {
            if (isEmpty) {
                binding.tvEmpty.visibility = View.VISIBLE
                binding.rvRecyclerView.visibility = View.GONE
            } else {
                binding.tvEmpty.visibility = View.GONE
                binding.rvRecyclerView.visibility = View.VISIBLE
            }
            // The refresh is posted to the RecyclerView, so it runs after the visibility change,
            // on a later pass of the view's message queue.
            binding.rvRecyclerView.post {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun reportVisibleEvent() {
        super.reportVisibleEvent()
    }

    override fun onBusEvent(key: String?, value: Bundle?) {
        when(key){
            "bus_down_load_bean_list" -> {
                // Rebuilds both lists from the global state, keeping checked marks.
                loadListData()
                adapter?.notifyDataSetChanged()
            }
            "bus_file_transport_download" -> {
                val upLoadFileStatus: UpDownLoadFileStatus? = value?.getParcelable("bus_file_transport_key")
                LogX.i("FragmentDownloadListBinding", "=====>> 正在下载 upLoadFileStatus = $upLoadFileStatus")
                upLoadFileStatus?.let {
                    // fileeventState_ 2 is treated as completion, and any other value as progress.
                    if (it.fileeventState_ == 2) {
                        //下载完成，修改状态
                        for (file in doingFiles) {
                            if (file.localPath == it.localPath_) {
                                doingFiles.remove(file)
                            }
                        }
                        // If the path is already in the finished list, its size and finish time
                        // are updated in place; otherwise a new row goes in at index 0, so the
                        // newest finish appears first.
                        var isRepeated = false
                        finishedFiles.forEach { bean ->
                            if (bean.localPath == it.localPath_){
                                isRepeated = true
                            }
                        }
                        if (isRepeated){
                            finishedFiles.forEach { bean ->
                                if (bean.localPath == it.localPath_){
                                    bean.fileSize = it.fileSize_
                                    bean.finishTime = System.currentTimeMillis()
                                }
                            }
                        } else {
                            val finishBean = FinishedFileBean(
                                FileListAdapterBeanType.TYPE_DOWNLOAD,
                                it.localPath_,
                                it.fileName_,
                                it.fileSize_,
                                System.currentTimeMillis(),
                                it.remotePath_,
                                it.isFile,
                                false
                            )
                            finishedFiles.add(0, finishBean)
                        }

                        LogX.i("FragmentDownloadListBinding", "下载完成 fileName ${it.fileName_}")
                        TechReporterBase.reportEvent(
                            "file_transfer_state_process",
                            "file_transport_download_success",
                            hashMapOf<String,Any>("filename" to it.fileName_)
                        )
                    } else {
                        // A row in state 1001 or 1005 moves to 1002 and takes identifyID as its
                        // taskId; for example, a row marked failed (1005) that receives progress
                        // shows 1002 again. A size of 0 is filled in from the event. The received
                        // length and speed are overwritten on every event.
                        for (doingFile in doingFiles) {
                            if (doingFile.localPath == it.localPath_) {
                                if (doingFile.state == 1001 ||
                                    doingFile.state == 1005) {
                                    doingFile.state = 1002
                                    doingFile.taskId = it.identifyID
                                }
                                if (doingFile.fileSize == 0L) {
                                    doingFile.fileSize = it.fileSize_
                                }
                                doingFile.downloadedSize = it.recvLen_
                                doingFile.transferSpeed = it.speed
                            }
                        }
                    }
                    // Refreshes even when no row matched the event's path.
                    adapter?.notifyDataSetChanged()
                }
            }
            "bus_file_download_failed" -> {
                //文件下载失败
                try {
                    // A missing or wrongly typed error value makes this cast throw; the catch
                    // below logs it and skips the report and the state change.
                    val updownloadErr = value?.getSerializable("bus_file_load_fail_info") as FiletransEnum.UPDOWNLOAD_ERR
                    val upLoadFileStatus: UpDownLoadFileStatus? = value?.getParcelable("bus_file_transport_key")
                    LogX.i("FragmentDownloadListBinding", "--->>UploadListFragment文件下载失败  updownloadErr = $updownloadErr  upLoadFileStatus = $upLoadFileStatus")

                    TechReporterBase.reportEvent(
                        "file_transfer_state_process",
                        "file_transport_download_fail",
                        hashMapOf<String,Any?>("filename" to upLoadFileStatus?.fileName_)
                    )
                    // Marks matching rows 1005, which a later progress event for the same path
                    // turns back into 1002.
                    for (file in doingFiles) {
                        if (file.localPath == upLoadFileStatus?.localPath_) {
                            file.state = 1005
                        }
                    }
                    adapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    LogX.d("FragmentDownloadListBinding", "BUS_FILE_DOWNLOAD_FAILED, error = $e")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the adapter's animators and bus delivery together with the view, so no event
        // reaches a destroyed binding.
        adapter?.cancelAnimators()
        BusProvider.getInstance().unsubscribe(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        // The lists are filled before initList hands them to the adapter.
        loadListData()
        initList()
        FileListUtil.notifyDownloadListEmpty()
    }



}
