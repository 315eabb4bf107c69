/*
 * A settings-style row that inflates mine_item_layout into itself and shows a left label with an
 * optional leading drawable, a right label with an optional trailing drawable, a divider and a
 * right image. Attributes are read once in init and copied into fields. Init then pushes each
 * value onto the child views, mostly through the same public setters callers use later. From then
 * on the child views, not the fields, hold the current state. The getters read straight from the
 * text views, and loadImage fills the right image through Glide.
 */
package com.valdeto.desktop.common_module.base_view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.utils.ScreenUtil

class MineItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(
    context, attrs, defStyleAttr, defStyleRes
) {
    private lateinit var leftTextView: TextView
    private lateinit var rightTextView: TextView
    private lateinit var splitView: View
    private lateinit var rightImage: ImageView
    private var leftDrawable: Drawable? = null
    /**
     * Paddings hold raw pixel values read from attributes and are applied in init without further
     * conversion.
     */
    private var leftDrawablePadding = 10f
    private var rightDrawablePadding = 10f
    private var leftTextColor = 0
    private var rightTextColor = 0
    private var leftTextSize = 15f
    private var rightTextSize = 15F
    private var leftTextString: String? = ""
    private var rightTextString: String? = ""
    private var hasSplit: Boolean = false
    private var hasRightImage: Boolean = false
    /**
     * Defaults to true; the inflated layout's right drawables are cleared only when the attribute
     * is false.
     */
    private var hasRightDrawable: Boolean = true

    /**
     * Picks which of two layout image views becomes rightImage; it is read once in init, so the
     * choice cannot change afterwards.
     */
    private var isSmall: Boolean = false

    private val defaultTextSize: Float = 15f
    private val defaultStartPadding = 10
    private val defaultEndPadding = 10

    init {
        val mInflater = LayoutInflater.from(context)
        // Attaching to this makes the RelativeLayout the parent, so the returned view is this and
        // the children are looked up under it.
        val view = mInflater.inflate(R.layout.mine_item_layout, this)
        leftTextView = view.findViewById(R.id.tvLeft)
        rightTextView = view.findViewById(R.id.tvRight)
        splitView = view.findViewById(R.id.vsplit)

        // The typed array is recycled before any setter runs, so every value needed later is
        // copied into a field first.
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.MineItemView, defStyleAttr, defStyleRes
        )

        // Dimension attributes come back in pixels; the fallback is 10dp converted with
        // ScreenUtil.dp2px.
        leftDrawablePadding = array.getDimensionPixelSize(
            R.styleable.MineItemView_leftDrawablePadding,
            ScreenUtil.dp2px(context, defaultStartPadding.toFloat())
        ).toFloat()
        rightDrawablePadding = array.getDimensionPixelSize(
            R.styleable.MineItemView_rightDrawablePadding,
            ScreenUtil.dp2px(context, defaultEndPadding.toFloat())
        ).toFloat()
        leftDrawable = array.getDrawable(R.styleable.MineItemView_leftDrawable)
        hasRightDrawable = array.getBoolean(R.styleable.MineItemView_hasRightDrawable, true)
        leftTextSize = array.getDimensionPixelSize(
            R.styleable.MineItemView_ltxtSize,
            ScreenUtil.dp2px(context, defaultTextSize)
        ).toFloat()
        rightTextSize = array.getDimensionPixelSize(
            R.styleable.MineItemView_rtxtSize,
            ScreenUtil.dp2px(context, defaultTextSize)
        ).toFloat()
        leftTextColor =
            array.getColor(R.styleable.MineItemView_ltxtColor, ContextCompat.getColor(context, R.color.ff2c2d2f))
        rightTextColor =
            array.getColor(R.styleable.MineItemView_ltxtColor, ContextCompat.getColor(context, R.color.ff2c2d2f))
        leftTextString = array.getString(R.styleable.MineItemView_ltxtString)
        rightTextString = array.getString(R.styleable.MineItemView_rtxtString)
        hasSplit = array.getBoolean(R.styleable.MineItemView_hasSplit, false)
        hasRightImage = array.getBoolean(R.styleable.MineItemView_hasRightImg, false)
        isSmall = array.getBoolean(R.styleable.MineItemView_isSmall, false)
        // Only the chosen image view is shown by hasRightImg and used by setRightImage and
        // loadImage; the other keeps its layout state.
        rightImage = if (isSmall) {
            view.findViewById(R.id.ivRightSmaller)
        } else {
            view.findViewById(R.id.ivRight)
        }

        array.recycle()
        setLeftDrawable(leftDrawable)
        // Sizes are already in pixels, so set them on the paint directly
        leftTextView.paint.textSize = leftTextSize
        setLeftTextColor(leftTextColor)
        leftTextView.compoundDrawablePadding = leftDrawablePadding.toInt()
        setLeftTextString(leftTextString)
        rightTextView.compoundDrawablePadding = rightDrawablePadding.toInt()
        // Passing null here clears all four compound drawables of the right label, not just the
        // end one.
        if (!hasRightDrawable) {
            setRightDrawale(null)
        }
        setRightTextColor(rightTextColor)
        rightTextView.paint.textSize = rightTextSize
        setRightTextString(rightTextString)
        // The divider is only ever hidden here, so with hasSplit true its visibility comes from
        // the layout.
        if (!hasSplit) {
            splitView.visibility = GONE
        }
        // Only turns the image on; when the attribute is false the layout's own visibility stays.
        if (hasRightImage) {
            rightImage.visibility = View.VISIBLE
        }
        // Lets the whole row take clicks and pressed states as one unit.
        isClickable = true
    }

    /**
     * Glide binds the request to the given context's lifecycle rather than this view's; the loaded
     * image replaces whatever setRightImage set.
     */
    fun loadImage(uri: String, options: RequestOptions, context: Context) {
        Glide.with(context)
            .load(uri)
            .apply(options)
            .into(rightImage)
    }

    fun getLeftTextString(): String {
        return leftTextView.getText().toString()
    }

    fun getRightTextString(): String {
        return rightTextView.getText().toString()
    }

    fun setLeftDrawable(dw: Drawable?) {
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(dw, null, null, null)
    }

    fun setLeftDrawablePadding(padding: Float) {
        // Unlike init, which uses pixels, this setter treats padding as dp and converts it, so 10f
        // matches the default gap.
        leftTextView.compoundDrawablePadding = ScreenUtil.dp2px(context, padding)
    }

    fun setLeftTextColor(color: Int) {
        leftTextView.setTextColor(color)
    }

    fun setLeftTextSize(size: Float) {
        // The textSize property setter reads the value as sp, while init puts pixel sizes on the
        // paint; pass sp here.
        leftTextView.textSize = size
    }

    fun setLeftTextString(str: String?) {
        // Null and empty both become an empty string, so the label never shows the text null.
        if (!TextUtils.isEmpty(str)) {
            leftTextView.setText(str)
        } else {
            leftTextView.setText("")
        }
    }

    fun setRightDrawale(dw: Drawable?) {
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, dw, null)
    }

    fun setRightDrawblePadding(padding: Float) {
        rightTextView.compoundDrawablePadding = ScreenUtil.dp2px(context, padding)
    }

    fun setRightImage(dw: Drawable?) {
        // A null drawable hides the image; a non-null one only swaps the picture and leaves
        // visibility as it is, so the image must already be visible, e.g. via hasRightImg.
        if (dw == null) {
            rightImage.visibility = View.GONE
        } else {
            rightImage.setImageDrawable(dw)
        }
    }

    fun setRightImage(res: Int) {
        // Resource id 0 means no image and hides the view, mirroring the Drawable overload.
        if (res == 0) {
            rightImage.visibility = View.GONE
        } else {
            rightImage.setImageResource(res)
        }
    }

    fun setRightTextBg(res: Int) {
        rightTextView.setBackgroundResource(res)
    }

    fun setRightTextBg(dw: Drawable?) {
        rightTextView.background = dw
    }

    fun setRightTextColor(color: Int) {
        rightTextView.setTextColor(color)
    }

    fun setRightTextSize(size: Float) {
        rightTextView.textSize = size
    }

    fun setRightTextString(str: String?) {
        if (!TextUtils.isEmpty(str)) {
            rightTextView.setText(str)
        } else {
            rightTextView.setText("")
        }
    }

    fun setSplitVisibility(isShow: Boolean) {
        splitView.visibility = if (isShow) VISIBLE else GONE
    }
}
