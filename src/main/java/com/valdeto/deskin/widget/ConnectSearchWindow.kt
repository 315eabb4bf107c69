/*
 * Search-result panel that inflates its layout into itself and shows a vertical list of devices
 * matching a keyword. setData queries the database helper and refills the devices list in place;
 * the adapter received that same list when it was built. When nothing matches, the list is hidden;
 * otherwise the adapter gets the keyword and a full refresh. Row taps go from the adapter to
 * fillContentClick or connectClick.
 */
package com.valdeto.deskin.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdeto.deskin.R
import com.valdeto.deskin.adpater.ConnectSearchAdapter
import com.valdeto.deskin.databinding.WindowConnectSearchBinding
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper

class ConnectSearchWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val tag = "ConnectSearchWindowTag"
    private val binding: WindowConnectSearchBinding
    var fillContentClick: ((data: ControlledDeviceBean) -> Unit)?=null
    var connectClick: ((data: ControlledDeviceBean) -> Unit)?=null
    var adapter: ConnectSearchAdapter?=null
    var keyword: String = ""
    /**
     * The adapter holds this same instance, so contents are replaced with clear and addAll rather
     * than by reassigning the list.
     */
    val devices: MutableList<ControlledDeviceBean> = arrayListOf()

    init {
        val view =LayoutInflater.from(context).inflate(R.layout.window_connect_search,this)
        binding = WindowConnectSearchBinding.bind(view)
        initView()
    }

    private fun initView() {
        adapter = ConnectSearchAdapter(context, devices)
        // These lambdas read the properties at tap time, so callbacks the host assigns after
        // construction still take effect.
        adapter?.setFillContentClickListener {
            fillContentClick?.invoke(it)
        }
        adapter?.setConnectClickListener {
            connectClick?.invoke(it)
        }
        binding.connectSearchList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.connectSearchList.adapter = adapter
    }


    fun setData(words: String) {
        keyword = words
        // The stored keyword is overwritten before the query, even when the query returns no
        // devices.
        val list = MySQLiteOpenHelper.searchDevicesById(words)
        devices.clear()
        devices.addAll(list)
        // With no results, the list view is hidden and the adapter is neither given the keyword
        // nor notified.
        if (devices.isEmpty()){
            binding.connectSearchList.visibility  = GONE
        }else {
            binding.connectSearchList.visibility = VISIBLE
            adapter?.setKeyword(keyword)
            adapter?.notifyDataSetChanged()
        }
    }

}
