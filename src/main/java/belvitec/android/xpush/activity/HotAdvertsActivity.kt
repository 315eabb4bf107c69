/*
 * Shows a list of advert messages fetched from a routed push service, and fetches again whenever
 * the event bus posts the update action. When the view is created, the activity subscribes to the
 * bus, builds the adapter and starts a query, then attaches the adapter to the RecyclerView. Each
 * query result is merged into messageList without duplicates. Every message then gets a display
 * level from its start and expiry timestamps, and the list is sorted by that level before the
 * adapter receives it. The bus subscription is dropped in onDestroy.
 */
package belvitec.android.xpush.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.push.AdDatabaseMessage
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IXPushService
import com.valdeto.desktop.common_module.router.service.QueryAdDateListCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import belvitec.android.xpush.R
import belvitec.android.xpush.adapter.AdMessageAdapter
import belvitec.android.xpush.databinding.ActivityHotAdvertsBinding

@Route(path = "/xpush_module/activity/hotAdverts")
class HotAdvertsActivity : BaseVMVBActivity<BaseViewModel, ActivityHotAdvertsBinding>(),
    IBus.OnBusEventListener {

    override fun createViewModel(): BaseViewModel = BaseViewModel()
    override fun createBinding(): ActivityHotAdvertsBinding =
        ActivityHotAdvertsBinding.inflate(layoutInflater)

    private val bindingName = "ActivityHotAdvertsBinding"

    private var adapter: AdMessageAdapter? = null
    private var xPushService: IXPushService? = null

    private val validSeconds: Long = 2 * 24 * 60 * 60      // 开始 2 天之内显示为有效消息
    private val upcomingSeconds: Long = 3 * 24 * 60 * 60   // 过期 3 天之内显示紧急消息

    private var messageList: MutableList<AdDatabaseMessage> = ArrayList()   // 数据库中查询出来的消息数据


    private fun registerAdMessageBus() {
        BusProvider.getInstance().subscribe(this, "bus_update_ad_message")
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        registerAdMessageBus()
        // initAdapter must run before setupViews, because setupViews attaches the adapter field to
        // the RecyclerView and would attach null otherwise.
        initAdapter()
        setupViews()
    }

    private fun initAdapter() {
        xPushService =
            RouteServiceManager.getService(IXPushService::class.java, "/xpush_module/service/stationMessage")
        adapter = AdMessageAdapter(
            this,
            binding.recyclerView
        )

        // 加载消息
        loadAdverts()
    }

    private fun setupViews() {
        binding.titleBar.tvTitle.text = getString(R.string.xpush_hot_adverts)

        //消息列表
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter

        binding.root.setOnTouchListener { point ->
            //处理列表滑动过程中的点击事件
            adapter?.restoreItemView(point)
        }
    }

    private fun loadAdverts() {
        // Clearing before each query makes a result replace the previous list instead of adding to
        // it; on the UI thread, runOnUiThread runs this at once.
        runOnUiThread { messageList.clear() }

        xPushService?.queryAdMessages(this@HotAdvertsActivity,
            UserPref.getIdentify(),
            object : QueryAdDateListCallback {
                override fun onAdListResult(dataList: List<AdDatabaseMessage>?) {
                    // A null result returns without calling the adapter, so the adapter keeps
                    // whatever list it last received.
                    if (dataList == null) return

                    // List and adapter updates are posted to the UI thread whatever thread
                    // delivers the callback.
                    runOnUiThread {
                        filterDuplicateElements(dataList)

                        LogX.i(bindingName, "pushMessageFlag,  messageList.size = " + messageList.size)
                        LogX.i(bindingName, "pushMessageFlag,  messageList = $messageList")

                        adapter?.setMessages(messageList)
                    }
                }
            })

    }


    /**
     * Merges the new rows into messageList, using contains and therefore AdDatabaseMessage
     * equality to skip duplicates, then ranks and sorts the whole list in place.
     */
    private fun filterDuplicateElements(dataList: List<AdDatabaseMessage>) {
        for (databaseMessage in dataList) {
            if (!messageList.contains(databaseMessage)) {
                messageList.add(databaseMessage)
            }
        }

        if (messageList.size > 0) {
            // 消息处理
            for(adMessage in messageList) {
                // 有效消息(开始后两天之内的消息）
                if ((System.currentTimeMillis() / 1000 - adMessage.startTimestamp) in 0..validSeconds) {
                    adMessage.showLevel = 0
                    continue
                }
                // 即将过期的有效消息(距离结束三天之内的消息)
                if ((adMessage.expireTimestamp - System.currentTimeMillis() / 1000) in 0..upcomingSeconds) {
                    adMessage.showLevel = 1
                } else {
                    adMessage.showLevel = 2
                }
            }

            // 排序
            if (messageList.size > 1) {
                // Ascending showLevel puts level 0 first, then 1, then 2; the sort is stable, so
                // equal levels keep their merge order.
                messageList.sortWith(compareBy({ it.showLevel }))
            }
        }
    }

    override fun getStatusBarView(): View {
        return binding.titleBar.root
    }

    /**
     * Any other action is ignored; the update action reloads the full list through loadAdverts.
     */
    override fun onBusEvent(action: String?, data: Bundle?) {
        if (action == "bus_update_ad_message") {
            loadAdverts()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
    }

}
