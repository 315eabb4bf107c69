/*
 * Shows paged station messages from a routed push service, with pull-to-refresh, load-more and an
 * empty-state layout. currentIndex is the offset of the next page. Each non-null result moves that
 * offset forward by the number of rows returned, is merged into messageList without duplicates,
 * and the whole list is handed to the adapter. Refresh and the update bus event both reset the
 * offset and clear the list before querying again. The bus subscription is made in initData and
 * dropped in onDestroy, and onStop broadcasts a hint-update action.
 */
package belvitec.android.xpush.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.push.StationMessage
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IXPushService
import com.valdeto.desktop.common_module.router.service.QueryStationDateListCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import belvitec.android.xpush.R
import belvitec.android.xpush.adapter.StationMessageAdapter
import belvitec.android.xpush.databinding.ActivityStationMessageBinding
import belvitec.android.xpush.widget.NotifyMsgRefreshHeader

@Route(path = "/xpush_module/activity/stationMessage")
class StationMessageActivity : BaseVMVBActivity<BaseViewModel, ActivityStationMessageBinding>(),
    IBus.OnBusEventListener {

    override fun createViewModel(): BaseViewModel = BaseViewModel()
    override fun createBinding(): ActivityStationMessageBinding =
        ActivityStationMessageBinding.inflate(layoutInflater)

    private val bindingName = "ActivityStationMessageBinding"

    private var adapter: StationMessageAdapter? = null
    private var xPushService: IXPushService? = null

    /**
     * Offset passed as startIndex to the next page query; it is reset to 0 on refresh and on the
     * update event.
     */
    private var currentIndex: Int = 0
    private val pageSize: Int = 10

    private var messageList: MutableList<StationMessage> = ArrayList()   // 数据库中查询出来的消息数据


    override fun onViewCreated(savedInstanceState: Bundle?) {
        initData()
        setupViews()
    }

    private fun initData() {
        xPushService =
            RouteServiceManager.getService(IXPushService::class.java, "/xpush_module/service/stationMessage")

        adapter = StationMessageAdapter(
            this,
            binding.messageRecyclerView,
            object : StationMessageAdapter.OnCallbackListener {
                // Called by the adapter when its list becomes empty; the layout switch is posted
                // to the UI thread.
                override fun onEmpty() {
                    runOnUiThread {
                        LogX.d(bindingName, "pushMessageFlag, onItemDeleteAll")
                        binding.noMessageLayout.visibility = View.VISIBLE
                        binding.refreshLayout.visibility = View.GONE
                    }
                }
            })

        // 订阅更新消息
        BusProvider.getInstance().subscribe(this, "bus_update_station_message")

        // 加载消息
        currentIndex = 0
        // The first page starts at offset 0 with up to pageSize (10) rows.
        getMsgData(currentIndex, pageSize)

        //查询所有消息
        xPushService?.queryAllStationMessages(this@StationMessageActivity,
            object : QueryStationDateListCallback {
                override fun onStationListResult(dataList: List<StationMessage>?) {
                    if (dataList == null) return

                    for (item in dataList) {
                        LogX.d("dev", "pushMessageFlag, 查询全部数据,  data = " + item)
                    }
                }
            })
    }

    private fun setupViews() {
        binding.titleBar.tvTitle.text = getString(R.string.record_notify_message)

        //消息列表
        binding.messageRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.messageRecyclerView.adapter = adapter
        binding.root.setOnTouchListener { point ->
            //处理列表滑动过程中的点击事件
            adapter?.handleTouch(point)
        }


        //刷新
        binding.refreshLayout.setPrimaryColorsId(R.color.transparent, R.color.black)
        binding.refreshLayout.setRefreshHeader(NotifyMsgRefreshHeader(this))
        // Refresh starts over from offset 0 on an empty list.
        binding.refreshLayout.setOnRefreshListener {
            messageList.clear()
            currentIndex = 0
            getMsgData(currentIndex, pageSize)
            // The header closes after 300 ms whether or not the query has answered yet.
            it.finishRefresh(300)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // Continues from the running offset; for example, after one full page of 10 rows,
            // currentIndex is 10.
            getMsgData(currentIndex, pageSize)
            it.finishLoadMore(300)
        }

    }

    private fun getMsgData(startIndex: Int, totalSize: Int) {
        LogX.i(bindingName, "pushMessageFlag, getMsgData,  startIndex = $startIndex   totalSize = $totalSize")
        xPushService?.queryStationMessages(this@StationMessageActivity,
            UserPref.getIdentify(),
            startIndex,
            totalSize,
            object : QueryStationDateListCallback {
                override fun onStationListResult(dataList: List<StationMessage>?) {
                    // The callback body runs on the main thread because it touches the views and
                    // messageList.
                    runInMain {
                        LogX.i(bindingName, "pushMessageFlag, getMsgData,  查询后的数据个数,  dataList.size = " + dataList?.size)
                        if (dataList == null) return@runInMain

                        // The offset grows by the rows returned, including any that mergeMessages
                        // then skips as duplicates.
                        currentIndex += dataList.size

                        mergeMessages(dataList)

                        // An empty page tells the refresh layout that there is nothing more to
                        // load.
                        if (dataList.size == 0) {
                            binding.refreshLayout.finishLoadMoreWithNoMoreData()
                        }

                        adapter?.setMessages(messageList)
                        LogX.i(bindingName, "pushMessageFlag, getMsgData,  处理后的数据个数,  messageList.size = " + messageList.size)

                        // The empty layout and the list are shown as alternatives, decided by the
                        // merged list rather than by the last page.
                        if (messageList.size == 0) {
                            binding.noMessageLayout.visibility = View.VISIBLE
                            binding.refreshLayout.visibility = View.GONE
                        } else {
                            binding.noMessageLayout.visibility = View.GONE
                            binding.refreshLayout.visibility = View.VISIBLE
                        }
                    }
                }
            })
    }


    /**
     * Duplicates are detected with contains, so StationMessage equality decides what counts as
     * already present.
     */
    private fun mergeMessages(dataList: List<StationMessage>) {
        for (databaseMessage in dataList) {
            if (!messageList.contains(databaseMessage)) {
                messageList.add(databaseMessage)
            }
        }
    }

    override fun getStatusBarView(): View {
        return binding.titleBar.root
    }

    override fun onBusEvent(action: String?, data: Bundle?) {
        if (action == "bus_update_station_message") {
            LogX.d(bindingName, "pushMessageFlag, BUS_UPDATE_STATION_MESSAGE,  messageList.size = " + messageList.size)
            currentIndex = 0
            // This local value shadows the field. The query asks for one more row than is
            // currently shown: with 20 messages listed, it requests offset 0 and 21 rows. The list
            // is rebuilt in one query, and currentIndex afterwards equals the number of rows
            // returned.
            val pageSize = messageList.size + 1
            messageList.clear()
            getMsgData(currentIndex, pageSize)
        }
    }

    override fun onStop() {
        super.onStop()

        // Sent with a null bundle every time the activity stops, not only when it finishes.
        BusProvider.getInstance().send("bus_update_notify_hint", null)
    }

    override fun onDestroy() {
        // Unsubscribes before the base class tears down, so no bus event reaches the activity
        // while its views are being destroyed.
        BusProvider.getInstance().unsubscribe(this)
        super.onDestroy()
    }

}
