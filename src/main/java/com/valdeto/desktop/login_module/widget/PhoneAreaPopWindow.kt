/*
 * Popup that lists phone area entries in a vertical RecyclerView. The layout is set in init, but
 * the binding and adapter only exist once the base class calls onViewCreated. setData may run
 * before that, and the adapter is later built with areaList. Both setData and an item click move
 * the first checked entry to the front. A click also dismisses the popup and reports the chosen
 * bean.
 */
package com.valdeto.desktop.login_module.widget

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.login_module.R
import com.valdeto.desktop.login_module.adapter.PhoneAreaAdapter
import com.valdeto.desktop.login_module.bean.PhoneAreaBean
import com.valdeto.desktop.login_module.databinding.LayoutPhoneAreaBinding

class PhoneAreaPopWindow(private val activity: Activity) : BasePopupWindow(activity) {
    private val tag: String = "PhoneAreaPopWindow"
    private val areaList: MutableList<PhoneAreaBean> = ArrayList()
    private lateinit var binding: LayoutPhoneAreaBinding
    private var adapter: PhoneAreaAdapter? = null

    //选中回调
    var itemSelectedCallback: ((PhoneAreaBean) -> Unit)? = null

    init {
        setContentView(R.layout.layout_phone_area)
        // Colour 0 is fully transparent ARGB.
        setBackgroundColor(0)
    }

    private fun initView() {
        adapter = PhoneAreaAdapter(activity, areaList).apply {
            // Reordering reads the isChecked flags as they stand after itemSelectedCallback
            // returns.
            setItemClickListener {
                this@PhoneAreaPopWindow.dismiss()
                itemSelectedCallback?.invoke(it)
                moveSelectedToFront()
                this@PhoneAreaPopWindow.adapter?.notifyDataSetChanged()
            }
        }
        binding.recyclerView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        binding.recyclerView.setAdapter(adapter)
    }

    fun setData(data: List<PhoneAreaBean>) {
        // The list is refilled in place rather than replaced, keeping the instance the adapter was
        // given.
        areaList.clear()
        areaList.addAll(data)
        moveSelectedToFront()
        // Before onViewCreated the adapter is null, so this refresh is skipped.
        adapter?.notifyDataSetChanged()
    }

    /**
     * 选中的放到第一位
     */
    private fun moveSelectedToFront() {
        // 找出第一个被选中的项
        var selectedBean: PhoneAreaBean? = null
        // Removing through the iterator avoids a ConcurrentModificationException while looping.
        val iterator = areaList.iterator()
        while (iterator.hasNext()) {
            val bean = iterator.next()
            if (bean.isChecked) {
                selectedBean = bean
                iterator.remove() // 从列表中移除选中项
                break // 只取第一个选中的项
            }
        }

        // 如果找到选中的项，将其放到列表的第一位
        if (selectedBean != null) {
            // For [A, B(checked), C(checked)] this gives [B, A, C]; C keeps its flag and its
            // place.
            areaList.add(0, selectedBean)
        } else {
            // 没有选中项时默认选中第一项
            areaList.firstOrNull()?.isChecked = true
        }
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // binding is lateinit and set only here, so initView has to come after this line.
        binding = LayoutPhoneAreaBinding.bind(contentView)
        initView()
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
