/*
 * Lists the device plugins returned by ProductPluginUtil.wrapperConcurrencePlugins(true) and
 * reloads that list whenever a plugin-load bus event arrives. onViewCreated subscribes first,
 * fetches the list and then builds the adapter around it, so the adapter starts with the current
 * data. Each later event refetches the list and hands it to the same adapter, and onDestroy ends
 * the subscription.
 */
package activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.product.DevicePluginBean
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityPluginListBinding
import com.valdeto.desktop.product_module.adapter.DevicePluginListAdapter
import com.valdeto.desktop.product_module.utils.ProductPluginUtil
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

@Route(path = "/myprofile_module/activity/pluginList")
class PluginListActivity : BaseVMVBActivity<BaseViewModel, ActivityPluginListBinding>(),
    IBus.OnBusEventListener {

    private var pluginAdapter: DevicePluginListAdapter? = null
    /**
     * Holds the last fetched list, which both the first adapter build and each bus refresh use.
     */
    private var devicePlugins: List<DevicePluginBean>? = null

    override fun createBinding(): ActivityPluginListBinding {
        return ActivityPluginListBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // onBusEvent calls pluginAdapter through ?., so an event handled before initRecyclerView
        // only updates devicePlugins.
        BusProvider.getInstance().subscribe(this, Action.BUS_EVENT_LOAD_PLUGIN)
        loadPlugins()
        // loadPlugins must run first, because the adapter is built from devicePlugins, which is
        // null until then.
        initRecyclerView()
    }

    private fun loadPlugins() {
        devicePlugins = ProductPluginUtil.wrapperConcurrencePlugins(true)
    }

    private fun initRecyclerView() {
        mBinding.titlebar.tvTitle.setText(getString(R.string.pluin_all))

        val layoutManager = LinearLayoutManager(this)
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        mBinding.recyclerView.setHasFixedSize(true)
        mBinding.recyclerView.setLayoutManager(layoutManager)

        pluginAdapter = DevicePluginListAdapter(
            this,
            devicePlugins,
            R.layout.item_pluin_list,
            object : RecyclerViewAdapter.OnItemClickListener<DevicePluginBean> {
                override fun onItemClick(holder: RecyclerViewHolder?, item: DevicePluginBean?) {
                }
            }
        )
        mBinding.recyclerView.setAdapter(pluginAdapter)
    }

    override fun onBusEvent(msgType: String?, bundle: Bundle?) {
        if (msgType == Action.BUS_EVENT_LOAD_PLUGIN) {
            // Each event refetches the whole list and passes it to the existing adapter.
            devicePlugins = ProductPluginUtil.wrapperConcurrencePlugins(true)
            pluginAdapter?.setData(devicePlugins)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
    }
}
