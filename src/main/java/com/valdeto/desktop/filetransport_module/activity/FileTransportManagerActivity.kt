package com.valdeto.desktop.filetransport_module.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.hjq.xtoast.XToast
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfoForUI
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.PathInfo
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.UpDownload
import com.valdeto.desktop.common_module.core.filetrans_manager.utils.NewFileUtils
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.extension.visible
import com.valdeto.desktop.common_module.net.util.FileListUtil
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.desktop.common_module.utils.NetworkUtils
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.adapter.FileListAdapter
import com.valdeto.desktop.filetransport_module.bean.PathBean
import com.valdeto.desktop.filetransport_module.bean.SortBean
import com.valdeto.desktop.filetransport_module.bean.UploadSelectBean
import com.valdeto.desktop.filetransport_module.databinding.ActivityTrainsportDownloadBinding
import com.valdeto.desktop.filetransport_module.databinding.BlockUploadSelectorBinding
import com.valdeto.desktop.filetransport_module.utils.FileTransportUtils
import com.valdeto.desktop.filetransport_module.vm.FileTransportVM
import com.valdeto.desktop.filetransport_module.widget.FileSortWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import java.io.File
import java.util.ArrayList
import java.util.HashSet

/**
 * Activity reached through the router path above; it also listens on the event bus for disconnect
 * and file-operation results, and registers and unregisters both listeners in initData and
 * onDestroy.
 */
@Route(path = "/filetransport_module/activity/manager")
class FileTransportManagerActivity :
    BaseVMVBActivity<FileTransportVM, ActivityTrainsportDownloadBinding>(),
    IBus.OnBusEventListener {
    /**
     * Request codes for the image and document pickers opened by onUploadSourceSelected;
     * onActivityResult handles both codes the same way.
     */
    companion object{
        private const val UPLOAD_IMAGE_REQUEST = 1001
        private const val UPLOAD_DOC_REQUEST = 1002
    }

    internal val TAG = "ActivityTrainsportDownloadBinding"

    /**
     * Rename popup currently shown, if any; showRenameDialog cancels the previous one before
     * building a new one, and its onShow reads the EditText back through this field.
     */
    private var renameToast: XToast<*>? = null
    /**
     * Upload-source sheet; showUploadSelector always dismisses and drops the old instance, so a
     * fresh Dialog is built every time it opens.
     */
    private var uploadSelectorDialog: Dialog? = null
    /**
     * Adapter for the upload-source rows, created on the first opening and reused afterwards with
     * the list it captured then.
     */
    private var uploadSelectAdapter: RecyclerViewAdapter<UploadSelectBean>? = null
    /**
     * Sort popup; like uploadSelectorDialog it is recreated on every opening because
     * showSortWindow clears it first.
     */
    private var sortWindow: FileSortWindow? = null

    /**
     * Sort key with the codes of sortResultList (0 time, 1 size, 2 type, 3 name); sortAscending
     * holds the isOrderType last picked, and both are reapplied by the search watcher and
     * resetListState.
     */
    private var sortType = 0 //默认是时间排序
    private var sortAscending = true

    // 列表展示使用的文件列表
    @Volatile
    internal var displayList = ArrayList<PathBean>()

    // 全部的文件列表，在搜索等场景下，作为数据源，displayList的动态变化均从此列表过滤得到
    @Volatile
    internal var allPathBeans = ArrayList<PathBean>()

    //远端目录下的文件名，本地上传去重使用
    @Volatile
    private var remoteFileNames = HashSet<String>()

    //本地下载目录下的文件名，每次下载前更新，下载去重使用
    @Volatile
    private var localFileNames = HashSet<String>()

    @Volatile
    internal var fileListAdapter: FileListAdapter? = null

    /**
     * Remote directory whose listing is shown; an empty string or "/" counts as the root, and its
     * separator style depends on osType.
     */
    @Volatile
    internal var currentPath = ""

    /**
     * Remote platform code from the intent extra "os": "1" selects backslash paths, "2" forward
     * slashes with no leading slash added, and "4" also enables root detection through lastPath.
     */
    internal var osType: String? = ""

    @Volatile
    private var sortOptions = ArrayList<SortBean>()
    private var pendingDialog: Dialog? = null
    /**
     * Local download folder, a myDownload subfolder of the app-specific external files directory;
     * initData creates it and resolveDownloadPath only accepts files directly inside it.
     */
    private val downloadDirPath =
        BaseAppUtil.getContext().getExternalFilesDir(null).toString() + File.separator + "myDownload"


    //是否处于多选状态
    private var selectionMode = false

    //file list 请求回调，界面初始化时请求获取一次文件列表数据
    private val fileListCallback =
        UpDownload.RequestFileListResCallBack { pathInfoList, path ->
            LogX.i(TAG, "pathInfoList.size = " + pathInfoList.size + "   requestPath = " + path)
            // The reply is moved to the main thread before touching views; fileListRequested is
            // cleared only after applyFileList has had its one chance to record lastPath.
            runInMain {
                applyFileList(pathInfoList)
                fileListRequested = false
            }
        }

    // 标识是否已经发起过首次文件列表请求
    @Volatile
    internal var fileListRequested = false

    /**
     * Parent of the first entry in the first listing received while fileListRequested is set, for
     * osType "4" only; isRootDirectory treats currentPath equal to it as the root on that
     * platform.
     */
    internal var lastPath = ""
    /**
     * Per-row callback handed to every new FileListAdapter built in applyFileList.
     */
    internal val itemListener = FileTransportItemListener(this)
    private var rateNoticeDialog: Dialog? = null
    private val uploadSelectBeans: List<UploadSelectBean> = ArrayList()

    override fun createViewModel(): FileTransportVM {
        return ViewModelProvider(this)[FileTransportVM::class.java]
    }

    /**
     * 获取当前目录的上级目录
     */
    internal fun resolveParentPath(): String {
        // Splits currentPath on the separator chosen by osType, drops empty segments and rejoins
        // all but the last; the second joinToString argument is a prefix, so for other osType
        // values the result starts with "/". Example: osType "1" and "C:\Users\a" give "C:\Users";
        // another osType with "/a/b" gives "/a", and "/a" gives "/", which isRootDirectory reads
        // as the root.
        var separator = System.getProperty("file.separator").toString()
        var headFlag = ""
        if ("1" == osType) {
            separator = "\\"
        } else if ("2" == osType) {
            separator = "/"
        } else {
            headFlag = "/"
        }
        val pathArray = ArrayList<String>()
        for (path in currentPath.split(separator)) {
            if (path.isNotEmpty()) {
                pathArray.add(path)
            }
        }
        // An empty or separator-only path has no parent and yields the empty string, the same
        // value isRootDirectory treats as the root.
        if (pathArray.size == 0) {
            return ""
        }
        val parentPathArray = pathArray.subList(0, pathArray.size - 1)
        val parentPath = parentPathArray.joinToString(separator, headFlag)
        return parentPath
    }

    /**
     * 去除上级目录
     */
    internal fun resolveParentName(): String {
        // Produces the title text for the current folder: with a separator inside and not at the
        // end, the part after the last one, e.g. "/data/docs" gives "docs" when the separator is
        // "/"; a bare drive such as "D:" gives "D"; with no separator and no colon, osType "2"
        // shows the whole path and any other type shows nothing.
        if (TextUtils.isEmpty(currentPath))
            return ""
        val separator = FileTransportUtils.getPathSeparator(currentPath)
        if (currentPath.endsWith(separator)) {
            val index = currentPath.lastIndexOf(separator)
            if (index > 0) {
                return currentPath.substring(0, index - 1)
            }
        } else if (currentPath.contains(separator)) {
            val index = currentPath.lastIndexOf(separator)
            return currentPath.substring(index + 1, currentPath.length)
        } else if (currentPath.endsWith(":")) { //Windows 的根目录为 C:
            val index = currentPath.lastIndexOf(":")
            return currentPath.substring(0, index)
        } else if ("2" == osType) {
            return currentPath
        }
        return ""
    }

    override fun createBinding(): ActivityTrainsportDownloadBinding {
        return ActivityTrainsportDownloadBinding.inflate(layoutInflater)
    }

    /**
     * 排序：排序入口方法，
     *  1、如果当前是根目录，不排序
     *  2、如果只有一项，不排序
     * @param sortType 0-时间排序；1-大小排序；2-类型排序；3-名称排序
     * @param ascending true 时按降序排序，false 时按升序排序
     */
    private fun sortResultList(sortType: Int, ascending: Boolean): Unit {
        // At the root nothing is sorted and the adapter is not touched, so the root listing keeps
        // the order it arrived in.
        if (isRootDirectory()) {
            LogX.d("sortResultList", "It is root directory, do nothing...")
            return
        }
        // Passing true sorts descending, e.g. sizes 3, 10, 1 become 10, 3, 1, and false sorts
        // ascending; displayList is sorted in place, so allPathBeans keeps the received order for
        // later searches.
        if (displayList.size > 1) {
            when (sortType) {
                1 -> if (ascending) displayList.sortByDescending { it.size } else displayList.sortBy { it.size } //大小
                2 -> if (ascending) displayList.sortByDescending { it.type } else displayList.sortBy { it.type } //类型
                3 -> if (ascending) displayList.sortByDescending { it.name } else displayList.sortBy { it.name } //名称
                else -> if (ascending) displayList.sortByDescending { it.modifiedTime } else displayList.sortBy { it.modifiedTime } //时间
            }
        }
        // Pointing the adapter at displayList replaces the allPathBeans list applyFileList built
        // it with, so later loops over adapter data see the sorted and possibly filtered rows.
        fileListAdapter?.data = displayList
        fileListAdapter?.notifyDataSetChanged()
    }

    /**
     * 显示排序选项
     *
     * @param showStatus 3-关闭；1-已显示时关闭，否则显示；其它-显示
     */
    private fun showSortWindow(showStatus: Int) {
        // Any open popup is dismissed and its reference dropped first, so isShowing records
        // whether it was visible before this call; status 1 then toggles, 3 only closes, and 2
        // from onSortClick always reopens.
        var isShowing = false
        sortWindow?.let {
            if (it.isShowing()) {
                it.dismiss()
                isShowing = true
            }
            sortWindow = null
        }
        if (showStatus == 3 || (showStatus == 1 && !isShowing)) {
            // Closing re-hides the system UI through ScreenUtil after the popup is gone.
            ScreenUtil.hideSystemUI(this)
        } else {
            if (sortWindow == null) {
                // Choosing an option unchecks the others, flips that option's direction so a
                // second tap reverses it, stores key and direction in sortType and sortAscending
                // for later re-sorts, then sorts, updates the arrow and closes with status 3.
                sortWindow = FileSortWindow(this, sortOptions) {
                    for (sortBean in sortOptions) {
                        sortBean.isChecked = false
                    }
                    it.isChecked = true
                    it.isOrderType = !it.isOrderType //点击后切换当前排序状态
                    mBinding.tvSortName.text = it.sortName
                    sortType = it.sortType
                    sortAscending = it.isOrderType
                    runInMain {
                        it.isChecked = true
                    }
                    sortResultList(it.sortType, it.isOrderType) //排序结果
                    updateSortArrow(it)
                    showSortWindow(3) //关闭弹窗
                }
            }
            sortWindow?.setPopupGravity(Gravity.BOTTOM)
            sortWindow?.showPopupWindow(mBinding.clSort)
        }
    }

    /**
     * 显示上传源选择列表
     * @param showStatus 3-关闭；1-已显示时关闭，否则显示；其它-显示
     */
    internal fun showUploadSelector(showStatus: Int) {
        // Same open and close rules as showSortWindow: the old dialog is always dismissed and
        // discarded, status 3 or a toggle close re-hides the system UI, and otherwise a new
        // full-width bottom dialog is built with a new binding.
        var isShowing = false
        uploadSelectorDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                isShowing = true
            }
            uploadSelectorDialog = null
        }
        if (showStatus == 3 || (showStatus == 1 && !isShowing)) {
            ScreenUtil.hideSystemUI(this)
        } else {
            uploadSelectorDialog = DialogUtil.createFullWidthDialog(
                this,
                R.layout.block_upload_selector,
                15,
                "file_transport_upload_source"
            )
            val uploadSelectorBinding =
                BlockUploadSelectorBinding.inflate(uploadSelectorDialog!!.layoutInflater)
            uploadSelectorDialog?.setContentView(uploadSelectorBinding.root)
            uploadSelectorDialog?.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
            uploadSelectorDialog?.window?.setGravity(Gravity.BOTTOM)
            uploadSelectorDialog?.let {
                window?.setGravity(Gravity.BOTTOM)
                uploadSelectorBinding.btnCancel.setOnClickListener {v ->
                   onUploadSelectorCloseClick(v)
                }
                uploadSelectorBinding.recyclerView.layoutManager = LinearLayoutManager(this)
                // Row ids 1, 2 and 3 are the values onUploadSourceSelected switches on: image
                // picker, document picker and the upload page route.
                val uploadSelectList = ArrayList<UploadSelectBean>()
                uploadSelectList.add(
                    UploadSelectBean(
                        1,
                        BaseApplication.getStr(R.string.transport_file_choose_album)
                    )
                )
                uploadSelectList.add(
                    UploadSelectBean(
                        2,
                        BaseApplication.getStr(R.string.transport_file_choose_local)
                    )
                )
                uploadSelectList.add(
                    UploadSelectBean(
                        3,
                        BaseApplication.getStr(R.string.transport_file_choose_download_list)
                    )
                )
                // The adapter keeps the list from its first creation; later openings only refresh
                // it, and the freshly built uploadSelectList goes unused.
                if (uploadSelectAdapter == null) {
                    uploadSelectAdapter = object : RecyclerViewAdapter<UploadSelectBean>(
                        this@FileTransportManagerActivity,
                        uploadSelectList,
                        R.layout.item_upload_path
                    ) {
                        override fun convert(
                            holder: RecyclerViewHolder,
                            data: UploadSelectBean
                        ) {
                            val desc = holder.findView<TextView>(R.id.desc)
                            desc.text = data.name
                        }
                    }
                    uploadSelectAdapter?.setOnItemClickListener { holder, item ->
                        onUploadSourceSelected(holder, item)
                    }
                } else {
                    uploadSelectAdapter!!.notifyDataSetChanged()
                }

                uploadSelectorBinding.recyclerView.adapter = uploadSelectAdapter
                // Each opening inflates a new RecyclerView, so the divider is added once per view
                // rather than stacking.
                uploadSelectorBinding.recyclerView.addItemDecoration(
                    DividerItemDecoration(
                        this@FileTransportManagerActivity,
                        DividerItemDecoration.VERTICAL
                    )
                )
                it.show()
            }
        }
    }

    /**
     * Wires the toolbar, search and bottom-bar controls to the handler methods below;
     * onViewCreated calls it right after initData.
     */
    fun initListener() {
        mBinding.ivCloseActivity.setOnClickListener {
            onBackOrCancelClick(it)
        }
        //排序名称
        mBinding.tvSortName.setOnClickListener {
            onSortClick(it)
        }
        //全选
        mBinding.tvSelectAll.setOnClickListener {
            onSelectAllClick(it)
        }
        //搜索：根据文件名（包含）搜索
        mBinding.icSearch.setOnClickListener {
            onSearchClick(it)
        }
        //文件列表搜索，关闭：关闭搜索功能，还原原始列表
        mBinding.cancelSearch.setOnClickListener {
            onSearchCloseClick(it)
        }
        //文件搜索，清空
        mBinding.icClear.setOnClickListener {
            onSearchClearClick(it)
        }
        //搜索输入框，文本变化监听：文件搜索，动态搜索效果
        mBinding.searchContent.addTextChangedListener(object : TextWatcher {
            // Each edit rebuilds displayList from allPathBeans: an empty query restores every
            // entry and re-applies the current sort, while a query keeps entries whose name
            // contains it ignoring case, in received order and unsorted. Example: query "RE" keeps
            // "report.pdf" and "Readme".
            override fun afterTextChanged(s: Editable?) {
                displayList.clear()
                val search = s.toString()
                if (search.isEmpty()) { //搜索取消时，显示所有数据
                    displayList.addAll(allPathBeans) //所有数据重新加到列表中
                    sortResultList(
                        sortType,
                        sortAscending
                    ) //取消搜索时，按照当前选择的排序进行排序数据列表
                } else {
                    for (bean in allPathBeans) {
                        val fileName = bean.name
                        if (fileName.contains(search, true)) {
                            displayList.add(bean)
                        }
                    }
                }
                fileListAdapter?.data = displayList
                fileListAdapter?.notifyDataSetChanged()
                // While searching, the count line shows and the sort bar turns INVISIBLE so the
                // layout keeps its space; once the query is empty the sort bar returns except at
                // the root.
                mBinding.tvNum.visibility = if (search.isEmpty()) View.GONE else View.VISIBLE
                mBinding.clSort.visibility = if (search.isEmpty()) {
                    if (isRootDirectory()) View.GONE else View.VISIBLE
                } else View.INVISIBLE
                mBinding.tvNum.text =
                    String.format(getString(R.string.file_search_num), displayList.size)
                // The empty view appears only for a query with no matches; an empty directory
                // without a query still shows the list.
                if (displayList.size == 0 && mBinding.searchContent.text.isNotEmpty()) {
                    mBinding.lyEmptyView.root.visibility = View.VISIBLE
                    mBinding.recyclerView.visibility = View.GONE
                } else {
                    mBinding.lyEmptyView.root.visibility = View.GONE
                    mBinding.recyclerView.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        mBinding.icBack.setOnClickListener {
           onBackClick(it)
        }

        mBinding.rbDownload.setOnClickListener {
            onDownloadClick(it)
        }
        mBinding.rbDel.setOnClickListener {
            onDeleteClick(it)
        }
        mBinding.rbRename.setOnClickListener {
            onRenameItemClick(it)
        }
    }

    fun initData() {
        // Reports the connection event, subscribes to the four bus keys handled in onBusEvent, and
        // registers fileListCallback before requesting path "" so the first reply has a listener;
        // fileListRequested is set before the request so applyFileList can take lastPath from that
        // reply.
        TechReporterBase.reportEvent(
            "file_transfer_state_process",
            "file_transport_connect_suc",
            null
        )

        BusProvider
            .getBus()
            .register(
                this,
                "bus_file_control__center_disconnect_info",
                "bus_file_transport_rename_success",
                "bus_file_transport_remove_success",
                "bus_file_transport_create_folder_success"
            )
        UpDownload.getInstance().addRequestFileListResCallBack(fileListCallback)
        fileListRequested = true
        UpDownload.getInstance().sendFileListRequestWithPath("", 1)
        // mkdirs creates the download folder and any missing parents; onDownloadClick lists this
        // folder to detect duplicates.
        val downloadDir = File(this.downloadDirPath)
        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
        }
        // The guide tip popup is shown centered while the new_guid_tip flag in the
        // file_transport_mmkv store is false.
        if (!MmkvManager.with("file_transport_mmkv").getBoolean("new_guid_tip", false)) {
            val view = LayoutInflater.from(this).inflate(R.layout.pop_op_list_tip, null, false)
            DialogUtil.createPopupWindow(this, view, -2, -2).showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        }
        // Options are added in the order of their sortType codes 0 to 3; only the time option gets
        // true as its third argument, matching the initial sortType of 0.
        sortOptions.add(
            SortBean(
                0,
                BaseApplication.getStr(R.string.transport_file_sort_time),
                true,
                true
            )
        )
        sortOptions.add(
            SortBean(
                1,
                BaseApplication.getStr(R.string.transport_file_sort_size),
                false,
                true
            )
        )
        sortOptions.add(
            SortBean(
                2,
                BaseApplication.getStr(R.string.transport_file_sort_type),
                false,
                true
            )
        )
        sortOptions.add(
            SortBean(
                3,
                BaseApplication.getStr(R.string.transport_file_sort_name),
                false,
                true
            )
        )
    }

    /**
     * 当前如果是根目录
     */
    internal fun isRootDirectory(): Boolean {
        // Root means an empty path or "/" on every platform; for osType "4" it also means
        // currentPath equals lastPath. Example: a first entry "/storage/emulated/0/DCIM" sets
        // lastPath to "/storage/emulated/0", so that path counts as the root there.
        var root = false
        if (currentPath == "" || currentPath == "/") {
            root = true
        } else if (lastPath == currentPath) {
            if ("4" == osType) {
                root = true
            }
        }
        return root
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // osType must be set before initData sends the request whose reply applyFileList parses;
        // changeViewVisibility(false) then shows the root title because currentPath is still
        // empty.
        osType = intent.getStringExtra("os")
        initData()
        initListener()
        changeViewVisibility(false)
        // Announces on the bus that the remote device check passed once this screen is set up.
        BusProvider.getBus().post("remote_connect_device_check_ok", null)
    }

    override fun getStatusBarView(): View? {
        return mBinding.rlTopLayout
    }

    override fun onBusEvent(key: String?, bundle: Bundle?) {
        when (key) {
            "bus_file_transport_rename_success",
            "bus_file_transport_remove_success",
            "bus_file_transport_create_folder_success" -> {
                // Rename, delete and folder creation only change the remote side, so the current
                // directory is requested again and the new listing arrives on fileListCallback.
                UpDownload.getInstance().sendFileListRequestWithPath(currentPath, 1)
            }

            "bus_file_control__center_disconnect_info" -> {
                // A disconnect notice closes this screen.
                finish()
            }

        }
    }

    fun convertPathInfos(list: List<PathInfo>): ArrayList<PathBean> {
        // Copies each PathInfo field into a PathBean in input order, passing true as the fourth
        // argument exactly when pathtype_ is 9.
        val result = ArrayList<PathBean>()
        for (pathInfo in list) {
            result.add(
                PathBean(
                    pathInfo.displayName_,
                    pathInfo.path_, pathInfo.pathtype_,
                    pathInfo.pathtype_ == 9,
                    pathInfo.size_, pathInfo.time_
                )
            )
        }
        return result
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only accepted results for the two upload request codes are processed; a cancelled pick
        // does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UPLOAD_DOC_REQUEST || requestCode == UPLOAD_IMAGE_REQUEST) { // doc or image.
                //刷新远端文件列表，做本地上传的去重
                remoteFileNames.clear()
                for (pathBean in allPathBeans ){
                    remoteFileNames.add(pathBean.name)
                }
                // Only non-duplicate files add to this total, which is the size shown in the
                // mobile-data notice.
                var totalUploadFileSize = 0L;
                val initUploadFileInfoList: ArrayList<FileInfoForUI> = ArrayList()
                val repeatedUploadFileInfoList = ArrayList<FileInfoForUI>()
                val clipData = data?.clipData
                // A multi-select pick arrives as clipData and a single pick as data.data; each URI
                // is resolved to a path, and one unresolved path ends the whole result with a
                // toast before anything is queued.
                if (clipData != null && clipData.itemCount > 0) {
                    clipData.getItemAt(0)
                    val clipDataCount = clipData.itemCount
                    for (i in 0 until clipDataCount) {
                        val thisUri = clipData.getItemAt(i).uri
                        val filePath = NewFileUtils(this).getPathByUri(thisUri)
                        if (filePath == null){
                            ToastUtil.showToast("can not get file path pass......")
                            return
                        }
                        val fileInfoForUI = buildFileInfo(filePath)
                        // Duplicates are matched by file name against the current remote
                        // directory, e.g. picking "a.jpg" while the listing has "a.jpg" puts it in
                        // repeatedUploadFileInfoList.
                        if (remoteFileNames.contains(fileInfoForUI.displayName_)){
                            repeatedUploadFileInfoList.add(fileInfoForUI)
                            LogX.info("remote file list contains upload file :" + fileInfoForUI.displayName_ + " , pass......")
                        } else {
                            totalUploadFileSize += fileInfoForUI.fileSize_
                            initUploadFileInfoList.add(fileInfoForUI)
                        }
                    }
                } else {
                    val uri = data?.data
                    if (uri != null){
                        val filePath = NewFileUtils(this).getPathByUri(uri)
                        if (filePath == null){
                            ToastUtil.showToast("can not get file path pass......")
                            return
                        }
                        val fileInfoForUI = buildFileInfo(filePath)
                        if (remoteFileNames.contains(fileInfoForUI.displayName_)){
                            repeatedUploadFileInfoList.add(fileInfoForUI)
                            LogX.info("remote file list contains upload file :" + fileInfoForUI.displayName_ + " , pass......")
                        } else {
                            totalUploadFileSize += fileInfoForUI.fileSize_
                            initUploadFileInfoList.add(fileInfoForUI)
                        }
                    }
                }

                // On Wi-Fi, or once file_upload_notice is stored as true, uploads go straight to
                // the duplicate check.
                if (MmkvManager.with("file_transport_mmkv")
                        .getBoolean(
                            "file_upload_notice",
                            false
                        ) || NetUtils.isWifiConnected()
                ) { //文件上传：已选择'不再提示'时直接上传
                    checkRepeatedBeforeUpload(
                        initUploadFileInfoList,
                        repeatedUploadFileInfoList
                    )
                } else {
                    // On mobile data a confirm dialog shows the total size and its boolean result
                    // goes to onUploadRateChoice; with neither connection type detected nothing is
                    // uploaded.
                    if (NetworkUtils.isMobileConnected(this)) {
                        rateNoticeDialog = DialogUtil.createSelectItemDialog(
                            this,
                            getString(R.string.transport_rate_notice),
                            String.format(
                                getString(
                                    R.string.transport_rate_upload_notice,
                                    StringUtil.formatFileSize(totalUploadFileSize)
                                )
                            ),
                            getString(R.string.General_Button_Cancel),
                            getString(R.string.transport_affirm_upload),
                            "file_transport_rate_notice"
                        ) {
                            onUploadRateChoice(
                                initUploadFileInfoList,
                                repeatedUploadFileInfoList,
                                it
                            )
                        }
                        rateNoticeDialog?.show()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Closes every popup this screen owns and unregisters from the bus and UpDownload, so
        // later listings and events are not delivered to the finished activity.
        if (renameToast != null) {
            renameToast?.cancel()
        }
        renameToast = null
        pendingDialog = null
        rateNoticeDialog?.cancel()
        rateNoticeDialog = null
        uploadSelectorDialog?.dismiss()
        uploadSelectorDialog = null
        sortWindow?.dismiss()
        sortWindow = null
        BusProvider.getBus().unregister(this)
        UpDownload.getInstance().removeFileListCallback(fileListCallback)
        super.onDestroy()
    }

    /**
     * @param showStatus true-底部按钮显示；false-去掉底部按钮显示，恢复默认状态
     * 底部按钮显示状态、文言，发生变更
     */
    fun changeViewVisibility(showStatus: Boolean) {
        // Updates go through runInMain, and selectionMode is written inside the posted block;
        // showStatus true shows the bottom action bar and the close button.
        runInMain {
            selectionMode = showStatus
            mBinding.radiogroup.visibility = if (showStatus) View.VISIBLE else View.GONE
            mBinding.vLine.visibility = if (showStatus) View.VISIBLE else View.GONE
            mBinding.ivCloseActivity.visibility = if (showStatus) View.VISIBLE else View.GONE
            // At the root the back arrow and select-all stay hidden and leaving selection restores
            // the all-files title and close button; elsewhere leaving selection shows the folder
            // name and the back arrow, and the close button is hidden.
            if (isRootDirectory()) {
                mBinding.icBack.visibility = View.GONE
                if (!showStatus) {
                    mBinding.tvTittle.text =
                        BaseApplication.getStr(R.string.file_transport_all_files)
                    mBinding.ivCloseActivity.visibility = View.VISIBLE
                }
                mBinding.tvSelectAll.visible(false)
            } else {
                if (!showStatus) {
                    mBinding.tvTittle.text = resolveParentName()
                }
                mBinding.icBack.visibility = if (!showStatus) View.VISIBLE else View.GONE
            }
        }
    }


    /**
     * 取消全部选择，恢复列表和底部按钮的默认状态
     */
    fun transportUnselectAll(v: View) {
        // Clears both the check and the checkbox visibility on every row the adapter holds,
        // re-enables rename after select-all disabled it, then lets changeViewVisibility restore
        // the bottom bar and title.
        selectionMode = false
        fileListAdapter?.data?.forEach { bean ->
            bean.isChecked = false
            bean.isShowCheck = false
        }
        fileListAdapter?.notifyDataSetChanged()
        mBinding.tvUnselectAll.visibility = View.GONE
        mBinding.tvSelectAll.visibility = View.GONE
        mBinding.rbRename.alpha = 1.0f
        mBinding.rbRename.isEnabled = true

        mBinding.icBack.visible(true)
        //取消选择，隐藏底部按钮
        changeViewVisibility(false)
    }

    /**
     * 显示重命名弹窗
     */
    private fun showRenameDialog(bean: PathBean) {
        // Only one rename popup exists at a time; the previous XToast is cancelled before this one
        // is built.
        if (renameToast != null) {
            renameToast?.cancel()
        }
        val renameDialog = XToast<XToast<*>>(this)
        renameDialog.setContentView(R.layout.file_rename_item)
        renameDialog.setAnimStyle(R.style.WindowAnimBottomToTop)
        renameDialog.setOutsideTouchable(false)
        renameDialog.setBackgroundDimAmount(0.8f)
        renameDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        renameDialog.setOnClickListener(R.id.tvCancel) { clickedToast: XToast<*>, view: View ->
            onRenameCancelClick(clickedToast, view)
        }
        renameDialog.setOnClickListener(R.id.tvFinish) { clickedToast: XToast<*>, view: View -> //确定按钮
            onRenameConfirmClick(renameDialog, bean, clickedToast, view)
        }
        renameDialog.setOnClickListener(R.id.ivClose) { clickedToast: XToast<*>, view: View ->
            onRenameClearClick(renameDialog, clickedToast, view)
        }
        // onShow waits 200 ms before focusing the field and raising the keyboard; onDismiss hides
        // the keyboard from whichever view holds focus.
        renameDialog.setOnToastLifecycle(object : XToast.OnLifecycle {
            override fun onShow(toast: XToast<*>?) {
                super.onShow(toast)
                // The field is read through renameToast, which is assigned below before show, so
                // it refers to this popup by the time onShow runs.
                val contentView = renameToast?.findViewById(R.id.etContent) as EditText?
                contentView?.postDelayed({
                    focusInput(contentView, this@FileTransportManagerActivity)
                }, 200)
            }

            override fun onDismiss(toast: XToast<*>?) {
                val view = currentFocus
                if (view != null) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
                super.onDismiss(toast)
            }

            override fun onRecycler(toast: XToast<*>?) {
                super.onRecycler(toast)
            }

            private fun focusInput(contentView: EditText, activity: FileTransportManagerActivity) {
                contentView.isFocusable = true
                contentView.isFocusableInTouchMode = true
                contentView.requestFocus()
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(contentView, 0)
            }
        })
        renameToast = renameDialog
        val etContentView = renameToast?.findViewById(R.id.etContent) as EditText?
        val finishView = renameToast?.findViewById(R.id.tvFinish) as TextView?
        val ivClear = renameToast?.findViewById(R.id.ivClose) as ImageView?
        etContentView?.let {
           // The field starts with the current name and the cursor after its last character.
           it.setText(bean.name)
            it.setSelection(it.text?.length ?: 0)
        }
        // 输入内容变化时，更新清空按钮和确定按钮的状态
        etContentView?.addTextChangedListener(object : TextWatcher {
            // An empty field hides the clear icon and disables confirm with gray text; any text
            // brings back the icon and the blue color.
            override fun afterTextChanged(s: Editable?) {
                val isEmpty = s.isNullOrEmpty()
                ivClear?.visibility = if (isEmpty) View.GONE else View.VISIBLE
                finishView?.isEnabled = !isEmpty
                finishView?.setTextColor(if (isEmpty) Color.GRAY else ContextCompat.getColor(this@FileTransportManagerActivity, R.color.blue_0070F9))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        renameToast?.show()
    }

    fun onRenameCancelClick(toast: XToast<*>,view:View){
        toast.cancel()
    }

    fun onRenameConfirmClick(thisApply:XToast<*>,bean:PathBean,toast: XToast<*>,view:View){
        // Keeps everything before the last occurrence of the old name and appends the input, e.g.
        // "/docs/a.txt" renamed to "b.txt" gives "/docs/b.txt", so bean.name must appear in
        // remotePath. The list refreshes when the rename-success bus event arrives.
        val etContentView = thisApply.findViewById(R.id.etContent) as EditText?
        val inputContent = etContentView?.text?.toString()
        if (!TextUtils.isEmpty(inputContent)) {
            toast.cancel()

            val newPath =
                bean.remotePath.substring(
                    0, bean.remotePath.lastIndexOf(
                        bean.name, ignoreCase = false
                    )
                ) + inputContent
            UpDownload.getInstance().mockRename(
                newPath,
                bean.remotePath
            )
        } else {
            // Empty input keeps the popup open and only shows a hint toast.
            ToastUtil.showToast(getString(R.string.file_input_file_name))
        }
    }

    /**
     * Clearing the field fires the text watcher, which hides the clear icon and disables confirm.
     */
    fun onRenameClearClick(thisApply:XToast<*>,toast:XToast<*>,view:View){
        (thisApply.findViewById(R.id.etContent) as EditText?)?.setText("")
    }

    fun onUploadSelectorCloseClick(view:View){
        showUploadSelector(3)
    }
    fun onUploadSourceSelected(holder: RecyclerViewHolder,data:Any){
        // Each choice closes the sheet with status 3 after launching its target.
        val selectedItem = data as UploadSelectBean
        when (selectedItem.id) {
            1 -> { // 照片
                // With EXTRA_ALLOW_MULTIPLE the picker may return several URIs in clipData, which
                // onActivityResult reads item by item.
                val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
                galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true) //可多选
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE)
                galleryIntent.type = "image/*"
                startActivityForResult(
                    galleryIntent,
                    UPLOAD_IMAGE_REQUEST
                )
                showUploadSelector(3)
            }
            2 -> { // 文档
                val docIntent = Intent(Intent.ACTION_GET_CONTENT)
                docIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true) //可多选
                docIntent.addCategory(Intent.CATEGORY_OPENABLE)
                docIntent.type = "*/*"
                startActivityForResult(docIntent, UPLOAD_DOC_REQUEST)
                showUploadSelector(3)
            }
            3 -> { //下载列表
                // The upload page receives the platform code, the current remote directory as
                // destination and a fromPathType of 1.
                val bundle = Bundle()
                bundle.putString("os", osType)
                bundle.putString("fromPath", currentPath)
                bundle.putInt(
                    "fromPathType",
                    1
                )
                ToDeskRouter.navigate("/filetransport_module/activity/upload", bundle)
                showUploadSelector(3)
            }
        }
    }

    fun onBackOrCancelClick(view:View){
        // In selection mode the close button cancels the selection instead of leaving the screen.
        if (selectionMode) { //多选
            transportUnselectAll(view)
        } else {
            finish()
        }
    }

    fun onSortClick(view:View){
        // Status 2 always opens a fresh sort popup, closing any open one first.
        showSortWindow(2)
    }

    fun onSelectAllClick(view:View){
        // Checks every row the adapter holds, which during a search is only the matches; rename
        // needs a single item, so it is dimmed and disabled, and the title shows the row count,
        // e.g. 5 rows fill the transport_choosen text with 5.
        fileListAdapter?.data?.forEach { bean ->
            bean.isChecked = true
            bean.isShowCheck = true
        }
        fileListAdapter?.notifyDataSetChanged()
        changeViewVisibility(true)
        selectionMode = true

        mBinding.ivCloseActivity.visibility = View.VISIBLE
        mBinding.tvSelectAll.visibility = View.GONE
        mBinding.tvUnselectAll.visibility = View.VISIBLE
        mBinding.rbRename.alpha = 0.4f
        mBinding.rbRename.isEnabled = false
        mBinding.tvTittle.text =
            String.format(
                BaseAppUtil.getContext().getString(R.string.transport_choosen),
                fileListAdapter?.data?.size
            )
        mBinding.icBack.visible(false)
    }

    fun onSearchClick(view:View){
        // The search bar replaces the title bar and the query field gets focus with the keyboard
        // shown.
        mBinding.blockSearchBar.visibility = View.VISIBLE
        mBinding.searchContent.requestFocus()
        KeyboardUtil.showKeyboard(this, mBinding.searchContent)
        mBinding.blockTitlebar.visibility = View.GONE
    }

    fun onSearchCloseClick(view:View){
        // Clearing the text first lets the watcher restore and re-sort the full list before the
        // search bar is hidden.
        mBinding.searchContent.setText("")
        mBinding.blockSearchBar.visibility = View.GONE
        mBinding.tvNum.visibility = View.GONE
        mBinding.clSort.visibility = if (!isRootDirectory()) View.VISIBLE else View.GONE
        mBinding.blockTitlebar.visibility = View.VISIBLE
        KeyboardUtil.hideKeyboardForView(mBinding.searchContent)
    }

    fun onSearchClearClick(view:View){
        mBinding.searchContent.setText("")
    }

    fun onBackClick(view:View){
        // Clearing fileListRequested keeps the next listing from overwriting lastPath, which
        // applyFileList only records while the flag is set.
        runInMain {
            fileListRequested = false
        }
        navigateToParentDirectory()
    }

    /**
     * 下载
     */
    fun onDownloadClick(view:View){
        //更新本地下载目录的文件名，下载去重使用
        val localFiles = File(downloadDirPath).listFiles()
        // Local names are read again on every download, so files added or removed since the last
        // one are seen.
        localFileNames.clear()
        if (localFiles != null) {
            for (localFile in localFiles) {
                localFileNames.add(localFile.name)
            }
        }
        val initDownloadFileInfoList = ArrayList<FileInfoForUI>()
        var remoteTotalSize = 0L
        val repeatedDownloadFileInfoList = ArrayList<FileInfoForUI>()
        // Each checked row becomes a FileInfoForUI; a name that does not resolve to a direct child
        // of the download folder is logged and skipped, a name already present locally goes to the
        // repeated list, and only the others add to remoteTotalSize.
        fileListAdapter?.data?.forEach { pathBean ->
            if (pathBean.isChecked) {
                val localPath = resolveDownloadPath(pathBean.name)
                if (localPath == null) {
                    LogX.info("invalid download file name :" + pathBean.name + " , pass......")
                    return@forEach
                }
                if (localFileNames.contains(pathBean.name)) {
                    LogX.info("local file has exists :" + pathBean.name)
                    val fileEntity = FileInfoForUI(
                        localPath,
                        pathBean.remotePath,
                        pathBean.name,
                        pathBean.modifiedTime,
                        pathBean.isHidden,
                        pathBean.size
                    )

                    repeatedDownloadFileInfoList.add(fileEntity)
                } else {
                    remoteTotalSize += pathBean.size
                    val fileEntity = FileInfoForUI(
                        localPath,
                        pathBean.remotePath,
                        pathBean.name,
                        pathBean.modifiedTime,
                        pathBean.isHidden,
                        pathBean.size
                    )

                    initDownloadFileInfoList.add(fileEntity)
                }
            }
        }
        // Same gate as uploads, using file_download_notice: the stored flag or Wi-Fi starts the
        // duplicate check at once, mobile data asks first, and with neither no download starts.
        if (MmkvManager.with("file_transport_mmkv")
                .getBoolean(
                    "file_download_notice",
                    false
                ) || NetUtils.isWifiConnected()
        ) { //文件下载：已选择'不再提示'时直接下载
            checkRepeatedBeforeDownload(initDownloadFileInfoList, repeatedDownloadFileInfoList)
        } else { //下载前显示提示，选择后继续下载
            if (NetworkUtils.isMobileConnected(this)) {
                rateNoticeDialog = DialogUtil.createSelectItemDialog(
                    this,
                    getString(R.string.transport_rate_notice),
                    String.format(
                        getString(
                            R.string.transport_rate_download_notice,
                            StringUtil.getReadableFileSize(remoteTotalSize)
                        )
                    ),
                    getString(R.string.General_Button_Cancel),
                    getString(R.string.transport_affirm_download),
                    "file_transport_rate_notice"
                ) { chooseCancel ->
                    onDownloadRateChoice(initDownloadFileInfoList, repeatedDownloadFileInfoList, chooseCancel)
                }
                rateNoticeDialog?.show()
            }
        }
    }
    /**
     * 计算下载文件在本地下载目录中的路径，文件必须直接位于下载目录下
     */
    private fun resolveDownloadPath(name: String): String? {
        // Canonicalizes the folder and the target and accepts the name only when the target's
        // parent is the folder itself. Examples: "a.txt" passes, while "sub/a.txt" and "../a.txt"
        // have another parent and give null, as does any exception from canonicalization; the
        // returned string is built from downloadDirPath, not the canonical form.
        return try {
            val baseDir = File(downloadDirPath).canonicalFile
            val target = File(baseDir, name).canonicalFile
            if (target.parentFile == baseDir) downloadDirPath + File.separator + name else null
        } catch (e: Exception) {
            null
        }
    }

    fun onDownloadRateChoice(initDownloadFileInfoList: ArrayList<FileInfoForUI>,repeatedDownloadFileInfoList: ArrayList<FileInfoForUI>,
                             chooseCancel: Boolean){
        // The dialog's boolean is stored as file_download_notice, so true skips the notice next
        // time; whatever value arrives, the download continues and the dialog is dismissed.
        MmkvManager
            .with("file_transport_mmkv")
            .putBoolean("file_download_notice", chooseCancel)
        checkRepeatedBeforeDownload(initDownloadFileInfoList, repeatedDownloadFileInfoList)
        rateNoticeDialog?.dismiss()
    }
    /**
     * 文件删除
     */
    fun onDeleteClick(view:View){
        // Asks for confirmation in a dialog with a red delete button; its callback calls
        // deleteSelectedFiles.
        DialogUtil.createColoredButtonDialog(
            this,
            getString(R.string.file_transport_delete_dialog_title),
            getString(R.string.file_transport_delete_dialog_content),
            getString(R.string.transport_delete),  //删除
            true,
            "dialog_tag_confirm_delete_1",
            ContextCompat.getColor(
                this,
                R.color.color_F04A3E
            )
        ) {
            deleteSelectedFiles(it)
        }.show()
    }
    fun deleteSelectedFiles(v:View){
        // Sends one remove request per checked row; the local list is not changed here, and the
        // refreshed listing follows the remove-success bus event.
        fileListAdapter?.data?.forEach { bean ->
            if (bean.isChecked){
                UpDownload.getInstance().mockRemove(bean.remotePath)
            }
        }
    }

    fun onRenameItemClick(view:View){
        // Renames only the first checked row in adapter order; with nothing checked no dialog
        // opens.
        var selectedBean: PathBean? = null
        fileListAdapter?.data?.let { list ->
            for (item in list) {
                if (item.isChecked) {
                    selectedBean = item
                    break
                }
            }
        }
        selectedBean?.let { bean ->
            showRenameDialog(bean)
        }
    }

    fun checkRepeatedBeforeDownload(
        downloadFileInfoList: ArrayList<FileInfoForUI>,
        repeatedDownloadFileInfoList: ArrayList<FileInfoForUI>?
    ){
        // With no duplicates the new files start at once; otherwise a dialog lists the duplicate
        // names joined by "、", e.g. "a.txt、b.txt", where skip downloads only the new files and
        // overwrite deletes the local copies and downloads both groups.
        if (repeatedDownloadFileInfoList.isNullOrEmpty()) {
            startDownloadTasks(downloadFileInfoList)
        } else {
            val joinNames =
                repeatedDownloadFileInfoList.joinToString(separator = "、") { it.displayName_ }
            DialogUtil.createTwoSelectDialog(
                this,
                BaseApplication.getStr(R.string.transport_file_exists_pre) + joinNames,
                BaseApplication.getStr(R.string.transport_file_exists),
                "file_transport_already_exists",
                BaseApplication.getStr(R.string.transport_file_skip),
                {
                    onDownloadSkipClick(this, downloadFileInfoList, it)
                },
                BaseApplication.getStr(R.string.transport_file_override),
                {
                    onDownloadOverrideClick(repeatedDownloadFileInfoList, downloadFileInfoList, this, it)
                }
            ).show()
        }
    }

    fun checkRepeatedBeforeUpload(
        uploadFileInfoList: ArrayList<FileInfoForUI>?,
        repeatedUploadFileInfoList: ArrayList<FileInfoForUI>?
    ) {
        // Upload counterpart of the download check: skip uploads only the non-duplicates,
        // overwrite appends the duplicates to the same list, and with no duplicates the upload
        // starts directly with the confirmation toast.
        if (repeatedUploadFileInfoList != null && !repeatedUploadFileInfoList.isEmpty()) {
            val joinNames =
                repeatedUploadFileInfoList.joinToString(separator = "、") { it.displayName_ }
            DialogUtil.createTwoSelectDialog(
                this,
                BaseApplication.getStr(R.string.transport_file_exists_pre) + joinNames,
                BaseApplication.getStr(R.string.transport_file_exists),
                "file_transport_already_exists",
                BaseApplication.getStr(R.string.transport_file_skip),
                {
                    onUploadSkipClick(uploadFileInfoList!!, it)
                },
                BaseApplication.getStr(R.string.transport_file_override),
                {
                    onUploadOverrideClick(uploadFileInfoList!!, repeatedUploadFileInfoList, it)
                }
            ).show()
        } else if (uploadFileInfoList != null) {
            UpDownload.getInstance().startUpload(uploadFileInfoList)
            showAlreadyUploadedToast()
        }
    }
    /**
     * 设置本地上传列表
     */
    fun buildFileInfo(localPath: String): FileInfoForUI {
        // The remote target joins currentPath and the local file name with the local
        // File.separator, e.g. "/sdcard/Docs" and "a.jpg" give "/sdcard/Docs/a.jpg"; the hidden
        // flag is always false, and time and size come from the local file.
        val localFile = File(localPath)
        return FileInfoForUI(
            localFile.path,
            currentPath + File.separator + localFile.name,
            localFile.name,
            localFile.lastModified(),
            false,
            localFile.length()
        )
    }

    /**
     * 下载开始之后，UI对应变化
     */
    fun initViewAfterDownload(){
        // Hides the bottom bar, shows a toast whose action opens the transfer list page with
        // File_List_Statue true, clears all selection marks and restores the normal title and back
        // state.
        runInMain {
            mBinding.radiogroup.visibility = View.GONE
            mBinding.vLine.visibility = View.GONE

            mBinding.tvUnselectAll.visibility = View.GONE
            ToastUtil.showClickableToast(
                this@FileTransportManagerActivity,
                getString(R.string.transport_already_download),
                getString(R.string.transport_view)
            ){ v ->
                val bundle = Bundle()
                bundle.putBoolean(
                    "File_List_Statue",
                    true
                )
                ToDeskRouter.navigate("/filetransport_module/activity/list", bundle)
            }
            fileListAdapter?.data?.forEach { bean ->
                bean.isChecked = false
                bean.isShowCheck = false
            }
            fileListAdapter?.notifyDataSetChanged()
            // 重置列表状态
            changeViewVisibility(false)
        }
    }

    /**
     * 重置列表状态
     */
    fun resetListState() {
        // Called from applyFileList after every listing: drops selection marks and re-applies the
        // chosen sort, which also points the adapter at displayList outside the root.
        mBinding.radiogroup.visibility = View.GONE
        mBinding.vLine.visibility = View.GONE
        fileListAdapter?.data?.forEach { bean ->
            bean.isChecked = false
            bean.isShowCheck = false
        }
        fileListAdapter?.notifyDataSetChanged()
        changeViewVisibility(false)
        sortResultList(sortType, sortAscending)
    }

    fun onUploadSkipClick(uploadFileInfoList:ArrayList<FileInfoForUI>,view: View){
        UpDownload.getInstance().startUpload(uploadFileInfoList)
        showAlreadyUploadedToast()
    }

    fun onUploadOverrideClick(uploadFileInfoList:ArrayList<FileInfoForUI>,repeatedUploadFileInfoList:ArrayList<FileInfoForUI>,view: View){
        // Duplicates are appended to the caller's list, so that one list object now carries both
        // groups to startUpload.
        uploadFileInfoList.addAll(repeatedUploadFileInfoList)
        UpDownload.getInstance().startUpload(uploadFileInfoList)
        showAlreadyUploadedToast()
    }

    fun onUploadRateChoice(
        initUploadFileInfoList:ArrayList<FileInfoForUI>,repeatedUploadFileInfoList:ArrayList<FileInfoForUI>,
        chooseCancel: Boolean
    ){
        // Stores the dialog's boolean as file_upload_notice, so true skips the notice next time,
        // then continues to the duplicate check whichever value it is.
        MmkvManager
            .with("file_transport_mmkv")
            .putBoolean("file_upload_notice", chooseCancel)
        checkRepeatedBeforeUpload(initUploadFileInfoList, repeatedUploadFileInfoList)
    }

    fun startDownloadTasks(uploadFileInfoList:ArrayList<FileInfoForUI>){
        // An empty list starts nothing, shows no toast and posts no page switch; otherwise the bus
        // is told to switch to the download page.
        if (uploadFileInfoList.size > 0) {
            UpDownload.getInstance().startDownload(uploadFileInfoList)
            initViewAfterDownload()
            BusProvider.getBus().post("bus_file_switch_download_page", null)
        }
    }

    fun onDownloadSkipClick(activity: FileTransportManagerActivity,
                            downloadFileInfoList: ArrayList<FileInfoForUI>,
                            it: View?
    ) {
        activity.startDownloadTasks(downloadFileInfoList)
    }

    fun onDownloadOverrideClick(repeatedDownloadFileInfoList: ArrayList<FileInfoForUI>,
                                downloadFileInfoList: ArrayList<FileInfoForUI>,
                                activity: FileTransportManagerActivity,
                                it: View?
    ) {
        // Each duplicate's local file is deleted and its record removed through FileListUtil
        // before the duplicates join the download list; if anything throws, the duplicates are
        // left out and only the new files download.
        try {
            for (fileEntity in repeatedDownloadFileInfoList) {
                File(fileEntity.localPath_).delete()
                FileListUtil.removeFileBean(200, fileEntity.localPath_)
            }
            downloadFileInfoList.addAll(repeatedDownloadFileInfoList)
        } catch (e: Exception) {
            LogX.error("delete file error....")
        }
        activity.startDownloadTasks(downloadFileInfoList)
    }


    /**
     * 根据对端返回的文件列表刷新UI。
     */
    internal fun applyFileList(pathInfoList: List<PathInfo>) {
        // Replaces the full listing on every reply; search and sort later start from this list.
        allPathBeans = convertPathInfos(pathInfoList)

        // For osType "4", the first entry of a listing received while fileListRequested is set
        // supplies lastPath, e.g. "/storage/emulated/0/Music" gives "/storage/emulated/0"; the
        // flag is cleared at once so later entries and listings are ignored, and an empty listing
        // leaves lastPath unchanged.
        for (pathInfo in allPathBeans) {
            if (fileListRequested && "4" == osType) {
                fileListRequested = false
                runSafely {
                    val fullPath = pathInfo.remotePath
                    val parentPath = fullPath.substring(0, fullPath.lastIndexOf("/"))
                    lastPath = parentPath
                }
                LogX.i(TAG, "rootPath = $lastPath")
            }
        }

        displayList.clear()
        displayList.addAll(allPathBeans)
        // A new adapter is built on allPathBeans for every listing, so no selection carries over
        // between directories; resetListState then re-sorts and moves it to displayList outside
        // the root.
        fileListAdapter = FileListAdapter(allPathBeans, false)
        fileListAdapter?.setCallBack(itemListener)
        binding.recyclerView.layoutManager = LinearLayoutManager(BaseAppUtil.getAppContext())
        binding.recyclerView.adapter = fileListAdapter
        resetListState()

        binding.clSort.visibility = if (isRootDirectory()) View.GONE else View.VISIBLE
        binding.tvNum.visibility = View.GONE
        // If the search bar is open, clicking its close button clears the query, so the new
        // directory is not shown filtered by the old search.
        if (binding.cancelSearch.visibility == View.VISIBLE) {
            binding.cancelSearch.performClick()
        }
        // FileListAdapter hides its check boxes while checkEnabled is true, so items can be checked
        // only below the root directory, matching the select-all view hidden at the root.
        fileListAdapter?.checkEnabled = isRootDirectory()
    }

    /**
     * 导航到父路径。
     */
    internal fun navigateToParentDirectory() {
        // At the root only a toast appears; otherwise currentPath moves up one level and that
        // folder's listing is requested, e.g. "/a/b" becomes "/a" with the title "a".
        if (isRootDirectory()) {
            ToastUtil.showCenterToastDefault(getString(R.string.transport_file_top_dir))
        } else {
            currentPath = resolveParentPath()
            binding.tvTittle.text = resolveParentName()
            UpDownload.getInstance().sendFileListRequestWithPath(currentPath, 1)
        }
    }

    /**
     * 根据排序方向更新排序箭头图标。
     */
    internal fun updateSortArrow(sort: SortBean) {
        // isOrderType true is the case sortResultList sorts descending, shown with the down arrow.
        if (sort.isOrderType) {
            binding.ivSortArrow.setImageResource(R.drawable.ic_sort_arrow_down)
        } else {
            binding.ivSortArrow.setImageResource(R.drawable.ic_sort_arrow_up)
        }
    }

    /**
     * 展示上传已完成通知。
     */
    internal fun showAlreadyUploadedToast() {
        // The toast's action opens the transfer list page; the upload-source sheet is then closed
        // with status 3 if it is still open.
        ToastUtil.showClickableToast(this, getString(R.string.transport_already_upload), getString(R.string.transport_view)) {
            openList(it)
        }
        showUploadSelector(3)
    }

    private fun openList(view: View) {
        ToDeskRouter.navigate("/filetransport_module/activity/list")
    }
}
