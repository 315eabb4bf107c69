/*
 * Starts other activities from anywhere: opening a URL, returning to the home screen, jumping by
 * action string or URI, and opening the app's permission settings. Methods without a Context
 * parameter use the application instance and add FLAG_ACTIVITY_NEW_TASK, which a non-activity
 * context needs to start an activity. Failures become a toast in openUrl, a log line in
 * jumpToPage, and are ignored elsewhere.
 */
package com.valdeto.desktop.common_module.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hjq.permissions.XXPermissions;
import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.BaseApplication;

public class JumpUtil {

    /**
     *  使用浏览器或者其他app 打开指定url
     */
    public static void openUrl(String url) {
        Context context = BaseApplication.getInstance();

        try {
            Intent in = new Intent(Intent.ACTION_VIEW);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.setData(Uri.parse(url));
            context.startActivity(in);
        } catch (Exception e) {
            // Shown when no app handles the URL, for example an unknown scheme; the URL is
            // inserted into the message text.
            String message = context.getString(R.string.no_app_found_to_handle_this_url, url);
            ToastUtil.showBottomToast(message);
        }
    }

    /**
     * 回到桌面
     * @param context
     */
    public static void goToHome(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // Any failure to start the home activity is ignored.
            context.startActivity(intent);
        }catch (Exception e){
        }
    }

    /**
     * 跳转到指定页面
     */
    public static void jumpToPage(String action, String content) {
        try {
            Intent intent;
            // An empty action makes content the intent action itself, as in jumpToPage("",
            // "android.settings.SETTINGS"); any other action value opens content as a URI with
            // ACTION_VIEW, whatever that value is.
            if (TextUtils.isEmpty(action)) {
                intent = new Intent(content);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
            }
            // setFlags replaces all flags rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            LogX.error("JumpUtil 跳转页面报错=" + e.toString() + ",报错url=" + content);
        }


    }

    /**
     * 跳转到系统app权限设置页面
     * @param context
     */
    public static void openPermissionSettings(Context context) {
        try {
            // Delegates to XXPermissions, and any exception it throws is ignored.
            XXPermissions.startPermissionActivity(context);
        }catch (Exception e){
        }
    }


}
