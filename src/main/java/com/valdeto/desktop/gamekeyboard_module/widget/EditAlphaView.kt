/*
 * Shows a seek bar with a percentage label for editing a scale, where the bar's progress is the
 * scale times 100. initData sets the bar and label from a stored scale. Each drag event in
 * onSeeking divides the progress back by 100, stores it in alphaScale and passes it to the
 * IAlphaEditCallBack. Drags that happen before setAlphaEditCallBack is called are not reported to
 * any callback.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdeto.desktop.common_module.base_view.tickseekbar.OnSeekChangeListener
import com.valdeto.desktop.common_module.base_view.tickseekbar.SeekParams
import com.valdeto.desktop.common_module.base_view.tickseekbar.TickSeekBar
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.gamekeyboard_module.R

class EditAlphaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private lateinit var sizeSeekbar : TickSeekBar
    private var valueText: TextView? = null
    private var alphaScale: Float =50f
    private var callBack: IAlphaEditCallBack? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.edit_alpha_view, this).run {
            sizeSeekbar = findViewById(R.id.steel_wheel_size_seekbar)
            valueText = findViewById(R.id.tv_value)

            initSeekBarListener()
        }
    }

    fun setAlphaEditCallBack(callBack: IAlphaEditCallBack?) {
        this.callBack = callBack
    }

    /**
     * A null scale falls back to 0.5, so the bar shows 50 and the label reads "50%"; a scale of
     * 0.25 gives a progress of 25 and a label of "25%".
     */
    fun initData(scale: Float?) {
        alphaScale = scale ?: 0.5f
        LogX.info("initData alphaScale=$alphaScale")
        sizeSeekbar.setProgress(alphaScale * 100)
        // toInt truncates, so a scale of 0.456 displays as "45%".
        var value =(alphaScale * 100 ).toInt()
        valueText?.text = "$value" + "%"
    }


    private fun initSeekBarListener() {
        sizeSeekbar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                // Dividing by 100 returns to the scale, so a progress of 75 becomes 0.75; null
                // params fall back to 50, which gives 0.5.
                alphaScale = (seekParams?.progressFloat ?: 50f) / 100f
                callBack?.onAlphaChanged(alphaScale)
                // The label uses the bar's integer progress, not alphaScale.
                val value = sizeSeekbar.progress
                LogX.info("alphaScale=$alphaScale,value=${value}")
                valueText?.text = "$value" + "%"
            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
            }

        })
    }

    /**
     * Receives the bar progress divided by 100 on every onSeeking event.
     */
    interface IAlphaEditCallBack {
        fun onAlphaChanged(alphaScale: Float)
    }
}
