/*
 * Lists the preset keyboards supplied by the view model and previews the keys of the one picked,
 * scaled against a fixed design size. onViewCreated fills keyboardDataList before initViews,
 * because initViews builds the adapter over that same list and selects its first entry. Two fields
 * carry the selection. currentKeyboardId decides which row convert highlights.
 * selectedKeyboardData is what the apply button posts on the event bus before the screen closes.
 */
package com.valdeto.desktop.gamekeyboard_module.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil
import com.valdeto.desktop.gamekeyboard_module.PresetKeyboardUtil
import com.valdeto.desktop.gamekeyboard_module.R
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyBoardData
import com.valdeto.desktop.gamekeyboard_module.databinding.ActivityPresetKeyboardBinding
import com.valdeto.desktop.gamekeyboard_module.vm.GameKeyBoardViewModel
import com.valdeto.module_eventbus.BusProvider

@Route(path = "/gamekeyboard_module/activity/presetGameKeybaord")
class PresetKeyboardActivity :
    BaseVMVBActivity<GameKeyBoardViewModel, ActivityPresetKeyboardBinding>() {
    // Reference size the preset keys are laid out against
    private val designWidth = 192f
    private val designHeight = 342f

    private var adapter: RecyclerViewAdapter<GameKeyBoardData>? = null

    /**
     * The keyboard the apply button sends. It stays null while the list is empty, and apply then
     * posts a null parcelable.
     */
    var selectedKeyboardData: GameKeyBoardData? = null
    /**
     * The adapter holds this same list object, so it must be filled before initViews creates the
     * adapter.
     */
    var keyboardDataList = ArrayList<GameKeyBoardData>()
    private val keyIdMapping = hashMapOf<Int, Int>()

    /**
     * Compared with each row's keyBoardId in convert. It starts at GameKeyConstUtil.noKeyId, so no
     * row is highlighted until a keyboard is chosen.
     */
    var currentKeyboardId: String = GameKeyConstUtil.noKeyId

    init {
        // Set in the initializer, so the value is in place before any lifecycle callback runs.
        orientationAdjust = false
    }

    override fun createViewModel(): GameKeyBoardViewModel {
        return ViewModelProvider(this)[GameKeyBoardViewModel::class.java]
    }


    override fun createBinding() = ActivityPresetKeyboardBinding.inflate(layoutInflater)

    /**
     * The order matters because initViews reads the list that loadPresetList fills.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        hideSystemBars()
        loadPresetList()
        initViews()
    }

    private fun hideSystemBars() {
        when {
            Build.VERSION.SDK_INT in 12..18 -> {
                val decorView: View = window.decorView
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }

            // From API 19, the fullscreen flag hides the status bar, in addition to the
            // translucent status flag set in onViewCreated.
            Build.VERSION.SDK_INT >= 19 -> {
                val decorView: View = window.decorView
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

            }

        }
    }

    /**
     * Puts the selected keyboard under the key "bus_event_game_data" and posts it as
     * "bus_event_game_keyboard_apply". Listeners must read it with those exact keys.
     */
    private fun onApplyClick(view: View) {
        val bus = Bundle().apply {
            putParcelable("bus_event_game_data", selectedKeyboardData)
        }
        BusProvider.instance.post("bus_event_game_keyboard_apply", bus)
        finish()
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun loadPresetList() {
        keyboardDataList.addAll(viewModel.getPresetKeyBoards())
    }

    private fun initViews() {
        // Row taps go to onPresetItemClick. Each row only shows the name and a background that
        // depends on currentKeyboardId.
        adapter = object : RecyclerViewAdapter<GameKeyBoardData>(
            this,
            keyboardDataList,
            R.layout.layout_preset_keyboard_item,
            { holder, data -> onPresetItemClick(holder, data) },
            false) {
            override fun convert(
                holder: RecyclerViewHolder?,
                model: GameKeyBoardData?
            ) {
                val nameText = holder?.findView<TextView>(R.id.tv_keyboard_name)
                // The non-null assertion throws if a null model is ever bound.
                if (currentKeyboardId == model!!.keyBoardId) {
                    nameText?.setBackgroundResource(R.drawable.shape_r6_33ffffff)
                } else {
                    nameText?.background = null
                }
                nameText?.text = model.keyBoardName
            }

        }

        binding.recycleview.layoutManager = LinearLayoutManager(this)
        binding.recycleview.setHasFixedSize(true)
        binding.recycleview.adapter = adapter

        // The first preset is selected in advance so the preview and apply have data at once. An
        // empty list leaves the container empty.
        if (keyboardDataList.size > 0) {
            selectedKeyboardData = keyboardDataList[0]
            currentKeyboardId = selectedKeyboardData!!.keyBoardId
            showKeyboard(selectedKeyboardData)
        }
        binding.topTitle.title.setText(R.string.Keyboard_preset_list)
        binding.tvApply.setOnClickListener { onApplyClick(it) }
        binding.topTitle.ivBack.setOnClickListener {
            onCloseClick(it)
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so the old highlight is cleared along with the new
     * one being drawn.
     */
    private fun onPresetItemClick(holder: RecyclerViewHolder, model: GameKeyBoardData) {
        currentKeyboardId = model.keyBoardId
        adapter?.notifyDataSetChanged()
        showKeyboard(model)
    }

    /**
     * Looks up the keys by the keyboard's id and clears the container before adding them, so keys
     * from an earlier keyboard don't pile up. A null argument throws at the non-null assertion.
     */
    fun showKeyboard(keyboardData: GameKeyBoardData?) {
        selectedKeyboardData = keyboardData
        val keyList = viewModel.getKeyDataListById(selectedKeyboardData!!.keyBoardId)
        binding?.clContainer?.removeAllViews()
        keyList.forEach {
            PresetKeyboardUtil.addKeyToLayout(
                this,
                it,
                designWidth, designHeight,
                binding?.clContainer!!
            )
        }
        binding.tvTitle.text = keyboardData?.keyBoardName

    }

}
