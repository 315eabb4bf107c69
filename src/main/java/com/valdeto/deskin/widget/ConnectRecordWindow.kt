/*
 * Popup with two actions for the recent-connections list. The layout is set in init, and views are
 * bound once the base popup reports the content view as created. Each of the two text views then
 * logs on tap and invokes its own optional callback set by the owner: tvClearRecent calls
 * clearCallback and tvHideRecent calls hideCallback.
 */
package com.valdeto.deskin.widget

import android.content.Context
import android.view.View
import com.valdeto.deskin.R
import com.valdeto.deskin.databinding.RecentConnectPopupBinding
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.utils.LogX

class ConnectRecordWindow(context: Context) : BasePopupWindow(context) {
    private val tag = "ConnectRecordWindow"
    private val ctx = context
    /**
     * If left null, a tap only writes the log line.
     */
    var clearCallback  : (() -> Unit)?   = null
    var hideCallback   : (() -> Unit)?   = null
    /**
     * Assigned only in onViewCreated, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: RecentConnectPopupBinding
    override fun onViewCreated(contentView: View) {

        super.onViewCreated(contentView)
        // Must come before setupListeners, which reads binding to attach the click handlers.
        binding = RecentConnectPopupBinding.bind(contentView)

        setupListeners()
    }

    init {
        setContentView(R.layout.recent_connect_popup)

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    private fun setupListeners() {
        //隐藏最近控制
        val hide = ctx.getString(R.string.home_hide_recent_connect)
        val hideW = binding.tvClearRecent.run { paint.measureText(hide) }

        // 最近链接
        binding.tvClearRecent.setOnClickListener {
            onClearClick(it)
        }
        binding.tvHideRecent.setOnClickListener {
            onHideClick(it)

        }

    }

    private fun onClearClick(view: View){
        LogX.i(tag, "清除点击")
        clearCallback?.invoke()
    }
    private fun onHideClick(view: View){
        LogX.i(tag, "隐藏点击")
        hideCallback?.invoke()
    }
}
