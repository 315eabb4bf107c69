/*
 * Shows a bottom dialog that lets the user browse the remote device's folders and pick one as the
 * upload destination. show() builds the window, registers fileListCallback with UpDownload and
 * subscribes to the create-folder bus event, then requests the listing of the empty path. Every
 * reply passes through onFileListReceived, which rebuilds the adapter and refreshes rootPath and
 * the button states. Item clicks, the back button and folder creation change currentPath or send a
 * new request, so the list only changes when the next reply arrives. Dismissal unregisters both
 * listeners and, outside the root, reports currentPath and pathList through onCloseCallback.
 */
package com.valdeto.desktop.filetransport_module.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.xtoast.XToast
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.PathInfo
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.UpDownload
import com.valdeto.desktop.common_module.extension.setVisible
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.adapter.FileListAdapter
import com.valdeto.desktop.filetransport_module.bean.PathBean
import com.valdeto.desktop.filetransport_module.utils.FileTransportUtils
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 * 选择上传文件对话框管理类
 * 负责处理文件列表显示和路径选择
 */
class SelectUploadPathManager(
    private val activityContext: Activity,
    private val targetOS: String
) : IBus.OnBusEventListener {

    /**
     * Replaced by a new instance on every file list reply, so it is null until the first reply
     * arrives.
     */
    private var adapter: FileListAdapter? = null
    /**
     * Created anew on each show() call; dismiss() cancels whichever instance was created last.
     */
    private var toast: XToast<XToast<*>>? = null
    private var recyclerView: RecyclerView? = null
    private var cancelSearchText: AppCompatTextView? = null
    private var titleText: AppCompatTextView? = null
    private var searchEditText: AppCompatEditText? = null
    private var searchCenterIcon: AppCompatImageView? = null
    private var searchLeftIcon: AppCompatImageView? = null
    private var createFolderLayout: LinearLayoutCompat? = null
    private var searchText: AppCompatTextView? = null
    private var sendHereButton: AppCompatTextView? = null
    /**
     * Called with the current folder and its listing when "send here" is pressed outside the root.
     */
    private var onSendCallback: ((String, ArrayList<PathBean>) -> Unit)? =
        null

    /**
     * Called from onDismiss only when the dialog closes outside the root, whether it was closed by
     * the close button or by dismiss().
     */
    private var onCloseCallback: ((String, ArrayList<PathBean>) -> Unit)? = null

    /**
     * Starts empty, which isRootDirectory treats as the root, so a fresh dialog opens in root
     * state.
     */
    @Volatile
    private var currentPath: String = ""

    /**
     * Full listing of the last reply; the search filter reads from it and never changes it.
     */
    @Volatile
    private var pathList = arrayListOf<PathBean>()
    /**
     * Subset of pathList that matches the search text; afterTextChanged hands this list to the
     * adapter.
     */
    @Volatile
    private var filteredPathList = arrayListOf<PathBean>()
    /**
     * Set from the first entry of the first reply when targetOS is "4"; isRootDirectory compares
     * currentPath against it.
     */
    private var rootPath: String = ""
    /**
     * Set by show() so that the next reply is used to derive rootPath; it is cleared only when
     * targetOS is "4" and the reply has at least one entry.
     */
    private var rootPathPending: Boolean = false

    // 文件列表回调
    private val fileListCallback = UpDownload.RequestFileListResCallBack { list, path ->
        onFileListReceived(list, path)
    }

    // 列表项监听器
    private val itemListener = object : FileListAdapter.OnCallBack {
        override fun onItemClick(bean: PathBean) {
            // Only entries of types 9, 3, 7 or 8 open as folders; taps on any other type do
            // nothing.
            if (bean.type == 9 || bean.type == 3 || bean.type == 7 || bean.type == 8) {
                currentPath = bean.remotePath
                // The create-folder row is hidden at the root and shown anywhere else.
                createFolderLayout?.visibility =
                    if (isRootDirectory()) View.GONE else View.VISIBLE
                UpDownload.getInstance().sendFileListRequestWithPath(currentPath, 1)
                titleText?.text = formatPathTitle(currentPath)

                // 关闭搜索模式
                cancelSearchText?.performClick()
            }
        }

        // Intentionally empty: the adapter's check state plays no part in choosing a destination.
        override fun onCheckChanged(bean: PathBean) {
        }
    }

    /**
     * 获取关闭回调
     */
    fun getOnCloseCallback(): ((String, ArrayList<PathBean>) -> Unit)? = onCloseCallback

    /**
     * 设置关闭回调
     */
    fun setOnCloseCallback(callback: ((path: String, pathList: ArrayList<PathBean>) -> Unit)?) {
        onCloseCallback = callback
    }

    /**
     * 设置发送回调
     */
    fun setOnSendCallback(callback: ((path: String, pathList: ArrayList<PathBean>) -> Unit)?) {
        onSendCallback = callback
    }

    /**
     * 显示对话框
     */
    fun show() {
        // Each show() creates a new window and registers the listeners again, so a second show()
        // without a dismiss in between leaves the first registrations in place.
        toast = XToast<XToast<*>>(activityContext)
        toast?.apply {
            setContentView(R.layout.dialog_select_upload_path)
            setAnimStyle(R.style.WindowAnimBottomToTop)
            setOutsideTouchable(false)
            setBackgroundDimAmount(0.8f)

            setOnClickListener(R.id.iv_close, XToast.OnClickListener<View> { toast, view ->
                toast.cancel()
            })

            // 返回按钮点击事件
            setOnClickListener(R.id.iv_back, XToast.OnClickListener<View> { toast, view ->
                if (isRootDirectory()) {
                    // At the root there is no parent, so the user only gets a hint toast.
                    ToastUtil.showCenterToastDefault(getContext().getString(R.string.transport_file_top_dir))
                } else {
                    // Example on a non-"1" target: "/home/u/docs" becomes "/home/u"; the title and
                    // button row update now, and the list updates when the reply arrives.
                    currentPath = getParentPath()
                    createFolderLayout?.visibility = if (isRootDirectory()) View.GONE else View.VISIBLE
                    titleText?.text = formatPathTitle(currentPath)
                    UpDownload.getInstance().sendFileListRequestWithPath(currentPath, 1)
                }
            })

            // 搜索背景点击事件
            setOnClickListener(R.id.view_search_bg, XToast.OnClickListener<View> { toast, view ->
                setSearchMode(true)
                searchEditText?.requestFocus()
                KeyboardUtil.showKeyboard(getContext(), searchEditText)
            })

            // 取消搜索点击事件
            setOnClickListener(R.id.cancel_search, XToast.OnClickListener<View> { toast, view ->
                searchEditText?.setText("")
                setSearchMode(false)
                KeyboardUtil.hideKeyboardForView(searchEditText)
            })

            // 创建文件夹点击事件
            setOnClickListener(R.id.ll_create_folder, XToast.OnClickListener<View> { toast, view ->
                UpDownload.getInstance().mockCreateDirectory(currentPath)
            })

            // 发送到此处点击事件
            setOnClickListener(R.id.tv_send_here, XToast.OnClickListener<View> { toast, view ->
                if (!this@SelectUploadPathManager.isRootDirectory()) {
                    // pathList is the unfiltered listing, even if a search is active.
                    onSendCallback?.invoke(currentPath, pathList)
                } else {
                    ToastUtil.showBottomToast(
                        getContext().getString(R.string.transport_op_upload_to_root_directory)
                    )
                }
            })

            // 生命周期回调
            setOnToastLifecycle(object : XToast.OnLifecycle {
                override fun onDismiss(toast: XToast<*>?) {
                    // Both listeners are removed here so that replies and bus events stop reaching
                    // this closed dialog.
                    UpDownload.getInstance().removeFileListCallback(fileListCallback)
                    BusProvider.getInstance().unsubscribe(this@SelectUploadPathManager)

                    // 只在非根目录时触发回调
                    if (!isRootDirectory()) {
                        onCloseCallback?.invoke(currentPath, pathList)
                    }
                }
            })

            recyclerView = findViewById<RecyclerView>(R.id.rv_files)
            cancelSearchText = findViewById<AppCompatTextView>(R.id.cancel_search)
            titleText = findViewById<AppCompatTextView>(R.id.tv_title)
            searchLeftIcon = findViewById<AppCompatImageView>(R.id.iv_search_left)
            searchCenterIcon = findViewById<AppCompatImageView>(R.id.iv_search_center)
            searchText = findViewById<AppCompatTextView>(R.id.tv_search)
            searchEditText = findViewById<AppCompatEditText>(R.id.et_search)
            createFolderLayout = findViewById<LinearLayoutCompat>(R.id.ll_create_folder)
            // currentPath is still empty here, so the row starts hidden.
            createFolderLayout?.visibility = if (isRootDirectory()) View.GONE else View.VISIBLE
            sendHereButton = findViewById<AppCompatTextView>(R.id.tv_send_here)

            setSearchMode(false)
            val layoutManager = LinearLayoutManager(activityContext)
            // The layout inflated above always contains rv_files, so the non-null assertion only
            // fails if that layout changes.
            recyclerView!!.layoutManager = layoutManager

            // 设置标题
            titleText?.text = formatPathTitle(currentPath)

            // 添加搜索监听器
            addSearchTextWatcher()

            // 先添加回调监听器
            UpDownload.getInstance().addRequestFileListResCallBack(fileListCallback)

            // 初始化按钮状态
            updateSendButtonAppearance()

            //监听创建文件夹成功
            BusProvider.getInstance().subscribe(this@SelectUploadPathManager, "bus_file_transport_create_folder_success")

            // 请求根路径
            rootPathPending = true
            UpDownload.getInstance().sendFileListRequestWithPath("", 1)

            // 显示对话框
            toast!!.show()
        }
    }

    /**
     * 设置搜索模式
     */
    private fun setSearchMode(isSearchMode: Boolean) {
        searchEditText?.setVisible(isSearchMode)
        searchLeftIcon?.setVisible(isSearchMode)
        searchCenterIcon?.setVisible(!isSearchMode)
        cancelSearchText?.setVisible(isSearchMode)
        searchText?.setVisible(!isSearchMode)
    }

    /**
     * 添加搜索文本变化监听器
     */
    private fun addSearchTextWatcher() {
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Rebuilt from pathList on every edit, so deleting characters widens the match
                // again.
                filteredPathList.clear()
                val query = s.toString()
                if (query.isEmpty()) {
                    filteredPathList.addAll(pathList)
                } else {
                    for (item in pathList) {
                        // Matching is a case-insensitive substring test on the display name, so
                        // "DOC" matches "mydocs.txt".
                        if (item.name.contains(query, ignoreCase = true)) {
                            filteredPathList.add(item)
                        }
                    }
                }
                // The adapter is pointed at the shared filteredPathList object, which is cleared
                // and refilled in place on the next edit.
                adapter?.data = filteredPathList
                adapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * 把请求到的文件列表转换成PathBean数组
     */
    private fun toPathBeans(pathStructureList: List<PathInfo>): ArrayList<PathBean> {
        val list = ArrayList<PathBean>()
        pathStructureList.forEach { data ->
            val path = PathBean(
                data.displayName_,
                data.path_,
                data.pathtype_,
                data.pathtype_ == 9,
                data.size_,
                data.time_
            )
            list.add(path)
        }
        return list
    }

    /**
     * 文件列表回调处理
     */
    private fun onFileListReceived(list: List<PathInfo>, path: String) {
        // Replies can arrive off the main thread; all list and view updates are moved to the main
        // thread.
        runInMain {
            pathList = toPathBeans(list)

            for (data in pathList) {
                // After the first entry clears the flag, the rest of the loop does nothing, so
                // rootPath comes only from the first entry.
                if (rootPathPending && "4" == targetOS) {
                    rootPathPending = false
                    // Drops the last segment: "/a/b/c" gives "/a/b". A path without "/" makes
                    // lastIndexOf return -1 and substring(0, -1) throw, and that call is wrapped
                    // in runSafely.
                    runSafely { rootPath = data.remotePath.substring(0, data.remotePath.lastIndexOf("/")) }
                    LogX.i(
                        "SelectUploadPathManager",
                        "rootPath = $rootPath"
                    )
                }
            }
            updateSendButtonAppearance()

            // Resets the filter to the full list so that it matches the new adapter, which is
            // built on pathList.
            filteredPathList.clear()
            filteredPathList.addAll(pathList)
            
            // 重新创建adapter
            adapter = FileListAdapter(pathList, false, false)
            adapter?.setCallBack(itemListener)
            recyclerView?.adapter = adapter

            adapter?.notifyDataSetChanged()

            // 数据更新后重置搜索状态
            if (cancelSearchText?.visibility == View.VISIBLE) {
                // A search left open from the previous folder is closed, because its query was
                // typed against the old listing.
                cancelSearchText?.performClick()
            }

            // 同步选中状态
            adapter?.checkEnabled = isRootDirectory()
        }
    }

    /**
     * 获取父目录路径
     */
    private fun getParentPath(): String {
        var separator = System.getProperty("file.separator").toString()
        var extraPrefix = "/"
        // For targetOS "1", parts are split on backslashes and rebuilt without a leading slash;
        // otherwise the JVM file separator is used and a leading "/" is added.
        if ("1" == targetOS) {
            separator = "\\"
            extraPrefix = ""
        }
        // Empty parts are dropped, so "/home/u/" splits into ["home", "u"].
        val split = currentPath.split(separator).filter { it.isNotEmpty() }
        if (split.isEmpty()) {
            return ""
        }
        // Drops the last part. "C:\\Users\\a" gives "C:\\Users"; "C:" gives "" with the "1"
        // target; "/home" gives "/", because joinToString adds the prefix even to an empty list.
        val parts = split.subList(0, split.size - 1).joinToString(separator, prefix = extraPrefix)
        return parts
    }

    /**
     * 是否在根目录
     */
    private fun isRootDirectory(): Boolean {
        // "" and "/" always count as the root; rootPath counts only for targetOS "4". Since
        // rootPath starts as "", an unset rootPath adds no extra match.
        return currentPath == "" || currentPath == "/" || (rootPath == currentPath && "4" == targetOS)
    }

    /**
     * 格式化路径标题
     */
    private fun formatPathTitle(path: String): String {
        // The root check reads currentPath, not the argument, and every caller here passes
        // currentPath.
        if (isRootDirectory()) {
            return String.format(
                activityContext.getString(R.string.file_transport_change_file_path),
                getControlledDeviceName()
            )
        }
        // At the root the title names the controlled device; elsewhere it names the last path
        // segment.
        val separator = FileTransportUtils.getPathSeparator(path)
        val pathTitle = if (TextUtils.isEmpty(path)) {
            ""  // 空白标题，不显示占位符
        } else {
            val folderName = if (path.contains(separator)) {
                // Text after the last separator: "/home/u/docs" gives "docs".
                path.substring(path.lastIndexOf(separator) + 1, path.length)
            } else {
                ""
            }
            if (!TextUtils.isEmpty(folderName)) {
                String.format(activityContext.getString(R.string.file_transport_change_file_path), folderName)
            } else {
                // When there is no last segment, the part before the colon is used instead, so
                // "D:" gives "D".
                String.format(
                    activityContext.getString(R.string.file_transport_change_file_path),
                    path.substringBefore(":")
                )
            }
        }
        return pathTitle
    }

    /**
     * 获取被控端设备名称
     */
    private fun getControlledDeviceName(): String {
        val iDeviceService = RouteServiceManager.findProvider(IDeviceService::class.java)
        // Uses the device's remark when the device service and the device record are both found
        // and the remark is not null.
        var deviceName = iDeviceService?.findControlledDevice(FileTransControlConnector.getInstance().controlledId)?.remark
        if (deviceName == null) {
            // Otherwise it falls back to the raw controlled id.
            deviceName = FileTransControlConnector.getInstance().controlledId
        }
        return deviceName
    }

    /**
     * 更新发送按钮外观状态
     */
    private fun updateSendButtonAppearance() {
        // When the client type constant equals 3, the root state is shown by dimming the send
        // button; in every other case the send button's background is swapped. Both branches dim
        // the create-folder row at the root.
        if (EnumClientType.Client_ToDeskIn.type == 3) {
            // 根目录下按钮外观状态
            if (isRootDirectory()) {
                createFolderLayout?.alpha = 0.5f
                sendHereButton?.alpha = 0.5f
            } else {
                createFolderLayout?.alpha = 1f
                sendHereButton?.alpha = 1f
            }
        } else {
            if (isRootDirectory()) {
                createFolderLayout?.alpha = 0.5f
                sendHereButton?.setBackgroundResource(R.drawable.shape_bg_button_send_file_dialog_disable)
            } else {
                createFolderLayout?.alpha = 1f
                sendHereButton?.setBackgroundResource(R.drawable.shape_bg_button_send_file_dialog)
            }
        }
    }

    override fun onBusEvent(eventKey: String?, paramObject: Bundle?) {
        // 处理创建文件夹成功事件
        if (eventKey == "bus_file_transport_create_folder_success") {
            // Reloads the folder currently shown so that the newly created folder appears;
            // ll_create_folder triggers the creation, and this event reports its success.
            UpDownload.getInstance().sendFileListRequestWithPath(currentPath, 1)
        }
    }

    /**
     * 隐藏对话框
     */
    fun dismiss() {
        // Cancelling triggers the onDismiss lifecycle above, which unregisters the listeners and
        // may call onCloseCallback.
        toast?.cancel()
    }
}
