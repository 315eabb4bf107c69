/*
 * Builds a row of single-character cells backed by one tiny, cursorless EditText that actually
 * receives keyboard input. A TextWatcher on that EditText copies each character into its cell,
 * marks the cell after the text as selected and calls the InputCompleteListener once the text
 * length equals the cell count. The selected cell gets a thin blinking View moved over it. The
 * blink comes from a repeating ValueAnimator that stops when no cell is selected or the view
 * leaves the window. Long-pressing a cell offers a paste popup that appends numeric clipboard text
 * to the EditText, which then updates the cells through the same watcher.
 */
package com.valdeto.desktop.common_module.base_view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.utils.ClipboardUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.ScreenUtil;
import com.valdeto.desktop.common_module.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *  验证码输入类
 */
public class VerifyEditText extends LinearLayout {

    /**
     * 输入框
     */
    public EditText editText;
    /**
     * 输入框背景
     */
    public Drawable normalBackground;
    /**
     * Also works as an identity marker: updateCursorPosition only moves the cursor when handed
     * this exact drawable object.
     */
    public Drawable selectedBackground;

    /**
     * item 的宽
     */
    public int itemWidth;
    /**
     * item的高
     */
    public int itemHeight;
    /**
     * Cells in left-to-right order; cell i shows character i of the EditText, and the count is
     * fixed at inputCount by initView.
     */
    public final List<TextView> items = new ArrayList<>();
    /**
     * Text length just before the current change, captured in beforeTextChanged so onTextChanged
     * can tell growth from shrinking.
     */
    public int inputLength = 0;

    public InputCompleteListener completeListener;

    public View cursorView;
    public ValueAnimator cursorAnimator;

    public Context context;
    /**
     * The blink animator runs between these values; the cursor is shown at 0 and hidden at 9.
     */
    public final int animStartValue = 0;
    public final int animEndValue = 10;
    /**
     * Reused as the keyboard delay after attach, in milliseconds.
     */
    public final int blinkDelay = 500;

    public VerifyEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted through the EditText's handler so the keyboard is requested 500 ms after attach.
        editText.postDelayed(this::showKeyboard, blinkDelay);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinitely repeating blink so it does not keep running after detach.
        stopCursorAnimation();
    }

    /**
     * 自定义属性
     */
    public final void initView(Context context, @Nullable AttributeSet attrSet) {
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        TypedArray ta = getContext().obtainStyledAttributes(attrSet, R.styleable.verify_EditText);
        //定义默认的样式
        normalBackground = ta.getDrawable(R.styleable.verify_EditText_verify_background_normal);
        selectedBackground = ta.getDrawable(R.styleable.verify_EditText_verify_background_selected);

        // 输入框字体颜色
        int textColor = ta.getColor(R.styleable.verify_EditText_verify_textColor, ContextCompat.getColor(context, android.R.color.black));
        // 输入个数
        int inputCount = ta.getInt(R.styleable.verify_EditText_verify_count, 6);
        /*
         * inputType 类型
         * InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
         * InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER
         */
        int inputType = ta.getInt(R.styleable.verify_EditText_verify_inputType, InputType.TYPE_CLASS_NUMBER);
        // getDimension returns pixels; defaults are 100 px wide, height 0 (later treated as wrap
        // content) and a 50 px gap.
        itemWidth = (int) ta.getDimension(R.styleable.verify_EditText_verify_width, 100);
        itemHeight = (int) ta.getDimension(R.styleable.verify_EditText_verify_height, 0);
        int itemMargin = (int) ta.getDimension(R.styleable.verify_EditText_verify_margin, 50);
        // 输入框字体大小
        float textSize = ScreenUtil.px2sp(context,(int) ta.getDimension(R.styleable.verify_EditText_verify_textSize, ScreenUtil.sp2px(context,14)));
        // 是否等分
        boolean equational = ta.getBoolean(R.styleable.verify_EditText_verify_equational, false);
        ta.recycle();
        // 输入格最少两个
        if (inputCount < 2) {
            // For example, verify_count 1 still yields two cells.
            inputCount = 2;
        }
        cursorView = new View(VerifyEditText.this.context);
        // 2 dp wide and -1 (MATCH_PARENT) tall, inset 10 dp at top and bottom.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ScreenUtil.dip2px(VerifyEditText.this.context, 2), -1);
        layoutParams.topMargin = ScreenUtil.dip2px(VerifyEditText.this.context, 10);
        layoutParams.bottomMargin = ScreenUtil.dip2px(VerifyEditText.this.context, 10);
        addView(cursorView, layoutParams);
        cursorView.setBackgroundColor(ContextCompat.getColor(VerifyEditText.this.context, R.color.ff31A0FD));
        startCursorAnimation();
        //输入框
        editText = new EditText(context);
        editText.setInputType(inputType);
        // Shrinking the EditText to 1x1 px with no cursor or background leaves the visible text to
        // the cells while it still takes focus and IME input.
        editText.setLayoutParams(new LayoutParams(1, 1));
        editText.setCursorVisible(false);
        editText.setBackground(null);
        // Capping the text at inputCount keeps every index the watcher uses below items.size().
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputCount)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                inputLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogX.i("onTextChanged", "start=" + start + ",before=" + before + ",count=" + count);
                // All cells go back to the normal background first, so at most one stays selected.
                resetItemBackgrounds();
                TextView curShowItem = null;
                // Growth example with 6 cells: "12" plus typed "3" gives start=2, count=1, so cell
                // 2 shows "3" and cell 3 becomes selected.
                if (s.length() > inputLength) {
                    for (int i = start; i < start + count; i++) {
                        TextView textView = items.get(i);
                        textView.setText(s.subSequence(i, i + 1));
                    }
                    // Typing the sixth character gives start+count = 6, so no cell is selected and
                    // the cursor is hidden.
                    if (start + count >= items.size()) {
                        curShowItem = null; // 填满则隐藏, 光标有动画, 空值不可见
                    } else {
                        curShowItem = items.get(start + count);
                    }
                } else {
                    // Shrinking or a same-length replacement refreshes every cell from s; the cell
                    // after the text is selected, or none when the text fills all cells.
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setText(i < s.length() ? s.subSequence(i, i + 1) : "");
                    }
                    curShowItem = s.length() < items.size() ? items.get(s.length()) : null;
                }
                setItemBackground(curShowItem, selectedBackground);
                if (completeListener != null) {
                    // Fires on every change that leaves the text full, so replacing a character in
                    // a full field calls the listener again.
                    if (s.length() == items.size()) {
                        completeListener.onComplete(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addView(editText);

        // Cells forward their clicks here through performClick, so any tap focuses the EditText
        // and opens the keyboard.
        setOnClickListener(v -> onRootClicked(v));

        items.clear();
        for (int i = 0; i < inputCount; i++) {
            TextView tv = new TextView(context);
            tv.setTextSize(textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(textColor);
            LayoutParams param;
            // Equal mode: width wraps content with weight 1, so leftover width is split evenly;
            // height 0 means wrap content.
            if (equational) {
                int h = itemHeight;
                if (itemHeight == 0) {
                    h = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h);
                param.weight = 1;
            } else {
                // Fixed mode: a width or height of 0 falls back to wrap content.
                int width = itemWidth;
                int h = itemHeight;
                if (itemWidth == 0) {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (itemHeight == 0) {
                    h = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                param = new LayoutParams(width, h);
            }
            // The first cell gets a -1 left margin, every later one the configured gap.
            if (i == 0) {
                param.leftMargin = -1;
            } else {
                param.leftMargin = itemMargin;
            }
            setItemBackground(tv, normalBackground);
            tv.setLayoutParams(param);
            addView(tv);
            tv.setOnLongClickListener(v -> onItemLongClicked(v));
            tv.setOnClickListener(v -> onItemClicked(v));
            items.add(tv);
        }

        // The first cell starts selected, so the cursor sits over it before any input.
        setItemBackground(items.get(0), selectedBackground);
    }

    /**
     * 根布局点击事件
     */
    private void onRootClicked(View view) {
        editText.requestFocus();
        showKeyboard();
    }

    /**
     * 设置格子背景, 为空时隐藏光标
     */
    public final void setItemBackground(TextView tv, Drawable selectedBackground) {
        if (tv == null) {
            stopCursorAnimation();
            cursorView.setVisibility(INVISIBLE);
            return;
        }
        if (selectedBackground == null) {
            if (this.selectedBackground != null) {
                tv.setBackground(null);
            }
            stopCursorAnimation();
            cursorView.setVisibility(INVISIBLE);
            return;
        }
        tv.setBackground(selectedBackground);
        // Posted so the cell's position and width are read after the pending layout pass.
        tv.post(() -> updateCursorPosition(selectedBackground, tv));
    }

    private void updateCursorPosition(Drawable selectedBackground, TextView tv) {
        // Calls from resetItemBackgrounds pass normalBackground and do nothing here unless both
        // fields hold the same object.
        if (selectedBackground == this.selectedBackground) {
            // stopCursorAnimation leaves the animator non-null but not running, so it is restarted
            // here.
            if (cursorAnimator != null && !cursorAnimator.isRunning()) {
                startCursorAnimation();
            }
            cursorView.setVisibility(VISIBLE);
            // Centers the cursor on the cell; e.g. left 300, width 100, cursor 5 px, 1 dp = 3 px
            // gives 300 + 50 - 5 - 3 = 342.
            int x = tv.getLeft() + tv.getWidth() / 2 - cursorView.getWidth() - ScreenUtil.dip2px(context, 1);
            if (x < 0) {
                // A negative result falls back to half the configured item width plus the cursor
                // width and 1 dp.
                x = itemWidth / 2 + cursorView.getWidth() + ScreenUtil.dip2px(context, 1);
            }
            cursorView.setTranslationX(x);
        }
    }

    /**
     * 恢复格子背景
     */
    public final void resetItemBackgrounds() {
        for (int i = 0; i < items.size(); i++) {
            setItemBackground(items.get(i), normalBackground);
        }
    }

    /**
     * 长按显示粘贴弹窗
     */
    private boolean onItemLongClicked(View view) {
        showPastePopup(view);
        // Returning true consumes the long press so the cell's click handler does not also fire.
        return true;
    }

    /**
     * 点击item 获取焦点显示键盘
     */
    private void onItemClicked(View view) {
        performClick();
    }

    /**
     * 粘贴的布局
     */
    public final void showPastePopup(View view) {
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.common_login_verify_paste_item, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        final PopupWindow popupWindow = new PopupWindow(contentView, -1, -2);
        TextView tvPaste = contentView.findViewById(R.id.tvPaste);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvPaste.setOnClickListener(v -> onPastePopupClicked(popupWindow, v));
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The negative y offset lifts the popup by two item heights; with itemHeight 0 it appears
        // directly below the view.
        popupWindow.showAsDropDown(this, 0, -2 * itemHeight, Gravity.LEFT);
    }

    /**
     * 弹窗 点击
     */
    private void onPastePopupClicked(PopupWindow popupWindow, View view) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Dismisses first, then reads the clipboard 10 ms later.
        schedulePasteFromClipboard();
    }
    
    /**
     * 光标闪烁动画监听
     * animation.getAnimatedValue() 的值 0,10,0,10
     */
    private void onCursorAnimationUpdate(ValueAnimator animation) {
        // The animator was built with ofInt, so values are Integers; equality tests mean a frame
        // that skips 0 or 9 leaves visibility unchanged.
        int curAnimationValue = (Integer) animation.getAnimatedValue();
        if (curAnimationValue == animStartValue) {
            cursorView.setVisibility(VISIBLE);
        } else if (curAnimationValue == (animEndValue - 1)) {
            cursorView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 粘贴剪贴板的内容
     */
    private void pasteClipboardContent() {
        String text = ClipboardUtil.getClipboardText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (editText != null) {
            // Only numeric clipboard text is used; it is appended to the current text and the
            // length filter trims the rest, e.g. "12" + "345678" with 6 cells gives "123456".
            if (StringUtil.isNumeric(text)) {
                editText.setText(editText.getText().toString() + text);
                // Moves the caret to the end so further typing appends.
                editText.setSelection(editText.getText().toString().length());
            }
        }
    }

    /**
     * 延迟粘贴
     */
    public final void schedulePasteFromClipboard() {
        // The 10 ms delay runs the paste on a later pass of the view's message queue.
        postDelayed(() -> pasteClipboardContent(), 10);
    }

    /**
     * 点击item 获取焦点显示键盘
     */
    public void requestInputFocus() {
        editText.requestFocus();
        showKeyboard();
    }

    /**
     * 显示键盘
     */
    public final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 requests the keyboard for the hidden EditText with no extra options.
        imm.showSoftInput(editText, 0);
    }

    public final void startCursorAnimation() {
        // Cancelling the old animator prevents two blink loops from toggling the cursor at once.
        if (cursorAnimator != null) {
            cursorAnimator.cancel();
        }
        cursorAnimator = ValueAnimator.ofInt(animStartValue, animEndValue);
        // 500 ms each way with REVERSE and INFINITE gives a 0 to 10 to 0 cycle lasting one second.
        cursorAnimator.setDuration(500);
        cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cursorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        cursorAnimator.addUpdateListener(animation -> onCursorAnimationUpdate(animation));
        cursorAnimator.start();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 获取输入内容
     */
    public String getContent() {
        // Always returns a non-null string, "" when nothing has been entered.
        return TextUtils.isEmpty(editText.getText().toString()) ? "" : editText.getText().toString();
    }

    /**
     * 设置输入的回调
     */
    public void setInputCompleteListener(InputCompleteListener l) {
        this.completeListener = l;
        Editable text = editText.getText();
        // When the text is already full as the listener is set, it is called at once with that
        // text.
        if (!TextUtils.isEmpty(text)) {
            if (text.toString().length() == items.size()) {
                completeListener.onComplete(text.toString());
            }
        }
    }

    public void stopCursorAnimation() {
        if (cursorAnimator != null) {
            // Removing listeners before cancel means no late update can toggle visibility; the
            // animator object itself is kept for reuse.
            cursorAnimator.removeAllUpdateListeners();
            cursorAnimator.cancel();
        }
    }

    /**
     * 回调
     */
    public interface InputCompleteListener {
        /**
         * Receives the whole entered text whenever its length equals the number of cells.
         */
        void onComplete(String content);
    }
}
