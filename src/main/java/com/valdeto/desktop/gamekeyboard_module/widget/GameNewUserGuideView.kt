/*
 * A five-step new-user guide for the game keyboard, drawn as a full-screen overlay on the
 * activity's content view. show adds the overlay and starts at step 1. Each step shows only its
 * own panel and sets the keyboard menu's state. Its "next" button, guarded against double taps,
 * moves to the next step. The last step's button calls hideGuide, which fires the done callback
 * and hides the overlay.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.gamekeyboard_module.databinding.LayoutGameKeyboardNewUserGuideBinding

/**
 * 游戏键盘新用户引导界面，分五步依次展示
 */
class GameNewUserGuideView(private val activity: Activity) {
    /**
     * Inflated once at construction with no parent; show attaches it to the activity.
     */
    private var binding =
        LayoutGameKeyboardNewUserGuideBinding.inflate(LayoutInflater.from(activity))

    private var doneCallback: IShowDoneCallback? = null

    /**
     * ViewGroup.LayoutParams(-1, -1) is MATCH_PARENT in both directions, so the overlay covers the
     * whole content area.
     */
    fun show(callback: IShowDoneCallback) {
        activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
            .addView(binding.root, ViewGroup.LayoutParams(-1, -1))
        // Stored before the steps run, so hideGuide always has the callback, however the guide
        // ends.
        doneCallback = callback
        binding.keyboardMenu.collapse()
        showStep1()
    }

    /**
     * Callable from outside as well as from step 5. It hides the overlay but does not remove it
     * from the content view, and the callback runs before anything is hidden.
     */
    fun hideGuide() {
        doneCallback?.onDone()
        binding.step5Layout.visibility = View.GONE
        binding.root.visibility = View.GONE
    }

    private fun showStep1() {
        // Step 1 resets the menu to its default state and shows the keyboard switch that this step
        // points at.
        binding.keyboardMenu.applyState(CustomKeyboardTopMenu.defaultState())
        binding.keyboardMenu.showKeyboardSwitch()
        binding.step1Layout.visibility = View.VISIBLE
        binding.step2Layout.visibility = View.GONE
        binding.step3Layout.visibility = View.GONE
        binding.step4Layout.visibility = View.GONE
        binding.step5Layout.visibility = View.GONE

        // Each step sets its listener when it is shown, and a second tap that ClickUtil counts as
        // a double click is dropped, so one press cannot skip a step.
        binding.step1NextText.setOnClickListener {
            if (ClickUtil.isDoubleClick()) {
                return@setOnClickListener
            }
            showStep2()
        }
    }

    private fun showStep2() {
        // Steps 2 to 4 keep the menu collapsed; only step 5 expands it.
        binding.keyboardMenu.collapse()
        binding.step1Layout.visibility = View.GONE
        binding.step2Layout.visibility = View.VISIBLE
        binding.step3Layout.visibility = View.GONE
        binding.step4Layout.visibility = View.GONE
        binding.step5Layout.visibility = View.GONE
        binding.step2NextText.setOnClickListener {
            if (ClickUtil.isDoubleClick()) {
                return@setOnClickListener
            }
            showStep3()
        }
    }

    private fun showStep3() {
        binding.keyboardMenu.collapse()
        binding.step1Layout.visibility = View.GONE
        binding.step2Layout.visibility = View.GONE
        binding.step3Layout.visibility = View.VISIBLE
        binding.step4Layout.visibility = View.GONE
        binding.step5Layout.visibility = View.GONE
        binding.step3NextText.setOnClickListener {
            if (ClickUtil.isDoubleClick()) {
                return@setOnClickListener
            }
            showStep4()
        }
    }

    private fun showStep4() {
        binding.keyboardMenu.collapse()
        binding.step1Layout.visibility = View.GONE
        binding.step2Layout.visibility = View.GONE
        binding.step3Layout.visibility = View.GONE
        binding.step4Layout.visibility = View.VISIBLE
        binding.step5Layout.visibility = View.GONE
        binding.step4NextText.setOnClickListener {
            if (ClickUtil.isDoubleClick()) {
                return@setOnClickListener
            }
            showStep5()
        }
    }

    private fun showStep5() {
        // Expanded so that the menu contents this last step describes are visible.
        binding.keyboardMenu.expand()
        binding.step1Layout.visibility = View.GONE
        binding.step2Layout.visibility = View.GONE
        binding.step3Layout.visibility = View.GONE
        binding.step4Layout.visibility = View.GONE
        binding.step5Layout.visibility = View.VISIBLE
        binding.step5NextText.setOnClickListener {
            if (ClickUtil.isDoubleClick()) {
                return@setOnClickListener
            }
            // The final "next" ends the guide through the same path as an outside call.
            hideGuide()
        }
    }

    /**
     * Called once the guide is closed, from the last step or from an outside call to hideGuide.
     */
    interface IShowDoneCallback {
        fun onDone()
    }
}
