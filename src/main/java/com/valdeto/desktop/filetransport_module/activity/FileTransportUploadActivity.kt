/*
 * Lets the user browse local folders under rootPath, search, sort, rename, delete and select
 * entries, and returns the selection to the caller as upload descriptors. onViewCreated reads the
 * launch extras, then runs initFileList, initListener and initData in that order. initData
 * registers for remote file-list replies, creates rootPath when it is missing, sets currentPath
 * and fills the sort options. allList holds the full listing of the folder on screen, while
 * shownList is the searched or sorted copy that sortResultList and the search watcher bind to the
 * adapter. Selection lives on each PathBean's isSelected and isChecked flags, which
 * updateViewStatus clears after every folder change, rename or delete.
 */
package com.valdeto.desktop.filetransport_module.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.hjq.xtoast.XToast
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfoForUI
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.PathInfo
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.UpDownload
import com.valdeto.desktop.common_module.core.filetrans_manager.utils.FileOperatorHelper
import com.valdeto.desktop.common_module.core.filetrans_manager.utils.FileTransferConstant
import com.valdeto.desktop.common_module.net.util.FileListUtil
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.FileUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.adapter.FileListAdapter
import com.valdeto.desktop.filetransport_module.bean.PathBean
import com.valdeto.desktop.filetransport_module.bean.SortBean
import com.valdeto.desktop.filetransport_module.databinding.ActivityTrainsportUploadBinding
import com.valdeto.desktop.filetransport_module.vm.FileTransportVM
import com.valdeto.desktop.filetransport_module.widget.FileSortWindow
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import java.io.File

/**
 * Local file picker and manager for uploading to a remote peer. Shows files under rootPath plus
 * the entries recorded in UserPref's download list for the folder shown. On confirm it returns
 * the selected items as FileInfoForUI in the "key_files" result extra.
 */
@Route(path = "/filetransport_module/activity/upload")
class FileTransportUploadActivity :
    BaseVMVBActivity<FileTransportVM, ActivityTrainsportUploadBinding>(),
    IBus.OnBusEventListener {
    /**
     * 远端系统类型，为 "1" 时路径以 \ 分隔
     * */
    @Volatile
    var osType: String? = null

    /**
     * Tag for the log line written when listPathBeans skips the shared-transfer folder.
     */
    private val logTag = "ActivityTrainsportUploadBinding"
    /**
     * Popup for choosing the sort order; showSortPopup dismisses and drops any existing instance
     * and builds a new one each time it opens.
     */
    private var sortWindow: FileSortWindow? = null
    /**
     * Rename popup currently on screen; showRenameDialog cancels it before building a replacement,
     * and onDestroy cancels it too.
     */
    private var renameToast: XToast<XToast<*>>? = null

    /**
     * 当前浏览的本地目录
     * */
    @Volatile var currentPath: String = ""
    /**
     * Remote folder passed in the "fromPath" extra, or empty. initData requests its listing, and
     * onConfirmSelection prefixes it to each selected name to build the remote target path.
     */
    @Volatile var fromPath: String = ""
    /**
     * Taken from the "fromPathType" extra with a default of 0. Any value other than 1 hides the
     * upload button, and 3 lets the "localPath" extra replace rootPath.
     */
    private var fromPathType = 0

    /**
     * Full listing of the folder on screen, rebuilt by listPathBeans on each load; search filters
     * from it, and onItemClick checks it for selected entries.
     */
    var allList = arrayListOf<PathBean>()
    /**
     * Working list for search and sorting; sortResultList sorts it in place and makes it the
     * adapter's data. deleteSelectedFiles replaces it with the entries left unselected.
     */
    var shownList = arrayListOf<PathBean>()

    /**
     * Display names gathered from remote file-list replies by onFileListResult; the set collapses
     * duplicate names and is not cleared between replies.
     */
    val fileNames = HashSet<String>()
    @Volatile internal var fileAdapter: FileListAdapter? = null

    private var tipDialog: Dialog? = null
    /**
     * Created on the first back press during an upload and reused afterwards.
     */
    private var transportDialog: Dialog? = null
    /**
     * Selects a case in sortResultList: 0 time, 1 size, 2 the isHidden flag, 3 name. The sort
     * popup sets it together with sortAscending.
     */
    private var sortType: Int = 0
    /**
     * Passed to sortResultList as isAsc, where true gives descending order.
     */
    private var sortAscending = true
    /**
     * Set by every change in the search field, including programmatic clearing. closeSearch resets
     * it, and it rebinds allList only while the flag is set.
     */
    private var searching = false

    /**
     * The four options built in initData and shared with FileSortWindow; the popup's callback
     * flips the chosen option's isOrderType to reverse its order.
     */
    @Volatile var sortOptions = arrayListOf<SortBean>()
    /**
     * Going up from this folder finishes the activity, and while it is shown the title bar shows
     * the "my files" title instead of a path.
     */
    private var rootPath = FileTransferConstant.getMY_DOWNLOAD_LOCAL_PATH()

    /**
     * Held in a field so onDestroy can remove the same instance that initData registered.
     */
    private val listCallback =
        UpDownload.RequestFileListResCallBack { list: MutableList<PathInfo>?, type: String? ->
            onFileListResult(
                list,
                type
            )
        }
    private val itemListener = object : FileListAdapter.OnCallBack {
        override fun onCheckChanged(bean: PathBean) {
            updateSelectionViews(bean.isChecked)
            // Counts selected entries across the adapter's data, which during a search holds only
            // the matching entries. More than one disables rename because rename acts on a single
            // entry; for example, two selected entries give a gray, disabled rename button and a
            // title formatted with 2.
            var selectCount = 0
            fileAdapter?.data?.forEach {
                if (it.isSelected) {
                    selectCount++
                }
            }
            if (selectCount > 1) {
                val drawableTop =
                    resources.getDrawable(R.drawable.ic_transport_rename_disable)
                mBinding.rbRename.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    drawableTop,
                    null,
                    null
                )
                mBinding.rbRename.setTextColor(
                    ContextCompat.getColor(
                        BaseAppUtil.getContext(),
                        R.color.ffa9abb4
                    )
                )
                mBinding.rbRename.isEnabled = false
            } else {
                val drawableTop = resources.getDrawable(R.drawable.ic_transport_rename)
                mBinding.rbRename.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    drawableTop,
                    null,
                    null
                )
                mBinding.rbRename.setTextColor(
                    ContextCompat.getColor(
                        BaseAppUtil.getContext(),
                        R.color.black
                    )
                )
                mBinding.rbRename.isEnabled = true
            }
            mBinding.tvTittle.text = String.format(
                BaseAppUtil.getContext().getString(R.string.transport_choosen),
                selectCount
            )
            // Sets toolbar visibility from the count, so it overrides the earlier call made with
            // this bean's own isChecked value.
            updateSelectionViews(selectCount > 0)
        }

        // Acts only when nothing in allList is selected; while a selection exists, a tap just
        // refreshes the toolbar.
        override fun onItemClick(bean: PathBean) {
            var isSelect = false
            allList.forEach {
                if (it.isSelected) {
                    isSelect = true
                }
            }
            updateSelectionViews(isSelect)
            if (!isSelect) {
                // Entries whose isHidden is true open as a folder. loadDirectory lists
                // bean.localPath directly, then currentPath is updated and updateViewStatus clears
                // the selection and reapplies the sort.
                if (bean.isHidden) {
                    mBinding.tvFilePath.text = bean.name
                    loadDirectory(bean.localPath)
                    currentPath = bean.localPath
                    updateViewStatus()
                } else {
                    // 判断文件是否存在
                    val file = File(bean.localPath)
                    // If the path was removed after the listing was built, a toast appears and the
                    // view stays unchanged.
                    if (!file.exists()) {
                        ToastUtil.showCenterText(getString(R.string.transport_file_not_exist))
                        return
                    }
                    // A file opens the preview route with the bean stored under
                    // "FinishedFileBean"; an existing directory that reaches this branch does
                    // nothing.
                    if (!file.isDirectory) {
                        // 说明为文件，需要进入预览页面
                        val bundle = Bundle()
                        bundle.putParcelable("FinishedFileBean", bean)
                        ToDeskRouter.navigate(
                            "/filetransport_module/activity/preview",
                            bundle
                        )
                    }
                }
            }
        }
    }

    /**
     * 打开搜索
     */
    fun openSearch(view: View?) {
        // Swaps the title bar for the search bar, focuses the field and shows the keyboard.
        mBinding.blockSearchBar.visibility = View.VISIBLE
        mBinding.searchContent.requestFocus()
        KeyboardUtil.showKeyboard(this, mBinding.searchContent)
        mBinding.blockTitlebar.visibility = View.GONE
    }

    /**
     * 取消搜索
     */
    fun closeSearch(view: View?) {
        // Emptying the field runs the search watcher, which refills shownList from allList; while
        // searching is set, the adapter is then pointed back at allList itself.
        mBinding.searchContent.setText("")
        mBinding.blockSearchBar.visibility = View.GONE
        mBinding.blockTitlebar.visibility = View.VISIBLE
        KeyboardUtil.hideKeyboardForView(mBinding.searchContent)
        if (searching) {
            searching = false
            fileAdapter?.data = allList
            fileAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 清空搜索文本
     */
    fun clearSearchText(view: View?) {
        // The search watcher sees the empty text and restores the full, sorted listing.
        mBinding.searchContent.setText("")
    }

    override fun createViewModel(): FileTransportVM {
        return FileTransportVM()
    }

    override fun getStatusBarView(): View? {
        return mBinding.rlTopLayout
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed here. During an upload a confirmation dialog appears instead of
        // leaving; otherwise the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (UpDownload.getInstance().isUploading()) {
                showTransportingDialog()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun showTransportingDialog() {
        if (transportDialog == null) {
            // The dialog's confirm action calls onBackClick, which finishes the activity.
            transportDialog = DialogUtil.createNewConfirmDialog(
                this@FileTransportUploadActivity,
                getString(R.string.transport_file_transporting_tips),
                getString(R.string.confirm), true,
                getString(R.string.transport_terminate_transport), true,
                "file_transport_sending"
            ) { view: View? -> onBackClick(view) }
        }
        transportDialog?.show()
    }

    /**
     * Sorts shownList in place and rebinds the adapter to it. isAsc true gives descending order
     * and false ascending: sizes 5, 1, 3 become 5, 3, 1 when true and 1, 3, 5 when false. Names
     * compare case-sensitively. For type 2, descending order puts entries with isHidden true
     * first. An unknown sortType leaves the order unchanged but still rebinds.
     */
    fun sortResultList(sortType: Int, isAsc: Boolean) {
        when (sortType) {
            0 -> {
                if (isAsc) {
                    // 降序
                    shownList.sortByDescending { it.modifiedTime }
                } else {
                    shownList.sortBy { it.modifiedTime }
                }
            }

            1 -> {
                // size
                if (isAsc) {
                    // 降序
                    shownList.sortByDescending { it.size }
                } else {
                    shownList.sortBy { it.size }
                }
            }

            2 -> {
                // 类型
                if (isAsc) {
                    // 降序
                    shownList.sortByDescending { it.isHidden }
                } else {
                    shownList.sortBy { it.isHidden }
                }
            }

            3 -> {
                // 名称
                if (isAsc) {
                    // 降序
                    shownList.sortByDescending { it.name }
                } else {
                    shownList.sortBy { it.name }
                }
            }
        }
        fileAdapter?.data = shownList
        fileAdapter?.notifyDataSetChanged()
    }

    /**
     * The toolbar follows isItemSelect. With a non-empty list, select-all shows until every entry
     * is selected, and then unselect-all replaces it: 3 entries with 3 selected show unselect-all,
     * and with 2 selected show select-all. An empty list leaves both buttons as they were.
     */
    private fun updateSelectionViews(isItemSelect: Boolean) {
        with(mBinding) {
            rbToolbar.visibility = if (isItemSelect) View.VISIBLE else View.GONE
            val seletedCount =
                fileAdapter?.data?.filter { it.isSelected }?.size
            val size = fileAdapter?.data?.size ?: 0
            if (size > 0) {
                tvSelectAll.visibility =
                    if (seletedCount != fileAdapter?.data?.size) View.VISIBLE else View.GONE
                tvUnselectAll.visibility =
                    if (seletedCount != fileAdapter?.data?.size) View.GONE else View.VISIBLE
            }
            // At rootPath the title stays visible and returns to "my files" when nothing is
            // selected. In a subfolder the title, which then holds the selection count, and the
            // path label take turns.
            if (currentPath == rootPath) {
                icBack.visibility = View.VISIBLE
                tvFilePath.visibility = View.GONE
                if (!isItemSelect) tvTittle.text = BaseApplication.getStr(R.string.item_my_files)
                tvTittle.visibility = View.VISIBLE
            } else {
                icBack.visibility = View.VISIBLE
                tvTittle.visibility = if (isItemSelect) View.VISIBLE else View.GONE
                tvFilePath.visibility = if (isItemSelect) View.GONE else View.VISIBLE
            }

        }
    }

    /**
     * Runs before initData assigns currentPath and lists rootPath directly. rootPath must already
     * reflect the "localPath" extra, which onViewCreated applies first.
     */
    private fun initFileList() {
        allList = listPathBeans(rootPath)
        shownList.clear()
        shownList.addAll(allList)
        fileAdapter = FileListAdapter(allList, true)
        fileAdapter?.setCallBack(itemListener)
        val layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.layoutManager = layoutManager
        mBinding.recyclerView.adapter = fileAdapter
        updateViewStatus()
    }

    /**
     * Resets selection on every adapter entry, restores the select-all button for a non-empty list
     * and hides the toolbar. It then resorts shownList and binds it to the adapter.
     */
    private fun updateViewStatus() {
        runInMain {
            // 默认全部不选中
            mBinding.rbToolbar.visibility = View.GONE
            fileAdapter?.data?.forEach {
                it.isSelected = false
                it.isChecked = false
            }
            fileAdapter?.notifyDataSetChanged()
            // 所有选中按钮显示
            mBinding.tvSelectAll.visibility =
                if ((fileAdapter?.data?.size ?: 0) > 0) View.VISIBLE else View.GONE
            mBinding.tvUnselectAll.visibility = View.GONE
            updateSelectionViews(false)
            sortResultList(sortType, sortAscending)
        }
    }

    /**
     * Drops the last segment of currentPath. Empty segments are discarded, so "/sdcard/a/b" and
     * "/sdcard/a/b/" both give "/sdcard/a", while "/a" gives "/" because the prefix stays on an
     * empty join. A path with no segments gives "".
     */
    private fun computeParentPath(): String {
        var separator = System.getProperty("file.separator")
        var rootPath = "/"
        // When osType is "1" and the path contains a backslash, the path splits on backslash and
        // no prefix is added: "C:\x\y" gives "C:\x".
        if ("1" == osType && currentPath.contains("\\")) {
            separator = "\\"
            rootPath = ""
        }

        val newPathList = currentPath.split(separator).filter { it.isNotEmpty() }
        if (newPathList.isEmpty()) return ""
        val needPath = newPathList.subList(0, newPathList.size - 1)
        return needPath.joinToString(
            prefix = rootPath,
            separator = separator,
        )
    }

    private fun showRenameDialog(bean: PathBean) {
        // Only one rename popup is kept; a new request cancels the previous one first.
        renameToast?.cancel()
        renameToast = XToast<XToast<*>>(this).apply {
            // 设置布局
            setContentView(R.layout.file_rename_item)
            // 设置动画样式
            setAnimStyle(R.style.WindowAnimBottomToTop)
            // 外层是否可触摸
            setOutsideTouchable(false)
            // 背景昏暗度
            setBackgroundDimAmount(0.8f)
            // 重力位置
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // 设置点击事件
            setOnClickListener(R.id.tvCancel) { toast: XToast<*>, view: View? ->
                onRenameCancelClick(toast, view)
            }
            // Passes the popup itself as thisApply so onRenameConfirm can read the typed name from
            // it; bean is the entry captured when the dialog opened.
            setOnClickListener(R.id.tvFinish) { toast: XToast<*>, view: View? ->
                onRenameConfirm(this, bean, toast, view)
            }
            setOnClickListener(R.id.ivClose) { toast: XToast<*>, view: View? ->
                onRenameClearClick(
                    this, toast, view
                )
            }
            // 设置生命周期监听，对于 Activity 来说，这里的View已经被填充完成了，就可以在这里去 根据 控件的ID 获取对象，然后进行相关的设置
            setOnToastLifecycle(object : XToast.OnLifecycle {
                override fun onShow(toast: XToast<*>?) {
                    super.onShow(toast)
                    // 找到 EditText
                    val etContent = renameToast?.findViewById<EditText>(R.id.etContent)
                    etContent?.let {
                        // After a 200 ms delay the field becomes focusable, takes focus and
                        // requests the soft keyboard.
                        it.postDelayed({
                            it.isFocusable = true
                            it.isFocusableInTouchMode = true
                            it.requestFocus()
                            val imm =
                                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.showSoftInput(it, 0)
                        }, 200)
                    }
                }
            })
        }
        // These lookups run after the popup is built but before it is shown. The field is
        // prefilled with the current name, and the caret is placed at its end.
        val etContent = renameToast?.findViewById<EditText>(R.id.etContent)
        val tvFinish = renameToast?.findViewById<TextView>(R.id.tvFinish)
        etContent?.setText(bean.name)
        val s: Editable? = etContent?.text
        etContent?.setSelection(s?.length ?: 0)
        val ivClose = renameToast?.findViewById<ImageView>(R.id.ivClose)
        etContent?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The clear icon shows only while text is present. The finish button turns gray for
            // empty text and blue otherwise, except when the client type constant reads 3, in
            // which case its color is left unchanged.
            override fun afterTextChanged(s: Editable?) {
                ivClose?.visibility =
                    if (!TextUtils.isEmpty(s?.toString())) View.VISIBLE else View.GONE
                if (3 != EnumClientType.Client_ToDeskIn.getType()) {
                    tvFinish?.setTextColor(
                        if (TextUtils.isEmpty(s?.toString())) Color.GRAY
                        else ContextCompat.getColor(this@FileTransportUploadActivity, R.color.blue_0070F9)
                    )
                }
            }
        })
        renameToast?.show()
    }

    override fun createBinding(): ActivityTrainsportUploadBinding {
        return ActivityTrainsportUploadBinding.inflate(layoutInflater)
    }

    /**
     * 展示弹窗
     */
    fun showSortPopup(type: Int) {
        // Any open sort window is dismissed and dropped first. Type 3 then restores the screen and
        // returns. Type 1 does the same unless a window was just dismissed. Other types, such as 2
        // from the sort label and icon, build a fresh window anchored to clSort and show it.
        var dismissed = false
        sortWindow?.let {
            if (it.isShowing()) {
                it.dismiss()
                dismissed = true
            }
            sortWindow = null
        }
        if (type == 3 || (type == 1 && !dismissed)) {
            ScreenUtil.restoreScreen(this)
            return
        }
        if (sortWindow == null) {
            // Choosing an option unchecks the others, checks the chosen one and flips its
            // isOrderType, so picking the same option twice reverses the order. The arrow points
            // down when the flag is true, which matches descending order in sortResultList. The
            // final call with 3 closes the window.
            sortWindow = FileSortWindow(this, sortOptions) { item ->
                sortOptions.forEach {
                    it.isChecked = false
                }
                item.isChecked = true
                item.isOrderType = !item.isOrderType
                mBinding.tvSortName.text = item.sortName
                sortType = item.sortType
                sortAscending = item.isOrderType

                runInMain {
                    if (item.isOrderType) {
                        mBinding.ivSortArrow.setImageResource(R.drawable.ic_sort_arrow_down)
                    } else {
                        mBinding.ivSortArrow.setImageResource(R.drawable.ic_sort_arrow_up)
                    }
                }
                sortResultList(item.sortType, item.isOrderType)
                showSortPopup(3)
            }
        }
        sortWindow?.setPopupGravity(Gravity.BOTTOM)
        sortWindow?.showPopupWindow(mBinding.clSort)
    }

    override fun onDestroy() {
        // Undoes the callback and bus registrations made in initData, using the same listCallback
        // instance.
        super.onDestroy()
        tipDialog?.dismiss()
        tipDialog = null
        renameToast?.cancel()
        renameToast = null
        UpDownload.getInstance().removeFileListCallback(listCallback)
        BusProvider.getInstance().unsubscribe(this)
    }

    /**
     * Only the disconnect event is handled, and it closes the picker.
     */
    override fun onBusEvent(event: String?, bundle: Bundle?) {
        when (event) {
            "bus_file_control__center_disconnect_info" -> {
                // 断开链接的事件
                finish()
            }
        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Extras are read before initFileList because the listing uses rootPath, which "localPath"
        // may replace when fromPathType is 3.
        osType = intent.getStringExtra("os")
        fromPath = intent.getStringExtra("fromPath") ?: ""
        fromPathType = intent.getIntExtra("fromPathType", 0)
        if (fromPathType != 1) {
            mBinding.rbUpload.visibility = View.GONE
        }
        if (fromPathType == 3) {
            rootPath =
                intent.getStringExtra("localPath") ?: rootPath
        }

        initFileList()
        initListener()
        initData()
    }

    private fun initData() {
        // The callback is registered before the request is sent, so the reply for fromPath can
        // reach onFileListResult.
        UpDownload.getInstance().addRequestFileListResCallBack(listCallback)
        UpDownload.getInstance().sendFileListRequestWithPath(fromPath, 1)
        // if path not exist, create it
        File(rootPath).let {
            if (!it.exists()) {
                it.mkdirs()
            }
        }

        currentPath = rootPath
        // disconnect事件
        BusProvider.getInstance()
            .subscribe(this, "bus_file_control__center_disconnect_info")
        // sortType values 0 to 3 match the cases in sortResultList. The list grows with each call,
        // and initData is called only from onViewCreated.
        with(sortOptions) {
            add(SortBean(0, BaseApplication.getStr(R.string.transport_file_sort_time), true, true))
            add(SortBean(1, BaseApplication.getStr(R.string.transport_file_sort_size), false, true))
            add(SortBean(2, BaseApplication.getStr(R.string.transport_file_sort_type), false, true))
            add(SortBean(3, BaseApplication.getStr(R.string.transport_file_sort_name), false, true))
        }
    }

    /**
     * 初始化事件
     */
    private fun initListener() {
        with(mBinding) {
            rbRename.setOnClickListener(this@FileTransportUploadActivity::onRenameClick)
            tvSortName.setOnClickListener { onSortClick(it) }
            ivSortExpend.setOnClickListener { onSortIconClick(it) }
            icBack.setOnClickListener(this@FileTransportUploadActivity::onPathUpClick)
            // Shrinks the search icon to 80 percent of its layout size; for example, 40 by 40 px
            // becomes 32 by 32.
            val layoutParams = icSearch.layoutParams
            layoutParams.height = (layoutParams.height * .8).toInt()
            layoutParams.width = (layoutParams.width * .8).toInt()
            icSearch.layoutParams = layoutParams
            rbUpload.setOnClickListener(this@FileTransportUploadActivity::onConfirmSelection)
            rbDel.setOnClickListener(this@FileTransportUploadActivity::onDeleteClick)
            tvSelectAll.setOnClickListener(this@FileTransportUploadActivity::onSelectAllClick)
            tvUnselectAll.setOnClickListener(this@FileTransportUploadActivity::onDeselectAllClick)

            search.setOnClickListener {
                openSearch(it)
            }
            cancelSearch.setOnClickListener {
                closeSearch(it)
            }
            icClear.setOnClickListener {
                clearSearchText(it)
            }
            searchContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Every change resets shownList and sets searching. An empty key restores allList
                // and resorts it. Otherwise, entries whose names contain the key, ignoring case,
                // are kept in allList order without sorting, so "PDF" keeps "report.pdf". The
                // count label shows only while a key is present, and the sort bar becomes
                // invisible but keeps its space. The empty view appears when a non-empty key
                // matches nothing.
                override fun afterTextChanged(s: Editable?) {
                    val key = s.toString()
                    shownList.clear()
                    searching = true
                    if (key.isEmpty()) {
                        shownList.addAll(allList)
                        sortResultList(sortType, sortAscending)
                    } else {
                        allList.forEach {
                            if (it.name.contains(key, ignoreCase = true)) {
                                shownList.add(it)
                            }
                        }
                    }
                    fileAdapter?.data = shownList
                    fileAdapter?.notifyDataSetChanged()
                    mBinding.tvNum.visibility = if (key.isEmpty()) View.GONE else View.VISIBLE
                    mBinding.clSort.visibility = if (key.isEmpty()) View.VISIBLE else View.INVISIBLE
                    mBinding.tvNum.text =
                        String.format(getString(R.string.file_search_num), shownList.size)
                    if (shownList.size == 0 && mBinding.searchContent.text.isNotEmpty()) {
                        mBinding.lyEmptyView.root.visibility = View.VISIBLE
                        mBinding.recyclerView.visibility = View.GONE
                    } else {
                        mBinding.lyEmptyView.root.visibility = View.GONE
                        mBinding.recyclerView.visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    /**
     * 重命名点击
     */
    fun onRenameClick(view: View?) {
        // Renames the first selected entry in adapter order; with nothing selected the click does
        // nothing.
        val selectedItem: PathBean? = fileAdapter?.data?.firstOrNull { it.isSelected }
        selectedItem?.let { showRenameDialog(it) }
    }

    fun onSortClick(view: View?) {
        showSortPopup(2)
    }

    fun onSortIconClick(view: View?) {
        showSortPopup(2)
    }

    /**
     * 返回上一级目录
     */
    fun onPathUpClick(view: View?) {
        // At rootPath, going up leaves the activity. Otherwise currentPath moves to its parent,
        // the title or path label is updated, and the parent folder is listed.
        runInMain {
            if (currentPath == rootPath) {
                finish()
                return@runInMain
            }
            currentPath = computeParentPath()
            if (currentPath == rootPath) {
                mBinding.tvTittle.text = BaseApplication.getStr(R.string.item_my_files)
                updateSelectionViews(false)
            } else {
                mBinding.tvFilePath.text = FileOperatorHelper.getInstance().getFolderOrFileName(currentPath)
            }
            loadDirectory(currentPath)
        }
    }

    /**
     * Does not change currentPath; callers set it. Clearing the search text fires the search
     * watcher, so any active filter is dropped before shownList is sorted and bound.
     */
    private fun loadDirectory(path: String) {
        allList = listPathBeans(path)
        shownList.clear()
        shownList.addAll(allList)
        fileAdapter?.data = allList
        fileAdapter?.notifyDataSetChanged()

        mBinding.searchContent.setText("")
        mBinding.blockSearchBar.visibility = View.GONE
        mBinding.blockTitlebar.visibility = View.VISIBLE
        KeyboardUtil.hideKeyboardForView(mBinding.searchContent)
        sortResultList(sortType, sortAscending)
    }


    /**
     * 确认选择文件
     */
    fun onConfirmSelection(view: View?) {
        // Builds one FileInfoForUI per selected entry. The remote path is fromPath with one
        // trailing backslash removed, then File.separator, then the name: fromPath "/home/u" with
        // "a.txt" gives "/home/u/a.txt". With nothing selected the click returns, and the activity
        // stays open.
        val fileInfos = arrayListOf<FileInfoForUI>()
        fileAdapter?.data?.forEach {
            if (it.isSelected) {

                val trimPath =
                    if (fromPath.endsWith("\\")) fromPath.substring(0, fromPath.length - 1) else fromPath
                fileInfos.add(
                    FileInfoForUI(it.localPath, trimPath + File.separator + it.name, it.name, it.modifiedTime, it.isHidden, it.size)
                )
            }
        }

        if (fileInfos.size == 0) return
        val intent = Intent()
        intent.putExtra(
            "key_files",
            fileInfos
        )
        // The list goes back to the caller under "key_files" with RESULT_OK before the activity
        // finishes.
        setResult(RESULT_OK, intent)
        finish()
    }

    fun onDeleteClick(view: View?) {
        // Deletion runs only after this confirmation, through deleteSelectedFiles.
        DialogUtil.createTitledConfirmDialog(
            this@FileTransportUploadActivity,
            getString(R.string.Device_Delete_confirm_title),
            getString(R.string.confirm), false, "file_transport_my_file_delete"
        ) { view: View? -> deleteSelectedFiles(view) }.show()
    }

    /**
     * 二次确认删除事件
     */
    fun deleteSelectedFiles(view: View?) {
        // Each selected entry loses its download record first, whatever happens to the file. Only
        // entries deleted here are removed from allList; a path that was already missing still
        // shows the success toast but stays in allList. Every selected entry is left out of
        // allFile, which becomes both the adapter data and shownList.
        val allFile = ArrayList<PathBean>()
        val deletedItem = ArrayList<PathBean>()
        fileAdapter?.data?.forEach {
            if (it.isSelected) {
                FileListUtil.removeDownloadRecord(it.localPath, it.remotePath)
                if (File(it.localPath).exists()) {
                    if (FileUtil.deletePath(it.localPath)) {
                        // 删除成功
                        ToastUtil.showCenterToast(it.localPath + " " + getString(R.string.transport_file_del_success))
                        // 更新数据源
                        deletedItem.add(it)
                    } else {
                        ToastUtil.showCenterToast(it.localPath + " " + getString(R.string.transport_file_del_failed))
                    }
                } else {
                    // 如果文件本来就不存在，则不做处理
                    ToastUtil.showCenterToast(it.localPath + " " + getString(R.string.transport_file_del_success))
                }
            } else {
                allFile.add(it)
            }
        }
        deletedItem.forEach {
            allList.remove(it)
        }
        fileAdapter?.data = allFile
        shownList = allFile
        // Clears the remaining selection flags and resorts the new shownList.
        updateViewStatus()
    }

    fun onSelectAllClick(view: View?) {
        // Selects every entry in the adapter's data, which during a search holds only the matches.
        // The title shows their count, and the toolbar appears when the list is non-empty.
        fileAdapter?.data?.forEach {
            it.isSelected = true
            it.isChecked = true
        }
        fileAdapter?.notifyDataSetChanged()
        mBinding.tvSelectAll.visibility = View.GONE
        mBinding.tvUnselectAll.visibility = View.VISIBLE
        mBinding.tvTittle.text =
            String.format(BaseAppUtil.getContext().getString(R.string.transport_choosen), fileAdapter?.data?.size)
        fileAdapter?.data?.also { if (it.size > 0) updateSelectionViews(true) }
        fileAdapter?.data?.apply {
            // More than one selected entry disables rename; with a single entry the rename button
            // keeps its current state.
            if (size > 1) {
                val drawableTop: Drawable =
                    resources.getDrawable(com.valdeto.desktop.filetransport_module.R.drawable.ic_transport_rename_disable)
                mBinding.rbRename.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null)
                mBinding.rbRename.setTextColor(
                    ContextCompat.getColor(
                        BaseAppUtil.getContext(),
                        com.valdeto.desktop.filetransport_module.R.color.ffa9abb4
                    )
                )
                mBinding.rbRename.isEnabled = false
            }
        }
    }

    fun onDeselectAllClick(view: View?) {
        // Clears both flags on every adapter entry and restores the "my files" title before hiding
        // the toolbar.
        fileAdapter?.data?.forEach {
            it.isSelected = false
            it.isChecked = false
        }
        fileAdapter?.notifyDataSetChanged()
        mBinding.tvSelectAll.visibility = View.VISIBLE
        mBinding.tvUnselectAll.visibility = View.GONE
        mBinding.tvTittle.text = getString(R.string.item_my_files)
        updateSelectionViews(false)
    }

    /**
     * Lists the direct children of parentPath, skipping the shared-transfer folder. A UserPref
     * download record whose file lies in parentPath takes the place of that file's entry, so the
     * file shows once and carries the record's remote path. lastModified is converted from
     * milliseconds to seconds. A missing or unreadable folder yields only its records.
     */
    private fun listPathBeans(parentPath: String): ArrayList<PathBean> {
        val baseFile = File(parentPath)
        val res = arrayListOf<PathBean>()
        // listFiles returns null for a missing or unreadable folder, so in that case nothing is
        // added here.
        baseFile.listFiles()?.forEach {
            if (it.isDirectory) {
                // The shared-transfer folder is matched by its exact path string.
                if (FileTransferConstant.getSHARE_LOCAL_PATH() == it.path) {
                    LogX.infoWithTag(logTag, "默认被控文件传输的目录，不做展示")
                } else {
                    // Time is kept in seconds by integer division, so 5999 ms gives 5.
                    res.add(PathBean(it.name, it.path, "", it.isDirectory, it.length(), (it.lastModified() / 1000)))
                }
            } else {
                res.add(PathBean(it.name, it.path, "", it.isDirectory, it.length(), (it.lastModified() / 1000)))
            }
        }
        val downloadFileList = UserPref.getDownloadFileList()
        if (downloadFileList.size > 0) {
            // 添加
            for (info in downloadFileList) {
                info.localPath_?.let {
                    val file = File(it)
                    // Compares File.parent with the normalized folder path, so records for files
                    // in other folders are skipped.
                    if (file.parent != baseFile.path) return@let
                    res.removeAll { bean -> bean.localPath == file.path }
                    // A record whose file no longer exists is still added; File then reports a
                    // length of 0 and a lastModified of 0.
                    res.add(
                        PathBean(
                            file.name,
                            file.path,
                            info.remotePath_,
                            file.isDirectory,
                            file.length(),
                            (file.lastModified() / 1000)
                        )
                    )
                }
            }
        }
        return res
    }

    /**
     * 重命名点击确认
     */
    fun onRenameConfirm(
        thisApply: XToast<*>,
        bean: PathBean,
        toast: XToast<*>,
        view: View?
    ) {
        // Reads the typed name from the popup passed in, not from renameToast.
        val etContent = thisApply.findViewById<EditText>(R.id.etContent)
        val s = etContent?.text?.toString()
        // parentPath is the text before the last occurrence of the name inside localPath. For
        // example, "/d/a/a" named "a" gives "/d/a/" and a target of "/d/a/" + s. If renameTo
        // fails, the failure toast is shown instead.
        if (!TextUtils.isEmpty(s)) {
            val sourcePath = bean.localPath
            val parentPath =
                sourcePath.substring(0, sourcePath.lastIndexOf(bean.name))
            val targetPath = parentPath + s
            val sourceFile = File(bean.localPath)
            // File.renameTo reports failure by returning false, which leads to the failure toast
            // branch.
            if (targetPath.isNotEmpty() && sourceFile.renameTo(File(targetPath))) {
                runSafely {
                    // The record receives only the new last segment, so "/d/a/b.txt" gives
                    // "b.txt".
                    val tPath =
                        targetPath.substring(targetPath.lastIndexOf("/") + 1, targetPath.length)
                    FileListUtil.renameDownloadRecord(tPath, bean.localPath, bean.remotePath)
                }

                // update file list
                loadDirectory(currentPath)

                renameToast?.findViewById<EditText>(R.id.etContent)?.let { etContent ->
                    KeyboardUtil.hideKeyboardForView(etContent)
                }
                ToastUtil.showCenterToastDefault(getString(R.string.transport_file_rename_success))
            } else {
                ToastUtil.showCenterToastDefault(getString(R.string.transport_file_rename_failed))
            }
            // Runs after both success and failure and then closes the popup. An empty name skips
            // both steps and only shows a hint, leaving the popup open.
            updateViewStatus()
            toast.cancel()
        } else {
            ToastUtil.showCenterText(getString(R.string.file_input_file_name))
        }
    }

    fun onRenameClearClick(
        thisApply: XToast<*>,
        toast: XToast<*>,
        view: View?
    ) {
        // The rename field's watcher then hides the clear icon and updates the finish button.
        thisApply.findViewById<EditText>(R.id.etContent)?.setText("")
    }

    /**
     * 关闭重命名弹窗
     */
    fun onRenameCancelClick(toast: XToast<*>, view: View?) {
        // Hides the keyboard before closing the popup.
        renameToast?.findViewById<EditText>(R.id.etContent)?.let {
            KeyboardUtil.hideKeyboardForView(it)
        }
        toast.cancel()
    }

    /**
     * Confirm action of the upload-in-progress dialog.
     */
    fun onBackClick(view: View?) {
        finish()
    }

    private fun onFileListResult(
        list: List<PathInfo>?,
        type: String?
    ) {
        // Adds the display names from each reply; type is not used, and a null list adds nothing.
        list?.forEach {
            fileNames.add(it.displayName_)
        }
    }

    private fun initViewAfterUpload() {
        // Shows a toast whose action opens the transfer list route, then clears selection flags
        // and hides the toolbar and the unselect button. Unlike updateViewStatus, it does not
        // resort the list or reset the title.
        runInMain {
            ToastUtil.showClickableToast(this@FileTransportUploadActivity,
                getString(R.string.transport_already_upload),
                getString(R.string.transport_view),
                {

                    ToDeskRouter.navigate("/filetransport_module/activity/list")
                })
            fileAdapter?.data?.forEach {
                it.isSelected = false
                it.isChecked = false
            }
            fileAdapter?.notifyDataSetChanged()
            mBinding.tvSelectAll.visibility =
                if ((fileAdapter?.data?.size ?: 0) > 0) View.VISIBLE else View.GONE
            mBinding.tvUnselectAll.visibility = View.GONE
            mBinding.rbToolbar.visibility = View.GONE
        }
    }
}
