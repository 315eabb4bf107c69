/*
 * Shows and edits the virtual mouse settings. A KMSettingModel is loaded once when the view is
 * created and its fields are bound to the views: quality sets the direction option,
 * scaleLevel/cursorShown set the speed bar, frameRate/autoAdjust set the size bar, and delay sets
 * the direction bar state. User input changes that in-memory model, which is written back only in
 * onStop. The touch and pointer mode checkboxes are handled differently: they write straight to
 * the "remote" MMKV processor on each change. Most changes also post a BusProvider event so other
 * parts of the app can react.
 */
package com.valdeto.desktop.myprofile_module.fragment

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import android.view.Gravity
import android.view.View
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.base_fragment.BaseVMVBFragment
import com.valdeto.desktop.common_module.base_view.tickseekbar.OnSeekChangeListener
import com.valdeto.desktop.common_module.base_view.tickseekbar.SeekParams
import com.valdeto.desktop.common_module.base_view.tickseekbar.TickSeekBar
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.DeskMode
import com.valdeto.desktop.common_module.model.KMSettingModel
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.FragmentMouseSettingBinding
import com.valdeto.module_eventbus.BusProvider

@Route(path = "/myprofile_module/fragment/mouse_setting")
class MouseSettingFragment : BaseVMVBFragment<BaseViewModel, FragmentMouseSettingBinding>() {
    /**
     * Stays null until onViewCreatedFinish loads it. Every write goes through ?., so if the load
     * returns null, the user's edits are dropped.
     */
    private var settingModel: KMSettingModel? = null
    /**
     * Item type ids for the direction bar dialog, not stored values: picking enableValue stores
     * delay 1, and picking disableValue stores delay 0.
     */
    private val enableValue = 1
    private val disableValue = 2
    /**
     * Used in place of the stored value when the model's flag shows the user has never moved that
     * bar (cursorShown for speed, autoAdjust for size).
     */
    private val defaultProgress = 50
    private val defaultPointerSize = 2
    /**
     * Cleared by the dismiss listener, so it only refers to a dialog while one is showing.
     */
    private var dialog: Dialog? = null
    /**
     * Keeps the latest animation built by playScaleAnimation.
     */
    private var scaleAnimation: ScaleAnimation? = null

    companion object {}

    override fun createViewModel(): BaseViewModel = BaseViewModel()

    override fun createBinding(): FragmentMouseSettingBinding = FragmentMouseSettingBinding.inflate(layoutInflater)

    // 显示方向条选择对话框
    private fun handleDirectionBarDialog() {
        // Builds a new dialog on each call, reusing the band width picker layout for the two
        // direction bar options.
        dialog = DialogUtil.createFullWidthDialog(activity, R.layout.remote_band_width_dialog, 15, "myprofile_image_check")
        ScreenUtil.adaptDialog(dialog)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.findViewById<TextView>(R.id.cancel)?.setOnClickListener { v ->
            dialog?.dismiss()
        }
        dialog?.setOnDismissListener {
            dialog = null
        }
        dialog?.setCanceledOnTouchOutside(true)

        // Which row is selected comes from delay: 1 selects enable and 0 selects disable. Any
        // other value, or a null model, leaves neither row selected.
        val bandList = mutableListOf(
            DeskMode(
                enableValue,
                getString(R.string.shortcuts_controled_mouse_enable),
                settingModel?.delay == 1
            ),
            DeskMode(
                disableValue,
                getString(R.string.shortcuts_controled_mouse_disable),
                settingModel?.delay == 0
            )
        )

        dialog?.apply {
            val rv = findViewById<RecyclerView>(R.id.recyclerView)
            rv.layoutManager = LinearLayoutManager(activity)
            rv.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

            val adapter = object : RecyclerViewAdapter<DeskMode>(
                activity,
                bandList,
                R.layout.remote_item_pick_band_width,
            ) {
                override fun convert(holder: RecyclerViewHolder, item: DeskMode) {
                    val tvDesc = holder.findView<TextView>(R.id.desc)
                    val selectIcon = holder.findView<ImageView>(R.id.ic_check)
                    tvDesc.text = item.text
                    if (item.selected) {
                        selectIcon.visibility = View.VISIBLE
                        activity?.let {
                            tvDesc.setTextColor(ContextCompat.getColor(it, R.color.ff0175ff))
                        }
                    } else {
                        selectIcon.visibility = View.GONE
                        activity?.let {
                            tvDesc.setTextColor(ContextCompat.getColor(it, R.color.ff2f2f2f))
                        }
                    }
                }
            }
            // Tapping the row that is already selected returns early, before the dismiss, so the
            // dialog stays open and nothing is posted. Tapping the other row stores the new delay
            // and updates the state text and guide image right away, because the dialog only opens
            // while the direction bar row is visible, which means pointer mode is on.
            adapter.setOnItemClickListener {
                    holder, item ->
                when (item.type) {
                    enableValue -> {
                        if (!item.selected) {
                            settingModel?.delay = 1
                            binding.tvDirectionBarState.text = getString(R.string.shortcuts_controled_mouse_on)
                            binding.ivPointerModeGuide.setImageResource(R.drawable.ic_myprofile_pointer_mode_virtual_mouse_has_direction_bar)
                            BusProvider.getInstance().post("bus_update_virtual_mouse_point_wheel", null)
                        } else {
                            return@setOnItemClickListener
                        }
                    }

                    disableValue -> {
                        if (!item.selected) {
                            settingModel?.delay = 0
                            binding.tvDirectionBarState.text = getString(R.string.shortcuts_controled_mouse_off)
                            binding.ivPointerModeGuide.setImageResource(R.drawable.ic_myprofile_pointer_mode_virtual_mouse_no_direction_bar)
                            BusProvider.getInstance().post("bus_update_virtual_mouse_point_wheel", null)
                        } else {
                            return@setOnItemClickListener
                        }
                    }
                }
                // Clears every selection before marking the tapped row, so at most one row is ever
                // checked.
                val size = bandList.size
                for (i in 0 until size) {
                    bandList[i].selected = false
                }
                item.selected = true
                adapter.notifyDataSetChanged()
                dismiss()
            }
            rv.adapter = adapter
            adapter.notifyDataSetChanged()
            show()
        }
    }

    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        // The model is loaded and the views are filled before any listener is attached, so these
        // initial assignments cannot write back to the model or post events.
        settingModel = InterActiveUtil.loadKmModel()
        settingModel?.apply {
            // check=false only redraws the icons and leaves quality as it was loaded.
            updateDirectionIcons(quality, false)
            // Example: with cursorShown false the bar shows 50 whatever scaleLevel holds. The
            // first drag sets cursorShown, and from then on the stored value is used.
            binding.mouseSpeedSeekbar.progress =
                if (cursorShown) scaleLevel else defaultProgress
            binding.mouseSizeBar.progress = if (autoAdjust) frameRate else defaultPointerSize
            binding.tvDirectionBarState.text =
                getString(if (delay == 1) R.string.shortcuts_controled_mouse_on else R.string.shortcuts_controled_mouse_off)
        }
        binding.tvMouseDirectionStandard.setOnClickListener {
            // A tap on the option that is already selected does nothing. Otherwise check=true
            // stores the new quality in the model.
            if (settingModel?.quality != 0) updateDirectionIcons(0, true)  // 标准方向
        }
        binding.tvMouseDirectionNature.setOnClickListener {
            if (settingModel?.quality != 1) updateDirectionIcons(1, true)  // 反向
        }

        binding.mouseSpeedSeekbar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(p0: SeekParams?) {
                // Flags cursorShown so the next load uses this speed instead of the default.
                settingModel?.scaleLevel = p0?.progress!!
                settingModel?.cursorShown = true
            }

            override fun onStartTrackingTouch(p0: TickSeekBar?) {

            }

            override fun onStopTrackingTouch(p0: TickSeekBar?) {

            }
        })
        binding.mouseSizeBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(p0: SeekParams?) {
                // Fires on every step of the drag. The size event is posted each time, while the
                // model itself is saved only in onStop.
                playScaleAnimation(p0?.progress)
                settingModel?.frameRate = p0?.progress!!
                settingModel?.autoAdjust = true
                BusProvider.getInstance().post("bus_update_pointer_mode_size", null)
            }

            override fun onStartTrackingTouch(p0: TickSeekBar?) {
            }

            override fun onStopTrackingTouch(p0: TickSeekBar?) {
            }
        })
        // 获取MMKV中触摸模式是否选中
        val openTouchModeVirtualMouseKey = MmkvManager.getProcessor("remote")
            .getBoolean(RemoteProcessor.openTouchModeVirtualMouseKey, true)
        // 获取MMKV中指针模式是否选中
        val openPointerModeVirtualMouseKey = MmkvManager.getProcessor("remote")
            .getBoolean(RemoteProcessor.openPointerModeVirtualMouseKey, false)
        // Set before the listeners below are attached, so restoring the saved state does not write
        // to MMKV or post events. If nothing is stored, touch mode defaults to on and pointer mode
        // to off.
        binding.cbTouchCheck.setChecked(openTouchModeVirtualMouseKey)
        binding.cbPointerCheck.setChecked(openPointerModeVirtualMouseKey)
        updateTouchIcon(openTouchModeVirtualMouseKey)
        // The direction bar row is shown only while pointer mode is on, which makes it the only
        // way to open handleDirectionBarDialog.
        binding.rlDirectionBar.visibility = if (!openPointerModeVirtualMouseKey) View.GONE else View.VISIBLE
        updatePointerIcon(openPointerModeVirtualMouseKey)

        // 触摸模式选择框
        binding.cbTouchCheck.setOnCheckedChangeListener { _, isChecked ->
            MmkvManager.getProcessor("remote").putBoolean(RemoteProcessor.openTouchModeVirtualMouseKey, isChecked)
            // Unlike the model fields, these checkbox values are saved to MMKV immediately on each
            // change.
            updateTouchIcon(isChecked)
            BusProvider.getInstance().post("bus_update_virtual_mouse_touch", null)
        }
        // 指针模式选择框
        binding.cbPointerCheck.setOnCheckedChangeListener { _, isChecked ->
            MmkvManager.getProcessor("remote").putBoolean(RemoteProcessor.openPointerModeVirtualMouseKey, isChecked)
            binding.rlDirectionBar.visibility = if (!isChecked) View.GONE else View.VISIBLE
            updatePointerIcon(isChecked)
            BusProvider.getInstance().post("bus_update_virtual_mouse_point", null)
        }
        // 是否带方向条
        binding.rlDirectionBar.setOnClickListener {
            handleDirectionBarDialog()
        }
        // 右键缩放动画
        playScaleAnimation(settingModel?.frameRate)
    }

    /**
     * i == 0 marks the standard option; any other value marks the nature option. check=true also
     * stores i as quality.
     */
    private fun updateDirectionIcons(i: Int, check: Boolean) {
        val selectDrawable = activity?.getDrawable(R.drawable.icon_round_select_blue)
        val normalDrawable = activity?.getDrawable(R.drawable.icon_round_select_normal_blue)
        // setCompoundDrawables draws with the bounds it is given, so each drawable's bounds are
        // set to its minimum size first. If activity is null both drawables are null and the icons
        // are cleared.
        selectDrawable?.setBounds(0, 0, selectDrawable.minimumWidth, selectDrawable.minimumHeight)
        normalDrawable?.setBounds(0, 0, normalDrawable.minimumWidth, normalDrawable.minimumHeight)
        if (i == 0) {
            binding.tvMouseDirectionStandard.setCompoundDrawables(selectDrawable, null, null, null)
            binding.tvMouseDirectionNature.setCompoundDrawables(normalDrawable, null, null, null)
        } else {
            binding.tvMouseDirectionStandard.setCompoundDrawables(normalDrawable, null, null, null)
            binding.tvMouseDirectionNature.setCompoundDrawables(selectDrawable, null, null, null)
        }
        if (check) settingModel?.quality = i
    }
    override fun onStop() {
        super.onStop()
        // The only place the model is saved, so speed, size, direction and direction bar changes
        // are kept only once the fragment stops.
        InterActiveUtil.updateKmModel(settingModel)
    }

    private fun playScaleAnimation(progress: Int?) {
        if(progress == null)
            return

        // Example: progress 4 gives (4+1)/5 = 1.0, full size; progress 2 gives 0.6.
        val scale = (progress + 1) * 1.0f / 5
        val scaleAnimation = ScaleAnimation(
            0.0f, scale, 0.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        this.scaleAnimation = scaleAnimation
        // The very short duration makes the animation look like an instant resize. fillAfter keeps
        // the image at the final scale, growing from 0 around its centre.
        scaleAnimation.duration = 10
        scaleAnimation.fillAfter = true
        binding.ivRightMouse.animation = scaleAnimation
        scaleAnimation.start()
    }
    // 更新指针模式图标
    private fun updatePointerIcon(openPointerMode: Boolean) {
        if (openPointerMode) {
            // With pointer mode on, the guide image follows delay: 1 shows the image with the
            // direction bar, and any other value or a null model shows the one without.
            binding.ivPointerModeGuide.setImageResource(if (settingModel?.delay == 1) R.drawable.ic_myprofile_pointer_mode_virtual_mouse_has_direction_bar else R.drawable.ic_myprofile_pointer_mode_virtual_mouse_no_direction_bar)
        } else {
            binding.ivPointerModeGuide.setImageResource(R.drawable.ic_myprofile_pointer_mode_virtual_mouse_close)
        }
    }
    // 更新触摸模式图标
    private fun updateTouchIcon(openTouchMode: Boolean) {
        if (openTouchMode) {
            binding.ivTouchModeGuide.setImageResource(R.drawable.ic_myprofile_touch_mode_virtual_mouse_open)
        } else {
            binding.ivTouchModeGuide.setImageResource(R.drawable.ic_myprofile_touch_mode_virtual_mouse_close)
        }
    }
}
