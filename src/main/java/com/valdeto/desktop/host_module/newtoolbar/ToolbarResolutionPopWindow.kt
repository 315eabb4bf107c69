/*
 * Shows a popup list of the remote screen's available resolutions and sends the one the user
 * picks. The rows come from GlobalStat.screenList, sorted by width, and are marked against the
 * current resolution held in the companion object, which every instance shares and onDestroy
 * resets. Picking a row updates that shared state, saves it, sends a ReqResolution request and
 * dismisses the popup. setCurrentResolution also posts "update_screen_resolution" on the bus,
 * which makes a subscribed popup rebuild its list. binding is assigned in onViewCreated, and
 * refreshLayout, initAdapter and the bus handler all use it.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.adapter.ToolbarCommonStateAdapter
import com.valdeto.desktop.host_module.databinding.LayoutToolbarResolutionBinding
import com.valdeto.desktop.host_module.newtoolbar.bean.CommonStateBean
import com.valdeto.desktop.host_module.req.ReqResolution
import com.valdeto.desktop.host_module.utils.UserResolutionUtil
import com.valdeto.desktop.host_module.view.RemotePopUpWindow
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import belvitec.android.todesk.proto.Session

/**
 *  远程屏幕分辨率弹出框
 */
class ToolbarResolutionPopWindow(val activity: RemoteActivity?) :
    RemotePopUpWindow(activity), IBus.OnBusEventListener {

    // 列表数据
    private val dataList: MutableList<CommonStateBean> = mutableListOf()



    /**
     * The current resolution lives here rather than in an instance, so it outlives a single popup
     * and is read by loadResolutionList and applyResolution; onDestroy sets every field back to 0
     * or false.
     */
    companion object{
        // 标记当前的分辨率 X
        @JvmField var currentResolutionX = 0
        // 标记当前的分辨率 Y
        @JvmField var currentResolutionY = 0
        private var isHidpi = false
        // 选中的分辨率
        private var resolutionCheckIndex = 0
        fun setCurrentResolutionX(currentResolutionX: Int) {
            this.currentResolutionX = currentResolutionX
        }

        fun setCurrentResolutionY(currentResolutionY: Int) {
            this.currentResolutionY = currentResolutionY
        }

        fun setHidpiFlag(hidpi: Boolean) {
            isHidpi = hidpi
        }
        fun setResolutionCheckIndex(index: Int) {
            resolutionCheckIndex = index
        }

        fun getCurrentResolutionX(): Int {
            return currentResolutionX
        }

        fun getCurrentResolutionY(): Int {
            return currentResolutionY
        }
        fun getResolutionCheckIndex(): Int {
            return resolutionCheckIndex
        }

        // All four fields are written before the broadcast, so a listener that rebuilds its list
        // on "update_screen_resolution" sees the new values; checkIndex is the row's index in the
        // width-sorted list.
        fun setCurrentResolution(
            resolutionX: Int,
            resolutionY: Int,
            hidpi: Boolean,
            checkIndex: Int
        ) {
            setCurrentResolutionX(resolutionX)
            setCurrentResolutionY(resolutionY)
            setHidpiFlag(hidpi)
            setResolutionCheckIndex(checkIndex)
            LogX.errorWithTag(
                "ToolbarResolutionPopWindow", "setCurrentResolution, " +
                        "currentResolutionX = $currentResolutionX   " +
                        "currentResolutionY = $currentResolutionY   " +
                        "isHidpi = $hidpi  " +
                        "resolutionCheckIndex = $resolutionCheckIndex"
            )
            BusProvider.getInstance().send("update_screen_resolution", null)
        }
    }

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutToolbarResolutionBinding

    // 横屏标识 true 横屏；false 竖屏
    private var isLandscape = false
    // Adapter
    private var toolbarAdapter: ToolbarCommonStateAdapter? = null
    // 远控界面 PopWindowCallback
    private var pageCallback: IToolbarPageOnCallback? = null

    // 标记当前的分辨率
    private var resolutionDataPosition = 0

    init {
        setContentView(R.layout.layout_toolbar_resolution)
        // Colour 0 is fully transparent, so only the layout's own backgrounds show.
        setBackgroundColor(0)
    }

    override fun getToolbarExpandId(): Int {
        return R.id.tv_toolbar_screen
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = LayoutToolbarResolutionBinding.bind(contentView)
        activity?.let { isLandscape = !ScreenUtil.isPortrait(it) }
        // Subscribing comes after binding is set because onBusEvent reads binding; the list is
        // loaded before initAdapter so the adapter starts with the rows and the scroll position
        // already known.
        registerBus()
            loadResolutionList()
        initAdapter()
    }

    /**
     * The result is negative when a is wider, so sorting with it puts the widest resolution first;
     * equal widths compare as 0 and keep their order because sortWith is stable.
     */
    private fun compareResolutions(a: Session.Resolution, b: Session.Resolution): Int {
        return b.x - a.x
    }

    /**
     * A row equal to one already in dataList, by CommonStateBean's equality, is not added again.
     */
    fun addResolutionItem(index: Int, title: String, enable: Boolean, check: Boolean, status: Int?) {
        val bean = CommonStateBean(index, title, enable, check, status)
        if (!dataList.contains(bean)) {
            dataList.add(bean)
        }
    }

    // 返回未结束且未销毁的 Activity，否则返回 null
    fun getActivitySafe(): RemoteActivity? {
        val remoteActivity = activity
        return if (remoteActivity != null && !remoteActivity.isFinishing && !remoteActivity.isDestroyed) remoteActivity else null
    }

    //* 加载分辨率列表
    fun loadResolutionList() {
        val globalStat = GlobalStat
        // When no screen list has arrived yet, nothing runs, and dataList and
        // resolutionDataPosition keep their old values.
        if (globalStat.screenList != null) {
            dataList.clear()
            val resolutionList: MutableList<Session.Resolution> = mutableListOf()
            resolutionList.addAll(globalStat.screenList?.resoluList.orEmpty())
            resolutionList.sortWith { a, b -> compareResolutions(a, b) }
            LogX.infoWithTag("ToolbarResolutionPopWindow", "ReqResolution,  resolutionList.size = " + resolutionList.size)
            LogX.infoWithTag("ToolbarResolutionPopWindow", "currentResolutionX = " + currentResolutionX + "  currentResolutionY = " + currentResolutionY + "  isHidpi = " + isHidpi + "  resolutionCheckIndex = " + resolutionCheckIndex)

            // The first pass needs width, height, HIDPI flag and the stored row index to match
            // together, and keepState records whether any row did; with current 1920x1080, isHidpi
            // false and index 2, only a 1920x1080 non-HIDPI row at sorted index 2 is added with
            // enable true.
            var keepState = false

            resolutionList.forEachIndexed { index, item ->
                val title = "${item.x}x${item.y}${if (item.hidpi == 1) "(HIDPI)" else ""}"
                if ((item.x == currentResolutionX) && (item.y == currentResolutionY) && (item.hidpi == 1) == isHidpi && index == resolutionCheckIndex) {
                    LogX.infoWithTag("ToolbarResolutionPopWindow", "11resolution checked,  resolutionList[ $index ] = " + resolutionList[index])

                    addResolutionItem(index, title, true, true, null)
                    keepState = true //判断是否有的不用选中
                } else {
                    addResolutionItem(index, title, false, true, null)
                }
            }
            // When no row matched exactly, the rows are rebuilt and marked on width and height
            // alone, so a HIDPI row and a normal row of the same size can both get enable true.
            if (!keepState) {
                dataList.clear()
                resolutionList.forEachIndexed { index, item ->
                    val title = "${item.x}x${item.y}${if (item.hidpi == 1) "(HIDPI)" else ""}"
                    if ((item.x == currentResolutionX) && (item.y == currentResolutionY)) {
                        LogX.infoWithTag("ToolbarResolutionPopWindow", "22resolution checked,  resolutionList[ $index ] = " + resolutionList[index])
                        addResolutionItem(index, title, true, true, null)
                    } else {
                        addResolutionItem(index, title, false, true, null)
                    }
                }
            }

            // 获得选中的分辨率
            for (idx in 0..(dataList.size - 1)) {
                // resolutionDataPosition becomes the first row whose isChecked is true; if none
                // is, or dataList is empty (0..-1 runs no times), it keeps its old value.
                if (dataList[idx].isChecked) {
                    resolutionDataPosition = idx
                    break
                }
            }
            LogX.infoWithTag("ToolbarResolutionPopWindow", "mResolutionDataPosition = $resolutionDataPosition")
            LogX.infoWithTag("ToolbarResolutionPopWindow", "dataList.size = " + dataList.size)
        }
    }


    /**
     * The list's maximum height is taken from getPopupWidth(isLandscape); the layout manager and
     * adapter are detached, then reattached after a 100 ms delay and a post to the view's queue,
     * so the list lays out again under the new limit and redraws from dataList.
     */
    fun refreshLayout() {
        val maxHeight = getPopupWidth(isLandscape)
        LogX.infoWithTag("cstest", "resolution initstate land=$isLandscape,max=$maxHeight")
        binding.rvRateRefresh.layoutManager = null
        binding.rvRateRefresh.adapter = null
        binding.rvRateRefresh.setMaxHeight(maxHeight)
        com.valdeto.desktop.common_module.common.executors.delay(100) {
            binding.rvRateRefresh.post {
                binding.rvRateRefresh.layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                binding.rvRateRefresh.adapter = toolbarAdapter
                toolbarAdapter?.notifyDataSetChanged()
            }
        }
    }

    //* 加载订阅事件
    fun registerBus() {
        // Both topics are handled in onBusEvent; onDestroy removes the subscription.
        BusProvider.getInstance().subscribe(
            this,
            "update_screen_resolution",
            "bus_update_screen_setting"
        )
    }


    fun initAdapter() {
        LogX.infoWithTag("ToolbarResolutionPopWindow","dataList = $dataList")
        toolbarAdapter =
            ToolbarCommonStateAdapter(dataList, object : ToolbarCommonStateAdapter.OnCallback {
                // Only one row is selected at a time: every row is unchecked before the tapped one
                // is checked, and the choice is then applied at once, which also dismisses the
                // popup.
                override fun onItemClick(commonStateBean: CommonStateBean) {
                    dataList.forEach {
                        it.isChecked = false
                    }
                    commonStateBean.isChecked = true
                    toolbarAdapter?.notifyDataSetChanged()
                    applyResolution(commonStateBean)
                }
            })
        binding.rvRateRefresh.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.rvRateRefresh.adapter = toolbarAdapter
        // Brings the row found by loadResolutionList into view.
        binding.rvRateRefresh.smoothScrollToPosition(resolutionDataPosition)
    }


    /**
     * The callback's onSelectionDone runs at the end of each applyResolution.
     */
    fun setPageCallback(pageCallback: IToolbarPageOnCallback?) {
        this.pageCallback = pageCallback
    }

    //* 应用分辨率
    fun applyResolution(commonStateBean: CommonStateBean) {
        // 选中数据
        commonStateBean.title.let { resolutionStr ->
            val splitAry = resolutionStr.split("x")
            // Titles follow loadResolutionList's format: "1920x1080(HIDPI)" splits into "1920" and
            // "1080(HIDPI)"; the second fails toInt, so the catch cuts it at "(" and yields 1080.
            // A title without "x" sends nothing but still shows the toast and dismisses.
            if (splitAry.size > 1) {
                var splitX = splitAry[0].toInt()
                val splitY = try {
                    splitAry[1].toInt()
                } catch (e: Exception) {
                    val value = splitAry[1].split("(")
                    if (value.isNotEmpty()) value[0].toInt() else 0
                }

                val isHidpi = resolutionStr.contains("HIDPI")
                // A request goes out only when something differs from the shared state, even just
                // the row index; picking the current row again only shows the toast and dismisses.
                if ((splitX != currentResolutionX) || (splitY != currentResolutionY) || isHidpi != Companion.isHidpi || commonStateBean.id != resolutionCheckIndex
                ) {
                    LogX.errorWithTag("ToolbarResolutionPopWindow","ReqResolution, splitX = $splitX   splitY = $splitY")
                    // Shared state is updated and broadcast first, then saved, then ReqResolution
                    // is sent for the selected screen; with no checkedScreen nothing is sent,
                    // though the state has already changed.
                    setCurrentResolution(splitX, splitY, isHidpi, commonStateBean.id)

                    UserResolutionUtil.saveResolution(splitX,splitY,isHidpi,commonStateBean.id)

                    GlobalStat.checkedScreen?.let {
                        ProtoHelper.getInstance().sendAsync(
                            ReqResolution(
                                it.title,
                                splitX,
                                splitY,
                                if (isHidpi) 1 else 0
                            ), null
                        )
                    }
                }
            }
        }
        // The toast is skipped when the activity is null, finishing or destroyed, but dismiss and
        // the page callback still run.
        getActivitySafe()?.let {
            var notice = it.getString(R.string.remote_switch_notice)
            notice = String.format(
                notice,
                " ${commonStateBean.title} ${it.getString(R.string.remote_high_resolution_notice)}"
            )
            ToastUtil.showCenterText(notice)
        }
        dismiss()
        pageCallback?.onSelectionDone()
    }

    //* 收到广播
    override fun onBusEvent(aim: String?, bundle: Bundle?) {
        // "update_screen_resolution" rebuilds the rows and hands them to the adapter;
        // "bus_update_screen_setting" lays the list out for the new orientation and is ignored
        // when no bundle comes with it.
        when (aim) {
            "update_screen_resolution" -> {
                loadResolutionList()
                toolbarAdapter?.updateData(dataList)
                binding.rvRateRefresh.smoothScrollToPosition(resolutionDataPosition)
                toolbarAdapter?.notifyDataSetChanged()
            }

            "bus_update_screen_setting" -> {
                // 重新布局 Popwindow
                bundle?.let {
                    isLandscape = it.getBoolean("key_is_screen_land")
                    refreshLayout()
                }
            }
        }
    }

    /**
     * Unsubscribes and clears the shared resolution state, so the next popup starts from zero
     * until setCurrentResolution is called again.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
        currentResolutionX = 0
        currentResolutionY = 0
        isHidpi = false
        resolutionCheckIndex = 0
    }

    /**
     * Each show lays the list out for the current orientation and returns it to the top; the
     * delayed reattach in refreshLayout then redraws the rows.
     */
    override fun showPopupWindow(anchorView: View?) {
        super.showPopupWindow(anchorView)
        refreshLayout()
        binding.rvRateRefresh.scrollTo(0, 0)
    }
}
