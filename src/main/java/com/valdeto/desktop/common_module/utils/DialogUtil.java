/*
 * Builds the app's dialogs and popup windows on top of one core factory, createContextDialog. That
 * factory inflates a layout into a MyDialog-styled Dialog. Its dismiss does nothing once the
 * window is detached, and its show logs a BadTokenException instead of throwing. Most confirm,
 * notice, loading and permission builders work out a width in dp (about 360 dp on pads, else the
 * screen width, often minus a margin) and pass it through createDialog. They then look up buttons
 * by ID and wire clicks so the dialog is dismissed before or after the caller's listener. Every
 * builder returns its dialog unshown except showMissPermissionDialog, which shows it itself, and
 * the nested adapter and listener classes rely on public fields or JSON keys being filled in
 * first.
 */
package com.valdeto.desktop.common_module.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.hjq.permissions.XXPermissions;
import com.wang.avi.AVLoadingIndicatorView;
import com.valdeto.desktop.common_module.R;

import java.util.List;
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter;
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder;
import android.widget.ImageView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outer class holds no fields, so each builder call creates a new Dialog with its own views
 * and listeners, and two calls never share state.
 */
public class DialogUtil {

    /**
     * Width is the screen width in dp minus 100 with no pad check, so a screen reported as 360 dp
     * wide gives 260 dp, which createDialog turns back into pixels. The negative button only
     * dismisses, while the positive one dismisses and then calls clickListener, which may be null.
     */
    public static Dialog createSimpleConfirmDialog(Activity activity, String title, String content, String positive, String tag, final View.OnClickListener clickListener) {
        final Dialog dialog = createDialog(activity, R.layout.dialog_confirm, ScreenUtil.px2dp(activity, ScreenUtil.getScreenWidth(activity)) - 100, ViewGroup.LayoutParams.WRAP_CONTENT, tag);

        TextView contentView = dialog.findViewById(R.id.content_tv);
        contentView.setText(content);

        TextView titleView = dialog.findViewById(R.id.title_tv);
        titleView.setText(title);

        dialog.findViewById(R.id.negative_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button positiveButton = dialog.findViewById(R.id.positive_btn);
        positiveButton.setText(positive);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        return dialog;
    }

    /**
     * Passing -1 as positive selects R.string.confirm; any other value must be a real string
     * resource, or activity.getString throws.
     */
    public static Dialog createConfirmDialogWithResId(Activity activity, String content, @StringRes int positive, String tag, final View.OnClickListener clickListener) {
        if (positive == -1) {
            positive = R.string.confirm;
        }
        return createConfirmDialog(activity, content, activity.getString(positive), tag, clickListener);
    }

    /**
     * Same -1 fallback to R.string.confirm as createConfirmDialogWithResId, but it builds the
     * title-less layout.
     */
    public static Dialog createNoTitleConfirmDialogWithResId(Activity activity, String content, @StringRes int positive, String tag, final View.OnClickListener clickListener) {
        if (positive == -1) {
            positive = R.string.confirm;
        }
        return createNoTitleConfirmDialog(activity, content, activity.getString(positive), tag, clickListener);
    }

    public static Dialog createConfirmDialog(Activity activity, String content, String positive, String tag, final View.OnClickListener clickListener) {
        // On pads 360 dp is converted to pixels and back, so the base is about 360 dp; elsewhere
        // it is the screen width in dp. Subtracting 100 leaves, for example, 260 dp from a 360 dp
        // base.
        int width = ScreenUtil.px2dp(activity, MyAutoSizeUtils.isPadScreen() ? ScreenUtil.dp2px(activity, 360) : ScreenUtil.getScreenWidth(activity)) - 100;
        final Dialog dialog = createDialog(activity, R.layout.dialog_confirm, width, ViewGroup.LayoutParams.WRAP_CONTENT, tag);

        // The title view is left as inflated from dialog_confirm; unlike
        // createSimpleConfirmDialog, no title text is set.
        TextView contentView = dialog.findViewById(R.id.content_tv);
        contentView.setText(content);

        dialog.findViewById(R.id.negative_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button positiveButton = dialog.findViewById(R.id.positive_btn);
        positiveButton.setText(positive);
        // The dialog is dismissed before clickListener runs, so the listener runs after it has
        // closed; a null listener makes this a plain close button.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });

        return dialog;
    }

    public static Dialog createNoTitleConfirmDialog(Activity activity, String content, String positive, String tag, final View.OnClickListener clickListener) {
        int width = ScreenUtil.px2dp(activity, MyAutoSizeUtils.isPadScreen() ? ScreenUtil.dp2px(activity, 360) : ScreenUtil.getScreenWidth(activity)) - 100;
        // Sizing matches createConfirmDialog and only the layout differs, so
        // dialog_confirm_no_title must still contain content_tv, negative_btn and positive_btn, or
        // findViewById returns null and the following calls throw.
        final Dialog dialog = createDialog(activity, R.layout.dialog_confirm_no_title, width, ViewGroup.LayoutParams.WRAP_CONTENT, tag);
        TextView contentView = dialog.findViewById(R.id.content_tv);
        contentView.setText(content);

        dialog.findViewById(R.id.negative_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button positiveButton = dialog.findViewById(R.id.positive_btn);
        positiveButton.setText(positive);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });

        return dialog;
    }

    /**
     * -1 again means R.string.confirm; the string is resolved here and handed on with no cancel
     * listener.
     */
    public static Dialog createTitledConfirmDialogWithResId(Activity activity, CharSequence content, @StringRes int positive, boolean showTitle, String tag, final View.OnClickListener clickListener) {
        if (positive == -1) {
            positive = R.string.confirm;
        }
        return createTitledConfirmDialog(activity, content, activity.getString(positive), showTitle, tag, clickListener);
    }

    public static Dialog createTitledConfirmDialogFull(Activity activity, CharSequence content, String positive, boolean showTitle, String tag, final View.OnClickListener clickListener, final View.OnClickListener cancelListener) {
        // No margin is subtracted here, so the width is the whole screen width in dp on phones and
        // about 360 dp on pads.
        int width = ScreenUtil.px2dp(activity, MyAutoSizeUtils.isPadScreen() ? ScreenUtil.dp2px(activity, 360) : ScreenUtil.getScreenWidth(activity));
        final Dialog dialog = createDialog(activity, R.layout.dialog_confirm_new, width, ViewGroup.LayoutParams.WRAP_CONTENT, tag);

        TextView contentView = dialog.findViewById(R.id.content_tv);
        contentView.setText(content);

        // Only the visibility changes; the title text is whatever dialog_confirm_new declares.
        dialog.findViewById(R.id.title_tv).setVisibility(showTitle ? View.VISIBLE : View.GONE);

        // Cancel dismisses before calling cancelListener, so both buttons close the dialog
        // whatever their listeners do.
        dialog.findViewById(R.id.negative_btn).setOnClickListener(view -> {
            dialog.dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(view);
            }
        });

        Button positiveButton = dialog.findViewById(R.id.positive_btn);
        positiveButton.setText(positive);
        positiveButton.setOnClickListener(view -> {
            dialog.dismiss();

            if (clickListener != null) {
                clickListener.onClick(view);
            }
        });


        return dialog;
    }

    public static Dialog createTitledConfirmDialog(Activity activity, CharSequence content, String positive, boolean showTitle, String tag, final View.OnClickListener clickListener) {
        return createTitledConfirmDialogFull(activity, content, positive, showTitle, tag, clickListener, null);
    }

    public static Dialog createNewConfirmDialog(Activity activity, String content, String positive, boolean showTitle, String title, boolean showCancel, final String tag, final View.OnClickListener clickListener) {
        // Delegates with a null cancel listener, so the negative button, when shown, only
        // dismisses.
        return createNewConfirmDialogFull(activity, content, positive, showTitle, title, showCancel, tag, clickListener, null);
    }

    public static Dialog createNewConfirmDialogFull(Activity activity, String content, String sureText, boolean showTitle, String title, boolean showCancel, final String tag, final View.OnClickListener sureListener, final View.OnClickListener cancelListener) {
        int width = ScreenUtil.px2dp(activity, MyAutoSizeUtils.isPadScreen() ? ScreenUtil.dp2px(activity, 360) : ScreenUtil.getScreenWidth(activity));
        final Dialog dialog = createDialog(activity, R.layout.dialog_confirm_new, width, ViewGroup.LayoutParams.WRAP_CONTENT, tag);

        TextView contentView = dialog.findViewById(R.id.content_tv);
        contentView.setText(content);
        TextView titleView = dialog.findViewById(R.id.title_tv);

        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        // Title text is applied only when the title is shown; a null title with showTitle true
        // leaves the view empty.
        if (showTitle)
            titleView.setText(title);

        // With showCancel false, the negative button is hidden and gets no listener. The positive
        // button and the back key are then the only ways out, because the base dialog is
        // cancelable but ignores outside touches.
        if (!showCancel) {
            dialog.findViewById(R.id.negative_btn).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.negative_btn).setOnClickListener(view -> {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            });
        }

        Button positiveButton = dialog.findViewById(R.id.positive_btn);
        positiveButton.setText(sureText);
        positiveButton.setOnClickListener(view -> {
            dialog.dismiss();
            if (sureListener != null) {
                sureListener.onClick(view);
            }
        });
        return dialog;
    }

    public static Dialog createColoredButtonDialog(Activity activity, String title, String content, String positive, boolean showTitle, String tag, int color, final View.OnClickListener clickListener) {
        // Convenience form that passes a null cancel listener, so cancel only dismisses.
        return createColoredButtonDialogFull(activity, title, content, positive, showTitle, tag, color, clickListener, null);
    }

    public static Dialog createColoredButtonDialogFull(Activity activity, String title, String content, String positive, boolean showTitle, String tag, int color, final View.OnClickListener clickListener, final View.OnClickListener cancelListener) {
        int width = ScreenUtil.px2dp(activity, MyAutoSizeUtils.isPadScreen() ? ScreenUtil.dp2px(activity, 360) : ScreenUtil.getScreenWidth(activity));
        final Dialog dialog = createDialog(activity, R.layout.dialog_confirm_new, width, ViewGroup.LayoutParams.WRAP_CONTENT, tag);

        TextView contentView = dialog.findViewById(R.id.content_tv);
        contentView.setText(content);

        // The title text is set even when the view is hidden, so a later visibility change would
        // reveal it.
        dialog.findViewById(R.id.title_tv).setVisibility(showTitle ? View.VISIBLE : View.GONE);
        ((TextView) dialog.findViewById(R.id.title_tv)).setText(title);

        dialog.findViewById(R.id.negative_btn).setOnClickListener(view -> {
            dialog.dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(view);
            }
        });

        Button positiveButton = dialog.findViewById(R.id.positive_btn);
        // color must be a resolved color value, such as the result of ContextCompat.getColor, not
        // a resource ID, because setTextColor(int) reads the number as the color itself.
        positiveButton.setTextColor(color);
        positiveButton.setText(positive);
        positiveButton.setOnClickListener(view -> {
            dialog.dismiss();

            if (clickListener != null) {
                clickListener.onClick(view);
            }
        });

        return dialog;
    }

    /**
     * Unlike createContextDialog, the window is laid out MATCH_PARENT in both directions, so any
     * visible card size comes from the inflated layout.
     */
    public static Dialog createTaggedDialog(Context context, int layoutId, String tag) {
        Dialog dialog = new Dialog(context, R.style.MyDialog) {
            @Override
            public void dismiss() {
                // Only dismiss while the window is still attached
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // View.isAttachedToWindow exists from API 19 (KITKAT), and older releases use
                    // the ViewCompat check. Either way, dismiss on a detached window, such as one
                    // never shown or whose activity is gone, does nothing instead of reaching the
                    // window manager.
                    if (getWindow().getDecorView().isAttachedToWindow()) {
                        super.dismiss();
                    }
                } else {
                    if (ViewCompat.isAttachedToWindow(getWindow().getDecorView())) {
                        super.dismiss();
                    }
                }
            }

            @Override
            public void show() {
                try {
                    // show on a dead activity token throws BadTokenException; it is logged and the
                    // dialog simply stays hidden.
                    super.show();
                } catch (WindowManager.BadTokenException e) {
                    LogX.e(e);
                }
            }
        };
        // Inflating with a null parent drops the root view's layout params; the window size set
        // below decides the dialog's size instead.
        dialog.setContentView(LayoutInflater.from(context).inflate(layoutId, null));
        Window dialogWindow = dialog.getWindow();
        // The tag is stored on the window's content frame, not on the inflated root, so any lookup
        // of it must go through android.R.id.content.
        dialogWindow.getDecorView().findViewById(android.R.id.content).setTag(tag);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setGravity(Gravity.CENTER);

        // Outside taps never close the dialog, but the back key still does because it stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    public static Dialog createSingleButtonDialog(Activity activity, String content, String tag, View.OnClickListener clickListener) {
        // Reuses the resource-ID confirm builder with R.string.i_know and then hides negative_btn,
        // leaving one button that dismisses and then calls clickListener.
        Dialog dialog = createConfirmDialogWithResId(activity, content, R.string.i_know, tag, clickListener);
        dialog.findViewById(R.id.negative_btn).setVisibility(View.GONE);
        return dialog;
    }

    public static Dialog createProtocolDialog(Activity activity, int layoutId, String tag, View.OnClickListener agreeListener, View.OnClickListener protocolListener) {
        // Here 360 is used directly as dp on pads and 50 dp is subtracted, so a pad gets 310 dp
        // and a 360 dp phone screen also gets 310 dp.
        int width = (MyAutoSizeUtils.isPadScreen() ? 360 : ScreenUtil.px2dp(activity, ScreenUtil.getScreenWidth(activity))) - 50;
        final Dialog dialog = createDialog(activity, layoutId, width, ViewGroup.LayoutParams.WRAP_CONTENT, tag);
        // The protocol link calls its listener without dismissing, so the dialog stays up after
        // that tap.
        dialog.findViewById(R.id.protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (protocolListener != null) {
                    protocolListener.onClick(view);
                }
            }
        });
        dialog.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // System.exit(0) ends the whole process at once; no dismiss or listener runs
                // first.
                System.exit(0);
            }
        });
        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // agree is the only button here that dismisses the dialog before handing control
                // to the caller.
                dialog.dismiss();
                if (agreeListener != null) {
                    agreeListener.onClick(view);
                }
            }
        });
        return dialog;
    }

    public static Dialog createSelectItemDialog(Activity activity, String titleStr, String content, String negativeStr, String positiveStr, String tag, IOnDialogNoticeAffirm onDialogNoticeAffirm) {
        // Same width rule as createConfirmDialog: about 360 dp on pads or the screen width in dp,
        // minus 100.
        int width = ScreenUtil.px2dp(activity, MyAutoSizeUtils.isPadScreen() ? ScreenUtil.dp2px(activity, 360) : ScreenUtil.getScreenWidth(activity)) - 100;
        final Dialog dialog = createDialog(activity, R.layout.common_dialog_notice_select_item, width, ViewGroup.LayoutParams.WRAP_CONTENT, tag);

        TextView titleView = dialog.findViewById(R.id.title_tv);
        titleView.setText(titleStr);

        TextView contentView = dialog.findViewById(R.id.content_tv);
        contentView.setText(content);


        final LinearLayout llRemind = dialog.findViewById(R.id.llRemind);
        final CheckBox cbRemind = dialog.findViewById(R.id.remind_cb);
        // Tapping anywhere on the row flips the checkbox, so the whole row acts as its touch
        // target.
        llRemind.setOnClickListener(v -> cbRemind.setChecked(!cbRemind.isChecked()));

        Button negative_btn = dialog.findViewById(R.id.negative_btn);
        negative_btn.setText(negativeStr);
        dialog.findViewById(R.id.negative_btn).setOnClickListener(view -> dialog.dismiss());

        Button positiveButton = dialog.findViewById(R.id.positive_btn);
        positiveButton.setText(positiveStr);
        // The checkbox state is read at click time, after dismiss, and passed as hasCheck; a null
        // onDialogNoticeAffirm just closes the dialog.
        positiveButton.setOnClickListener(view -> {
            dialog.dismiss();
            if (onDialogNoticeAffirm != null) {
                onDialogNoticeAffirm.onAffirm(cbRemind.isChecked());
            }
        });

        return dialog;
    }

    /**
     * Callback for createSelectItemDialog; hasCheck is the remind checkbox state at the moment the
     * positive button was pressed.
     */
    public interface IOnDialogNoticeAffirm {
        void onAffirm(boolean hasCheck);
    }


    public static Dialog createTwoSelectDialog(Activity activity, String content, String title, String tag, String positive, final View.OnClickListener positiveBtnListener, String negative, final View.OnClickListener negativeBtnListener) {
        // Uses the full screen width in dp, with no pad branch and no margin.
        int width = ScreenUtil.px2dp(activity, ScreenUtil.getScreenWidth(activity));
        final Dialog dialog = createDialog(activity, R.layout.dialog_confirm_two_select, width, ViewGroup.LayoutParams.WRAP_CONTENT, tag);

        TextView contentView = dialog.findViewById(R.id.content_tv);
        contentView.setText(content);

        TextView titleView = dialog.findViewById(R.id.title_tv);
        titleView.setText(title);

        Button negativeButton = dialog.findViewById(R.id.negative_btn);
        negativeButton.setText(negative);
        // The negative button calls its listener before dismissing, while the positive button
        // dismisses first; both listeners receive the button itself.
        negativeButton.setOnClickListener(view -> {
            if (negativeBtnListener != null) {
                negativeBtnListener.onClick(negativeButton);
            }
            dialog.dismiss();
        });

        Button positiveButton = dialog.findViewById(R.id.positive_btn);
        positiveButton.setText(positive);
        positiveButton.setOnClickListener(view -> {
            dialog.dismiss();
            if (positiveBtnListener != null) {
                positiveBtnListener.onClick(positiveButton);
            }
        });

        return dialog;
    }


    public static void showMissPermissionDialog(Activity activity, List<String> permissions, String message, String tag) {
        // A margin of 24 gives the display width in dp minus 48, or 312 dp on pads.
        Dialog dialog = createFullWidthDialog(activity, R.layout.common_miss_permission_dialog, 24, tag);
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        // Opening settings dismisses first, then passes the permission list to
        // XXPermissions.startPermissionActivity; any exception from that call is printed, not
        // propagated.
        dialog.findViewById(R.id.btn_open).setOnClickListener(view -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                XXPermissions.startPermissionActivity(activity, permissions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // A null or empty message becomes an empty string, so the format argument is never null.
        String providerName = TextUtils.isEmpty(message) ? "" : message;

        String permissionMessage = String.format(activity.getString(R.string.common_not_open_permission), providerName);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(permissionMessage);
        // Not cancelable, so the back key does nothing; only the close, cancel and open buttons
        // dismiss this dialog.
        dialog.setCancelable(false);
        dialog.show();
    }


    public static PopupWindow createPopupWindow(Activity activity, View view, int width, int height) {
        // An alpha of 1 means showing the popup leaves the activity background undimmed.
        return createPopupWindowWithAlpha(activity, view, width, height, 1);
    }

    public static PopupWindow createPopupWindowWithAlpha(Activity activity, View view, int width, int height, final float alpha) {
        int actualWidth = width;
        int actualHeight = height;

        // Positive sizes are dp and are converted to pixels; zero or negative values such as
        // MATCH_PARENT and WRAP_CONTENT pass through unchanged.
        if (width > 0) {
            actualWidth = ScreenUtil.dp2px(activity, width);
        }
        if (height > 0) {
            actualHeight = ScreenUtil.dp2px(activity, height);
        }


        // Each overridden show call sets the activity background to alpha after showing, and
        // dismiss sets it back to 1, so the dim follows the popup's lifetime for these entry
        // points.
        PopupWindow popupWindow = new PopupWindow(view, actualWidth, actualHeight) {
            @Override
            public void dismiss() {
                super.dismiss();

                WindowUtil.setBackgroundAlpha(activity, 1);
            }

            @Override
            public void showAsDropDown(View anchor) {
                super.showAsDropDown(anchor);

                WindowUtil.setBackgroundAlpha(activity, alpha);
            }

            @Override
            public void showAtLocation(View parent, int gravity, int x, int y) {
                super.showAtLocation(parent, gravity, x, y);

                WindowUtil.setBackgroundAlpha(activity, alpha);
            }

            @Override
            public void showAsDropDown(View anchor, int xoff, int yoff) {
                super.showAsDropDown(anchor, xoff, yoff);

                WindowUtil.setBackgroundAlpha(activity, alpha);
            }

            @Override
            public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
                super.showAsDropDown(anchor, xoff, yoff, gravity);

                WindowUtil.setBackgroundAlpha(activity, alpha);
            }
        };

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // setFocusable(true) lets the popup take input focus from the activity while it is shown.
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    public static Dialog createLoadingDialog(Activity activity, String indicator, String message, String tag) {
        // Width is 360 dp on pads and MATCH_PARENT elsewhere; height wraps the content.
        final Dialog dialog = createDialogWithWidth(activity, R.layout.dialog_loading, tag);

        // An empty indicator name or message keeps whatever dialog_loading declares.
        if (!TextUtils.isEmpty(indicator)) {
            AVLoadingIndicatorView progress = dialog.findViewById(R.id.aVLoadingIndicatorView);
            progress.setIndicator(indicator);
        }

        if (!TextUtils.isEmpty(message)) {
            TextView title = dialog.findViewById(R.id.desc);
            title.setText(message);
        }

        return dialog;
    }

    /**
     * Same attach-guarded dismiss and guarded show as createContextDialog, but no tag is stored on
     * the content view.
     */
    public static Dialog createLayoutDialog(Activity activity, int res, int width, int height) {
        Dialog dialog = new Dialog(activity, R.style.MyDialog) {
            @Override
            public void dismiss() {
                // Only dismiss while the window is still attached
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (getWindow().getDecorView().isAttachedToWindow()) {
                        super.dismiss();
                    }
                } else {
                    if (ViewCompat.isAttachedToWindow(getWindow().getDecorView())) {
                        super.dismiss();
                    }
                }
            }

            @Override
            public void show() {
                try {
                    super.show();
                } catch (WindowManager.BadTokenException e) {
                    LogX.e(e);
                }
            }
        };
        dialog.setContentView(LayoutInflater.from(activity).inflate(res, null));
        Window dialogWindow = dialog.getWindow();

        // Positive sizes are in dp, others are layout constants
        int actualWidth = width;
        int actualHeight = height;

        if (width > 0) {
            actualWidth = ScreenUtil.dp2px(activity, width);
        }
        if (height > 0) {
            actualHeight = ScreenUtil.dp2px(activity, height);
        }
        dialogWindow.setLayout(actualWidth, actualHeight);
        dialogWindow.setGravity(Gravity.CENTER);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }


    public static Dialog createCancelableNoticeDialog(Activity activity, String title, String content, String sure, boolean cancelOnTouchOutside, String tag, final View.OnClickListener clickListener) {
        // Full screen width in dp on phones, or about 360 dp on pads, with no margin.
        int width = ScreenUtil.px2dp(activity, MyAutoSizeUtils.isPadScreen() ? ScreenUtil.dp2px(activity, 360) : ScreenUtil.getScreenWidth(activity));
        final Dialog dialog = createDialog(activity, R.layout.dialog_single_button, width, ViewGroup.LayoutParams.WRAP_CONTENT, tag);
        // An empty content or title hides its view instead of leaving a blank line in the layout.
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = dialog.findViewById(R.id.content_tv);
            contentView.setText(content);
        } else {
            TextView contentView = dialog.findViewById(R.id.content_tv);
            contentView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = dialog.findViewById(R.id.title_tv);
            titleView.setText(title);
        } else {
            TextView titleView = dialog.findViewById(R.id.title_tv);
            titleView.setVisibility(View.GONE);
        }

        // This runs after createDialog has set outside-touch cancel to false, so the caller's
        // choice wins.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        Button sureBtn = dialog.findViewById(R.id.positive_btn);
        sureBtn.setText(sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        return dialog;
    }


    public static Dialog createCustomDialog(Context context, int layoutId, String tag) {
        // Alias of createTaggedDialog, so the window fills the screen in both directions.
        return createTaggedDialog(context, layoutId, tag);
    }

    public static Dialog createDialog(Activity activity, int layoutId, int width, int height, String tag) {
        // Activity-typed entry point used by most builders above; all sizing and show and dismiss
        // guards live in createContextDialog.
        return createContextDialog(activity, layoutId, width, height, tag);
    }

    /**
     * The context need not be an Activity, but showing needs a window token; without one, show
     * logs the BadTokenException and the dialog stays hidden.
     */
    public static Dialog createContextDialog(Context context, int layoutId, int width, int height, String tag) {
        Dialog dialog = new Dialog(context, R.style.MyDialog) {
            @Override
            public void dismiss() {
                // Only dismiss while the window is still attached
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (getWindow().getDecorView().isAttachedToWindow()) {
                        super.dismiss();
                    }
                } else {
                    if (ViewCompat.isAttachedToWindow(getWindow().getDecorView())) {
                        super.dismiss();
                    }
                }
            }

            @Override
            public void show() {
                try {
                    super.show();
                } catch (WindowManager.BadTokenException e) {
                    LogX.e(e);
                }
            }
        };
        dialog.setContentView(LayoutInflater.from(context).inflate(layoutId, null));
        Window dialogWindow = dialog.getWindow();

        dialogWindow.getDecorView().findViewById(android.R.id.content).setTag(tag);
        // Positive sizes are in dp, others are layout constants
        int actualWidth = width;
        int actualHeight = height;

        if (width > 0) {
            actualWidth = ScreenUtil.dp2px(context, width);
        }
        if (height > 0) {
            actualHeight = ScreenUtil.dp2px(context, height);
        }
        // A width or height of 0 is neither converted nor a layout constant, so it reaches
        // setLayout as 0 pixels.
        dialogWindow.setLayout(actualWidth, actualHeight);
        dialogWindow.setGravity(Gravity.CENTER);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    public static Dialog createFullWidthDialog(Activity activity, int layoutId, int margin, String tag) {
        // Width in dp minus the margin on both sides
        int width = (int) ((MyAutoSizeUtils.isPadScreen() ? 360 : ScreenUtil.px2dp(activity, ScreenUtil.getDisplayWidth(activity))) - 2 * margin + 0.5f);
        // For example, on a pad 360 - 2*24 + 0.5 = 312.5, which the int cast truncates to 312 dp.
        // The +0.5 rounds only when the width term has a fraction, and this builder reads
        // getDisplayWidth rather than getScreenWidth.
        return createDialog(activity, layoutId, width, ViewGroup.LayoutParams.WRAP_CONTENT, tag);
    }

    public static Dialog createDialogWithWidth(Activity activity, int layoutId, String tag) {
        // 360 is taken as dp, and MATCH_PARENT is negative, so createContextDialog leaves it
        // unconverted.
        int width = MyAutoSizeUtils.isPadScreen() ? 360 : ViewGroup.LayoutParams.MATCH_PARENT;
        return createDialog(activity, layoutId, width, ViewGroup.LayoutParams.WRAP_CONTENT, tag);
    }

    public static Dialog createAppNoticeDialog(Activity activity, String title, String content, String tag, final View.OnClickListener clickListener) {
        // 360 on pads or the screen width in dp, minus 50, so a pad gets 310 dp.
        int width = (MyAutoSizeUtils.isPadScreen() ? 360 : ScreenUtil.px2dp(activity, ScreenUtil.getScreenWidth(activity))) - 50;
        Dialog dialog = null;
        // Portrait and landscape use separate layouts, which must share the tvTitle, tvContent,
        // ivClose, tvNotNotice and btnAffirm IDs for the lookups below to work.
        if (ScreenUtil.isPortrait(activity)) {
            dialog = createDialog(activity, R.layout.common_app_notice_dialog, width, ViewGroup.LayoutParams.WRAP_CONTENT, tag);
        } else {
            dialog = createDialog(activity, R.layout.common_app_notice_dialog_land, width, ViewGroup.LayoutParams.WRAP_CONTENT, tag);
        }

        TextView TvTitle = dialog.findViewById(R.id.tvTitle);
        TvTitle.setText(title);

        TextView tvContent = dialog.findViewById(R.id.tvContent);
        tvContent.setText(content);

        // Lambdas need an effectively final reference, and dialog is reassigned after its null
        // initialiser, so the copy in finalDialog is captured instead.
        final Dialog finalDialog = dialog;
        dialog.findViewById(R.id.ivClose).setOnClickListener(view -> {
            if (finalDialog != null)
                finalDialog.dismiss();
        });

        Drawable drawableOpen = ContextCompat.getDrawable(activity, R.drawable.icon_on_device);
        // setCompoundDrawables draws each drawable within its own bounds, so the bounds are set
        // once here to the minimum size; without them the icons would not appear.
        drawableOpen.setBounds(0, 0, drawableOpen.getMinimumWidth(), drawableOpen.getMinimumHeight());

        Drawable drawableClose = ContextCompat.getDrawable(activity, R.drawable.icon_off_device);
        drawableClose.setBounds(0, 0, drawableClose.getMinimumWidth(), drawableClose.getMinimumHeight());
        TextView tvNotNotice = dialog.findViewById(R.id.tvNotNotice);


        // The view's tag holds the toggle state as "true"/"false"
        tvNotNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag parses as false, so the first tap shows drawableClose and stores
                // "true", and the next tap shows drawableOpen and stores "false". A tag that is
                // not a String would fail the cast.
                boolean selected = Boolean.parseBoolean((String) tvNotNotice.getTag());
                tvNotNotice.setCompoundDrawablePadding(ScreenUtil.dp2px(activity, 6));
                if (!selected) {
                    tvNotNotice.setCompoundDrawables(drawableClose, null, null, null);
                } else {
                    tvNotNotice.setCompoundDrawables(drawableOpen, null, null, null);
                }
                tvNotNotice.setTag("" + !selected);
            }
        });

        // Confirm calls the listener first and dismisses afterwards; the not-notice toggle state
        // is not passed to the listener.
        dialog.findViewById(R.id.btnAffirm).setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
            if (finalDialog != null)
                finalDialog.dismiss();

        });

        return dialog;
    }

    /**
     * Items are string resource IDs, and each row's textview shows the string for its ID.
     */
    public static class StringResItemAdapter extends RecyclerViewAdapter<Integer> {
        protected StringResItemAdapter() {
            super(null, null, 0);
        }

        @Override
        public void convert(RecyclerViewHolder h, Integer str) {
            ((TextView) h.findView(R.id.textview)).setText(str.intValue());
        }
    }

    /**
     * The public fields must be set before the first click, because they go straight to MapUtil;
     * items other than the two map strings are ignored.
     */
    public static class MapItemClickListener implements RecyclerViewAdapter.OnItemClickListener<Integer> {
        public Activity activity;
        public String address;
        public double lat;
        public double lon;

        @Override
        public void onItemClick(RecyclerViewHolder holder, Integer item) {
            // item is unboxed for ==, so resource ID values are compared rather than Integer
            // identity, and a null item would throw.
            if (item == R.string.gaode_map) {
                MapUtil.navigateByGaodeMap(activity, address, lat, lon);
            } else if (item == R.string.baidu_map) {
                MapUtil.navigateTo(activity, address, lat, lon);
            }
        }

    }

    /**
     * dialog must be assigned before the view is clicked, or onClick throws a
     * NullPointerException.
     */
    public static class DismissClickListener implements View.OnClickListener {
        public Dialog dialog;

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }

    }

    /**
     * Each item is a JSONObject holding a boolean showDivider, an int icon used as a drawable ID
     * and an int title used as a string ID.
     */
    public static class IconTitleItemAdapter extends RecyclerViewAdapter<JSONObject> {
        protected IconTitleItemAdapter() {
            super(null, null, 0);
        }

        @Override
        public void convert(RecyclerViewHolder h, JSONObject o) {
            try {
                // 0 and 8 are the values of View.VISIBLE and View.GONE. A missing or mistyped key
                // throws JSONException at that call, so the later setters for the row are skipped
                // and the error is logged.
                h.findView(R.id.divider).setVisibility(o.getBoolean("showDivider") ? 0 : 8);
                ((ImageView) h.findView(R.id.icon)).setImageResource(o.getInt("icon"));
                ((TextView) h.findView(R.id.title)).setText(o.getInt("title"));
            } catch (JSONException e) {
                LogX.e(e);
            }
        }
    }
}
