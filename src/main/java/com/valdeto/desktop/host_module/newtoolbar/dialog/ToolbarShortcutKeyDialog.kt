/*
 * Shows a bottom-sheet dialog for viewing, reordering, deleting and adding saved shortcut entries
 * for the chosen platform code. The sheet holds two views: a list view (layoutList) backed by
 * shortcutKeyList, and an add view (layoutAdd) with one grid of keyboard candidates and one of
 * system operations. tvAdd switches to the add view; ivBack or a successful save switches back.
 * Grid adapters report a pick into selectedShortcutBean, which saveCurrentShortcut appends to
 * shortcutKeyList. Every add, delete or move writes the whole list to MMKV under that platform's
 * key and posts a bus event; onCreate binds and sizes the window before building the sheet, list
 * and grids.
 */
package com.valdeto.desktop.host_module.newtoolbar.dialog

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor
import com.valdeto.desktop.common_module.setting.isMacShortCutEnable
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.RecyclerViewSpacesItemDecoration
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ShortcutDataHelper
import com.valdeto.desktop.common_module.utils.ShortcutKeyUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.databinding.DialogToolbarShortcutKeyBinding
import com.valdeto.desktop.host_module.newtoolbar.adapter.ToolbarKeyboardKeyAdapter
import com.valdeto.desktop.host_module.newtoolbar.adapter.ToolbarShortcutKeyAdapter
import com.valdeto.desktop.host_module.newtoolbar.adapter.ToolbarSystemOperationAdapter
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import java.util.Collections

/**
 * Holds the activity for resources, the shortcut lists and the keyboard-visibility listener, while
 * the dialog itself uses the ToolbarShortcutKeyDialog theme.
 */
class ToolbarShortcutKeyDialog(private val activity: FragmentActivity):

    Dialog(activity, R.style.ToolbarShortcutKeyDialog) {

    private val tag = "ToolbarShortcutKeyDialog"


    // ViewBinding
    private lateinit var binding: DialogToolbarShortcutKeyBinding

    // Adapter实例
    private var shortcutAdapter: ToolbarShortcutKeyAdapter? = null
    /**
     * Both grid adapters stay null until initContent builds them, so every ?. call on them does
     * nothing before that point.
     */
    private var keyboardKeyAdapter: ToolbarKeyboardKeyAdapter? = null
    private var systemOperationAdapter: ToolbarSystemOperationAdapter? = null

    // 状态变量
    private var selectedShortcutBean: ShortcutKeyBean? = null
    /**
     * Set by the shortcut-type radio group: true while the system-operation grid is visible.
     */
    private var isSystemMode = false
    /**
     * Set by the global focus listener when a view with id item_edit gains focus; the keyboard
     * listener reads it to decide whether to lift the bottom bar.
     */
    private var isKeyboardNumEtHasFocus = false

    /**
     * Resting bottom edge, in pixels, of the add view's bottom bar, measured after a layout pass;
     * the keyboard listener only applies a margin while the bar is still at this edge.
     */
    private var bottomLayoutBottom = 0

    // BottomSheet behavior
    private var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null

    // 回调函数
    private var onHiddenCallback: (() -> Unit)? = null
    /**
     * Called from the dismiss listener set in onCreate.
     */
    private var onDismissCallback: (() -> Unit)? = null

    // 快捷键列表
    private val shortcutKeyList = mutableListOf<ShortcutKeyBean>()

    // 键盘和系统功能列表
    private val keyboardShortcutList = mutableListOf<ShortcutKeyBean>()
    /**
     * Both lists are refilled by loadShortcutData, and each grid's span lookup indexes its list by
     * adapter position, so list and adapter must hold the same items.
     */
    private val systemShortcutList = mutableListOf<ShortcutKeyBean>()

    // Activity方向
    private var orientation = Configuration.ORIENTATION_PORTRAIT


    companion object {
        /**
         * Kept in the companion, so a platform picked in one dialog carries over to the next. 2
         * and 3 select other lists, and any other value falls back to the else branch, like the
         * default 1.
         */
        private var currentPlatform = 1

        /**
         * 设置当前平台
         */
        fun setPlatform(platform: Int) {
            // No range check: an unknown code behaves as 1 in every when below.
            currentPlatform = platform
        }
    }

    /**
     * 设置隐藏回调
     */
    fun setOnHiddenCallback(callback: (() -> Unit)?) {
        this.onHiddenCallback = callback
    }

    /**
     * 获取隐藏回调
     */
    fun getOnHiddenCallback(): (() -> Unit)? {
        // Read by the bottom-sheet callback when the sheet collapses.
        return onHiddenCallback
    }

    /**
     * 设置消失回调
     */
    fun setOnDismissCallback(callback: (() -> Unit)?) {
        this.onDismissCallback = callback
    }


    /**
     * 判断是否在对话框外部触摸
     */
    private fun isOutsideTouch(event: MotionEvent): Boolean {
        // Only a down event counts, and only once the window's decor view exists.
        if (event.action == MotionEvent.ACTION_DOWN && isTouchOutside(event) && window!!.peekDecorView() != null) {
            return true
        }
        return false
    }

    /**
     * 判断触摸事件是否在对话框外部
     */
    private fun isTouchOutside(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slop = ViewConfiguration.get(context).scaledWindowTouchSlop

        // Coordinates are relative to the dialog window, so only points left of or above it by
        // more than the slop count; with a slop of 16, x = -20 counts and x = -10 does not.
        return x < -slop || y < -slop
    }

    /**
     * 保存当前快捷键
     */
    private fun saveCurrentShortcut() {
        //防抖
        if (ClickUtil.isDoubleClick()) {
            // A second tap inside the ClickUtil window is ignored, so one selection cannot be
            // added twice.
            LogX.infoWithTag(tag, "FastDoubleClick ...")
            return
        }

        // An empty formatted command means nothing is picked: the toast shows and the add view
        // stays open.
        if (TextUtils.isEmpty(ShortcutKeyUtil.formatCommand(selectedShortcutBean?.command))) {
            ToastUtil.showBlockToastRes(R.string.shortcut_optimize_all_uncheck_tips)
            return
        }
        // Hides the soft keyboard before the view switch below.
        KeyboardUtil.hideKeyboardForView(window?.decorView)
        LogX.infoWithTag(tag, "saveShortcutBean = $selectedShortcutBean")
        val shortcutKeyBean = selectedShortcutBean
        if (null != shortcutKeyBean) {
            // Duplicates are judged by title alone, so the same command under a new title is
            // accepted. On a match the selection is kept and only a toast is shown.
            val isExist = shortcutKeyList.any { it.title == shortcutKeyBean.title }
            if (!isExist) {
                shortcutKeyList.add(shortcutKeyBean)
                shortcutAdapter?.notifyDataSetChanged()
                // Scrolls to the newly appended last item.
                binding.layoutList.rvShortcutKey.scrollToPosition(shortcutKeyList.size - 1)
                LogX.infoWithTag(tag, "SaveList,  ShortcutKeyListSize = ${shortcutKeyList.size}")
                // Persists and posts the bus event before telling the user it succeeded.
                saveShortcuts()
                ToastUtil.showBlockToastRes(R.string.shortcut_optimize_save_success)
                binding.layoutList.root.visibility = View.VISIBLE
                binding.layoutAdd.root.visibility = View.GONE
                // Cleared so the next save needs a fresh pick.
                selectedShortcutBean = null
            } else {
                ToastUtil.showBlockToastRes(R.string.shortcut_optimize_prompt_already_exists)
            }
        }
    }

    /**
     * 初始化内容
     */
    private fun initContent() {

        // Lists are filled first because the adapters and span lookups built next read them.
        loadShortcutData()
        setupRecyclerViews()
    }

    /**
     * 加载快捷键数据
     */
    private fun loadShortcutData() {
        LogX.infoWithTag(tag, "getMacShortCutEnable() = ${isMacShortCutEnable()}")
        // Cleared before refilling because tvAdd calls this again on every open; otherwise entries
        // would repeat.
        keyboardShortcutList.clear()
        systemShortcutList.clear()

        val context = context
        // Candidates depend on currentPlatform, so they are reloaded when the add view opens after
        // a platform change.
        keyboardShortcutList.addAll(ShortcutDataHelper.getClientKeyShortcuts(context, currentPlatform))
        systemShortcutList.addAll(ShortcutDataHelper.getClientFunctionShortcuts(context, currentPlatform))
    }

    /**
     * 设置RecyclerView及适配器
     */
    private fun setupRecyclerViews() {
        val context = context

        // 设置键盘热键适配器
        keyboardKeyAdapter = ToolbarKeyboardKeyAdapter(
            context,
            keyboardShortcutList,
            orientation,
            object : ToolbarKeyboardKeyAdapter.OnItemCallback {
                override fun onShortcutSelected(commandResult: ShortcutKeyBean) {
                    LogX.infoWithTag(tag, "keyboardKeyAdapter onCommandCallback, commandResult = $commandResult")
                    // Only title and command are copied into a new bean, so the grid item's
                    // checked state and itemId are not carried into the saved list.
                    selectedShortcutBean = ShortcutKeyBean().apply {
                        this.title = commandResult.title
                        this.command = commandResult.command
                    }
                }

                // Adapter-side confirm takes the same save path as tvSave, which is hidden outside
                // portrait.
                override fun onConfirm() {
                    saveCurrentShortcut()
                }
            }
        )

        // Compares a fixed 3 with that client type's code: 60 spans if equal, otherwise 30.
        val gridLayoutManager = if (3 == EnumClientType.Client_ToDeskIn.getType()) {
            GridLayoutManager(context, 60, GridLayoutManager.VERTICAL, false)
        } else {
            GridLayoutManager(context, 30, GridLayoutManager.VERTICAL, false)
        }

        // Span size sets an item's width: in a 30-span grid, a value of 15 puts two items in a
        // row, 10 puts three, and the default 5 puts six.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Indexes keyboardShortcutList directly by position.
                val itemId = keyboardShortcutList[position].itemId
                return when (itemId) {
                    100 -> 30
                    101 -> 15
                    102 -> 10
                    103 -> 6
                    200 -> 60
                    201 -> 30
                    202 -> 15
                    203 -> 12
                    204 -> 10
                    else -> 5
                }
            }
        }

        binding.layoutAdd.rvKeyboardKey.layoutManager = gridLayoutManager
        binding.layoutAdd.rvKeyboardKey.addItemDecoration(RecyclerViewSpacesItemDecoration(
            ScreenUtil.dp2px(context, 5f),
            0,
            0,
            ScreenUtil.dp2px(context, 5f)
        ))
        binding.layoutAdd.rvKeyboardKey.adapter = keyboardKeyAdapter

        // 设置系统操作适配器
        systemOperationAdapter = ToolbarSystemOperationAdapter(
            context,
            systemShortcutList,
            orientation,
            object : ToolbarSystemOperationAdapter.OnItemCallback {
                override fun onItemSelected(commandResult: ShortcutKeyBean) {
                    LogX.infoWithTag(tag, "systemOperationAdapter onCommandCallback, commandResult = $commandResult")
                    selectedShortcutBean = ShortcutKeyBean().apply {
                        this.title = commandResult.title
                        this.command = commandResult.command
                    }
                }

                override fun onConfirm() {
                    saveCurrentShortcut()
                }
            }
        )

        val systemGridLayoutManager = if (3 == EnumClientType.Client_ToDeskIn.getType()) {
            GridLayoutManager(context, 60, GridLayoutManager
                .VERTICAL, false)
        } else {
            GridLayoutManager(context, 30, GridLayoutManager
                .VERTICAL, false)
        }

        systemGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Same mapping as the keyboard grid, but read from systemShortcutList.
                val itemId = systemShortcutList[position].itemId
                return when (itemId) {
                    100 -> 30
                    101 -> 15
                    102 -> 10
                    103 -> 6
                    200 -> 60
                    201 -> 30
                    202 -> 15
                    203 -> 12
                    204 -> 10
                    else -> 5
                }
            }
        }

        binding.layoutAdd.rvSystemOperation.layoutManager = systemGridLayoutManager
        binding.layoutAdd.rvSystemOperation.addItemDecoration(RecyclerViewSpacesItemDecoration(
            ScreenUtil.dp2px(context, 5f),
            0,
            0,
            ScreenUtil.dp2px(context, 5f)
        ))
        binding.layoutAdd.rvSystemOperation.adapter = systemOperationAdapter

        // 监听RadioButton的切换事件
        binding.layoutAdd.rgShortcutType.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Switching to keyboard unchecks every system item and clears the selection and
                // text fields, so a pick from the hidden grid cannot be saved.
                R.id.rb_keyboard -> {
                    LogX.infoWithTag(tag, "click keyboard key ...")
                    KeyboardUtil.hideKeyboardForView(window?.decorView)

                    binding.layoutAdd.rvKeyboardKey.visibility = View.VISIBLE
                    binding.layoutAdd.rvSystemOperation.visibility = View.GONE
                    isSystemMode = false

                    systemShortcutList.forEach { it.setChecked(false) }

                    systemOperationAdapter?.notifyDataSetChanged()

                    selectedShortcutBean = null

                    keyboardKeyAdapter?.titleEditText?.setText("")
                    systemOperationAdapter?.editText?.setText("")
                }
                // Mirror of the keyboard case: keyboard items are unchecked, and both keyboard
                // fields and the system field are cleared.
                R.id.rb_system -> {
                    LogX.infoWithTag(tag, "click system operation ...")
                    KeyboardUtil.hideKeyboardForView(window?.decorView)

                    binding.layoutAdd.rvKeyboardKey.visibility = View.GONE
                    binding.layoutAdd.rvSystemOperation.visibility = View.VISIBLE
                    isSystemMode = true

                    keyboardShortcutList.forEach { it.setChecked(false) }

                    keyboardKeyAdapter?.notifyDataSetChanged()

                    selectedShortcutBean = null

                    keyboardKeyAdapter?.keyEditText?.setText("")
                    keyboardKeyAdapter?.titleEditText?.setText("")
                    systemOperationAdapter?.editText?.setText("")
                }
            }
        }

        // 设置添加按钮
        binding.layoutAdd.tvSave.visibility = if (orientation != Configuration.ORIENTATION_PORTRAIT) View.GONE else View.VISIBLE
        // In non-portrait layouts this button is gone, and saving goes through the adapters'
        // onConfirm.
        binding.layoutAdd.tvSave.setOnClickListener {
            saveCurrentShortcut()
        }

        //返回事件
        binding.layoutAdd.ivBack.setOnClickListener {
            // Going back saves nothing; the pick stays set until tvAdd resets it.
            binding.layoutList.root.visibility = View.VISIBLE
            binding.layoutAdd.root.visibility = View.GONE
        }

        binding.layoutAdd.ivClose.setOnClickListener {
            dismiss()
        }

        //输入框焦点变化监听
        binding.layoutAdd.root.viewTreeObserver.addOnGlobalFocusChangeListener { oldFocus, newFocus ->
            if (null != newFocus && newFocus.id == R.id.item_edit) {
                // Any other focus target, including none, takes the else branch, which drops the
                // bar's margin at once.
                isKeyboardNumEtHasFocus = true
            } else {
                isKeyboardNumEtHasFocus = false
                // Non-null cast: the bar's params must be ConstraintLayout.LayoutParams or this
                // throws.
                val layoutParams = binding.layoutAdd.bottomLayout.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
                binding.layoutAdd.bottomLayout.layoutParams = layoutParams
            }
            LogX.infoWithTag(tag, "addOnGlobalFocusChangeListener  isKeyboardNumEtHasFocus = $isKeyboardNumEtHasFocus")
        }

        binding.layoutAdd.bottomLayout.post {
            // Posted so the edge is read after layout, when bottom is no longer 0.
            bottomLayoutBottom = binding.layoutAdd.bottomLayout.bottom
        }

        // The listener is registered on the activity and receives the keyboard's visibility and
        // height.
        KeyboardUtil.addKeyboardVisibilityListener(activity) { isKeyboardShow, keyboardHeight ->
            window?.decorView?.setPadding(0, 0, 0, 0)
            // Posted so the bar's bottom reflects the layout after the keyboard changed.
            binding.layoutAdd.bottomLayout.post {
                LogX.infoWithTag(tag, "setKeyBoardListener  isKeyboardShow = $isKeyboardShow")
                LogX.infoWithTag(tag, "setKeyBoardListener  keyboardHeight = $keyboardHeight")
                LogX.infoWithTag(tag, "setKeyBoardListener  bottomLayoutBottom = $bottomLayoutBottom    bottomLayout?.bottom = ${binding.layoutAdd.bottomLayout.bottom}")

                // The bar sits in the add view's ConstraintLayout, as the focus listener above
                // also takes it.
                val layoutParams = binding.layoutAdd.bottomLayout.layoutParams as? ConstraintLayout.LayoutParams

                if (isKeyboardShow) {
                    // Lifts only when the bar still sits at its resting edge. With a keyboard
                    // height of 800 px and 30 dp = 90 px, the bottom margin becomes 710.
                    if (bottomLayoutBottom == binding.layoutAdd.bottomLayout.bottom) {
                        if (isKeyboardNumEtHasFocus) {
                            layoutParams?.setMargins(0, 0, 0, keyboardHeight - ScreenUtil.dp2px(context, 30f))
                        } else {
                            layoutParams?.setMargins(0, 0, 0, 0)
                        }
                    }
                } else {
                    // A hidden keyboard always puts the bar back at zero margin.
                    layoutParams?.setMargins(0, 0, 0, 0)
                }

                // Reassigning the params triggers a relayout; it is skipped when the cast above
                // gave null.
                layoutParams?.let {
                    binding.layoutAdd.bottomLayout.layoutParams = it
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent, so the layout's root params come from setContentView.
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_toolbar_shortcut_key, null)
        setContentView(contentView)
        // Cancels on an outside touch, though onTouchEvent below consumes some of those touches
        // first.
        setCanceledOnTouchOutside(true)

        window?.setGravity(Gravity.BOTTOM)
        binding = DialogToolbarShortcutKeyBinding.bind(contentView)
        window?.decorView?.findViewById<View>(android.R.id.content)?.tag =
            ToolbarShortcutKeyDialog::class.java.name
        // Read before window sizing and before the adapters, which take it as an argument.
        orientation = activity.resources.configuration.orientation
        LogX.infoWithTag(tag, "activityOrientation = $orientation")

        // 设置窗口尺寸
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            window?.attributes?.apply {
                // Landscape example: on a 1920×1080 screen, the window becomes 1680×972.
                width = screenWidth * 7 / 8
                height = screenHeight * 9 / 10
                window?.attributes = this
            }
        } else {
            val screenHeight = ScreenUtils.getScreenHeight()
            window?.attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                // Portrait: full width, with the height at 7/8 of the screen, so 2400 px gives
                // 2100 px.
                height = screenHeight * 7 / 8
                window?.attributes = this
            }
        }

        binding = DialogToolbarShortcutKeyBinding.bind(contentView)

        // 设置消失监听
        setOnDismissListener {
            // Forwards every dismissal, whatever closed the dialog.
            onDismissCallback?.invoke()
        }

        // 设置BottomSheet行为
        setupBottomSheet()

        // 初始化视图
        setupViews()

        // 设置内容
        initContent()

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // An outside down event hides the keyboard and returns true without calling super, so that
        // event never reaches Dialog's own outside-touch cancel handling.
        if (isShowing && isOutsideTouch(event)) {
            KeyboardUtil.hideKeyboardForView(window?.decorView)
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * 设置BottomSheet行为
     */
    private fun setupBottomSheet() {
        // BottomSheetBehavior.from requires the view's parent to be a CoordinatorLayout that gives
        // it this behavior.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        // Starts fully expanded.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                LogX.infoWithTag(tag, "newState = $newState")
                // Only collapse fires the hidden callback; other states are just logged.
                if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    getOnHiddenCallback()?.invoke()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * 初始化视图
     */
    private fun setupViews() {
        // The adapter is created before the list is loaded, so the notify at the end of loading
        // reaches it.
        setupListeners()
        loadShortcutKeyList()
    }

    /**
     * 加载快捷键列表
     */
    private fun loadShortcutKeyList() {
        // Platform 2 loads the Mac list, 3 the Linux list, and anything else the Windows list;
        // saveShortcuts uses the same mapping for its key.
        shortcutKeyList.clear()
        val activity = activity
        when (currentPlatform) {
            2 -> shortcutKeyList.addAll(
                CustomizeProcessor.getMacShortcutList(activity)
            )
            3 -> shortcutKeyList.addAll(CustomizeProcessor.getLinuxShortcutList(activity))
            else -> shortcutKeyList.addAll(CustomizeProcessor.getWindowsShortcutList(activity))
        }

        // Refreshes the list view after a platform switch.
        shortcutAdapter?.notifyDataSetChanged()
    }

    /**
     * 保存快捷键
     */
    private fun saveShortcuts() {
        LogX.infoWithTag(tag, "saveResult,  currentPlatform = $currentPlatform    shortcutKeyList.size = ${shortcutKeyList.size}")
        // The key must match the list loaded for the same platform, or edits would land under
        // another platform.
        val key = when (currentPlatform) {
            2 -> CustomizeProcessor.macShortcutKeyList
            3 -> CustomizeProcessor.linuxShortcutKeyList
            else -> CustomizeProcessor.windowsShortcutKeyList
        }

        // Writes the whole list to the "customize" processor, replacing what was stored under that
        // key.
        MmkvManager.getProcessor("customize").putList(key, shortcutKeyList)
        // Tells other listeners that the shortcut set changed; the event has no payload.
        BusProvider.getInstance().post("bus_event_short_cut_edit", null)
    }

    /**
     * 设置适配器
     */
    private fun setupShortcutAdapter() {
        // Delete and drag change shortcutKeyList first and then notify this adapter.
        shortcutAdapter = ToolbarShortcutKeyAdapter(activity, orientation, shortcutKeyList)
        binding.layoutList.rvShortcutKey.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        val recyclerView = binding.layoutList.rvShortcutKey

        // 滑动菜单创建器
        val mSwipeMenuCreator = SwipeMenuCreator { _, rightMenu, _ ->
            val width = activity.resources.getDimensionPixelSize(R.dimen.dp96)

            // One right-side delete item per row, 96 dp wide.
            val deleteItem = SwipeMenuItem(activity)
                .setTextColor(-1)
                .setBackgroundColorResource(R.color.fff75855)
                .setText(R.string.remote_delete_item)
                .setTextSize(14)
                .setWidth(width)
                .setHeight(-1)
            rightMenu.addMenuItem(deleteItem)
        }

        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)

        // 滑动菜单项点击监听
        recyclerView.setOnItemMenuClickListener { bridge, adapterPosition ->
            bridge.closeMenu()

            // 获取要删除的item
            if (shortcutKeyList.size > 6) {
                // Deletes only while more than six remain: with 7 items one delete leaves 6, and
                // any later delete only shows the toast.
                shortcutKeyList.remove(shortcutKeyList[adapterPosition])

                // Refresh and persist happen 200 ms after the menu starts closing.
                recyclerView.postDelayed({
                    shortcutAdapter?.notifyDataSetChanged()
                    saveShortcuts()
                }, 200)
            } else {
                ToastUtil.showBlockToastRes(R.string.shortcut_optimize_at_least_six_shortcut_key)
            }
        }

        // 拖拽排序
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition

                shortcutAdapter?.notifyItemMoved(fromPosition, toPosition)
                // onMove runs once per adjacent step, so a drag from 0 to 2 arrives as (0,1) then
                // (1,2). Each swap keeps the list in step with the moved view and saves it.
                Collections.swap(shortcutKeyList, fromPosition, toPosition)
                saveShortcuts()

                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // 这里不需要处理
            }

            // Long-press dragging is turned off.
            override fun isLongPressDragEnabled(): Boolean = false
        })

        itemTouchHelper.attachToRecyclerView(recyclerView)
        binding.layoutList.rvShortcutKey.adapter = shortcutAdapter
    }

    /**
     * 设置监听器
     */
    private fun setupListeners() {
        // The adapter must exist before the list loads and before the platform radio is checked.
        setupShortcutAdapter()

        // 选择平台
        when (currentPlatform) {
            // Checked before the change listener is attached, so this initial check does not
            // trigger a reload.
            2 -> binding.layoutList.rbMac.isChecked = true
            3 -> binding.layoutList.rbLinux.isChecked = true
            else -> binding.layoutList.rbWindow.isChecked = true
        }

        binding.layoutList.rgPlatform.setOnCheckedChangeListener {_, checkedId ->
            when (checkedId) {
                R.id.rb_window -> {
                    // Writes the companion value, so the choice also sets the next dialog's
                    // platform.
                    currentPlatform = 1
                    loadShortcutKeyList()
                }
                R.id.rb_mac -> {
                    currentPlatform = 2
                    loadShortcutKeyList()
                }
                R.id.rb_linux -> {
                    currentPlatform = 3
                    loadShortcutKeyList()
                }
            }
        }

        binding.layoutList.ivClose.setOnClickListener {
            dismiss()
        }

        binding.layoutList.tvAdd.setOnClickListener {
            // 切换到添加视图
            binding.layoutList.root.visibility = View.GONE
            binding.layoutAdd.root.visibility = View.VISIBLE
            // Each open reloads the candidates for the current platform, resets the grid to
            // keyboard, and clears fields and selection.
            loadShortcutData()
            keyboardKeyAdapter?.notifyDataSetChanged()
            systemOperationAdapter?.notifyDataSetChanged()
            binding.layoutAdd.rbKeyboard.isChecked = true
            keyboardKeyAdapter?.keyEditText?.setText("")
            keyboardKeyAdapter?.titleEditText?.setText("")
            systemOperationAdapter?.editText?.setText("")
            selectedShortcutBean = null
            // The add view had no layout while hidden: its bar's resting bottom edge is taken
            // again once it is laid out.
            binding.layoutAdd.bottomLayout.post {
                bottomLayoutBottom = binding.layoutAdd.bottomLayout.bottom
            }
        }
    }
}
