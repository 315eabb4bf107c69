/*
 * Lets the user pick one of three image-quality rows, indexed 0, 1 and 2, with a tick icon marking
 * the current one. The saved page model sets the first tick without notifying anyone. Tapping a
 * different row moves the tick, broadcasts the index on the event bus and records it in the model.
 * The model is written back when the activity stops.
 */
package com.valdeto.desktop.host_module.activity

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.model.PageSettingModel
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.databinding.ActivityToolbarImageQualityBinding
import com.valdeto.module_eventbus.BusProvider

/**
 * 画质选择
 */
@Route(path = "/remote_module/activity/toolbarImageQuality")
class ToolbarImageQualityActivity: BaseVMVBActivity<BaseViewModel, ActivityToolbarImageQualityBinding>() {
    /**
     * Null when nothing was loaded. In that case no tap is ignored and each tap still broadcasts,
     * but no index is kept, and null is passed to updatePageModel on stop.
     */
    var pageModel: PageSettingModel? = null
    override fun createBinding(): ActivityToolbarImageQualityBinding {
        return ActivityToolbarImageQualityBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        binding.toolbarHeadLayout.tvTitle.text = getString(R.string.toolbar_more_setting_quality)
        binding.toolbarHeadLayout.icBack.setOnClickListener { finish() }
        pageModel = InterActiveUtil.loadPageModel()?.also {
            selectQuality(it.pageIndex, false)
        }
        binding.fluencyContainer.setOnClickListener {
            // Tapping the row that is already selected does nothing, so no duplicate broadcast is
            // sent.
            if (pageModel?.pageIndex == 0) {
                return@setOnClickListener
            }
            selectQuality(0, true)

        }
        binding.rcContainer.setOnClickListener {
            if (pageModel?.pageIndex == 1) {
                return@setOnClickListener
            }
            selectQuality(1, true)
        }
        binding.autoContainer.setOnClickListener {
            if (pageModel?.pageIndex == 2) {
                return@setOnClickListener
            }
            selectQuality(2, true)
        }
    }

    /**
     * Shows the tick for index and hides the other two; an index outside 0..2 changes no icon.
     * With refresh true it also sends the index under "key_image_quality_prefer_result" and
     * records it in pageModel. The first draw passes false so the loaded state is not broadcast
     * again.
     */
    fun selectQuality(index: Int, refresh: Boolean) {
        when(index) {
            0 -> {
                binding.fluencySelectIcon.visibility = View.VISIBLE
                binding.rcSelectIcon.visibility = View.INVISIBLE
                binding.autoSelectIcon.visibility = View.INVISIBLE
            }
            1 -> {
                binding.fluencySelectIcon.visibility = View.INVISIBLE
                binding.rcSelectIcon.visibility = View.VISIBLE
                binding.autoSelectIcon.visibility = View.INVISIBLE
            }
            2 -> {
                binding.fluencySelectIcon.visibility = View.INVISIBLE
                binding.rcSelectIcon.visibility = View.INVISIBLE
                binding.autoSelectIcon.visibility = View.VISIBLE
            }
        }
        if (refresh) {
            val bundle = Bundle()
            bundle.putInt("key_image_quality_prefer_result", index)
            BusProvider.getInstance().send("bus_image_quality_prefer_result", bundle)
            pageModel?.pageIndex = index
        }
    }

    /**
     * Saves the last chosen index each time the screen leaves the foreground.
     */
    override fun onStop() {
        super.onStop()
        InterActiveUtil.updatePageModel(pageModel);
    }

    override fun getStatusBarView(): View? {
        return binding.toolbarHeadLayout.root
    }
}
