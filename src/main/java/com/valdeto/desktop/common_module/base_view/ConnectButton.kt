/*
 * Turns a RelativeLayout into a button with two states. A click in the normal state runs the
 * registered callback and then, unless responseLoading is off, swaps the label for a progress
 * spinner and enters the loading state. While it is loading, clicks only toast loadingTips. The
 * button returns to normal when resetRunnable fires after loadingTimeoutMs, which comes from
 * getButtonLoadingTime in seconds, or earlier through postResetStatus. The background, text, text
 * size, tips and spinner color come from the ConnectButton styleable attributes.
 */
package com.valdeto.desktop.common_module.base_view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.databinding.LayoutConnectButtonBinding
import com.valdeto.desktop.common_module.setting.getButtonLoadingTime
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil

class ConnectButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val binding: LayoutConnectButtonBinding
    private val logTag = "ConnectButtonTAG"

    //服务器合理响应一次时长后，将按钮恢复正常
    private var loadingTimeoutMs = 5000L

    /**
     * Kept as one instance so that removeCallbacks can cancel a pending reset before a new one is
     * posted.
     */
    private val resetRunnable = Runnable { resetToNormal() }


    //按钮当前状态 正常，等待中
    private var status = CbStatus.STATUS_NORMAL

    //toast text, default is connecting
    private var loadingTips = ""

    //响应按钮点击
    private var clickCallback: OnClickCallback? = null//点击时首先响应
    private var responseLoading = true//按键点击后是否显示loading

    init {
        // Inflated with attachToRoot false and then added explicitly, so the layout root becomes
        // one child of this view.
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_connect_button, this, false)
        binding = LayoutConnectButtonBinding.bind(rootView)
        addView(binding.root)

        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.ConnectButton)

        val back = ta.getDrawable(R.styleable.ConnectButton_cb_button_backgroud)
        back?.let {
            binding.container.background = it
        }
        val text = ta.getString(R.styleable.ConnectButton_cb_button_text)
        text?.let {
            binding.connectText.text = it
        }
        // Falls back to 16sp converted to pixels, and the size is applied in pixels so the
        // dimension is not scaled a second time.
        val textSize = ta.getDimension(
            R.styleable.ConnectButton_cb_button_text_size,
            ScreenUtil.sp2px(context, 16f).toFloat()
        )
        binding.connectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        val loadingText = ta.getString(R.styleable.ConnectButton_cb_loading_tips)
        loadingText?.let { this.loadingTips = it }

        val colorDefault = resources.getColor(R.color.white)
        val loadingColor = ta.getColor(R.styleable.ConnectButton_cb_loading_progress_color, colorDefault)
        binding.waitProgress.indeterminateTintList = ColorStateList.valueOf(loadingColor)
        ta.recycle()

        // Runs after the attribute read, so an absent or blank cb_loading_tips falls back to the
        // connecting string resource.
        if (loadingTips.isBlank()) {
            loadingTips = context.getString(R.string.Home_Button_Connecting)
        }
        val settingTime = getButtonLoadingTime()
        LogX.i(logTag, "settingTime = $settingTime")
        loadingTimeoutMs = settingTime * 1000L
        binding.root.setOnClickListener {

            // The callback runs before the state changes. With responseLoading false the state
            // never leaves STATUS_NORMAL, so every click reaches the callback.
            when (status) {
                CbStatus.STATUS_NORMAL -> {
                    clickCallback?.onClick()
                    if (responseLoading) {
                        status = CbStatus.STATUS_LOADING

                        binding.connectText.visibility = View.GONE
                        binding.waitProgress.visibility = View.VISIBLE
                        //按钮信息重置
                        binding.container.removeCallbacks(resetRunnable)
                        binding.container.postDelayed(resetRunnable, loadingTimeoutMs)
                    }

                }

                else -> {
                    ToastUtil.showCenterToast(loadingTips)
                }
            }

        }


    }

    /**
     * Posting to the container's queue lets a caller on any thread run the reset on the UI thread.
     */
    fun postResetStatus() {
        binding.container.post {
            resetNormalStatus()
        }

    }

    /**
     * Run by resetRunnable when the timeout ends; it sets the same state as resetNormalStatus.
     */
    private fun resetToNormal() {
        status = CbStatus.STATUS_NORMAL
        binding.connectText.visibility = View.VISIBLE
        binding.waitProgress.visibility = View.GONE
    }

    private fun resetNormalStatus() {
        status = CbStatus.STATUS_NORMAL
        binding.connectText.visibility = View.VISIBLE
        binding.waitProgress.visibility = View.GONE

    }


    enum class CbStatus {
        STATUS_NORMAL,
        STATUS_LOADING,
    }

    fun setOnClickCallback(callback: OnClickCallback) {
        this.clickCallback = callback
    }

    interface OnClickCallback {
        fun onClick()
    }

    /**
     * With false, clicks call the callback without showing the spinner or scheduling a reset.
     */
    fun setResponseLoadingChange(change: Boolean) {
        this.responseLoading = change
    }
}
