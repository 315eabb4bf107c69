package com.valdeto.desktop.gamekeyboard_module.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil
import com.valdeto.desktop.gamekeyboard_module.adapter.GameKeyboardBannerAdapter
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyBoardData
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyboardBean
import com.valdeto.desktop.gamekeyboard_module.databinding.ActivityGameKeyBoardBinding
import com.valdeto.desktop.gamekeyboard_module.vm.GameKeyBoardViewModel
import com.valdeto.module_eventbus.BusProvider

/**
 * The user's game keyboards, in pages of eight behind the "new keyboard" tile. The new tile opens
 * an empty keyboard in edit mode; Enter applies the picked keyboard. Both go to the remote screen
 * on the event bus, and the screen closes.
 */
@Route(path = "/gamekeyboard_module/activity/gameKeybaord")
class GameKeyBoardActivity : BaseVMVBActivity<GameKeyBoardViewModel, ActivityGameKeyBoardBinding>() {

    private val pageSize = 8
    private var keyboards: List<GameKeyBoardData> = emptyList()
    private var selectedKeyboard: GameKeyBoardData? = null

    override fun createViewModel(): GameKeyBoardViewModel {
        return ViewModelProvider(this)[GameKeyBoardViewModel::class.java]
    }

    override fun createBinding() = ActivityGameKeyBoardBinding.inflate(layoutInflater)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        keyboards = viewModel.getKeyBoardListWithDefault()
        showPages()
        binding.banner.setIndicator(binding.indicator, false)
        binding.ivExit.setOnClickListener { finish() }
        binding.tvEnter.setOnClickListener {
            // Nothing picked yet: nothing to apply.
            selectedKeyboard?.let { post("bus_event_game_keyboard_apply", it) }
        }
    }

    private fun showPages() {
        val pages = keyboards.chunked(pageSize).map { GameKeyboardBean(it) }
        val selectedId = selectedKeyboard?.keyBoardId ?: ""
        binding.banner.setAdapter(GameKeyboardBannerAdapter(this, pages, onItemClick, selectedId))
    }

    private val onItemClick = RecyclerViewAdapter.OnItemClickListener<GameKeyBoardData> { _: RecyclerViewHolder, item: GameKeyBoardData ->
        if (item.keyBoardId == GameKeyConstUtil.noKeyId) {
            post("bus_event_game_keyboard", item)
        } else {
            selectedKeyboard = item
            showPages()
        }
    }

    private fun post(event: String, keyboard: GameKeyBoardData) {
        BusProvider.getInstance().post(event, Bundle().apply { putParcelable("bus_event_game_data", keyboard) })
        finish()
    }
}
