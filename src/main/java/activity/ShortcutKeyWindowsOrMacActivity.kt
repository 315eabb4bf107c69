/*
 * Lets the user edit the saved shortcut-key list for one platform, picked by an intent extra:
 * Windows by default, Mac for 2 and Linux for 3. The list loaded from CustomizeProcessor is given
 * to two adapters: a horizontal one and a vertical one that supports swipe-to-delete and
 * long-press reordering. Every edit changes shortcutKeyList in place and then notifies both
 * adapters. A dialog adds new entries and rejects titles that are already present. Nothing is
 * stored until the save button writes the list under the platform's key, posts an edit event on
 * the bus and closes the screen.
 */
package activity

import adapter.PlatformShortcutKeyHorizontalAdapter
import adapter.PlatformShortcutKeyVerticalAdapter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor
import com.valdeto.desktop.common_module.net.util.ScreenUtils
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityShortcutKeyWindowsOrMacBinding
import com.valdeto.module_eventbus.BusProvider
import java.util.Collections
import viewmodel.ShortcutKeyVM
import widget.ShortcutKeyPlatformDialog

/**
 * 快捷键，自选,Windows/Mac/Linux
 */
@Route(path = "/myprofile_module/activity/shortcutKeyWindowsOrMac")
class ShortcutKeyWindowsOrMacActivity :
    BaseVMVBActivity<ShortcutKeyVM, ActivityShortcutKeyWindowsOrMacBinding>() {

    companion object

    /**
     * Replaced only by a positive "shortcut_setting" extra in initViews; it then picks the title,
     * the source list, the add dialog's platform and the storage key.
     */
    private var platformType = 1 //默认win
    private var horizontalAdapter: PlatformShortcutKeyHorizontalAdapter? = null
    private var verticalAdapter: PlatformShortcutKeyVerticalAdapter? = null
    private val logTag = "ActivityShortcutKeyWindowsBinding"
    /**
     * Loaded once in initViews and then used by both adapters, the touch callback, the add dialog
     * and the save handler; the !! uses in those places assume initViews has already set it.
     */
    private var shortcutKeyList: MutableList<ShortcutKeyBean>? = null
    /**
     * Kept only while a dialog is in use: the dismiss listener clears it, so the next add click
     * builds a new dialog.
     */
    private var platformDialog: ShortcutKeyPlatformDialog? = null

    /**
     * Caps the vertical list's height based on the space left by the other views. The work runs
     * inside post so the heights read here come from a finished layout; views that have not been
     * measured report 0.
     */
    private fun scheduleHeightAdjust() {
        binding.rvVerticalShortcutList.post {
            val screenHeight = ScreenUtils.getScreenHeight(this)
            val titleHeight = binding.shortcutKeyWindowsHeadLayout.container.height
            val selectListHeight = binding.rvHorizontalShortcutList.height
            val saveLayoutHeight = binding.btnWindowsSave.height
            val addKeyLayoutHeight = binding.llAddKeyLayout.height
            //屏幕的高度减去标题栏、已选项目、按钮（保存、添加快捷方式）高度，拿到我们将要设置的RecyclerView高度
            val valida = ScreenUtil.dpToPx(this, 100f)
            // Example: if the result equals 400 dp, it takes the middle branch and the cap becomes
            // 350 dp. At 500 dp or more the cap is 450 dp. At 350 dp or less, including negative
            // results on small screens, the cap is 300 dp.
            val remainingHeight =
                screenHeight - titleHeight - selectListHeight - saveLayoutHeight - addKeyLayoutHeight - valida
            LogX.infoWithTag(logTag, "remainingHeight = $remainingHeight")
            when {
                // 屏幕空间过大，RecyclerView占据更多空间
                remainingHeight >= ScreenUtil.dpToPx(this, 500f) -> {
                    LogX.infoWithTag(logTag, "MaxHeight === VERTICAL_SHORTCUT_VIEW_HEIGHT_MAX")
                    binding.rvVerticalShortcutList.maxHeight =
                        ScreenUtil.dpToPx(this, 450f)
                }

                remainingHeight > ScreenUtil.dpToPx(this, 350f) -> {
                    LogX.infoWithTag(logTag, "MaxHeight === VERTICAL_SHORTCUT_VIEW_HEIGHT_MID")
                    binding.rvVerticalShortcutList.maxHeight =
                        ScreenUtil.dpToPx(this, 350f)
                }

                else -> {
                    LogX.infoWithTag(logTag, "MaxHeight === VERTICAL_SHORTCUT_VIEW_HEIGHT_MIN")
                    binding.rvVerticalShortcutList.maxHeight =
                        ScreenUtil.dpToPx(this, 300f)
                }
            }
        }
    }

    override fun createViewModel(): ShortcutKeyVM {
        return ShortcutKeyVM()
    }

    override fun createBinding(): ActivityShortcutKeyWindowsOrMacBinding {
        return ActivityShortcutKeyWindowsOrMacBinding.inflate(layoutInflater)
    }

    override fun getStatusBarView(): View? {
        return binding.shortcutKeyWindowsHeadLayout.root
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        LogX.infoWithTag(logTag, "-->>  onViewCreated()")
        initViews()
    }

    private fun initViews() {
        val extras = intent?.extras
        extras?.let {
            // A missing extra gives -1, and zero or negative values are ignored, so in those cases
            // platformType stays at 1 (Windows).
            val platform = it.getInt("shortcut_setting", -1)
            LogX.infoWithTag(logTag, "-->>  platformType = $platform")
            if (platform > 0) platformType = platform
        }
        //set title (2: Mac, 3: Linux, 其他: Windows)
        binding.shortcutKeyWindowsHeadLayout.tvTitle.text = when (platformType) {
            2 -> getString(R.string.shortcut_optimize_mac_os)
            3 -> getString(R.string.shortcut_optimize_linux_os)
            else -> getString(R.string.shortcut_optimize_windows_os)
        }
        shortcutKeyList = when (platformType) {
            2 -> CustomizeProcessor.getMacShortcutList(this)
            3 -> CustomizeProcessor.getLinuxShortcutList(this)
            else -> CustomizeProcessor.getWindowsShortcutList(this)
        }
        LogX.infoWithTag(
            logTag,
            " ShortcutKeyListSize = ${shortcutKeyList?.size}"
        )
        // Both adapters are built from this same list object, which later deletions, moves and
        // additions change in place.
        horizontalAdapter = PlatformShortcutKeyHorizontalAdapter(this, shortcutKeyList!!)
        binding.rvHorizontalShortcutList.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvHorizontalShortcutList.adapter = horizontalAdapter
        scheduleHeightAdjust()  //列表最大高度
        verticalAdapter = PlatformShortcutKeyVerticalAdapter(this, shortcutKeyList!!)
        binding.rvVerticalShortcutList.layoutManager = LinearLayoutManager(this)

        // 设置侧滑
        val swipeMenuCreator = SwipeMenuCreator { _, rightMenu, _ ->
            val width = resources.getDimensionPixelSize(R.dimen.dp96)
            // A single delete item on the right side at full row height; every row gets the same
            // menu.
            val addItem = SwipeMenuItem(this).apply {
                setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                setBackgroundColorResource(R.color.fff75855)
                setText(R.string.remote_delete_item)
                setTextSize(14)
                setWidth(width)
                setTextColor(Color.WHITE)
            }
            rightMenu.addMenuItem(addItem)
        }

        binding.rvVerticalShortcutList.setSwipeMenuCreator(swipeMenuCreator)
        // Deletion runs only while more than six items remain, so the list cannot drop below six.
        // With 7 items a delete leaves 6; with 6 the toast is shown and nothing changes.
        binding.rvVerticalShortcutList.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            // 至少保留6个快捷键
            if (shortcutKeyList!!.size > 6) {
                shortcutKeyList?.apply {
                    remove(get(position))
                }
                horizontalAdapter?.notifyDataSetChanged()
                // The horizontal list refreshes at once and the vertical one 200 ms later, after
                // closeMenu has already been called on the swipe menu.
                binding.rvVerticalShortcutList.postDelayed(
                    {
                        verticalAdapter?.notifyDataSetChanged()
                    },
                    200L
                )
            } else {
                ToastUtil.showBlockToastRes(R.string.shortcut_optimize_at_least_six_shortcut_key)
            }
        }

        // Swipe direction LEFT is registered but onSwiped does nothing, because deletion goes
        // through the swipe menu instead. Long-press drag is enabled, so a long press starts a drag.
        val touchCallBack = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            ItemTouchHelper.LEFT
        ) {
            // long 长按 拖拽
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            //按住的位置
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                //得到当拖拽的viewHolder的Position
                val fromPosition: Int = viewHolder.adapterPosition
                //拿到当前拖拽到的item的viewHolder
                val toPosition: Int = target.adapterPosition
                // Both lists are told about the move before the backing entries are swapped.
                // Returning true tells ItemTouchHelper the move was accepted, so the dragged row
                // stays at the target position.
                verticalAdapter?.notifyItemMoved(fromPosition, toPosition)
                horizontalAdapter?.notifyItemMoved(fromPosition, toPosition)
                Collections.swap(shortcutKeyList, fromPosition, toPosition)
                return true
            }

            override fun onSwiped(p0: RecyclerView.ViewHolder, p1: Int) {
            }
        }
        // The drag helper and the adapter both act on rvVerticalShortcutList; the helper is
        // attached first.
        ItemTouchHelper(touchCallBack).attachToRecyclerView(binding.rvVerticalShortcutList)
        binding.rvVerticalShortcutList.adapter = verticalAdapter
        binding.llAddKeyLayout.setOnClickListener {
            if (platformDialog == null) {
                platformDialog = ShortcutKeyPlatformDialog(
                    this,
                    platformType,
                    object : ShortcutKeyPlatformDialog.OnKeyboardDialogCallback {
                        override fun onShortcutSelected(saveShortcutBean: ShortcutKeyBean) {
                            LogX.infoWithTag(
                                logTag,
                                "-->>OnKeyboardDialogCallback()  saveShortcutBean = $saveShortcutBean"
                            )
                            // The duplicate check compares titles only. Because forEach is inline,
                            // this return exits onShortcutSelected itself, so a repeated title is
                            // neither added nor refreshed.
                            shortcutKeyList!!.forEach {
                                if (saveShortcutBean.title == it.title) {
                                    ToastUtil.showBlockToastRes(R.string.shortcut_optimize_prompt_already_exists)
                                    return
                                }
                            }
                            shortcutKeyList?.apply {
                                add(saveShortcutBean)
                            }
                            verticalAdapter?.notifyDataSetChanged()
                            horizontalAdapter?.notifyDataSetChanged()
                            // Both lists scroll to the last index, size - 1, where add placed the
                            // new entry.
                            binding.rvVerticalShortcutList.scrollToPosition(shortcutKeyList!!.size - 1) //滑到最后
                            binding.rvHorizontalShortcutList.scrollToPosition(shortcutKeyList!!.size - 1) //滑到最后
                        }
                    }
                )
            }
            platformDialog?.setOnDismissListener {
                platformDialog = null
            }
            platformDialog?.show()
        }
        binding.btnWindowsSave.setOnClickListener {
            if (ClickUtil.isDoubleClick()) {
                // 防止快速点击第二次进来
                LogX.infoWithTag(logTag, "FastDoubleClick ...")
                return@setOnClickListener
            }
            LogX.infoWithTag(logTag, "SaveList,  ShortcutKeyListSize = ${shortcutKeyList?.size}")
            // The storage key follows the same 2/3/other mapping as the title and source list, so
            // a list loaded for Mac is written back under the Mac key.
            val key = when (platformType) {
                2 -> CustomizeProcessor.macShortcutKeyList
                3 -> CustomizeProcessor.linuxShortcutKeyList
                else -> CustomizeProcessor.windowsShortcutKeyList
            }
            // The list is written to the "customize" processor before the bus event is posted and
            // before finish. Edits made without pressing save are therefore never stored.
            MmkvManager.getProcessor("customize").putList(key, shortcutKeyList)
            BusProvider.getInstance().post("bus_event_short_cut_edit", null)
            ToastUtil.showBlockToastRes(R.string.shortcut_optimize_save_success)
            finish()
        }
    }
}
