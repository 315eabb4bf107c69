/*
 * Shows a connection progress dialog: status codes with percentages arrive through a global
 * progress observer, animate the seek bar, and swap the step description once each animation ends.
 * While attached, the dialog registers itself as that observer and listens on the event bus for
 * the first remote frame, which it turns into a final step-6, 100% update. The seek bar reports
 * its animated percent back so the text label follows the bar.
 */
package belvitec.android.todesk.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.os.Bundle
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_view.MySeekBar
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.databinding.LayoutConnectingStatusBinding
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.zulerengine.Constant
import com.valdeto.zulerengine.ProgressObserver
import kotlinx.coroutines.delay

/**
 * Receives bus events to learn when the first remote frame arrives, and drives the progress bar
 * from status and percent updates (the link's progress observer, set while the dialog is attached).
 */
class ConnectingStatusDialog(context: Context): Dialog(context), IBus.OnBusEventListener {
    /**
     * Set only in onCreate, so refreshPercent or updateStatusText run before then would fail on
     * the uninitialized binding.
     */
    private lateinit var binding:LayoutConnectingStatusBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutConnectingStatusBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A fully transparent window background, so only the inflated layout is visible.
        window?.setBackgroundDrawable(ColorDrawable(0))
        // Width is four fifths of the screen, e.g. 1080 px gives 864 px; height follows the
        // content.
        window?.setLayout(context.resources.displayMetrics.widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The bar reports each animated percent to liCodeObserver, which keeps the percent label
        // in step with the bar.
        binding.seekBar.setPercentObserver(liCodeObserver)
        BusProvider.getInstance().subscribe(this, "remote_connect_frame_arrived")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering here means updates reach this dialog only while it is attached;
        // onDetachedFromWindow undoes it.
        Constant.getInstance().setProgressObserver(progressObserver)
    }
    private val progressObserver = ProgressObserver { _, status, percent -> refreshPercent(status, percent) }
    /**
     * Set from outside; the frame event acts only while it is true and then resets it, so repeated
     * frame events give one final update.
     */
    var waitingFrame = false
    /**
     * Highest percent seen so far; it sets the next animation's length.
     */
    private var currentPercent = 0

    // 根据连接状态码显示对应的步骤说明
    private fun updateStatusText(status:Int) {
        // A status not listed here leaves the description text unchanged.
        when(status) {
            Constant.LICODE_CONNECT_STEP_2 -> binding.descriptionText.text = context?.getString(R.string.licode_step2)
            Constant.LICODE_CONNECT_STEP_3 -> binding.descriptionText.text = context?.getString(R.string.licode_step3)
            Constant.LICODE_CONNECT_STEP_4 -> binding.descriptionText.text = context?.getString(R.string.licode_step4)
            Constant.LICODE_CONNECT_STEP_5 -> binding.descriptionText.text = context?.getString(R.string.licode_step5)
            Constant.LICODE_CONNECT_STEP_6 -> binding.descriptionText.text = context?.getString(R.string.licode_step6)
            Constant.LICODE_CONNECT_STEP_1 -> binding.descriptionText.text = context?.getString(R.string.remote_link_step4)
            4097 ->binding.descriptionText.text = context?.getString(R.string.remote_link_step1)
            4098 ->binding.descriptionText.text = context?.getString(R.string.remote_link_step2)
            4099 ->binding.descriptionText.text = context?.getString(R.string.remote_link_step3)
        }
    }

    override fun onBusEvent(event: String?, bundle: Bundle?) {
        if("remote_connect_frame_arrived" == event&&waitingFrame) {
            // Goes through the global observer rather than refreshPercent, so if another observer
            // has replaced this one, that observer gets the update; if none is set, nothing is
            // shown but the flag is still cleared.
            Constant.getInstance().progressObserver?.onProgress("",Constant.LICODE_CONNECT_STEP_6,Constant.PERCENT_100)
            this.waitingFrame = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BusProvider.getInstance().unsubscribe(this)
        // Only its own observer is cleared; a screen that set another one since keeps it.
        if (Constant.getInstance().progressObserver === progressObserver) Constant.getInstance().setProgressObserver(null)
    }

    fun refreshPercent(status: Int, percent:Int) {
        runInMain {
            LogX.error("ConnectingStatusDialog reqForward66 refreshPercent 当前的进度="+status+",進度="+percent+"，currentPercent="+currentPercent)
            // E.g. currentPercent 30 and percent 55 give step 25, a 500 ms animation; a lower
            // percent gives 0 ms.
            val step = (percent - currentPercent).coerceAtLeast(0) // 每增加 1% 动画时长 20 ms
            if(Constant.LICODE_CONNECT_STEP_6 == status) {
                binding.seekBar.setProgressWithCallback(percent, object: MySeekBar.PercentAnimEnd{
                    override fun onEnd() {
                        updateStatusText(status)
                    }
                })
                // delay suspends, so this block runs as a coroutine; currentPercent is updated
                // only after the pause.
                delay(50)
            } else {
                binding.seekBar.changeProgress(percent, step * 20L, object: MySeekBar.PercentAnimEnd{
                    override fun onEnd() {
                        updateStatusText(status)
                    }
                })
            }
            // Never moves backwards: a report of 40 after 60 keeps it at 60.
            currentPercent = percent.coerceAtLeast(currentPercent)
        }
    }

    private val liCodeObserver = object: MySeekBar.PercentObserver {
        @SuppressLint("SetTextI18n")
        override fun onProgressChanged(percent: Int) {
            runInMain {
                binding.statusText.text = "$percent%"
            }
        }
    }
}
