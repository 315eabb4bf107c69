/*
 * Shows a popup of SortBean sort options in a vertical RecyclerView backed by FileSortAdapter. The
 * constructor sets the layout and a transparent background. onViewCreated then binds the inflated
 * view and calls setupViews. Item taps go to the supplied listener, and a tap on the root area
 * dismisses the popup.
 */
package com.valdeto.desktop.filetransport_module.widget

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.adapter.FileSortAdapter
import com.valdeto.desktop.filetransport_module.bean.SortBean
import com.valdeto.desktop.filetransport_module.databinding.LayoutFileSortBinding

class FileSortWindow(
    private val activity: Activity,
    private val dataList:List<SortBean>,
    private val onItemClickListener: ((SortBean) -> Unit)?,
) : BasePopupWindow(activity) {

    /**
     * Assigned only in onViewCreated, so calling setupViews before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding:LayoutFileSortBinding

    /**
     * Stays null until setupViews has run.
     */
    var adapter:FileSortAdapter?=null

    /**
     * Set the layout resource during construction so onViewCreated receives the inflated content view to bind
     * against.
     */
    init {
        setContentView(R.layout.layout_file_sort)
        // A colour int of 0 is fully transparent, so only the inflated layout is visible.
        setBackgroundColor(0)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding= LayoutFileSortBinding.bind(contentView)
        setupViews()
    }

    fun setupViews(){

        adapter = FileSortAdapter(getContext(), dataList, onItemClickListener)
        binding.sortRecyclerView.layoutManager = LinearLayoutManager(activity)
        binding.sortRecyclerView.adapter=adapter
        // 根布局点击关闭对话框
        binding.root.setOnClickListener { dismiss() }


    }

}
