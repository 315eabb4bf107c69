/*
 * Builds and shows full-screen preset dialogs from a Builder, with either one or two action
 * buttons. Builder.createDialog picks the subclass, and each subclass's init inflates its layout
 * and then calls the shared setupWindow. User actions and dismissal are reported through
 * IPresetDlgOperationCallback. When the dialog is shown and reShow is false, a per-day show
 * counter is incremented in MMKV.
 */
package com.valdeto.desktop.common_module.presetDlg.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bun.miitmdid.core.JLibrary
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.presetDlg.EnumOperationType
import com.valdeto.desktop.common_module.presetDlg.EnumPresetDlgUIType
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.RoundedCornersTransform
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.module_mmkv.MmkvManager

/**
 * 预置弹窗
 */
abstract class BasePresetDialog(
    context: Context,
    builder: Builder
) : Dialog(context, R.style.MyDialog), IPresetDialog {
    /**
     * Used in the log line and the content-view tag, and passed back by the subclasses on checkbox
     * and close clicks.
     */
    protected var type: String? = null
    protected var checkBoxText: String? = ""
    protected var title: String? = ""
    protected var message: String? = ""
    protected var imageUrl: String? = ""
    protected var callback: IPresetDlgOperationCallback? = null


    /**
     * Set by setupWindow from ScreenUtil.isPortrait, and only ever to portrait or landscape.
     */
    protected var orientation = Configuration.ORIENTATION_PORTRAIT
    /**
     * When true, handleShow skips the daily show counter, so re-displaying a dialog is not counted
     * twice.
     */
    protected var reShow: Boolean = false
    protected var cancelOnTouchOutside: Boolean = false

    /**
     * Passed unchanged, together with the clicked button's value, into each ClickParam.
     */
    protected var mode: Int = 0

    /**
     * The base init runs before the subclass's property initializers and init, so these values are
     * already in place when the subclass's setupWindow reads title and message.
     */
    init {
        type = builder.type
        checkBoxText = builder.checkBoxText
        title = builder.title
        message = builder.message
        imageUrl = builder.imageUrl
        callback = builder.callback
        reShow = builder.reShow
        cancelOnTouchOutside = builder.cancelOnTouchOutside
        mode = builder.mode
    }

    /**
     * Mutable holder for dialog settings; every setter returns the same Builder so calls can be
     * chained. Only the subclasses read the button fields.
     */
    class Builder {
        var type: String? = null
        var callback: IPresetDlgOperationCallback? = null
        var checkBoxText: String? = null
        var title: String? = null
        var message: String? = null
        var imageUrl: String? = null
        var reShow: Boolean = false
        var cancelOnTouchOutside:Boolean = false
        var mode: Int = 0

        // first button
        var buttonValue: String? = ""
        var buttonText: String? = ""

        // second button
        var secondButtonValue: String? = ""
        var secondButtonText: String? = ""


        /**
         * Only PRESET_DLG_UI_ONE_BTN gives a one-button dialog; every other value yields the
         * two-button one. The dialog copies the builder's fields when it is constructed, so later
         * setter calls do not change it.
         */
        fun createDialog(context: Context, type: EnumPresetDlgUIType): IPresetDialog {
            return when (type) {
                EnumPresetDlgUIType.PRESET_DLG_UI_ONE_BTN -> OneBtnPresetDialog(context, this)

                else -> TwoBtnPresetDialog(context, this)
            }
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setType(type: String?): Builder {
            this.type = type
            return this
        }

        fun setMode(mode: Int): Builder {
            this.mode = mode
            return this
        }

        fun setCancelOnTouchOutside(cancel:Boolean):Builder{
            this.cancelOnTouchOutside = cancel
            return this
        }

        fun setCallback(callback: IPresetDlgOperationCallback?): Builder {
            this.callback = callback
            return this
        }

        fun setImageUrl(url: String?): Builder {
            this.imageUrl = url
            return this
        }

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setCheckBoxText(checkText: String?): Builder {
            this.checkBoxText = checkText
            return this
        }


        fun setButtonValue(buttonValue: String?): Builder {
            this.buttonValue = buttonValue
            return this
        }
        fun setButtonText(buttonText: String?): Builder {
            this.buttonText = buttonText
            return this
        }


        fun setSecondButtonValue(buttonValue: String?): Builder {
            this.secondButtonValue = buttonValue
            return this
        }
        fun setSecondButtonText(buttonText: String?): Builder {
            this.secondButtonText = buttonText
            return this
        }


    }


    /**
     * Subclasses call this after setContentView, so the content view exists and can be tagged. The
     * tag is the runtime class name, then "_&_", then type; a null type gives the text "null".
     */
    open fun setupWindow(){
        orientation = if (ScreenUtil.isPortrait(context)) {
            Configuration.ORIENTATION_PORTRAIT
        } else {
            Configuration.ORIENTATION_LANDSCAPE
        }
        configureWindow()
        setOnDismissListener {di->
            handleDismiss(di)
        }
        setOnShowListener {di->
            handleShow(di)
        }
        val dialogView: View? = window?.decorView?.findViewById(android.R.id.content)
        dialogView?.run {
            tag = this@BasePresetDialog::class.java.name + "_&_" + type
        }
    }

    /**
     * Does nothing for a null or empty URL. Otherwise Glide center-crops the image, then rounds it
     * with a 12f radius, and uses the same drawable as the placeholder and on error.
     */
    open fun loadImage(imageView: ImageView) {
        if (!TextUtils.isEmpty(imageUrl)) {
            //设置圆角
            val transformation = RoundedCornersTransform(context, 12f)
            transformation.setCornerRounding(true, true, false, false)
            val options: RequestOptions = RequestOptions()
                .placeholder(R.drawable.ic_pluin_intro_buy_bg)
                .error(R.drawable.ic_pluin_intro_buy_bg)
                .transform(
                    CenterCrop(),
                    transformation
                )
            Glide
                .with(JLibrary.context)
                .load(imageUrl)
                .apply(options)
                .into(imageView)
        }
    }

    /**
     * Makes the window fill the screen, centered and with no dim behind it. It always turns off
     * cancel on outside touch.
     */
    fun configureWindow() {
        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.CENTER)
        val lp = window?.attributes
        window?.setDimAmount(0f) // no dimming behind the dialog
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.setAttributes(lp)
    }

    /**
     * Acts only while the dialog is showing. If dismiss throws, the callback is sent DISMISS
     * directly. The callback is then cleared in every case, so later events reach nobody.
     */
    override fun dismissDialog() {
        if (isShowing) {
            try {
                dismiss()
            } catch (e: Exception) {
                callback?.onOperation(EnumOperationType.PRESET_DLG_OPERATION_DISMISS,null)
                LogX.infoWithTag("PresetDialog", "dismissDialog e="+e)
            } finally {
                callback = null
            }
        }
    }


    /**
     * show() fires the show listener registered in setupWindow, which then runs handleShow.
     */
    override fun showDialog() {
        LogX.infoWithTag("PresetDialog", "showDialog,type="+type)
        show()
    }



    // Listener callback
    fun handleDismiss(dialogInterface: DialogInterface) {
        callback?.onOperation(EnumOperationType.PRESET_DLG_OPERATION_DISMISS, null)
    }

    /**
     * The counter key is "preset_show_time_" followed by today's date as yyyy-MM-dd, so each day
     * starts from 0. If the stored count is 2, it becomes 3.
     */
    fun handleShow(dialogInterface: DialogInterface) {
        LogX.infoWithTag("PresetDialog","setOnShowListener isReShow="+reShow)
        if (!reShow) {
            //弹窗显示成功后更新次数
            val format = "yyyy-MM-dd"
            val date = DateFormat.format(format, System.currentTimeMillis())
            //统计预置弹窗展示次数
            val showKey = "preset_show_time_" + date
            var showTime = MmkvManager.getProcessor("preset_dlg_mmkv").getInt(showKey, 0)
            showTime++
            MmkvManager.getProcessor("preset_dlg_mmkv").putInt(showKey, showTime)
        }

    }
}
