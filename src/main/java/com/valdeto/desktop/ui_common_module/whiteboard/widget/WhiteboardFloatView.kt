/*
 * Overlays a drawing surface and its toolbar and, depending on control mode, either streams
 * strokes to the remote host or keeps them local. SketchView reports strokes through the
 * IWhiteboardDrawCallback methods, which map view coordinates to remote positions and send
 * ReqHostWhiteMessage objects asynchronously. In other modes the callback is cleared and text is
 * drawn in place. Tool clicks set SketchView's stroke type, recolor the tab icons and restore a
 * per-tab color from strokeColors, which the palette updates. Keyboard visibility drives the
 * text-input panel, from a bus event in mode 0 and from the bottom bar's layout position
 * otherwise; the owner calls unregisterBus when done.
 */
package com.valdeto.desktop.ui_common_module.whiteboard.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.request.RequestData
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.req.ReqHostWhiteMessage
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.ui_common_module.R
import com.valdeto.desktop.ui_common_module.databinding.LayoutSelectColorViewBinding
import com.valdeto.desktop.ui_common_module.databinding.LayoutWhiteboardFloatViewBinding
import com.valdeto.desktop.ui_common_module.whiteboard.IWhiteboardDrawCallback
import com.valdeto.desktop.ui_common_module.whiteboard.bean.SketchData
import com.valdeto.desktop.ui_kit.IWhiteboardService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.util.LinkedList
import belvitec.android.todesk.proto.Session

class WhiteboardFloatView(context: Context) : ConstraintLayout(context), IWhiteboardDrawCallback,
    IBus.OnBusEventListener {

    /**
     * 每个 Tab 记住自己上次用的颜色（key = strokeType）
     * 初始化时写入默认值，切 Tab 时读取、选色时写入
     */
    private val strokeColors = HashMap<Int, Int>()

    /**
     * Ignores the incoming operType and sends a MoveDraw message for the current stroke.
     * buildMessage fills in the stroke type, pen settings and remote coordinates.
     */
    override fun onPointDraw(operType: Int, x: Int, y: Int, text: String) {
        ProtoHelper.getInstance()
            .sendAsync(
                buildMessage(
                    Session.WhiteBoardMessage.WhiteBoardDrawType.WhiteBoardDrawType_MoveDraw.number,
                    x, y, text
                ), null
            )
    }

    /**
     * Sends the same kind of message as onPointDraw, but tagged EndDraw and carrying text, so the
     * stroke finishes on the remote side.
     */
    override fun onLineDraw(operType: Int, x: Int, y: Int, text: String) {
        ProtoHelper.getInstance().sendAsync(
            buildMessage(
                Session.WhiteBoardMessage.WhiteBoardDrawType.WhiteBoardDrawType_EndDraw.number,
                x, y, text
            ), null
        )
    }

    /**
     * Builds the message inline rather than through buildMessage. The callback's operType goes in
     * the first constructor slot, where buildMessage puts sketchView.strokeType, and StartDraw
     * goes in the second. Pen size, color and alpha are read from SketchView at send time.
     */
    override fun onShapeDraw(operType: Int, x: Int, y: Int, text: String) {
        val builder = Session.WhiteBoardBaseInfo.newBuilder()
        builder.penSize = sketchView.paintSize
        builder.color = sketchView.strokeColor
        builder.transparency = sketchView.strokeAlpha
        val pos = RemoteTouchConfig.getInstance().getViewLocation(x, y)
        ProtoHelper.getInstance().sendAsync(
            ReqHostWhiteMessage(
                operType,
                Session.WhiteBoardMessage.WhiteBoardDrawType.WhiteBoardDrawType_StartDraw.number,
                builder.build(),
                pos[0],
                pos[1], text, GlobalStat.checkedScreen?.id?.toInt() ?: 0
            ), null
        )
    }

    /**
     * Snapshots SketchView's pen size, color and transparency into a WhiteBoardBaseInfo. It maps
     * (x, y) through RemoteTouchConfig.getViewLocation into host coordinates and tags the request
     * with the checked screen's id, or 0 when none is checked. Here operType is the draw phase
     * (Start, Move or End), not the tool.
     */
    private fun buildMessage(
        operType: Int,
        x: Int,
        y: Int,
        text: String
    ): ReqHostWhiteMessage {
        val builder = Session.WhiteBoardBaseInfo.newBuilder()
        builder.penSize = sketchView.paintSize
        builder.color = sketchView.strokeColor
        builder.transparency = sketchView.strokeAlpha
        val pos = RemoteTouchConfig.getInstance().getViewLocation(x, y)
        return ReqHostWhiteMessage(
            sketchView.strokeType,
            operType,
            builder.build(),
            pos[0],
            pos[1], text, GlobalStat.checkedScreen?.id?.toInt() ?: 0
        )
    }

    /**
     * Inflated attached to this layout. It must stay above the init block: Kotlin runs property
     * initializers and init blocks in textual order, and initView and bind read it.
     */
    private val binding = LayoutWhiteboardFloatViewBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    private var mContext: Context = context
    /**
     * Read-only shortcut to the bound SketchView, so outgoing messages reflect its current
     * settings.
     */
    val sketchView: SketchView
        get() = binding.sketchView
    /**
     * 0 sends drawing to the host and shows the bottom bar, and 2 also shows the bar; any other
     * value hides it. Every non-zero value draws locally and watches layout for the keyboard.
     */
    private var controlMode = 0// 操作模式
    /**
     * Kept so setControlMode can remove the previous listener before adding a new one.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * View coordinates where the text input was opened; onTextConfirmClick uses them as the text
     * anchor.
     */
    private var pointX = 0
    private var pointY = 0
    /**
     * Baseline y of the bottom bar, 0 until recordInitialY runs after the first layout.
     */
    private var colorLayoutY = 0
    /**
     * Palette order. The first entry is every tab's default color, and selectColor finds a swatch
     * by its index here, so entries must stay distinct.
     */
    private val topColors = intArrayOf(
        Color.parseColor("#F64A46"),
        Color.parseColor("#FFC60A"),
        Color.parseColor("#00D66F"),
        Color.WHITE,
        Color.parseColor("#3D96FF")
    )

    /**
     * Runs after the property initializers above it, so binding and topColors already exist.
     * initView subscribes to the bus before bind fires the initial pen click.
     */
    init {
        initView()
        bind()
    }

    /**
     * Undoes the subscription made in initView; the owner must call it when the overlay is
     * discarded.
     */
    fun unregisterBus() {
        BusProvider.getInstance().unsubscribe(this)
    }

    private fun initView() {
        BusProvider.getInstance().subscribe(this, "bus_keyboard_status")
        // 设置背景为透明
        setBackgroundResource(R.color.transparent)
        // controlMode is still 0 here, so the bar starts visible; setControlMode recomputes this.
        binding.bottomLayout.visibility = if (controlMode == 0 || controlMode == 2) VISIBLE else GONE
        binding.sketchView.setSketchData(SketchData())
    }

    private fun resetToolColors() {
        // Uses #616975 when Client_ToDeskIn's type equals 3 and black otherwise, before the caller
        // highlights one tab.
        val unselectedColor =
            if (EnumClientType.Client_ToDeskIn.type == 3) Color.parseColor("#616975") else Color.BLACK
        binding.apply {
            huabi.setTextColor(unselectedColor)
            jiantou.setTextColor(unselectedColor)
            wenben.setTextColor(unselectedColor)

            huabi.totay(ContextCompat.getDrawable(mContext, R.drawable.icon_huabi), unselectedColor)
            jiantou.totay(ContextCompat.getDrawable(mContext, R.drawable.icon_jiantou), unselectedColor)
            wenben.totay(ContextCompat.getDrawable(mContext, R.drawable.icon_wenzi), unselectedColor)
        }
        // Clicking cancel runs onTextCancelClick, so every tab switch hides the text panel, closes
        // the keyboard and drops pending text.
        binding.tvCancel.performClick()
    }

    /**
     * Highlights the chosen tab's text and icon with one of two colors, picked by the same
     * client-type check as resetToolColors.
     */
    private fun applyToolColor(target: TextView, drawable: Drawable?) {
        if (EnumClientType.Client_ToDeskIn.type == 3) {
            target.setTextColor(Color.parseColor("#32A2FF"))
            target.totay(drawable, Color.parseColor("#32A2FF"))
        } else {
            target.setTextColor(Color.parseColor("#0070f9"))
            target.totay(drawable, Color.parseColor("#0070f9"))
        }
    }

    /**
     * setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum size
     * first. mutate lets the tint apply to this instance without altering other uses of the
     * resource. A null drawable leaves the button unchanged.
     */
    private fun TextView.totay(drawable: Drawable?, color: Int) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            drawable.mutate()
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            setCompoundDrawables(null, drawable, null, null)
        }
    }

    /**
     * The color must be one of topColors, because indexOf gives its swatch position; for example,
     * Color.WHITE is the fourth entry and maps to child 3. Every value in strokeColors comes from
     * a swatch tag or topColors[0], so the tab handlers stay in range.
     */
    private fun selectColor(color: Int) {
        clearColorSelection()
        val position = topColors.indexOf(color)
        binding.colorLayout.getChildAt(position).findViewById<View>(R.id.vShape).visibility = VISIBLE
        binding.sketchView.strokeColor = color
        binding.etInput.setTextColor(color)
    }

    /**
     * Hides every swatch's selection marker; an empty palette does nothing.
     */
    private fun clearColorSelection() {
        binding.colorLayout.run {
            val count = childCount
            if (count > 0) {
                for (i in 0 until count) {
                    getChildAt(i).findViewById<View>(R.id.vShape).visibility = INVISIBLE
                }
            }
        }
    }

    /**
     * Wires the listeners and builds one swatch per palette color, tagged with its color int, then
     * clicks the pen tab. That click runs before strokeColors is filled, so onPenClick falls back
     * to topColors[0]. colorLayout is then forced visible, whatever the click's toggle left.
     */
    private fun bind() {
        binding.huabi.setOnClickListener { onPenClick(it) }
        binding.yingguangbi.setOnClickListener { onEraserClick(it) }
        binding.wenben.setOnClickListener { onTextToolClick(it) }
        binding.yuanquan.setOnClickListener { onShapeClick(it) }
        binding.kuangxuan.setOnClickListener { onLineClick(it) }
        binding.jiantou.setOnClickListener { onArrowClick(it) }
        binding.xiangpica.setOnClickListener { onMosaicClick(it) }
        binding.qingkong.setOnClickListener { onClearClick(it) }
        binding.baocun.setOnClickListener { onEmptyClickSecondary(it) }
        binding.chexiao.setOnClickListener { onUndoClick(it) }
        binding.guanbi.setOnClickListener { onServiceClick(it) }
        binding.colorLayout.removeAllViews()
        // 初始化添加颜色
        topColors.forEach {
            LayoutSelectColorViewBinding.inflate(LayoutInflater.from(mContext)).run {
                vShape.visibility = if (topColors.indexOf(it) == 0) VISIBLE else View.INVISIBLE
                val drawable = ivColor.drawable.mutate()
                drawable.setColorFilter(it, PorterDuff.Mode.SRC_ATOP)
                ivColor.setImageDrawable(drawable)
                ivColor.tag = it
                binding.colorLayout.addView(root)
                // Here `this` is the swatch binding and `it` the clicked swatch view, so
                // onColorPick can read the tag and show the marker.
                root.setOnClickListener { onColorPick(this, it) }
            }
        }
        binding.sketchView.strokeColor = topColors[0]
        binding.etInput.setTextColor(topColors[0])
        binding.huabi.performClick()
        binding.colorLayout.visibility = VISIBLE
        // 初始化每个 Tab 的默认颜色（1 画笔，2 文本，5 箭头）
        strokeColors[1] = topColors[0]
        strokeColors[2] = topColors[0]
        strokeColors[5] = topColors[0]
        // Setting a listener, even an empty one, makes the input panel clickable, so taps on it
        // are consumed there.
        binding.clInput.setOnClickListener { onEmptyClickPrimary(it) }
        binding.tvCancel.setOnClickListener { onTextCancelClick(it) }
        binding.tvFinish.setOnClickListener { onTextConfirmClick(it) }
        // SketchView calls this with the tapped position when the text tool needs input.
        binding.sketchView.setTextWindowCallback { view, x, y ->
            onTextWindowShow(view, x, y)
        }
        // Posted so the bar's y is read after layout has placed it.
        binding.bottomLayout.post {
            recordInitialY()
        }
    }

    private fun onServiceClick(view: View) {
        // Looks up the whiteboard service by route and asks it to close the whiteboard; nothing
        // happens if no provider is found.
        RouteServiceManager.findProviderByPath<IWhiteboardService>(
            IWhiteboardService::class.java,
            "/ui_custom_module/service/whiteboard"
        )?.closeWhiteboard(context, true)
    }

    // 颜色点击
    private fun onColorPick(parent: LayoutSelectColorViewBinding, view: View) {
        // Marks only the tapped swatch and applies its color to the stroke and the input text. It
        // also stores the color for the current tab, so switching back restores it.
        clearColorSelection()
        parent.vShape.visibility = VISIBLE
        binding.sketchView.setStrokeColor(parent.ivColor.tag as Int)
        binding.etInput.setTextColor(parent.ivColor.tag as Int)
        // 记住当前 Tab 选中的颜色
        strokeColors[binding.sketchView.strokeType] = parent.ivColor.tag as Int
    }


    // 空点击，不做处理
    private fun onEmptyClickSecondary(view: View) {
    }

    // 空点击，不做处理
    private fun onEmptyClickPrimary(view: View) {
    }

    // 点击取消文字 (无绘制)
    private fun onTextCancelClick(view: View) {
        // Closes the keyboard and the panel without drawing.
        KeyboardUtil.hideKeyboardForView(binding.etInput)
        binding.clInput.visibility = GONE
        binding.tvCancel.visibility = GONE
        binding.tvFinish.visibility = GONE
        binding.etInput.setText("")
    }

    // 点击完成文字 (有绘制)
    private fun onTextConfirmClick(view: View) {
        // The panel is hidden before the empty check, so confirming blank text just closes it.
        KeyboardUtil.hideKeyboardForView(binding.etInput)
        binding.clInput.visibility = GONE
        binding.tvCancel.visibility = GONE
        binding.tvFinish.visibility = GONE
        val text = binding.etInput.text.toString()
        if (TextUtils.isEmpty(text)) return

        LogX.infoWithTag("cstext", "输入文本=${text},x=${pointX},y=${pointY}")
        // In mode 0 the text becomes start, move and end messages at the same point, with only the
        // last carrying the text, all passed together to resendPending. Otherwise SketchView draws
        // it locally.
        if (controlMode == 0) {
            val data = LinkedList<RequestData<*, *>>()
            data.add(
                RequestData(
                    buildMessage(
                        Session.WhiteBoardMessage.WhiteBoardDrawType.WhiteBoardDrawType_StartDraw.number,
                        pointX, pointY, ""
                    ), null
                )
            )
            data.add(
                RequestData(
                    buildMessage(
                        Session.WhiteBoardMessage.WhiteBoardDrawType.WhiteBoardDrawType_MoveDraw.number,
                        pointX, pointY, ""
                    ), null
                )
            )
            data.add(
                RequestData(
                    buildMessage(
                        Session.WhiteBoardMessage.WhiteBoardDrawType.WhiteBoardDrawType_EndDraw.number,
                        pointX,
                        pointY, text
                    ), null
                )
            )
            ProtoHelper.getInstance().resendPending(data)
        } else {
            sketchView.drawText(text, pointX, pointY)
        }
    }

    // 输入框弹出
    private fun onTextWindowShow(parent: View, x: Int, y: Int) {
        // Stores the anchor for confirm, shows the input panel and palette over the background,
        // hides the toolbar and opens the keyboard.
        pointX = x
        pointY = y
        binding.clInput.visibility = VISIBLE
        binding.tvCancel.visibility = VISIBLE
        binding.tvFinish.visibility = VISIBLE
        binding.etInput.setText("")
        binding.toolbar.visibility = GONE
        binding.colorLayout.visibility = VISIBLE
        binding.vBg.visibility = VISIBLE
        KeyboardUtil.showKeyboard(mContext, binding.etInput)
    }

    /**
     * Acts only in mode 0, where no layout listener exists. UI changes run through runInMain, and
     * a missing bundle counts as keyboard hidden. When the keyboard closes while the text tool
     * (type 2) is active, the toolbar returns and the panel resets as on cancel.
     */
    override fun onBusEvent(eventName: String?, bundle: Bundle?) {
        if (eventName == "bus_keyboard_status") {
            runInMain {
                val keyboardVisible = bundle?.getBoolean("KEYBOARD_STATUS") ?: false
                LogX.infoWithTag(
                    "cskey",
                    "监听键盘高度=${keyboardVisible},controlMode=${controlMode},stroketype=${binding.sketchView.getStrokeType()}"
                )
                if (controlMode == 0) {
                    if (keyboardVisible == false && binding.sketchView.getStrokeType() == 2) {
                        binding.toolbar.visibility = VISIBLE
                        binding.colorLayout.visibility = INVISIBLE
                        binding.vBg.visibility = INVISIBLE
                        binding.clInput.visibility = GONE
                        binding.tvCancel.visibility = GONE
                        binding.tvFinish.visibility = GONE
                        binding.etInput.setText("")
                    }
                }
            }
        }
    }

    /**
     * Baseline for setControlMode's layout listener: the bar moving above this y is taken to mean
     * the keyboard is open.
     */
    private fun recordInitialY() {
        // 记录底部栏初始 Y，用于判断键盘是否弹出
        colorLayoutY = binding.bottomLayout.y.toInt()
        LogX.infoWithTag("cskey", "初始 =${binding.bottomLayout.y}")
    }

    /**
     * Sets the bar's visibility, syncs SketchView and swaps the draw callback. Mode 0 binds this
     * view so strokes go out; other modes clear it.
     */
    fun setControlMode(controlMode: Int) {
        this.controlMode = controlMode
        // 控制按钮栏显示/隐藏
        binding.bottomLayout.visibility = if (controlMode == 0 || controlMode == 2) VISIBLE else GONE
        // 同步控制模式到 SketchView
        binding.sketchView.controlMode = controlMode
        if (controlMode != 0) {
            binding.sketchView.clearDrawCallback()
        } else {
            // 绑定回调，绘制数据发送出去
            binding.sketchView.setiWhiteboardDrawCallback(this)
        }
        // Removing the old listener first keeps repeated calls from stacking listeners.
        layoutListener?.let { binding.bottomLayout.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        if (this.controlMode != 0) {
            // Example: with a baseline of 1800, the keyboard lifts the bar to 1100, and 1800 >
            // 1100, so the panel shows and the input takes focus. Back at 1800, the toolbar
            // returns and the text clears. Until the baseline is recorded it is 0, so showKeyboard
            // stays false for any non-negative y. The listener only acts with the text tool.
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                val y = binding.bottomLayout.y.toInt()
                val showKeyboard = colorLayoutY > y
                LogX.infoWithTag(
                    "cskey",
                    "colorlayout变化 =${binding.bottomLayout.y},键盘是否显示=${showKeyboard}::${binding.sketchView.getStrokeType()}"
                )
                if (binding.sketchView.getStrokeType() == 2) {
                    binding.toolbar.visibility = if (showKeyboard) GONE else VISIBLE
                    binding.colorLayout.visibility = if (showKeyboard) VISIBLE else INVISIBLE
                    binding.vBg.visibility = if (showKeyboard) VISIBLE else INVISIBLE
                    binding.clInput.visibility = if (showKeyboard) VISIBLE else GONE
                    binding.tvCancel.visibility = if (showKeyboard) VISIBLE else GONE
                    binding.tvFinish.visibility = if (showKeyboard) VISIBLE else GONE
                    if (!showKeyboard) {
                        binding.etInput.setText("")
                    } else {
                        binding.etInput.requestFocus()
                    }
                }
            }
            binding.bottomLayout.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    /**
     * Clicking the active text tab toggles the palette, and switching to it from another tab hides
     * the palette. It then highlights the tab and restores that tab's remembered color.
     */
    private fun onTextToolClick(view: View) {
        if (binding.sketchView.getStrokeType() == 2) {
            binding.colorLayout.visibility = if (binding.colorLayout.visibility == INVISIBLE) VISIBLE else INVISIBLE
        } else {
            binding.colorLayout.visibility = INVISIBLE
        }
        binding.sketchView.setStrokeType(2)
        resetToolColors()
        applyToolColor(binding.wenben, ContextCompat.getDrawable(mContext, R.drawable.icon_wenzi))
        selectColor(strokeColors[2] ?: topColors[0])
    }

    /**
     * Sets only the stroke type; the tab highlight, palette and color stay as they were. The line,
     * mosaic and eraser handlers do the same.
     */
    private fun onShapeClick(view: View) {
        binding.sketchView.setStrokeType(4)
    }

    /**
     * Re-clicking the active pen tab toggles the palette, and switching to it shows a hidden
     * palette. onArrowClick follows the same pattern with type 5.
     */
    private fun onPenClick(view: View) {
        if (binding.sketchView.getStrokeType() == 1) {
            binding.colorLayout.visibility = if (binding.colorLayout.visibility == INVISIBLE) VISIBLE else INVISIBLE
        } else {
            if (binding.colorLayout.visibility == INVISIBLE) {
                binding.colorLayout.visibility = VISIBLE
            }
        }
        binding.sketchView.setStrokeType(1)
        resetToolColors()
        applyToolColor(binding.huabi, ContextCompat.getDrawable(mContext, R.drawable.icon_huabi))
        selectColor(strokeColors[1] ?: topColors[0])
    }

    private fun onLineClick(view: View) {
        binding.sketchView.setStrokeType(3)
    }

    private fun onArrowClick(view: View) {
        if (binding.sketchView.getStrokeType() == 5) {
            binding.colorLayout.visibility = if (binding.colorLayout.visibility == INVISIBLE) VISIBLE else INVISIBLE
        } else {
            if (binding.colorLayout.visibility == INVISIBLE) {
                binding.colorLayout.visibility = VISIBLE
            }
        }
        binding.sketchView.setStrokeType(5)
        resetToolColors()
        applyToolColor(binding.jiantou, ContextCompat.getDrawable(mContext, R.drawable.icon_jiantou))
        selectColor(strokeColors[5] ?: topColors[0])
    }

    private fun onMosaicClick(view: View) {
        binding.sketchView.setStrokeType(6)
    }

    private fun onEraserClick(view: View) {
        binding.sketchView.setStrokeType(10)
    }

    private fun onUndoClick(view: View) {
        binding.sketchView.undo()
    }

    private fun onClearClick(view: View) {
        binding.sketchView.clear()
    }


}
