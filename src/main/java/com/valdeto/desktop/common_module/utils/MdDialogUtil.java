/*
 * Builds two-button confirmation dialogs. showDeleteDialog uses the delete theme with fixed delete
 * and cancel labels, and showConfirmDialog takes the labels from the caller. Both wrap the
 * callbacks in DetachClickListener, leave out a blank message, and add the bold custom title only
 * when a title is given. Both make the dialog ignore back presses and outside taps, and set its
 * width to 280 dp after show. Both return without doing anything when the activity is null.
 */
package com.valdeto.desktop.common_module.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valdeto.desktop.common_module.R;
import android.content.DialogInterface;

/**
 * 二次确认框
 */
public class MdDialogUtil {

    /**
     * onPositive runs for the positive button and onNegative for the negative one; a null callback
     * is allowed, and the tap then does nothing else.
     */
    public interface CustomDialogInterface {
        void onPositive();

        void onNegative();
    }


    /**
     * Text is 16 sp, fake bold and black, with 22 dp left and 20 dp top padding and none on the
     * right or bottom.
     */
    public static TextView createTitleView(Context context,String title) {
        TextView title_view = new TextView(context);
        title_view.setText(title);
        //设置标题样式
        title_view.setTextSize(16);
        title_view.getPaint().setFakeBoldText(true);
        title_view.setTextColor(Color.BLACK);
        title_view.setPadding(ScreenUtil.dp2px(context,22),ScreenUtil.dp2px(context,20),0,0);
        return title_view;
    }



    public static void showDeleteDialog(Activity mContext, String title, String message, CustomDialogInterface customDialogCallback ) {
        if (null==mContext){
            return;
        }

        // The lambdas are wrapped in DetachClickListener, whose bindDetachListener is later called
        // with the dialog on SDK 18 and up.
        DetachClickListener btnYesListener = new DetachClickListener((dialog, which) -> {
            if (null != customDialogCallback) {
                customDialogCallback.onPositive();
            }
        });
        DetachClickListener btnNoListener = new DetachClickListener((dialog, which) -> {
            if (null != customDialogCallback) {
                customDialogCallback.onNegative();
            }
        });


        String showMsg = message;
        // A null or whitespace-only message becomes null, so the dialog shows no message text.
        if (showMsg == null || showMsg.trim().equals("")) {
            showMsg = null;
        }

        TextView title_view = null;
        // With no title, the custom title stays null and the dialog has no title view.
        if(!TextUtils.isEmpty(title)){
            title_view = createTitleView(mContext,title);
        }

        Dialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDelDialogTheme)
                    .setMessage(showMsg)
                    .setCustomTitle(title_view)
                    .setPositiveButton(mContext.getString(R.string.remote_delete_item), btnYesListener)
                    .setNegativeButton(mContext.getString(R.string.General_Button_Cancel), btnNoListener)
                    .create();

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_r6_fafafa_stoker_white);
        // With both flags off, back presses and outside taps do not close the dialog, so it closes
        // through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (Build.VERSION.SDK_INT >= 18) {
            btnNoListener.bindDetachListener(dialog);
            btnYesListener.bindDetachListener(dialog);
        }


        dialog.show();
        // The width is applied after show, once the window is set up; 280 dp is 840 px at density
        // 3.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ScreenUtil.dp2px(mContext,280);
        dialog.getWindow().setAttributes(layoutParams);
    }

    public static void showConfirmDialog(Activity mContext, String title, String message, CharSequence btnTextNegative, CharSequence btnTextPositive, CustomDialogInterface customDialogCallback ) {
        if (null==mContext){
            return;
        }

        DetachClickListener btnYesListener = new DetachClickListener((dialog, which) -> {
            if (null != customDialogCallback) {
                customDialogCallback.onPositive();
            }
        });
        DetachClickListener btnNoListener = new DetachClickListener((dialog, which) -> {
            if (null != customDialogCallback) {
                customDialogCallback.onNegative();
            }
        });


        String showMsg = message;
        if (showMsg == null || showMsg.trim().equals("")) {
            showMsg = null;
        }

        TextView title_view = null;
        if(!TextUtils.isEmpty(title)){
            title_view = createTitleView(mContext,title);
        }

        Dialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme)
                    .setMessage(showMsg)
                    .setCustomTitle(title_view)
                    .setPositiveButton(btnTextPositive, btnYesListener)
                    .setNegativeButton(btnTextNegative, btnNoListener)
                    .create();

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_r6_fafafa_stoker_white);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Only the confirm dialog calls ScreenUtil.adjustDialog, and it does so before show and
        // before the width is forced.
        ScreenUtil.adjustDialog(dialog);
        if (Build.VERSION.SDK_INT >= 18) {
            btnNoListener.bindDetachListener(dialog);
            btnYesListener.bindDetachListener(dialog);
        }


        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ScreenUtil.dp2px(mContext,280);
        dialog.getWindow().setAttributes(layoutParams);

    }

    public interface IOnUserExpire{

    }


    public interface InputableDialogInterface {

    }

    public interface ErrorInterface {

    }

    /**
     * Dialog.cancel works even on a dialog made non-cancelable, because that flag only affects
     * back presses and outside taps.
     */
    public static class CancelClickListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
        }
    }
}
