/*
 * Lets the user switch nine gestures on or off and keeps the choices. When the view is ready, the
 * saved settings are loaded and pushed into the nine switch views. Listeners are then attached
 * that write each change into the same in-memory model. That model is written back to storage only
 * when the fragment stops, so the shared field gestureSettingModel links loading, editing and
 * saving.
 */
package com.valdeto.desktop.myprofile_module.fragment

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_fragment.BaseVMVBFragment
import com.valdeto.desktop.common_module.base_view.GestureSetItemView.GestureCheckBack
import com.valdeto.desktop.common_module.model.GestureSettingModel
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.myprofile_module.databinding.FragmentGestureSetBinding

@Route(path = "/myprofile_module/fragment/gestureset")
class GestureSetFragment :
    BaseVMVBFragment<BaseViewModel, FragmentGestureSetBinding>() {

    /**
     * Lives between load and save; if loading gives null, toggles change nothing and onStop passes
     * null to the save call.
     */
    var gestureSettingModel: GestureSettingModel? = null

    override fun createBinding(): FragmentGestureSetBinding {
        return FragmentGestureSetBinding.inflate(layoutInflater)
    }

    /**
     * Each view maps to one numbered flag, gsvSingle to flag 1 through gsvDoubleKnead to flag 9,
     * in the same order as refreshCheckStates.
     */
    fun bindCheckListeners() {
        binding.gsvSingle.setOnGestureCheckBackListener(object : GestureCheckBack {
            override fun onCheckChanged(checked: Boolean?) {
                // checked!! throws if a view reports a null state; the change stays in memory
                // until onStop saves it.
                getSettingModel()?.isGesture1Enabled = checked!!
            }
        })
        binding.gsvDouble.setOnGestureCheckBackListener(object : GestureCheckBack {
            override fun onCheckChanged(checked: Boolean?) {
                getSettingModel()?.isGesture2Enabled = checked!!
            }
        })
        binding.gsvLong.setOnGestureCheckBackListener(object : GestureCheckBack {
            override fun onCheckChanged(checked: Boolean?) {
                getSettingModel()?.isGesture3Enabled = checked!!
            }
        })
        binding.gsvDrag.setOnGestureCheckBackListener(object : GestureCheckBack {
            override fun onCheckChanged(checked: Boolean?) {
                getSettingModel()?.isGesture4Enabled = checked!!
            }
        })
        binding.gsvDoubleSingle.setOnGestureCheckBackListener(object : GestureCheckBack {
            override fun onCheckChanged(checked: Boolean?) {
                getSettingModel()?.isGesture5Enabled = checked!!
            }
        })
        binding.gsvDoubleScale.setOnGestureCheckBackListener(object : GestureCheckBack {
            override fun onCheckChanged(checked: Boolean?) {
                getSettingModel()?.isGesture6Enabled = checked!!
            }
        })
        binding.gsvDoubleUp.setOnGestureCheckBackListener(object : GestureCheckBack {
            override fun onCheckChanged(checked: Boolean?) {
                getSettingModel()?.isGesture7Enabled = checked!!
            }
        })
        binding.gsvDoubleLeft.setOnGestureCheckBackListener(object : GestureCheckBack {
            override fun onCheckChanged(checked: Boolean?) {
                getSettingModel()?.isGesture8Enabled = checked!!
            }
        })
        binding.gsvDoubleKnead.setOnGestureCheckBackListener(object : GestureCheckBack {
            override fun onCheckChanged(checked: Boolean?) {
                getSettingModel()?.isGesture9Enabled = checked!!
            }
        })
    }

    fun refreshCheckStates() {
        // Replaces the field with a fresh load, discarding any unsaved in-memory changes.
        gestureSettingModel = InterActiveUtil.loadGestureModel()

        gestureSettingModel?.also {
            // A null model skips all nine updates, leaving the views as inflated.
            binding.gsvSingle?.setChecked(it.isGesture1Enabled)
            binding.gsvDouble?.setChecked(it.isGesture2Enabled)
            binding.gsvLong?.setChecked(it.isGesture3Enabled)
            binding.gsvDrag?.setChecked(it.isGesture4Enabled)
            binding.gsvDoubleSingle?.setChecked(it.isGesture5Enabled)
            binding.gsvDoubleScale?.setChecked(it.isGesture6Enabled)
            binding.gsvDoubleUp?.setChecked(it.isGesture7Enabled)
            binding.gsvDoubleLeft?.setChecked(it.isGesture8Enabled)
            binding.gsvDoubleKnead?.setChecked(it.isGesture9Enabled)
        }
    }

    override fun onStop() {
        super.onStop()
        // Saves on every stop, even when nothing was toggled.
        InterActiveUtil.updateGestureModel(gestureSettingModel)
    }

    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        // Order matters: states are set before any listener exists, so a callback that setChecked
        // might raise cannot write back into the model.
        refreshCheckStates()
        bindCheckListeners()
    }

    override fun createViewModel() = BaseViewModel()

    /**
     * Returns the field itself, so listeners change the very object that onStop saves.
     */
    private fun getSettingModel(): GestureSettingModel? {
        return gestureSettingModel
    }
}
