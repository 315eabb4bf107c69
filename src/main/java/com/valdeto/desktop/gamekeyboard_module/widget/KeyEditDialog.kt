/*
 * Shows an editing panel for one on-screen game key. initViews builds a full-window dialog that
 * does not dim or take focus, adds a single preview view chosen by the key's type, and fills the
 * size slider, bubble and press-mode buttons from the bean. Moving the slider turns its progress
 * into a scale and resizes whichever preview was created. Confirm writes the scale, the dp size,
 * the press mode and (for normal keys) the name into the bean and reports it through
 * IKeyEditCallback with isDel false; remove reports it with isDel true. Renaming opens a separate
 * XToast window that writes the name back and refreshes the preview text.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hjq.xtoast.XToast
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.base_view.tickseekbar.OnSeekChangeListener
import com.valdeto.desktop.common_module.base_view.tickseekbar.SeekParams
import com.valdeto.desktop.common_module.base_view.tickseekbar.TickSeekBar
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil
import com.valdeto.desktop.gamekeyboard_module.R
import com.valdeto.desktop.gamekeyboard_module.bean.KeyEditBean
import com.valdeto.desktop.gamekeyboard_module.bean.KeyTypeEnum

/**
 * The activity is used only as the dialog's context. The bean is edited in place and the same
 * instance is handed to the callback, so the caller also sees the edits through its own reference.
 */
class KeyEditDialog(
    private var activity: Activity,
    private var bean: KeyEditBean,
    private var cb: IKeyEditCallback
) : Dialog(activity, R.style.KeyEditDialog) {

    /**
     * Called at most once per dialog, from remove (isDel true) or confirm (isDel false). Closing
     * by tapping the backdrop dismisses without calling it.
     */
    interface IKeyEditCallback {
        fun onKeyEdit(keyEditBean: KeyEditBean, isDel: Boolean)
    }

    private lateinit var tvKeyName: TextView
    private lateinit var ivEditIc: ImageView
    private lateinit var llContainer: ConstraintLayout
    private lateinit var sizeSeekbar: TickSeekBar
    private lateinit var bubbleView: TextView
    /**
     * Only one of steelWheel, mouseView, keyView and keyDirectionView is ever assigned, chosen by
     * key type in initViews. The listeners find out which one exists through isInitialized checks.
     */
    private lateinit var steelWheel: SteerWheelView
    private lateinit var mouseView: GameKeyBoardMouseView
    private lateinit var keyView: GameKeyboardKeyView
    private lateinit var tvImmedia: TextView
    private lateinit var tvLock: TextView
    private lateinit var etName: TextView
    private lateinit var tvRemove: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var llRoot: ConstraintLayout
    private lateinit var keyDirectionView: GameKeyboardKeyDirectionView
    private var savedCallback = cb
    /**
     * Only used as the denominator of the name length counter, so seven typed characters read
     * 7/16.
     */
    private val maxNameLength = 16
    private var editBean = bean
    /**
     * Placeholder that initViews replaces with the bean's stored scale before any listener runs.
     * The slider keeps scale between 0.5 and 1.5.
     */
    private var scale = 50f

    /**
     * Property initializers above run before this block, so editBean and savedCallback are already
     * set when initViews and bindListeners read them. Moving this block above those declarations
     * would leave them null at that point.
     */
    init {
        initViews()
        val decorView = window?.decorView
        val view = decorView?.findViewById<View>(android.R.id.content)
        view?.tag = KeyEditDialog::class.java.name
    }
    private fun bindListeners() {
        sizeSeekbar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }

            // Called while dragging with progress 0..100; 50 is used if no params arrive.
            override fun onSeeking(seekBar: SeekParams?) {
                val sizeScale = seekBar?.progressFloat ?: 50f
                LogX.info("sizeScale=$scale")
                // progress 0..100 maps to a scale of 0.5..1.5
                scale = sizeScale.div(100) + 0.5f
                bubbleView.visibility = View.VISIBLE
                // Resizes the one preview that exists, using the same base dp pair per type that
                // initViews falls back to. For example, progress 30 gives scale 0.8, so a normal
                // key becomes 0.8 × defaultKeySizeDp by 0.8 × mouseSize, with its text scaled the
                // same way.
                if(::keyView.isInitialized){
                    val layoutParams = keyView.layoutParams
                    layoutParams.width = ScreenUtil.dp2px(context, scale * GameKeyConstUtil.defaultKeySizeDp)
                    layoutParams.height = ScreenUtil.dp2px(context, scale * GameKeyConstUtil.mouseSize)
                    keyView.layoutParams = layoutParams
                    keyView.setKeyTextSize(GameKeyConstUtil.keyTextSize * scale)
                }else if(::mouseView.isInitialized){
                    val layoutParams = mouseView.layoutParams
                    layoutParams.width = ScreenUtil.dp2px(context, scale * GameKeyConstUtil.keyTextSizeDp)
                    layoutParams.height = ScreenUtil.dp2px(context, scale * GameKeyConstUtil.smallTextSize)
                    mouseView.layoutParams = layoutParams
                }else if(::steelWheel.isInitialized){
                    val layoutParams = steelWheel.layoutParams
                    layoutParams.width = ScreenUtil.dp2px(context, scale * GameKeyConstUtil.wheelInnerSize)
                    layoutParams.height = ScreenUtil.dp2px(context, scale * GameKeyConstUtil.wheelSize)
                    steelWheel.layoutParams = layoutParams
                }else if(::keyDirectionView.isInitialized){
                    val layoutParams = keyDirectionView.layoutParams
                    layoutParams.width = ScreenUtil.dp2px(context, scale * GameKeyConstUtil.keyTextSizeDp)
                    layoutParams.height = ScreenUtil.dp2px(context, scale * GameKeyConstUtil.smallTextSize)
                    keyDirectionView.layoutParams = layoutParams
                }
                val layoutParamsBubble = bubbleView.layoutParams as ConstraintLayout.LayoutParams
                // The bias follows raw progress so the bubble tracks the thumb: progress 30 puts
                // it 30% of the way along.
                layoutParamsBubble.horizontalBias = sizeScale.div(100)
                bubbleView.layoutParams = layoutParamsBubble
                // The bubble shows the scale as a percentage, 50..150; progress 30 reads 80.
                val seekBarSize = sizeScale.toInt() + 50
                bubbleView.text = seekBarSize.toString()
            }


            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        tvRemove.setOnClickListener {
            // Removal passes the bean unchanged apart from any press-mode clicks already written
            // into it.
            savedCallback?.onKeyEdit(editBean, true)
            dismiss()
        }
        tvConfirm.setOnClickListener {
            // The stored size is recomputed as base dp × scale for the preview's type, so any
            // width and height the bean already had are replaced, not multiplied.
            editBean.editBean.scale = scale
            var keyWidth = 0f
            var keyHeight = 0f
            val keyBean = editBean.editBean
            if(::keyView.isInitialized){
                // Only normal keys take the typed name, since the other type branches hide etName.
                keyBean.dispName = etName.text.toString()
                keyWidth = GameKeyConstUtil.defaultKeySizeDp * scale
                keyHeight = GameKeyConstUtil.mouseSize * scale
            } else if(!::mouseView.isInitialized && !::keyDirectionView.isInitialized){
                keyWidth = GameKeyConstUtil.wheelInnerSize * scale
                keyHeight = GameKeyConstUtil.wheelSize * scale
            }else{
                keyWidth = GameKeyConstUtil.keyTextSizeDp * scale
                keyHeight = GameKeyConstUtil.smallTextSize * scale
            }
            keyBean.width = keyWidth
            keyBean.height = keyHeight
            savedCallback?.onKeyEdit(editBean, false)
            dismiss()
        }
        tvImmedia.setOnClickListener {
            // 0 means immediate mode. The chosen button gets the highlighted drawable and the
            // other button the dim one, matching the setup at the end of initViews.
            editBean.editBean.pressType = 0
            tvImmedia.setBackgroundResource(R.drawable.shape_sel_r4_ff3d96ff)
            tvLock.setBackgroundResource(R.drawable.shape_sel_r4_1affffff)
        }
        tvLock.setOnClickListener {
            // Steering types and steer up/down reject lock mode. A centered toast is shown and
            // pressType keeps its current value.
            if(editBean.currentType == KeyTypeEnum.KEY_TYPE_STEER_DIRECTION.type || editBean.currentType == KeyTypeEnum.KEY_TYPE_STEER_WSAD.type
                || editBean.currentType == KeyTypeEnum.KEY_TYPE_STEER_UP.type || editBean.currentType == KeyTypeEnum.KEY_TYPE_STEER_DOWN.type){
                ToastUtil.showCenterText("当前方式不支持锁定")
            }else{
                editBean.editBean.pressType = GameKeyConstUtil.defaultType
                tvLock.setBackgroundResource(R.drawable.shape_sel_r4_ff3d96ff)
                tvImmedia.setBackgroundResource(R.drawable.shape_sel_r4_1affffff)
            }

        }
        etName.setOnClickListener {
            showEditNameDialog()
        }
        ivEditIc.setOnClickListener {
            showEditNameDialog()
        }
    }

    /**
     * Opens as a separate XToast window over the top-most activity. It is reached only from etName
     * and ivEditIc, which the non-normal type branches in initViews hide, so keyView has been
     * created when save runs.
     */
    fun showEditNameDialog() {
        val xToast = XToast<XToast<*>>(BaseActivity.getTopActivity())
        with(xToast) {
            setContentView(R.layout.dialog_edit_combined_key_name)
            setOutsideTouchable(false)
            setBackgroundDimAmount(0.4f)
            // Adjust-resize lets the XToast window shrink above the soft keyboard that onShow
            // opens.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setOnClickListener(R.id.iv_exit) { toast, view -> toast.cancel() }
            setOnClickListener(R.id.tv_save) { toast, view ->
                val msg = (xToast.findViewById<View>(R.id.et_title) as EditText?)?.text?.toString()
                // Empty or missing text keeps the window open and shows the error; the text
                // watcher hides the error again once any text is typed.
                if(msg.isNullOrEmpty()){
                    val errView = (xToast.findViewById<View>(R.id.tv_err) as TextView?)
                    errView?.visibility = View.VISIBLE
                }else{
                    // The new name is written to editBean.bean, while the label and the preview
                    // text read editBean.editBean.dispName.
                    editBean.bean.dispName = msg
                    etName.text = editBean.editBean.dispName
                    if(editBean.editBean.dispName.isNotEmpty()){
                        keyView.setKetText(editBean.editBean.dispName)
                    }else{
                        // A blank display name falls back to the key value with each separator
                        // replaced by the add symbol, the same rule initViews uses.
                        val name = editBean.editBean.keyValue.replace(GameKeyConstUtil.separatorSymbol,GameKeyConstUtil.addSymbol)
                        keyView.setKetText(name)
                    }
                    toast.cancel()
                }
            }
            setOnToastLifecycle(object : XToast.OnLifecycle {
                override fun onShow(toast: XToast<*>?) {
                    super.onShow(toast)
                    // Combined keys get the combined-key title; every other key gets the plain
                    // key-name title.
                    if(editBean.bean.combineKey){
                        (xToast.findViewById<View>(R.id.tv_combine_key_title) as TextView?)?.setText(R.string.Keyboard_key_combine_key_name)
                    }else{
                        (xToast.findViewById<View>(R.id.tv_combine_key_title) as TextView?)?.setText(R.string.Keyboard_key_name)
                    }
                    // The key value field shows the key with separators turned into the add
                    // symbol, and the title field starts with the current display name.
                    val key = editBean.bean.keyValue.replace(GameKeyConstUtil.separatorSymbol,GameKeyConstUtil.addSymbol)
                    (xToast.findViewById<View>(R.id.et_key_value) as EditText?)?.setText(key)
                    val editText = xToast.findViewById<View>(R.id.et_title) as EditText?
                    editText?.setText(editBean.bean.dispName)
                    editText?.addTextChangedListener(object : TextWatcher{
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        // Runs after each edit: any non-empty text hides the error, and the
                        // counter updates, so 7 characters shows 7/16.
                        override fun afterTextChanged(editable: Editable) {
                            editable?.let {
                                val length = editable.length
                                if(length > 0){
                                    val errView = (xToast.findViewById<View>(R.id.tv_err) as TextView?)
                                    errView?.visibility = View.GONE
                                }
                                val hint = (xToast.findViewById<View>(R.id.tv_hint) as TextView?)
                                hint?.text = "${length}/$maxNameLength"
                            }
                        }

                    })
                    KeyboardUtil.showKeyboard(xToast.getContext(), editText)
                }

                override fun onDismiss(toast: XToast<*>?) {
                    // The keyboard is closed for the title field before the base dismiss handling
                    // runs.
                    KeyboardUtil.hideKeyboardForView(xToast.findViewById<View>(R.id.et_title) as EditText?)
                    super.onDismiss(toast)
                }

                override fun onRecycler(toast: XToast<*>) {
                    super.onRecycler(toast)
                }
            })
            show()
        }
    }
    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_key_edit, null)
        setContentView(view)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.setDimAmount(0f) // 0为完全透明，1为完全不透明
        // NOT_TOUCH_MODAL passes touches outside this window to the windows behind it.
        // NOT_FOCUSABLE keeps this window from taking input focus, so the name is typed in the
        // XToast window instead.
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        setCanceledOnTouchOutside(true)
        val windowParam = window?.attributes
        // Full width and height make cl_root cover the screen, so a tap anywhere outside the
        // panel's own controls reaches the root click listener.
        windowParam?.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParam?.height = ViewGroup.LayoutParams.MATCH_PARENT

        window?.attributes = windowParam
        llRoot = view.findViewById<ConstraintLayout>(R.id.cl_root)
        llContainer = view.findViewById<ConstraintLayout>(R.id.cl_container)
        sizeSeekbar = view.findViewById<TickSeekBar>(R.id.steel_wheel_size_seekbar)
        bubbleView = view.findViewById<TextView>(R.id.bubbleView)
        tvImmedia = view.findViewById<TextView>(R.id.tv_immedia)
        tvLock = view.findViewById<TextView>(R.id.tv_lock)
        etName = view.findViewById<TextView>(R.id.et_name)
        tvRemove = view.findViewById<TextView>(R.id.tv_remove)
        tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        tvKeyName = view.findViewById<TextView>(R.id.tv_key_name)
        ivEditIc = view.findViewById<ImageView>(R.id.iv_edit_ic)
        // A backdrop tap closes without calling the callback, so size and name changes are
        // dropped. pressType changes are kept, because the mode buttons already wrote them into
        // the bean.
        llRoot.setOnClickListener {
            dismiss()
        }
        // A stored width or height of 0 or less means no saved size, and each type branch then
        // falls back to its base dp constants.
        val width = bean.bean.width
        val height = bean.bean.height
        // A missing stored scale counts as 1.0, the middle of the slider.
        scale = bean.bean?.scale ?: 1f
        val keyType = editBean.keyType
        // Both steering modes share the wheel preview. setIsDirection receives true only for the
        // direction variant, and the name controls are hidden.
        if(keyType == KeyTypeEnum.KEY_TYPE_STEER_DIRECTION.type || keyType == KeyTypeEnum.KEY_TYPE_STEER_WSAD.type){
            steelWheel = SteerWheelView(context)
            val isDirection = (keyType == KeyTypeEnum.KEY_TYPE_STEER_DIRECTION.type)
            steelWheel.setIsDirection(isDirection)
            val steerWheelViewWidth = ScreenUtil.dp2px(context, if(width > 0) width else GameKeyConstUtil.wheelInnerSize)
            val steerWheelViewHeight = ScreenUtil.dp2px(context, if(height > 0) height else GameKeyConstUtil.wheelSize)
            val layoutParam = ConstraintLayout.LayoutParams(steerWheelViewWidth,steerWheelViewHeight)
            layoutParam.leftMargin = ScreenUtil.dp2px(context,GameKeyConstUtil.arrowSize)
            steelWheel.layoutParams = layoutParam
            llContainer.addView(steelWheel)

            tvKeyName.visibility = View.GONE
            ivEditIc.visibility = View.GONE
            etName.visibility = View.GONE
        }else if(keyType == KeyTypeEnum.KEY_TYPE_MOUSE_LEFT.type || keyType == KeyTypeEnum.KEY_TYPE_MOUSE_RIGHT.type || keyType == KeyTypeEnum.KEY_TYPE_MOUSE_MID.type
           ||  keyType == KeyTypeEnum.KEY_TYPE_STEER_DOWN.type|| keyType == KeyTypeEnum.KEY_TYPE_STEER_UP.type
        ){
            // Mouse buttons and steer up/down share the mouse preview. setMouseType gets the raw
            // key type, and the name controls are hidden.
            mouseView = GameKeyBoardMouseView(context)
            val steerWheelViewWidth = ScreenUtil.dp2px(context, if(width > 0) width else GameKeyConstUtil.keyTextSizeDp)
            val steerWheelViewHeight = ScreenUtil.dp2px(context, if(height > 0) height else GameKeyConstUtil.smallTextSize)
            val layoutParam = ConstraintLayout.LayoutParams(steerWheelViewWidth,steerWheelViewHeight)
            layoutParam.leftMargin = ScreenUtil.dp2px(context,GameKeyConstUtil.largeTextSize)
            mouseView.layoutParams = layoutParam
            llContainer.addView(mouseView)
            mouseView.setMouseType(keyType)

            tvKeyName.visibility = View.GONE
            ivEditIc.visibility = View.GONE
            etName.visibility = View.GONE
        }else if(keyType == KeyTypeEnum.KEY_TYPE_NORMAL.type){
            // Normal keys are the only type that keeps the name controls visible. The preview text
            // size starts at keyTextSize × the stored scale.
            keyView = GameKeyboardKeyView(context)
            val steerWheelViewWidth = ScreenUtil.dp2px(context, if(width > 0) width else GameKeyConstUtil.defaultKeySizeDp)
            val steerWheelViewHeight = ScreenUtil.dp2px(context, if(width > 0) height else GameKeyConstUtil.mouseSize)
            val layoutParam = ConstraintLayout.LayoutParams(steerWheelViewWidth,steerWheelViewHeight)
            keyView.layoutParams = layoutParam
            keyView.setKeyTextSize(GameKeyConstUtil.keyTextSize * editBean.editBean.scale)
            llContainer.addView(keyView)
            // A non-empty display name is shown both on the key and in etName. Otherwise the key
            // shows its value with separators replaced, and etName keeps the layout's text.
            if(editBean.editBean.dispName.isNotEmpty()){
                keyView.setKetText(editBean.editBean.dispName)
                etName.text = editBean.editBean.dispName
            }else{
                val key = editBean.editBean.keyValue.replace(GameKeyConstUtil.separatorSymbol,GameKeyConstUtil.addSymbol)
                keyView.setKetText(key)
            }
        }else if(keyType == KeyTypeEnum.KEY_TYPE_KEY_UP.type || keyType == KeyTypeEnum.KEY_TYPE_KEY_DOWN.type
                 || keyType == KeyTypeEnum.KEY_TYPE_KEY_LEFT.type  || keyType == KeyTypeEnum.KEY_TYPE_KEY_RIGHT.type){
            // Up, down, left and right keys use the direction preview at the same base size as the
            // mouse preview, with the name controls hidden.
            keyDirectionView = GameKeyboardKeyDirectionView(context)
            val steerWheelViewWidth = ScreenUtil.dp2px(context, if(width > 0) width else GameKeyConstUtil.keyTextSizeDp)
            val steerWheelViewHeight = ScreenUtil.dp2px(context, if(height > 0) height else GameKeyConstUtil.smallTextSize)
            val layoutParam = ConstraintLayout.LayoutParams(steerWheelViewWidth,steerWheelViewHeight)
            llContainer.addView(keyDirectionView,layoutParam)

            tvKeyName.visibility = View.GONE
            ivEditIc.visibility = View.GONE
            etName.visibility = View.GONE
        }

        // This is the inverse of the onSeeking mapping. Scale 1.0 gives progress 50, a bubble bias
        // of 0.5 and bubble text 100; scale 0.8 gives 30, 0.3 and 80.
        sizeSeekbar.setProgress((scale - 0.5f) * 100)
        val layoutParamsBubble = bubbleView.layoutParams as ConstraintLayout.LayoutParams
        layoutParamsBubble.horizontalBias = (scale - 0.5f)
        bubbleView.layoutParams = layoutParamsBubble
        bubbleView.text = (sizeSeekbar.progress + 50).toString()
        // pressType 0 highlights immediate mode; any other value highlights lock.
        if(editBean.bean.pressType == 0){
            tvImmedia.setBackgroundResource(R.drawable.shape_sel_r4_ff3d96ff)
            tvLock.setBackgroundResource(R.drawable.shape_sel_r4_1affffff)
        }else{
            tvLock.setBackgroundResource(R.drawable.shape_sel_r4_ff3d96ff)
            tvImmedia.setBackgroundResource(R.drawable.shape_sel_r4_1affffff)
        }
        // Listeners are bound last, after every view field they touch has been assigned.
        bindListeners()
    }

}
