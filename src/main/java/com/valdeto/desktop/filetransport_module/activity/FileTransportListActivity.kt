/*
 * Runs the transfer-list screen of a remote file session, with an upload tab and a download tab.
 * Each tab is a fragment swapped in one container, and both share the select-all and edit
 * controls. An upload starts from a picker result, a routed file list or shared-in URIs. Each item
 * becomes a FileInfoForUI whose remote target comes from remotePath, and names already in the
 * stored remote listing are gathered as repeated. Before queueing, startUploadFlow may show a
 * mobile-data notice, then checkRepeatedBeforeUpload offers skip or override, and uploadFiles
 * saves remotePath as the default for this os and controlled device. Callbacks are registered on
 * the UpDownload singleton in onViewCreated and detached in onDestroy, and fragments reach the
 * activity through named BusProvider events.
 */
package com.valdeto.desktop.filetransport_module.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.hjq.permissions.XXPermissions
import com.hjq.xtoast.XToast
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.RenameremoveCreateCallback
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.UpDownFileStatusCallBack
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.UpDownloadFailCallback
import com.valdeto.desktop.common_module.core.filetrans_manager.databean.UpDownloadFileBean
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfoForUI
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnum
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.PathInfo
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.UpDownLoadFileStatus
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.UpDownload
import com.valdeto.desktop.common_module.core.filetrans_manager.utils.NewFileUtils
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.util.FileListUtil
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.sharefile.getShareFileInfo
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.desktop.common_module.utils.NetworkUtils
import com.valdeto.desktop.common_module.utils.PermissionUtil
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.bean.PathBean
import com.valdeto.desktop.filetransport_module.bean.UploadSelectBean
import com.valdeto.desktop.filetransport_module.databinding.ActivityTransportListBinding
import com.valdeto.desktop.filetransport_module.databinding.BlockUploadSelectorBinding
import com.valdeto.desktop.filetransport_module.dialog.SelectUploadPathManager
import com.valdeto.desktop.filetransport_module.fragment.DownloadListFragment
import com.valdeto.desktop.filetransport_module.fragment.UploadListFragment
import com.valdeto.desktop.filetransport_module.utils.FileTransportUtils
import com.valdeto.desktop.filetransport_module.vm.FileTransportVM
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import java.io.File
import java.io.InputStream
import belvitec.android.todesk.proto.FiletransSession

/**
 * Registered under this route path so the router can open it by path; it also receives BusProvider
 * events through onBusEvent.
 */
@Route(path = "/filetransport_module/activity/list")
class FileTransportListActivity : BaseVMVBActivity<FileTransportVM, ActivityTransportListBinding>(),
    IBus.OnBusEventListener {
    /**
     * The tab whose fragment is shown; toolbar, select-all and edit-mode code all branch on its
     * runtime type, and initView sets it to the upload fragment before any listener can fire.
     */
    private var currentFragment: Fragment? = null
    /**
     * Created once in initView and afterwards only hidden or shown, never replaced, so its list
     * state survives tab switches.
     */
    private var uploadFragment: UploadListFragment? = null
    /**
     * Null until the download tab is first selected; the bus list events reach it through ?. and
     * so do nothing to it before then.
     */
    private var downloadFragment: DownloadListFragment? = null
    internal val tag: String = "ActivityTransportListBinding"
    /**
     * Whether the lists are in multi-select mode; ivMenu acts only while it is TYPE_NORMAL, and
     * setEditMode passes it on to the current fragment.
     */
    private var editState: EditState = EditState.TYPE_NORMAL
    /**
     * Files to upload from the latest picker result or share; in the picker flow it holds every
     * picked file including repeated names, while initShareFiles and regroupShareFiles keep
     * repeated files out of it.
     */
    private val uploadList = ArrayList<FileInfoForUI>()
    /**
     * Picked files whose display name already appears in remoteFileNames; it drives the
     * skip/override dialog and is rebuilt whenever the remote listing changes.
     */
    private val repeatedUploadList = ArrayList<FileInfoForUI>()
    /**
     * Last remote directory listing, filled by fileListCallback or by the path picker; only its
     * names are used, for repeated-name checks.
     */
    private val remotePathBeans = ArrayList<PathBean>()
    // 远端操作系统类型
    private var osType: String? = ""
    /**
     * Remote directory the picked files go to; it starts as the stored default, is replaced by
     * updateRemotePaths when a path is picked, and is saved back as the default by uploadFiles.
     */
    @Volatile
    private var remotePath: String = ""
    /**
     * Names taken from remotePathBeans; cleared and refilled before every repeated-name check, so
     * it never keeps names from an earlier listing.
     */
    @Volatile
    private var remoteFileNames: HashSet<String> = hashSetOf()
    private var totalFileSize = 0L          // 本次传输文件总大小（用于上传弹窗提示）
    private var pendingIntent: Intent? = null

    /**
     * The two modes the toolbar and both list fragments switch between.
     */
    enum class EditState {
        TYPE_NORMAL, TYPE_EDIT
    }


    override fun getStatusBarView(): View? {
        return binding.headLayout
    }

    override fun createViewModel(): FileTransportVM {
        return FileTransportVM()
    }

    override fun createBinding(): ActivityTransportListBinding {
        return ActivityTransportListBinding.inflate(layoutInflater)
    }

    override fun isStatusBarEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // ==================== 解析入参/缓存 ====================
        osType = intent.getStringExtra("os")
        // getDefaultRemotePath puts osType into its key, so this must follow the line above; an
        // empty result means no default is stored for this os and controlled device.
        remotePath = getDefaultRemotePath()

        // initView adds the upload fragment and may select the download tab; initShareFiles runs
        // last so shared files take their remote targets from the remotePath just loaded.
        initView()
        registerBusAndCallbacks()
        initShareFiles()
    }

    /**
     * 注册 EventBus + 传输回调 + 请求文件列表
     */
    private fun registerBusAndCallbacks() {
        // Each event named here is handled in onBusEvent; an event not listed here never reaches
        // it.
        BusProvider.getInstance().subscribe(
            this, "bus_file_control__center_disconnect_info", "bus_file_transport_select_all",
            "bus_down_load_bean_list",
            "bus_up_load_bean_list",
            "bus_file_transport_update_select_page",
            "bus_file_update_edit_state", "bus_file_switch_download_page"
        )

        // Both directions report to the same status and failure objects; onDestroy clears every
        // registration made here.
        UpDownload.getInstance().addRequestFileListResCallBack(fileListCallback)
        UpDownload.getInstance().setDownFileStatusCallBack(upDownloadStatusCallback)
        UpDownload.getInstance().setDownloadFailCallback(upDownloadFailCallback)
        UpDownload.getInstance().setUpFileStatusCallBack(upDownloadStatusCallback)
        UpDownload.getInstance().setUploadFailCallback(upDownloadFailCallback)
        UpDownload.getInstance().setRenameRemoveCreateCallback(renameRemoveCreateCallback)

        // Requests the stored directory's listing so fileListCallback can fill remotePathBeans
        // before files are picked. With no stored path no request is sent, and repeated-name
        // checks run against an empty listing until a path is picked.
        val savePath = getDefaultRemotePath()
        if (!TextUtils.isEmpty(savePath)) {
            UpDownload.getInstance().sendFileListRequestWithPath(savePath, 1)
        }
    }

    /** 读取当前被控端保存的默认远端路径 */
    private fun getDefaultRemotePath(): String {
        // The key is the fixed prefix followed by osType and the controlled id, so each os and
        // controlled device keep their own entry; the result is an empty string when uploadFiles
        // has saved nothing for them.
        return MmkvManager.getProcessor("file_transport_mmkv")
            .getString("default_remote_path" + osType + FileTransControlConnector.getInstance().controlledId, "")
    }

    /** 是否有正在进行的上传或下载任务 */
    private val hasTransportingSession: Boolean
        get() = UpDownload.getInstance().isDownloading() || UpDownload.getInstance().isUploading()

    /** 判断指定 fileType 是否有文件可操作 */
    private fun hasFilesOfType(fileType: Int): Boolean {
        // In-memory entries of GlobalStat.downloadFiles are checked first for the given type. Only
        // when none match do stored records decide: 200 reads download records and any other value
        // reads upload records. For example, hasFilesOfType(100) with no in-memory upload entries
        // and one stored upload record returns true.
        val filesOfType = GlobalStat.downloadFiles.filter { it.fileType == fileType }
        if (filesOfType.isNotEmpty()) return true

        return if (fileType == 200){
            FileUserPerf.getDownloadRecords().isNotEmpty()
        } else {
            FileUserPerf.getUploadRecords().isNotEmpty()
        }

    }

    /** 根据当前 tab 和文件列表状态更新底部按钮可用性 */
    private fun updateToolbarState() {
        // Each flag is true when the current tab is that type and has files of its type, not when
        // it is empty. With either flag true the select-all button is enabled; otherwise it is
        // dimmed to half alpha and not clickable.
        val isEmpty = currentFragment is UploadListFragment && hasFilesOfType(100)
        val isDownloadEmpty = currentFragment is DownloadListFragment && hasFilesOfType(200)

        var currentFragmentIsEmpty = isEmpty || isDownloadEmpty
        if (currentFragment is UploadListFragment || currentFragment is DownloadListFragment) {
            if (currentFragmentIsEmpty) {
                binding.tvSelectAll.alpha = 1f
                binding.tvSelectAll.isClickable = true
            } else {
                binding.tvSelectAll.alpha = 0.5f
                binding.tvSelectAll.isClickable = false
            }
        }

        // The current fragment's selection is cleared and the button text reset to select-all, so
        // every call leaves the tab with nothing checked.
        when (currentFragment) {
            is UploadListFragment -> {
                (currentFragment as? UploadListFragment)?.apply {
                    setAllChecked(false)
                }
            }

            is DownloadListFragment -> {
                (currentFragment as? DownloadListFragment)?.apply {
                    setAllChecked(false)
                }
            }
        }

        binding.tvSelectAll.text =
            getString(R.string.transport_all_ckeck)
    }

    // =====================================================================
    // ======================== 传输回调 =========================
    // =====================================================================
    private val fileListCallback = UpDownload.RequestFileListResCallBack { pathInfo, _ ->
        runInMain {
            // 缓存远端文件列表，用于上传时重复判断
            setPathBeans(toPathBeans(pathInfo))
        }
    }

    // 上传/下载传输状态回调（发送通知 + 记录管理）
     private val upDownloadStatusCallback = object : UpDownFileStatusCallBack {
        override fun downloadTaskNumChange(integer: Int) {
            logDownloadTaskNum(integer)
        }

        override fun uploadTaskNumChange(integer: Int) {
            logUploadTaskNum(integer)
        }

        // Every status is first rebroadcast as bus_file_transport_download for the list fragments;
        // only a status whose fileeventState_ is 2 is also written to the stored download records.
        override fun downFileStatusCallBack(upDownLoadFileStatus: UpDownLoadFileStatus?) {
            LogX.infoWithTag(tag, "downLoadFileStatus = $upDownLoadFileStatus")
            upDownLoadFileStatus?.let {
                val bundle = Bundle()
                bundle.putParcelable("bus_file_transport_key", it)
                BusProvider.getInstance().send("bus_file_transport_download", bundle)

                // fileeventState_ 为 2 时写入下载记录
                if (upDownLoadFileStatus.fileeventState_ == 2) {
                    // Built with fileType 200, so hasFilesOfType(200) counts it; the status's
                    // fileSize_ fills both size arguments, and the time is the moment of this
                    // callback.
                    val currentFileDownLoad = UpDownloadFileBean(
                        upDownLoadFileStatus.identifyID,
                        upDownLoadFileStatus.fileName_,
                        upDownLoadFileStatus.localPath_,
                        upDownLoadFileStatus.remotePath_,
                        upDownLoadFileStatus.isFile,
                        200,
                        upDownLoadFileStatus.fileSize_,
                        0L,
                        System.currentTimeMillis(),
                        1004,
                        upDownLoadFileStatus.fileSize_,
                        0,
                        "",
                        0
                    )

                    // Records are matched by local path. A match is replaced at its own index;
                    // otherwise the new record goes to index 0, so the newest download comes
                    // first. For example, a record at index 3 with the same local path stays at
                    // index 3 with fresh contents, and the whole list is saved back each time.
                    val list: MutableList<UpDownloadFileBean> = FileUserPerf.getDownloadRecords()
                    val findRecord = list.firstOrNull { item ->
                        item.fileLocalPath == upDownLoadFileStatus.localPath_
                    }
                    if (findRecord != null) {
                        val position = list.indexOf(findRecord)
                        list[position] = currentFileDownLoad
                    }

                    if (findRecord == null) {
                        list.add(0, currentFileDownLoad)
                    }
                    FileUserPerf.saveDownloadRecords(list)


                }
            }
        }

        // Uploads follow the download pattern: every status is rebroadcast as
        // bus_file_transport_upload, and only fileeventState_ 2 is recorded.
        override fun uploadFileStatusCallBack(upLoadFileStatus: UpDownLoadFileStatus?) {
            upLoadFileStatus?.let {
                LogX.infoWithTag(
                    tag,
                    "uploadFileStatusCallBack invoke,localPath_:${it.localPath_} remotePath_:${it.remotePath_} size:${it.recvLen_}"
                )
                val bundle = Bundle()
                bundle.putParcelable("bus_file_transport_key", it)
                BusProvider.getInstance().send("bus_file_transport_upload", bundle)

                // fileeventState_ 为 2 时写入上传记录
                if (upLoadFileStatus.fileeventState_ == 2) {
                    // Stored with fileType 100, the upload type that hasFilesOfType and
                    // onOverrideRepeatedClick use.
                    val currentFileUpLoad = UpDownloadFileBean(
                        upLoadFileStatus.identifyID,
                        upLoadFileStatus.fileName_,
                        upLoadFileStatus.localPath_,
                        upLoadFileStatus.remotePath_,
                        upLoadFileStatus.isFile,
                        100,
                        upLoadFileStatus.fileSize_,
                        0L,
                        System.currentTimeMillis(),
                        1004,
                        upLoadFileStatus.fileSize_,
                        0,
                        "",
                        0
                    )

                    // Upload records are keyed by remote path, which always ends in the file name,
                    // while a stream-built entry may carry an empty local path. A same-path record
                    // is replaced in place, and a new one goes first.
                    val list: MutableList<UpDownloadFileBean> = FileUserPerf.getUploadRecords()
                    val findRecord = list.firstOrNull { item ->
                        item.fileRemotePath == upLoadFileStatus.remotePath_
                    }
                    if (findRecord != null) {
                        val position = list.indexOf(findRecord)
                        list[position] = currentFileUpLoad
                    }

                    if (findRecord == null) {
                        list.add(0, currentFileUpLoad)
                    }
                    FileUserPerf.saveUploadRecords(list)
                }
            }
        }
    }

    // 上传/下载失败回调
     private val upDownloadFailCallback =object : UpDownloadFailCallback {
        // A failed upload marks the in-memory entry found by remote path and type 100 with
        // fileState 1005. With no match or a null status nothing is marked, but the failure event
        // is still sent.
        override fun uploadFailCallback(
            updownloadErr: FiletransEnum.UPDOWNLOAD_ERR?,
            upDownLoadFileStatus: UpDownLoadFileStatus?
        ) {
            LogX.infoWithTag(
                tag,
                "uploadFailCallback,  updownloadErr = $updownloadErr  upDownLoadFileStatus = $upDownLoadFileStatus"
            )
            upDownLoadFileStatus?.let {
                val downFiles =
                    GlobalStat.downloadFiles.firstOrNull { item: UpDownloadFileBean ->
                        item.fileRemotePath == it.remotePath_ && item.fileType == 100
                    }
                downFiles?.fileState = 1005

            }

            // The bundle may carry a null error and a null status; receivers of
            // bus_file_upload_failed get whatever arrived.
            val bundle = Bundle()
            bundle.putSerializable("bus_file_load_fail_info", updownloadErr)
            bundle.putParcelable("bus_file_transport_key", upDownLoadFileStatus)
            BusProvider.getInstance()
                .send("bus_file_upload_failed", bundle)
        }

        // Mirrors uploadFailCallback for downloads: the entry is found by local path and type 200,
        // and bus_file_download_failed is always sent.
        override fun downloadFailCallback(
            updownloadErr: FiletransEnum.UPDOWNLOAD_ERR?,
            upDownLoadFileStatus: UpDownLoadFileStatus?
        ) {
            LogX.infoWithTag(
                tag,
                "downloadFailCallback,  updownloadErr = $updownloadErr  upDownLoadFileStatus = $upDownLoadFileStatus"
            )
            upDownLoadFileStatus?.let {
                val downFiles =
                    GlobalStat.downloadFiles.firstOrNull { item: UpDownloadFileBean ->
                        item.fileLocalPath == it.localPath_ && item.fileType == 200
                    }
                downFiles?.fileState = 1005
            }
            val bundle = Bundle()
            bundle.putSerializable("bus_file_load_fail_info", updownloadErr)
            bundle.putParcelable("bus_file_transport_key", upDownLoadFileStatus)
            BusProvider.getInstance()
                .send("bus_file_download_failed", bundle)
        }
    }

    /**
     * 文件操作回调:重命名、创建目录、删除
     */
    private val renameRemoveCreateCallback = object : RenameremoveCreateCallback {
        // Only STATUS_RENAME_SUCCESS counts as success, and any other status, null included, shows
        // the failure toast. Unlike removal and creation, a rename does not request a new remote
        // listing here.
        override fun renameCallback(
            renameReply: FiletransSession.RenameReply?,
            status: FiletransSession.Status?
        ) {
            if (status == FiletransSession.Status.STATUS_RENAME_SUCCESS) {
                if (renameReply != null) {
                    ToastUtil.showToast(
                        renameReply.newName.toStringUtf8() + getString(R.string.transport_file_rename_success)
                    )
                }
                BusProvider.getInstance().send("bus_file_transport_rename_success", null)
            } else {
                ToastUtil.showToast(
                   getString(R.string.transport_file_rename_failed)
                )
            }
        }

        // On STATUS_DELFILE_SUCCESS the listing of remotePath is requested again. The reply
        // arrives through fileListCallback and replaces remotePathBeans, so repeated-name checks
        // see the deletion.
        override fun removeCallback(
            removeReply: FiletransSession.RemoveReply?,
            status: FiletransSession.Status?
        ) {

            if (status == FiletransSession.Status.STATUS_DELFILE_SUCCESS) {
                if (removeReply != null) {
                    ToastUtil.showToast(
                        removeReply.path.toStringUtf8() + getString(R.string.transport_file_del_success)
                    )
                }
                UpDownload.getInstance()
                    .sendFileListRequestWithPath(remotePath, 1)
                BusProvider.getInstance()
                    .send("bus_file_transport_remove_success", null)

            } else {
                ToastUtil.showToast(
                    getString(R.string.transport_file_del_failed)
                )
            }
        }

        // Follows the removal flow with STATUS_CREATEDIR_SUCCESS: success refreshes the listing of
        // remotePath and sends the bus event, and any other status shows the failure toast.
        override fun createDictCallback(
            createDirectoryReply: FiletransSession.CreateDirectoryReply?,
            status: FiletransSession.Status?,
        ) {
            if (status == FiletransSession.Status.STATUS_CREATEDIR_SUCCESS) {
                if (createDirectoryReply != null) {
                    ToastUtil.showToast(
                        createDirectoryReply.path.toStringUtf8() + getString(R.string.transport_file_create_folder_success)
                    )
                }
                UpDownload.getInstance()
                    .sendFileListRequestWithPath(remotePath, 1)
                BusProvider.getInstance()
                    .send("bus_file_transport_create_folder_success", null)
            } else {
                ToastUtil.showToast(
                    createDirectoryReply?.path?.toStringUtf8() + getString(R.string.transport_file_create_folder_failed)
                )
            }
        }
    }


    /** PathInfo → PathBean 转换（pathtype_ 为 9 时视为目录标记） */
    private fun toPathBeans(pathInfos: List<PathInfo>): ArrayList<PathBean> {
        // Produces one PathBean per PathInfo in listing order, copying name, path, size and time
        // as given.
        val pathBeans = ArrayList<PathBean>()
        for (info in pathInfos) {
            val pathType = info.pathtype_
            pathBeans.add(PathBean(info.displayName_, info.path_, pathType, pathType == 9, info.size_, info.time_))
        }
        return pathBeans
    }

    /**
     * Runs for each event subscribed in registerBusAndCallbacks; a name not matched below has no
     * effect.
     */
    override fun onBusEvent(event: String?, data: Bundle?) {
        when (event) {
            "bus_file_update_edit_state" -> {
                // Only the field changes here; the back icon, button text and fragment state stay
                // as they are, unlike in setEditMode. A null bundle leaves editState unchanged.
                data?.let {
                    editState = if (it.getBoolean("bus_file_update_edit_state")) {
                        EditState.TYPE_EDIT
                    } else {
                        EditState.TYPE_NORMAL
                    }
                }
            }

            "bus_file_transport_update_select_page" -> {
                // The reset runs on the main dispatcher after 50 ms, not inside this callback. It
                // leaves the current tab in normal mode with nothing selected, and the select-all
                // button enabled or dimmed by hasFilesOfType.
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(50)
                    setEditMode(false)
                    updateToolbarState()
                }
            }

            "bus_file_switch_download_page" -> {
                // Checking the radio button is enough, because initView's listener does the
                // fragment swap.
                switchTab(200)
            }

            "bus_down_load_bean_list" -> {
                if (data != null) {
                    val isEmptyList = data.getBoolean("key_down_load_bean_list")
                    // The download tab's empty view follows its list even while the upload tab is shown, as the upload
                    // tab's does: a download queued from there is then listed on the download tab.
                    downloadFragment?.updateEmptyState(isEmptyList)
                    // The select-all button belongs to the tab on screen, so only a list event
                    // from the current download tab may change it; an empty list dims it and makes
                    // it unclickable.
                    if (currentFragment is DownloadListFragment) {
                        binding.tvSelectAll.text =
                            getString(R.string.transport_all_ckeck)
                        if (isEmptyList) {
                            binding.tvSelectAll.alpha = 0.5f
                            binding.tvSelectAll.isClickable = false
                        } else {
                            binding.tvSelectAll.alpha = 1f
                            binding.tvSelectAll.isClickable = true
                        }
                    }
                }
            }

            "bus_up_load_bean_list" -> {
                if (data != null) {
                    val isEmptyList = data.getBoolean("key_up_load_bean_list")
                    // The upload tab's empty view follows its list even while the download tab is shown: an upload
                    // queued from there (uploadFiles switches tabs after queueing) is then listed on the upload tab.
                    uploadFragment?.updateEmptyState(isEmptyList)
                    // Same rule for the upload tab: its list event changes the select-all button
                    // only while the upload fragment is current.
                    if (currentFragment is UploadListFragment) {
                        binding.tvSelectAll.text =
                            getString(R.string.transport_all_ckeck)
                        if (isEmptyList) {
                            binding.tvSelectAll.alpha = 0.5f
                            binding.tvSelectAll.isClickable = false
                        } else {
                            binding.tvSelectAll.alpha = 1f
                            binding.tvSelectAll.isClickable = true
                        }
                    }
                }
            }

            // 根据 Fragment 回传的全选状态更新按钮文字
            "bus_file_transport_select_all" -> {
                // A missing bundle gives null and falls to the select-all text, the same as any
                // value other than 1. The tvSelectAll click handler reads this text, so it also
                // decides whether the next click selects or clears.
                val selectAll = data?.getInt("selectAll")
                if (selectAll == 1) {
                    binding.tvSelectAll.text = getString(R.string.transport_cancel_all_ckeck)
                } else {
                    binding.tvSelectAll.text = getString(R.string.transport_all_ckeck)
                }
            }

            "bus_file_control__center_disconnect_info" -> {
                // A new dialog is created each time the event arrives, and its only button closes
                // the screen.
                val dialog = DialogUtil.createSingleButtonDialog(
                    this,
                    BaseApplication.getInstance().getString(R.string.Alert_Disconnect),
                    "file_transport_disconnect"
                ) {
                    onCloseClick(it)
                }
                dialog.show()

            }
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    // =====================================================================
    // ======================== Fragment Tab 切换 ====================================
    // =====================================================================

    /**
     * RadioButton 切换监听（上传 / 下载 tab）
     */
    private fun initView() {
        // Every radio check lands here, whether by touch or through switchTab. Each branch hides
        // the other fragment and adds or shows its own, then clears edit mode and recomputes the
        // toolbar.
        binding.rgUploadDownload.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == binding.rbUpload.id) {
                // 切换到上传
                if (uploadFragment == null) {
                    uploadFragment = UploadListFragment.newInstance()
                    downloadFragment?.let {
                        supportFragmentManager.beginTransaction().hide(it).add(binding.flContent.id, uploadFragment!!).commit()
                    }
                } else {
                    downloadFragment?.let { supportFragmentManager.beginTransaction().hide(it).show(uploadFragment!!).commit() }
                }
                currentFragment = uploadFragment
                setEditMode(false)
                updateToolbarState()

            } else if (checkedId == binding.rbDownload.id) {
                // 切换到下载
                if (downloadFragment == null) {
                    // The download fragment is added only on its first selection, and its
                    // transaction runs inside uploadFragment?.let, which needs the upload fragment
                    // this method adds below.
                    downloadFragment = DownloadListFragment.newInstance()
                    uploadFragment?.let { supportFragmentManager.beginTransaction().hide(it).add(binding.flContent.id, downloadFragment!!).commit() }
                    currentFragment = downloadFragment
                    // Here the edit reset and toolbar update are launched on the main dispatcher
                    // instead of running inline, so they run after this listener returns and the
                    // add transaction has been committed.
                    lifecycleScope.launch(Dispatchers.Main) {
                        setEditMode(false)
                        updateToolbarState()
                    }
                } else {
                    uploadFragment?.let { supportFragmentManager.beginTransaction().hide(it).show(downloadFragment!!).commit() }
                    currentFragment = downloadFragment
                    setEditMode(false)
                    updateToolbarState()
                }
            }
        }

        // 默认显示上传列表
        uploadFragment = UploadListFragment.newInstance()
        // The upload fragment is the first fragment added to flContent, so the screen shows the
        // upload tab until the download button is checked.
        uploadFragment?.let {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(binding.flContent.id, it)
            transaction.commit()
        }
        // Set before any of the listeners below can fire, so toolbar code always finds a fragment.
        currentFragment = uploadFragment

        // 标题栏返回按钮
        binding.ivBack.setOnClickListener {
            // 如果有进行中的传输session，弹出确认框；否则正常返回
            if (hasTransportingSession) {
                showTransferringDialog()
            } else {
                finish()
            }
        }

        // 编辑/取消按钮
        binding.ivMenu.setOnClickListener {
            // A click in edit mode does nothing. Edit mode ends through setEditMode(false), called
            // from the select-all button, a tab switch or a bus event.
            if (editState == EditState.TYPE_NORMAL) setEditMode(true)
        }
        // 全选 / 取消全选按钮
        binding.tvSelectAll.setOnClickListener {
            // The action is chosen by comparing the button text: text reading select-all means
            // select everything now. For example, after bus_file_transport_select_all sends 1 the
            // text reads cancel-all, so the next click clears the selection and leaves edit mode.
            val wasAllSelect =
                getString(R.string.transport_all_ckeck) == binding.tvSelectAll.text
            if (wasAllSelect) {
                // This path sets only the editState field; the back icon is not changed, and
                // setAllChecked(true) below is what acts on the fragment.
                editState = EditState.TYPE_EDIT
                binding.tvSelectAll.text =
                    getString(R.string.transport_cancel_all_ckeck)
            } else {
                binding.tvSelectAll.text =
                    getString(R.string.transport_all_ckeck)
                setEditMode(false)
            }
            // Copied to a local value so the type checks below smart-cast it.
            val fragment = currentFragment
            when {
                fragment is UploadListFragment -> fragment.setAllChecked(wasAllSelect)
                fragment is DownloadListFragment -> fragment.setAllChecked(wasAllSelect)
            }
        }

        // 文件上传
        binding.flSendFile.setOnClickListener {
            onUploadClick(it)
        }

        binding.flReceiveFile.setOnClickListener {
            onManagerClick(it)
        }

        // 设置Tab初始选中状态
        val isCheck = intent.getBooleanExtra("File_List_Statue", false)
        // Checking the download button fires the listener registered above, so this must follow it
        // and the upload fragment's add. A false or missing extra keeps the upload tab.
        if (isCheck) {
        binding.rbDownload.isChecked = isCheck
        }

        // 延迟 50ms 后刷新底部按钮状态
        lifecycleScope.launch(Dispatchers.Main) {
            // Recomputes the toolbar once more, 50 ms later on the main dispatcher.
            delay(50)
            updateToolbarState()
        }
    }

    // =====================================================================
    // ======================== 上传 =========================
    // =====================================================================
    /**
     * 上传按钮点击 → 申请权限 → 弹出文件来源选择弹窗
     */
    private fun onUploadClick(view: View) {
        var hasPermissions = true

        // Upload continues only when all three media permissions and WRITE_EXTERNAL_STORAGE are
        // granted. If any is missing, all four are requested together and UploadPermissionCallback
        // receives the result.
        if (!XXPermissions.isGranted(
                this,
                android.Manifest.permission.READ_MEDIA_AUDIO,
                android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_MEDIA_IMAGES
            )
            || !XXPermissions.isGranted(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            hasPermissions = false
        }

        if (!hasPermissions) {
            PermissionUtil.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.READ_MEDIA_AUDIO,
                    android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                getString(R.string.common_permission_name_sdcard),
                getString(R.string.common_permission_info_sdcard),
                UploadPermissionCallback(this)
            )

        } else {
            showUploadSourceDialog()
        }
    }

    /**
     * 管理按钮点击
     */
    private fun onManagerClick(view: View) {
        val bundle = Bundle()
        // osType is passed on so the manager screen gets the same os value.
        bundle.putString("os", osType)
        ToDeskRouter.navigate("/filetransport_module/activity/manager", bundle)
    }

    /**
     * Internal rather than private, so other code in this module can open it. Entries 1 to 3 start
     * the image picker, the any-type picker and the routed file list, and each choice dismisses
     * the dialog after starting its request.
     */
    internal fun showUploadSourceDialog() {
        val dialog = DialogUtil.createFullWidthDialog(
            this, R.layout.block_upload_selector, 15, "file_transport_upload_source"
        )

        val dialogBinding = BlockUploadSelectorBinding.inflate(dialog.layoutInflater)
        dialog.setContentView(dialogBinding.root)

        dialog.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
        dialog.window?.setGravity(Gravity.BOTTOM)
        window?.setGravity(Gravity.BOTTOM)

        fun onDismissDialogClick(view: View) {
            dialog.dismiss()
        }

        dialogBinding.btnCancel.setOnClickListener { onDismissDialogClick(it) }

        dialogBinding.recyclerView.layoutManager = LinearLayoutManager(this)

        val uploadSelectBeans = ArrayList<UploadSelectBean>()
        uploadSelectBeans.add(
            UploadSelectBean(
                1,
                BaseApplication.getStr(R.string.transport_file_choose_album)
            )
        )
        uploadSelectBeans.add(
            UploadSelectBean(
                2,
                BaseApplication.getStr(R.string.transport_file_choose_local)
            )
        )
        uploadSelectBeans.add(
            UploadSelectBean(
                3,
                BaseApplication.getStr(R.string.transport_file_choose_download_list)
            )
        )

        val adapter = object : RecyclerViewAdapter<UploadSelectBean>(
            this,
            uploadSelectBeans,
            R.layout.item_upload_path
        ) {
            override fun convert(
                holder: RecyclerViewHolder,
                bean: UploadSelectBean
            ) {
                val desc = holder.findView<TextView>(R.id.desc)
                desc.text = bean.name
            }
        }

        adapter.setOnItemClickListener { holder, item ->
            when ((item as UploadSelectBean).id) {
                1 -> {
                    // ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE can return several items in
                    // clipData or a single one in data, and parseIntentFiles accepts both shapes.
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "image/*"
                    startActivityForResult(intent, 1001)
                    dialog.dismiss()
                }

                2 -> {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "*/*"
                    startActivityForResult(intent, 1002)
                    dialog.dismiss()
                }

                3 -> {
                    //PC列表--下载列表
                    val bundle = Bundle()
                    // The routed screen starts from the stored default path. Its result returns
                    // through onActivityResult with request code 1003, where parseIntentFiles
                    // falls back to the key_files extra when no URI is present.
                    bundle.putString("os", osType)
                    bundle.putString("fromPath", getDefaultRemotePath())
                    bundle.putInt("fromPathType", 1)
                    ToDeskRouter.navigateForResult(
                        this, "/filetransport_module/activity/upload", 1003, bundle
                    )
                    dialog.dismiss()
                }
            }
        }

        dialogBinding.recyclerView.adapter = adapter
        dialogBinding.recyclerView.addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )

        dialog.show()
    }

    //接收 startActivityForResult() 启动的页面返回的结果，如文件选择器返回的文件 URI
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, and the shared lists keep whatever the previous
        // pick left.
        if (resultCode == RESULT_OK) {
            //requestCode 1001=相册 1002=本地文件 1003= 来自下载页
            if (requestCode == 1002 || requestCode == 1001 || requestCode == 1003) {
                // The result Intent is kept in pendingIntent.
                pendingIntent = data
                // With a stored default path the send dialog opens at once with remotePath.
                // Without one a path must be picked first, and the upload then runs straight from
                // the picker.
                parseIntentFiles(data)

                if (!TextUtils.isEmpty(getDefaultRemotePath())) {
                    showSendFileDialog(uploadList)
                } else {
                    showSelectUploadPath()
                }
            }
        }
    }

    /**
     * 选路径
     */
    private fun showSelectUploadPath() {
        // On send, the chosen path's listing replaces the stored one before updateRemotePaths
        // rewrites each target, then uploadSelectedFiles rebuilds the repeated list from it.
        // Unlike onChangePathClick, no close callback is set here.
        val selectUploadPathManager =
            SelectUploadPathManager(this, osType ?: "")
        selectUploadPathManager.setOnSendCallback { remotePath, remotePathBeans ->
            this.setPathBeans(remotePathBeans)
            this.updateRemotePaths(uploadList, remotePath)
            this.uploadSelectedFiles()
            selectUploadPathManager.dismiss()
        }
        selectUploadPathManager.show()
    }

    /*
    * 设置远端文件列表
    * */
    private fun setPathBeans(pathBeans: ArrayList<PathBean>) {
        // The list is emptied and refilled in place rather than replaced, so the same ArrayList
        // object stays shared.
        remotePathBeans.clear()
        remotePathBeans.addAll(pathBeans)
    }

    /*
    * 解析选中的文件
    * */
    private fun parseIntentFiles(data: Intent?) {
        // The three lists and totalFileSize are reset on every call, so each picker result starts
        // from empty lists. Without the reset, a new result would append to the previous one and
        // add the sizes twice.
        uploadList.clear()
        remoteFileNames.clear()
        repeatedUploadList.clear()
        // remoteFileNames is built from the listing stored at this moment; if none has arrived yet
        // it is empty and no file counts as repeated.
        remotePathBeans.forEach { pathBean ->
            remoteFileNames.add(pathBean.name)
        }

        totalFileSize = 0L
        val clipData = data?.clipData

        // clipData takes priority over data; for example, two picked files arrive as a clipData of
        // two items. A file whose URI cannot be handled is skipped and adds nothing to
        // totalFileSize.
        if (clipData != null && clipData.itemCount > 0) {
            clipData.getItemAt(0)

            for (j in 0 until clipData.itemCount) {
                val uri = clipData.getItemAt(j).uri
                val fileItemBean = handleFileUri(uri)
                if (fileItemBean != null) {
                    totalFileSize += fileItemBean.fileSize_
                    uploadList.add(fileItemBean)

                    // In this flow a repeated file also stays in uploadList. Picking a.txt (10
                    // bytes) and b.txt (20 bytes) while b.txt exists remotely gives uploadList [a,
                    // b], repeatedUploadList [b] and totalFileSize 30.
                    if (remoteFileNames.contains(fileItemBean.displayName_)) {
                        repeatedUploadList.add(fileItemBean)
                        LogX.info("remote file list contains upload file :${fileItemBean.displayName_} , pass......")

                    }
                }
            }
        } else if (data?.data != null) {
            val uri = data.data
            val fileItemBean = handleFileUri(uri)
            if (fileItemBean != null) {
                totalFileSize += fileItemBean.fileSize_
                uploadList.add(fileItemBean)
                if (remoteFileNames.contains(fileItemBean.displayName_)) {
                    repeatedUploadList.add(fileItemBean)
                    LogX.info("remote file list contains upload file :${fileItemBean.displayName_} , pass......")
                }
            }
        } else {
            // With neither clipData nor data, a serialized FileInfoForUI list under key_files is
            // taken as is, and its entries keep the remote targets they came with instead of being
            // rebuilt from remotePath.
            val serializableExtra = data?.getSerializableExtra("key_files")
            val list = serializableExtra as? ArrayList<FileInfoForUI>
            list?.let {
                for (fileInfoForUI in it) {
                    totalFileSize += fileInfoForUI.fileSize_
                    uploadList.add(fileInfoForUI)

                    if (remoteFileNames.contains(fileInfoForUI.displayName_)) {
                        repeatedUploadList.add(fileInfoForUI)
                        LogX.info("remote file list contains upload file :${fileInfoForUI.displayName_} , pass......")
                    }
                }
            }
        }
    }

    /**
     * 将 Uri 解析为待上传文件，优先使用输入流，其次使用本地路径
     */
    private fun handleFileUri(uri: Uri?): FileInfoForUI? {
        LogX.debugWithTag(tag, "handleFileUri,  uri = $uri")
        // A null URI shows a toast and yields null, and every caller treats null as a file to
        // skip.
        if (uri == null) {
            ToastUtil.showToast("can not get file path pass......")
            LogX.debugWithTag(tag, "handleFileUri,  uri is null")
            return null
        }
        // The path, name and stream are resolved separately, so any one of them may be missing.
        val fileUtils = NewFileUtils(this)
        val filePath = fileUtils.getPathByUri(uri)
        val fileName = fileUtils.getDisplayNameFromUri(uri)
        val inputStream = fileUtils.getFileInputStreamFromUri(uri)
        LogX.infoWithTag(tag, "-->>  filePath = $filePath")
        LogX.infoWithTag(tag, "-->>  fileName = $fileName  fileInputStreamIsNotNull = ${inputStream != null}")
        // A readable stream plus a display name takes priority over the resolved path. The size
        // then comes from the size the provider reports, or from InputStream.available() when it
        // reports none. The file time is set to the moment of parsing rather than a modification time.
        if (!TextUtils.isEmpty(fileName) && inputStream != null) {
            return parseLocalFileWithStream(filePath, fileName, querySize(uri) ?: inputStream.available().toLong(), inputStream)
        }
        // This branch is reached only when the stream or the name is missing. An opened stream is
        // closed here. With no path either, the file is skipped and a tip is shown.
        inputStream?.close()
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.showToast("can not get file path pass......")
            return null
        }
        return parseLocalFile(filePath)
    }

    /**
     * Returns null when the resolver gives no cursor, no row or a null SIZE column, which sends
     * handleFileUri to InputStream.available(); use closes the cursor on every path.
     */
    private fun querySize(uri: Uri): Long? {
        return contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
        }
    }

    /** 根据本地文件路径构建待上传文件 */
    private fun parseLocalFile(filePath: String): FileInfoForUI {
        // The remote target joins remotePath, minus one trailing backslash, with File.separator
        // and the file name. For example, a remotePath of D:\work\ and a.txt give D:\work followed
        // by File.separator and a.txt. Time and size come from lastModified and length at parse
        // time.
        val file = File(filePath)
        LogX.infoWithTag(tag, "parseLocalFile,  length() = ${file.length()}  filePath = $filePath")
        return if (remotePath.endsWith("\\")) {
            FileInfoForUI(
                file.path,
                remotePath.substring(0, remotePath.length - 1) + File.separator + file.name,
                file.name,
                file.lastModified(),
                false,
                file.length()
            )
        } else {
            FileInfoForUI(
                file.path,
                remotePath + File.separator + file.name,
                file.name,
                file.lastModified(),
                false,
                file.length()
            )
        }
    }

    /** 根据输入流构建待上传文件 */
    private fun parseLocalFileWithStream(
        filePath: String?,
        fileName: String,
        fileLength: Long,
        inputStream: InputStream
    ): FileInfoForUI {
        // The stream is neither read nor closed here; it passes to the FileInfoForUI together with
        // the length, and a null path is stored as an empty string.
        LogX.infoWithTag(tag, "parseLocalFileWithStream,  fileName = $fileName  fileLength = $fileLength")
        return if (remotePath.endsWith("\\")) {
            FileInfoForUI(
                filePath ?: "",
                remotePath.substring(0, remotePath.length - 1) + File.separator + fileName,
                fileName,
                System.currentTimeMillis(),
                false,
                fileLength,
                inputStream
            )
        } else {
            FileInfoForUI(
                filePath ?: "",
                remotePath + File.separator + fileName,
                fileName,
                System.currentTimeMillis(),
                false,
                fileLength,
                inputStream
            )
        }
    }

    /*
    * 上传文件
    * */
    private fun uploadFiles(uploadFileArrayList: ArrayList<FileInfoForUI>) {
        // Queues the list, then saves remotePath under the key getDefaultRemotePath reads, so the
        // next pick for this os and controlled device opens the send dialog directly. The upload
        // tab is selected afterwards.
        UpDownload.getInstance().startUpload(uploadFileArrayList)

        val savePath = remotePath
        MmkvManager.getProcessor("file_transport_mmkv")
            .putString("default_remote_path" + osType +  FileTransControlConnector.getInstance().controlledId, savePath)

        ToastUtil.showToastRes(R.string.file_transport_already_add_send_list)
        switchTab(100)
    }

    /*
    *解析分享进来的文件
    * */
    private fun initShareFiles() {
        val bundle = intent.extras

        // Only a launch marked as share-file continues, and a missing extras bundle also returns
        // here.
        if (bundle?.getString("CONNECT_FROM") != ConnectFrom.CONNECT_FROM_SHARE_FILE.from) {
            return
        }

        // The shared lists are reset as in parseIntentFiles, against whatever listing is stored
        // when this runs.
        uploadList.clear()
        remoteFileNames.clear()
        repeatedUploadList.clear()
        remotePathBeans.forEach { pathBean ->
            remoteFileNames.add(pathBean.name)
        }

        totalFileSize = 0L
        for (uri in getShareFileInfo().uriList) {
            val fileItemBean = handleFileUri(uri) ?: continue
            // Unlike parseIntentFiles, a repeated file goes only into repeatedUploadList and adds
            // nothing to totalFileSize. For example, sharing a.txt (10) and b.txt (20) with b.txt
            // on the remote gives uploadList [a], repeatedUploadList [b] and totalFileSize 10.
            if (remoteFileNames.contains(fileItemBean.displayName_)) {
                repeatedUploadList.add(fileItemBean)
                LogX.info("remote file list contains upload file :${fileItemBean.displayName_} , pass......")
            } else {
                totalFileSize += fileItemBean.fileSize_
                uploadList.add(fileItemBean)
            }
        }

        // If every shared file is repeated, uploadList is empty and showShareSendDialog returns
        // without showing anything.
        if (!TextUtils.isEmpty(getDefaultRemotePath())) {

            showShareSendDialog(uploadList)

        } else {
            showSelectShareSharePath()
        }
    }

    /**
     * 选路径
     */
    private fun showSelectShareSharePath() {
        val selectUploadPathManager =
            SelectUploadPathManager(this, osType ?: "")
        selectUploadPathManager.setOnSendCallback { remotePath, remotePathBeans ->
            this.setPathBeans(remotePathBeans)
            // regroupShareFiles must follow setPathBeans to split against the chosen path's
            // listing, and precede updateRemotePaths, which rewrites targets only for files left
            // in uploadList.
            this.regroupShareFiles()
            this.updateRemotePaths(uploadList, remotePath)
            // The share flow has no stored Intent to re-parse. It regroups the lists built in
            // initShareFiles against the new listing, then goes to the network and repeated-name checks.
            this.startUploadFlow()
            selectUploadPathManager.dismiss()
        }
        selectUploadPathManager.show()
    }

    /* 展示待发送的文件名
    * */
    private fun showSendFileDialog(uploadList: ArrayList<FileInfoForUI>) {
        // An empty list shows nothing. The list passed in is the shared uploadList field, so later
        // changes from the path picker show up in it.
        if (uploadList.isEmpty()) return
        val uploadFile = uploadList[0]

        // Declared before the click listeners and assigned after them; the change-path lambda
        // reads the variable at click time and so gets the path view found below.
        var tvTargetPathRef: View? = null
        val instance = XToast<XToast<*>>(this)
        instance.setContentView(R.layout.dialog_send_file)
        instance.setAnimStyle(R.style.WindowAnimBottomToTop)
            .setOutsideTouchable(false)
            .setBackgroundDimAmount(0.8f)
            .setOnClickListener(
                R.id.iv_close
            ) { dialogView, view ->
                dismissSendToast(
                    dialogView,
                    view
                )
            }
            .setOnClickListener(
                R.id.tv_change_file_path
            ) { dialogView, view ->
                onChangePathClick(
                    uploadList,
                    instance,
                    tvTargetPathRef,
                    dialogView,
                    view
                )
            }
            .setOnClickListener(
                R.id.tv_send
            ) { dialogView, view ->
                onSendClick(
                    instance,
                    dialogView,
                    view
                )
            }

        val title = instance.findViewById(R.id.tv_title) as androidx.appcompat.widget.AppCompatTextView
        tvTargetPathRef = instance.findViewById(R.id.tv_file_path)

        // Several files get the formatted names title, and a single file shows its own display
        // name.
        if (uploadList.size > 1) {
            title.text = this.buildFileNamesTitle()
        } else {
            title.text = uploadFile.displayName_
        }
        (tvTargetPathRef as androidx.appcompat.widget.AppCompatTextView).text = this.remotePath
        instance.show()
    }

    private fun dismissSendToast(dialogView: XToast<*>, view: View) {
        dialogView.cancel()
    }

    private fun onChangePathClick(
        uploadList: ArrayList<FileInfoForUI>,
        thisApply: XToast<*>,
        tvTargetPathRef: android.view.View?,
        dialogView: XToast<*>,
        view: View
    ) {
        var targetRef = tvTargetPathRef
        val selectUploadPathManager =
            SelectUploadPathManager(this, osType ?: "")
        // Sending from the picker first closes the send dialog, then follows
        // showSelectUploadPath's order: store the listing, rewrite the targets, upload.
        selectUploadPathManager.setOnSendCallback { remotePath, remotePathBeans ->
            thisApply.cancel()
            this.setPathBeans(remotePathBeans)
            this.updateRemotePaths(uploadList, remotePath)
            this.uploadSelectedFiles()
            selectUploadPathManager.dismiss()
        }
        // Closing the picker without sending still takes the path it shows: the dialog text, every
        // file's remote target and the remote listing used for repeated-name checks change.
        selectUploadPathManager.setOnCloseCallback { remotePath, remotePathBeans ->
            (targetRef as? androidx.appcompat.widget.AppCompatTextView)?.text = remotePath
            this.setPathBeans(remotePathBeans)
            this.updateRemotePaths(uploadList, remotePath)
        }
        selectUploadPathManager.show()
    }


    private fun onSendClick(thisApply: XToast<*>, dialogView: XToast<*>, view: View) {
        // An upload to a path that isRootOrEmpty accepts is refused with a toast, and the dialog
        // stays open; otherwise the dialog closes and the repeated list is rebuilt before the
        // upload flow.
        if (!FileTransportUtils.isRootOrEmpty(remotePath)) {
            thisApply.cancel()
            uploadSelectedFiles()
        } else {
            ToastUtil.showToast(thisApply.getContext().getString(R.string.transport_op_upload_to_root_directory))
        }
    }

    private fun uploadSelectedFiles() {
        // Selecting a new path rewrites remotePath and the entries already in uploadList. The
        // repeated-name list is rebuilt against the remote listing that setPathBeans just stored.
        // This call must therefore stay after setPathBeans and updateRemotePaths.
        refreshRepeatedUploadList()
        startUploadFlow()
    }

    /**
     * Only repeatedUploadList is rebuilt; uploadList keeps every file, and totalFileSize stays as
     * parsed. For example, listing names {a.txt} and uploadList [a.txt, b.txt] give
     * repeatedUploadList [a.txt].
     */
    private fun refreshRepeatedUploadList() {
        remoteFileNames.clear()
        repeatedUploadList.clear()
        remotePathBeans.forEach { pathBean ->
            remoteFileNames.add(pathBean.name)
        }
        uploadList.filterTo(repeatedUploadList) { remoteFileNames.contains(it.displayName_) }
    }

    /**
     * Merges both lists and splits them again against the current listing, in place, so dialog
     * lambdas holding uploadList see the new contents. For example, uploadList [a (10)],
     * repeatedUploadList [b (20)] and a listing with only a.txt give uploadList [b],
     * repeatedUploadList [a] and totalFileSize 20.
     */
    private fun regroupShareFiles() {
        val allFiles = ArrayList(uploadList)
        allFiles.addAll(repeatedUploadList)
        uploadList.clear()
        repeatedUploadList.clear()
        remoteFileNames.clear()
        remotePathBeans.forEach { pathBean ->
            remoteFileNames.add(pathBean.name)
        }
        totalFileSize = 0L
        for (fileItemBean in allFiles) {
            if (remoteFileNames.contains(fileItemBean.displayName_)) {
                repeatedUploadList.add(fileItemBean)
            } else {
                totalFileSize += fileItemBean.fileSize_
                uploadList.add(fileItemBean)
            }
        }
    }

    /** 拼接多文件发送弹窗标题 */
    private fun buildFileNamesTitle(): String {
        // Names are joined with single spaces and passed to the format with the count; for
        // example, a.txt and b.txt give the string a.txt b.txt and the count 2.
        val builder = StringBuilder()
        uploadList.forEachIndexed { index, fileInfo ->
            builder.append(fileInfo.displayName_)
            if (index != uploadList.size - 1) {
                builder.append(" ")
            }
        }
        return String.format(
            getString(R.string.file_transport_upload_files_title),
            builder.toString(),
            uploadList.size
        )
    }

    /* 文件选择回调后的第一级检查
    * */
    private fun startUploadFlow() {
        // False when the flag was never stored, so the notice can appear on first use.
        val uploadNoticeCheck = MmkvManager.getProcessor("file_transport_mmkv").getBoolean("file_upload_notice", false)

        // The data-usage dialog appears only when the user has not ticked the stored
        // "file_upload_notice" flag, Wi-Fi is off and mobile data is connected. When neither Wi-Fi
        // nor mobile is connected, the upload goes straight to the repeated-name check.
        if (!uploadNoticeCheck && !NetUtils.isWifiConnected()) {
            if (NetworkUtils.isMobileConnected(this)) {
                val transportRateNotice = getString(R.string.transport_rate_notice)
                // The notice shows totalFileSize formatted by StringUtil.formatFileSize, that is,
                // the total counted when the lists were last built.
                val ratenotice =
                    getString(R.string.transport_rate_upload_notice, StringUtil.formatFileSize(totalFileSize))
                val tip = String.format(ratenotice)
                val dialog = DialogUtil.createSelectItemDialog(
                    this,
                    transportRateNotice,
                    tip,
                    getString(R.string.General_Button_Cancel),
                    getString(R.string.transport_affirm_upload),
                    "file_transport_rate_notice"
                ) { check ->
                    onUploadNoticeResult(check)
                }
                dialog?.show()
            } else {
                checkRepeatedBeforeUpload(uploadList, repeatedUploadList)
            }
        } else {
            // 无需流量提示时，直接进行重名判断
            checkRepeatedBeforeUpload(uploadList, repeatedUploadList)
        }
    }

    /**
     * Stores whatever the dialog reports as the flag startUploadFlow reads, then goes on to the
     * repeated-name check with the shared lists.
     */
    private fun onUploadNoticeResult(checked: Boolean) {
        val processor = MmkvManager.getProcessor("file_transport_mmkv")
        processor.putBoolean("file_upload_notice", checked)
        checkRepeatedBeforeUpload(uploadList, repeatedUploadList)
    }

    /*
    * 重名文件检查
    * */
    private fun checkRepeatedBeforeUpload(
        uploadList: ArrayList<FileInfoForUI>, repeatedUploadFileArrayList: ArrayList<FileInfoForUI>
    ) {

        // With no repeated names the upload goes through uploadFiles, which also saves the path
        // and switches tabs.
        if (repeatedUploadFileArrayList.isEmpty()) {
            this.uploadFiles(uploadList)
        } else {
            // Repeated names are joined with an ideographic comma into the dialog message.
            val sb =
                repeatedUploadFileArrayList.joinToString(separator = "、", transform = { it.displayName_ })
            DialogUtil.createTwoSelectDialog(
                this,
                BaseApplication.getStr(R.string.transport_file_exists_pre) + sb,
                BaseApplication.getStr(R.string.transport_file_exists),
                "file_transport_already_exists",
                BaseApplication.getStr(R.string.transport_file_skip),
                { backView ->
                    onSkipRepeatedClick(
                        uploadList,
                        repeatedUploadFileArrayList,
                        backView
                    )
                },
                BaseApplication.getStr(R.string.transport_file_override),
                { confirmView ->
                    onOverrideRepeatedClick(uploadList, this, confirmView)
                }).show()
        }
    }


    private fun onSkipRepeatedClick(
        uploadList: ArrayList<FileInfoForUI>,
        repeatedUploadFileArrayList: ArrayList<FileInfoForUI>,
        backView: View
    ) {
        // Removes the repeated files from the shared list and queues the rest directly with
        // startUpload, so this path does not save remotePath, show the added toast or switch tabs.
        // For example, uploadList [a, b] with repeatedUploadList [b] queues [a].
        uploadList.removeAll(repeatedUploadFileArrayList.toSet())
        UpDownload.getInstance().startUpload(uploadList)
    }

    private fun onOverrideRepeatedClick(
        uploadList: ArrayList<FileInfoForUI>, activity: FileTransportListActivity, confirmView: View
    ) { // 确认覆盖
        // For each file in uploadList, the FileListUtil entry of type 100 at its remote target is
        // removed before uploadFiles queues the whole list.
        for (fileInfo in uploadList) {
            FileListUtil.removeFileBean(100, fileInfo.remotePath_)
        }
        activity.uploadFiles(uploadList)
    }

    private fun onCancelTransferClick(view: View) {
        finish()
    }

    /** 显示下载/上传中取消的确认弹窗 */
    private fun showTransferringDialog() {

        // The confirm action finishes the activity, and onDestroy then detaches the callbacks and
        // calls deinitUpDownload.
        val transportingDialog = DialogUtil.createNewConfirmDialog(
            this,
            getString(R.string.transport_file_transporting_tips),
            getString(R.string.Keyboard_Button_Confirm),
            true,
            getString(R.string.transport_terminate_transport),
            true,
            "file_transport_sending"
        ) { onCancelTransferClick(it) }
        transportingDialog?.show()
    }

    /** 按返回键时，如果有进行中的传输，弹出确认框；否则直接关闭 */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed here, so the default back handling never runs; while a transfer
        // is running the user must confirm before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasTransportingSession) {
                showTransferringDialog()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** 设置编辑模式（更新按钮文字 + 通知 Fragment） */
    private fun setEditMode(isEdit: Boolean) {
        // Both branches set editState, button text and back icon together, then pass the new state
        // only to the current fragment, so the hidden tab keeps its own state.
        if (isEdit) {
            editState = EditState.TYPE_EDIT
            binding.tvSelectAll.text =
                getString(R.string.transport_cancel_all_ckeck)
            binding.ivBack.setImageResource(R.drawable.ic_transport_cross)
        } else {
            binding.ivBack.setImageResource(R.drawable.icon_return)
            editState = EditState.TYPE_NORMAL
            binding.tvSelectAll.text =
                getString(R.string.transport_all_ckeck)
        }

        when {
            currentFragment is UploadListFragment -> (currentFragment as UploadListFragment).setEditState(editState)
            currentFragment is DownloadListFragment -> (currentFragment as DownloadListFragment).setEditState(editState)
        }
    }

    /** 强制切换到指定 tab（100=上传，其他=下载） */
    private fun switchTab(fileTag: Int) {
        // Flips the radios only when the other tab is showing, and checking a radio runs
        // initView's listener, which swaps the fragments. Any value other than 100 means download,
        // as with 200 from bus_file_switch_download_page.
        if (fileTag == 100) {
            if (currentFragment is DownloadListFragment) {
                binding.rbUpload.isChecked = true
                binding.rbDownload.isChecked = false
            }
        } else {
            if (currentFragment is UploadListFragment) {
                binding.rbUpload.isChecked = false
                binding.rbDownload.isChecked = true
            }
        }
    }


    private fun logDownloadTaskNum(downloadTaskNum: Int) {
        LogX.infoWithTag(tag, "downloadTaskNumChange " + downloadTaskNum)
    }

    private fun logUploadTaskNum(downloadTaskNum: Int) {
        LogX.infoWithTag(tag, "uploadTaskNumChange " + downloadTaskNum)
    }

    /*
   为每个文件设置远端的路径
    * */
    private fun updateRemotePaths(uploadList: ArrayList<FileInfoForUI>, remotePath: String) {
        // remotePath is updated first, so later parses and the send dialog use the new directory.
        // Each file's remotePath_ is then rebuilt from its display name, dropping one trailing
        // backslash as parseLocalFile does.
        this.remotePath = remotePath
        for (fileUploadBean in uploadList) {
            val displayName_ = if (remotePath.endsWith("\\")) {
                remotePath.substring(0, remotePath.length - 1) + File.separator + fileUploadBean.displayName_
            } else {
                remotePath + File.separator + fileUploadBean.displayName_
            }
            fileUploadBean.remotePath_ = displayName_
        }
    }


    /*
   选中的主动发送的文件
    * */
    private fun showShareSendDialog(uploadList: ArrayList<FileInfoForUI>) {
        // Built like showSendFileDialog, but its change-path and send buttons use the share
        // handlers, which regroup both lists instead of only rebuilding the repeated list.
        if (uploadList.isEmpty()) return
        val uploadFile = uploadList[0]

        var tvTargetPathRef: View? = null
        val instance = XToast<XToast<*>>(this)
        instance.setContentView(R.layout.dialog_send_file)
        instance.setAnimStyle(R.style.WindowAnimBottomToTop)
            .setOutsideTouchable(false)
            .setBackgroundDimAmount(0.8f)
            .setOnClickListener(
                R.id.iv_close
            ) { dialogView, view ->
                dismissShareToast(
                    dialogView,
                    view
                )
            }
            .setOnClickListener(
                R.id.tv_change_file_path
            ) { dialogView, view ->
                onShareChangePathClick(
                    uploadList,

                    instance,
                    tvTargetPathRef,
                    dialogView,
                    view
                )
            }
            .setOnClickListener(
                R.id.tv_send
            ) { dialogView, view ->
                onShareSendClick(
                    instance,
                    dialogView,
                    view
                )
            }

        val title = instance.findViewById(R.id.tv_title) as androidx.appcompat.widget.AppCompatTextView
        tvTargetPathRef = instance.findViewById(R.id.tv_file_path)

        if (uploadList.size > 1) {
            title.text = this.buildFileNamesTitle()
        } else {
            title.text = uploadFile.displayName_
        }
        (tvTargetPathRef as androidx.appcompat.widget.AppCompatTextView).text = this.remotePath
        instance.show()
    }

    private fun dismissShareToast(dialogView: XToast<*>, view: View) {
        dialogView.cancel()
    }

    private fun onShareChangePathClick(
        uploadList: ArrayList<FileInfoForUI>,
        thisApply: XToast<*>,
        tvTargetPathRef: android.view.View?,
        dialogView: XToast<*>,
        view: View
    ) {
        val selectUploadPathManager =
            SelectUploadPathManager(this, osType ?: "")
        // Like onChangePathClick, except that the lists are regrouped against the new listing
        // before the targets are rewritten and startUploadFlow runs, so totalFileSize is
        // recomputed as well.
        selectUploadPathManager.setOnSendCallback { remotePath, remotePathBeans ->
            thisApply.cancel()
            this.setPathBeans(remotePathBeans)
            this.regroupShareFiles()
            this.updateRemotePaths(uploadList, remotePath)
            this.startUploadFlow()
            selectUploadPathManager.dismiss()
        }
        // Closing the picker applies the shown path and regroups the lists, as the picker-flow
        // close callback does, without starting the upload.
        selectUploadPathManager.setOnCloseCallback { remotePath, remotePathBeans ->
            (tvTargetPathRef as? androidx.appcompat.widget.AppCompatTextView)?.text = remotePath
            this.setPathBeans(remotePathBeans)
            this.regroupShareFiles()
            this.updateRemotePaths(uploadList, remotePath)
        }
        selectUploadPathManager.show()
    }


    private fun onShareSendClick(thisApply: XToast<*>, dialogView: XToast<*>, view: View) {
        // Goes straight to startUploadFlow, because initShareFiles or regroupShareFiles has
        // already split the lists.
        if (!FileTransportUtils.isRootOrEmpty(remotePath)) {
            thisApply.cancel()
            this.startUploadFlow()
        } else {
            ToastUtil.showToast(thisApply.getContext().getString(R.string.transport_op_upload_to_root_directory))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // GlobalStat.downloadFiles is a shared in-memory list; once it is cleared, hasFilesOfType
        // falls back to the stored records until new entries are added.
        GlobalStat.downloadFiles.clear()

        // Every callback registered in registerBusAndCallbacks is detached so UpDownload stops
        // calling into this activity; then the bus subscription ends and deinitUpDownload runs.
        UpDownload.getInstance().clearFileListCallback()
        UpDownload.getInstance().setDownFileStatusCallBack(null)
        UpDownload.getInstance().setDownloadFailCallback(null)
        UpDownload.getInstance().setUpFileStatusCallBack(null)
        UpDownload.getInstance().setUploadFailCallback(null)
        UpDownload.getInstance().setRenameRemoveCreateCallback(null)
        BusProvider.getInstance().unsubscribe(this)
        UpDownload.getInstance().deinitUpDownload()
        UpDownload.getInstance().setRenameRemoveCreateCallback(null)
    }

}
