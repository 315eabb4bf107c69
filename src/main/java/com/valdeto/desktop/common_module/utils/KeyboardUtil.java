/*
 * Hides and shows the soft keyboard and reports when its visibility changes. Hiding passes a
 * window token to InputMethodManager. Showing makes the EditText focusable and focused, then
 * requests the keyboard 200 ms later on the view's queue and moves the cursor to the end. The
 * visibility listener takes the keyboard height as the decor view height minus the visible window
 * frame, recomputed on every global layout pass.
 */
package com.valdeto.desktop.common_module.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valdeto.desktop.common_module.common.BaseApplication;

public class KeyboardUtil {
    //隐藏 EditText 的键盘
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    public static void hideKeyboardForView(View view) {
        if (view == null) {
            return;
        }
        // The service comes from the application context, so any view works; a view not attached
        // to a window has a null token and is skipped.
        InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder windowToken = view.getWindowToken();
        if (windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    //显示 EditText 的键盘
    public static void showKeyboard(Context context, EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Replaces any IME options set earlier with the Done action plus no fullscreen extract UI.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The delay gives focus and layout time to settle, since showSoftInput can be ignored for
        // a view that is not yet focused and attached.
        editText.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
            int textLength = editText.getText().length();
            // Puts the cursor after the last character, so "hello" gives position 5.
            editText.setSelection(textLength);
        },200);
    }

    /**
     * 添加键盘监听
     */
    public static void addKeyboardVisibilityListener(Activity activity, KeyBoardListener onSoftKeyboardListener) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();

        if (decorView != null && onSoftKeyboardListener != null) {
            // Each call adds another listener to the decor view's tree observer, and nothing in
            // this class removes it.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Because this starts at 0, the first layout reports only when the computed height
                // is non-zero.
                public int lastKeyboardHeight = 0;//上次的键盘高度
                public Rect r = new Rect();//可见区域

                @Override
                public void onGlobalLayout() {
                    //获取当前界面可视部分
                    decorView.getWindowVisibleDisplayFrame(r);
                    //可见区域高度为0时不处理
                    if (r.height() == 0) {
                        return;
                    }
                    //计算键盘高度 = 全屏高度 - 可见部分高度
                    int keyboardHeight = decorView.getHeight() - r.height();
                    //防止重复回调
                    if (lastKeyboardHeight != keyboardHeight) {
                        lastKeyboardHeight = keyboardHeight;
                        //大于200认为软键盘显示
                        boolean isVisible = keyboardHeight > 200;
                        onSoftKeyboardListener.onKeyboardChanged(isVisible, keyboardHeight);
                    }
                }
            });
        }
    }

    public static interface KeyBoardListener {
        /**
         * @param isShowing      是否可见
         * @param keyboardHeight 键盘高度
         */
        void onKeyboardChanged(boolean isShowing, int keyboardHeight);

    }





}
