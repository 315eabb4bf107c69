/*
 * Shows the app's toasts in several styles and queues each one to the main thread through
 * mHandler. Top and center text toasts go through ToastUtils and share mLastText and mLastTime, so
 * the same text within mTimeInterval ms is dropped even when it is sent to the other position.
 * Icon and clickable toasts are XToast windows on an activity, and they are held in currentToast
 * so each new one cancels the last. Service-error helpers look up a "service_<code>" string
 * resource and fall back to the caller's text. Every display path except showViewToast and the
 * block toasts built on it returns early when MonitorActivityLifecycle.inForeground is false.
 */
package com.valdeto.desktop.common_module.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.hjq.toast.ToastUtils;
import com.hjq.xtoast.XToast;
import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.base_activity.BaseActivity;
import com.valdeto.desktop.common_module.base_activity.MonitorActivityLifecycle;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase;
import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class ToastUtil {
    /**
     * Text of the last toast shown by postToast or showCenterToastNow; both methods read and write
     * it, so a top toast suppresses the same centered text within the interval and the reverse.
     */
    public static CharSequence mLastText = "";
    /**
     * Time in milliseconds of the last toast actually shown; a dropped repeat does not update it.
     */
    public static long mLastTime = 0l;
    public static Handler mHandler = new Handler(Looper.getMainLooper());//解决 can't create handler inside thread that has not called looper.prepare() 异常
    /**
     * XToast on screen from showIconToast or showClickableToast; a dismiss callback clears it, and
     * a new toast cancels it before replacing it.
     */
    public static XToast currentToast;

    public static int mTimeInterval = 1000;//两次显示的toast如果文字一样的，小于这个事件，则不显示，大于等于这个时间，才允许显示


    //2秒
    public static int DURATION_MEDIUM = 2000;

    //3.5秒
    public static int DURATION_LONG = 3500;


    /**
     * Cancels only toasts shown through ToastUtils; an XToast held in currentToast is not touched
     * here.
     */
    public static void cancelToast() {
        ToastUtils.cancel();
    }

    /**
     * Returns its argument so it can be used inline; the dismiss callbacks pass null to mark that
     * no XToast is showing.
     */
    public static XToast setCurrentToast(XToast currentToast) {
        ToastUtil.currentToast = currentToast;
        return currentToast;
    }


    //顶部显示，正常样式
    public static void showToastRes(int textRes) {
        // getString runs on the caller's thread, so an unknown resource id throws there before
        // anything is posted.
        String text = BaseApplication.getInstance().getString(textRes);
        postToast(text);
    }


    public static void showToast(String text) {
        postToast(text);
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void show(int textRes) {
        showToastRes(textRes);
    }


    //顶部显示，相同内容在间隔时间内不重复显示
    public static void postToast(CharSequence text) {
        // Checked at call time, before posting; a toast asked for in the foreground still shows if
        // the app moves to the background before the runnable runs.
        if (!MonitorActivityLifecycle.inForeground) {
            LogX.info(" app is background not show toast");
            return;
        }
        // The duplicate check and the field updates run on the main thread.
        mHandler.post(() -> {
            long time = System.currentTimeMillis();
            LogX.info("ToastUtil login  time=" + time + ",mLastText=" + mLastText + ",mLastTime=" + mLastTime);
            // Null or different text always shows; with mTimeInterval 1000, "Saved" shown at
            // t=5000 is dropped at t=5600 (600 < 1000) and mLastTime stays 5000, then shown again
            // at t=6000 (1000 >= 1000).
            if (mLastText == null || !mLastText.equals(text)) {//内容不一样，可以正常显示
                // ToastUtils keeps one static view and gravity that showCenterToastNow also
                // changes, so both are set again before each show.
                ToastUtils.setView(R.layout.todesk_toast_new_top);
                ToastUtils.setGravity(Gravity.TOP, 0, 0);
                ToastUtils.show(text);
                mLastText = text;
                mLastTime = time;
            } else if (mLastText.equals(text) && (time - mLastTime >= mTimeInterval)) {//内容一样，但间隔大于等于mTimeInterval，允许显示
                ToastUtils.setView(R.layout.todesk_toast_new_top);
                ToastUtils.setGravity(Gravity.TOP, 0, 0);
                ToastUtils.show(text);
                mLastText = text;
                mLastTime = time;
            }
        });
    }


    //居中显示
    public static void showCenterToastRes(int textRes) {
        String text = BaseApplication.getInstance().getString(textRes);
        showCenterToast(text);
    }

    //居中显示
    public static void showCenterToast(String text) {
        showCenterToastNow(text);
    }


    public static void showCenterToastDefault(String messsage) {
        // Ends in showIconToast; because the gravity is not TOP, the text-only layout is used and
        // the icon id has no effect.
        showStyledToast(messsage, Toast.LENGTH_SHORT, Gravity.CENTER, false);
    }

    //底部显示
    public static void showBottomToastRes(int textRes) {
        String text = BaseApplication.getInstance().getString(textRes);
        showBottomToast(text);
    }

    //底部显示
    public static void showBottomToast(String message) {
        // Ends in showIconToast, which shows the text-only layout for 2000 ms, raised 50 dp from
        // the bottom.
        showStyledToast(message, Toast.LENGTH_LONG, Gravity.BOTTOM, false);
    }

    /**
     * 阻断式toast，居中显示
     */
    public static void showBlockToastRes(int textRes) {
        String text = BaseApplication.getInstance().getString(textRes);
        showBlockToast(text);
    }

    public static void showBlockToast(String text) {

        // A new centered view is built for each call and shown as a plain Toast on the main
        // thread.
        showBlockView(createBlockToastView(text));
    }

    @NotNull
    public static View createBlockToastView(String text) {
        // Inflated with the application context and no parent, so the root's layout params from
        // the XML are not applied.
        View viewRoot = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.block_toast, null);
        TextView textView = viewRoot.findViewById(R.id.text);
        textView.setText(text);
        return viewRoot;
    }


    public static void showServiceError(int errorCode, String errorString) {

        int resId = 0;
        // The package searched is chosen by which client type reports type 3; the name looked up
        // is "service_" plus the code, so code 404 looks up service_404.
        if (EnumClientType.Client_ToC.getType() == 3) {
            resId = BaseApplication.getInstance().getResources().getIdentifier("service_" + errorCode, "string", "belvitec.android.todesk");
        } else if (EnumClientType.Client_ToDeskIn.getType() == 3) {
            resId = BaseApplication.getInstance().getResources().getIdentifier("service_" + errorCode, "string", "com.valdeto.deskin");
        } else {
            resId = BaseApplication.getInstance().getResources().getIdentifier("service_" + errorCode, "string", "com.belvitec.todeskenter");
        }

        // getIdentifier returns 0 when no such resource exists, so a positive id means a message
        // for this code is defined.
        if (resId > 0) {
            // The message for 12202 takes one format argument, a version text that differs by
            // client type.
            if (errorCode == 12202) {
                if (EnumClientType.Client_ToDeskIn.getType() == 3) {
                    showErrorToast(BaseApplication.getInstance().getString(resId, "V2.9.0"));
                } else {
                    showErrorToast(BaseApplication.getInstance().getString(resId, "V4.6.2"));

                }
            } else {
                showErrorToast(BaseApplication.getInstance().getString(resId));
            }
        } else {
            // With no resource, the caller's text is shown with the code appended, so "Timeout"
            // and 404 give "Timeout(404)".
            showErrorToast(errorString + "(" + errorCode + ")");
        }

    }


    public static void showClickableToast(Activity activity, String tvMsg, String tvDetail, View.OnClickListener onIvDeleteClick) {

        if (!MonitorActivityLifecycle.inForeground) {
            LogX.info(" app is background not show toast");
            return;
        }

        // Only one XToast is kept, so any earlier one, icon or clickable, is closed first.
        if (null != currentToast) {
            currentToast.cancel();
        }
        // Shown for 1500 ms with animation style 0, attached to the given activity.
        XToast xToast = new XToast(activity)
                .setDuration(1500)
                .setAnimStyle(0)
                .setContentView(LayoutInflater.from(activity).inflate(R.layout.todesk_toast_click, null))
                .setText(R.id.tvMsg, tvMsg)
                .setText(R.id.tvDetail, tvDetail)
                .setOnClickListener(R.id.tvDetail, (toast, view) -> {
                    // The toast closes before the caller's listener runs; a null listener only
                    // closes it.
                    toast.cancel();
                    if (onIvDeleteClick != null) onIvDeleteClick.onClick(view);
                })
                .setOnToastLifecycle(new XToast.OnLifecycle() {
                    @Override
                    public void onDismiss(XToast<?> toast) {
                        // Clears the shared reference so a later call does not cancel a toast that
                        // is already gone.
                        setCurrentToast(null);
                    }
                });


        // Stored before show so that any later toast call can cancel it.
        currentToast = xToast;

        xToast.show();

    }

    /**
     * 居中显示服务端错误码对应的提示
     */
    public static void showServiceErrorOrFallback(int errorCode, String fallback) {
        int resId = 0;
        // Same lookup as showServiceError, but messages go to the centered text toast with its
        // duplicate check instead of the top error-icon toast.
        if (EnumClientType.Client_ToC.getType() == 3) {
            resId = BaseApplication.getInstance().getResources().getIdentifier("service_" + errorCode, "string", "belvitec.android.todesk");
        } else if (EnumClientType.Client_ToDeskIn.getType() == 3) {
            resId = BaseApplication.getInstance().getResources().getIdentifier("service_" + errorCode, "string", "com.valdeto.deskin");
        } else {
            resId = BaseApplication.getInstance().getResources().getIdentifier("service_" + errorCode, "string", "com.belvitec.todeskenter");
        }

        //服务端错误码对应的提示，如果没有，就用传入的错误提示
        if (resId > 0) {
            if (errorCode == 12202) {
                if (EnumClientType.Client_ToDeskIn.getType() == 3) {
                    showCenterText(BaseApplication.getInstance().getString(resId, "V2.9.0"));
                } else {
                    showCenterText(BaseApplication.getInstance().getString(resId, "V4.6.2"));

                }
            } else {
                showCenterText(BaseApplication.getInstance().getString(resId));
            }
        } else {
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the
            // unknown-error string.
            if (!TextUtils.isEmpty(fallback)) {//客户端写死的错误提示
                showCenterText(fallback);
            } else {//如果传过来的fallback为空，则使用“未知错误”
                showCenterToastResId(R.string.Alter_Message_Unknown);
            }
        }


    }


    //居中显示
    public static void showCenterText(String messsage) {
        showCenterToast(messsage);
    }


    public static void showCenterToastResId(int resId) {
        showCenterToastRes(resId);
    }


    public static void showErrorToastRes(int resId) {
        // Top XToast using the icon layout with the error icon, shown for 2000 ms.
        showIconToast(BaseApplication.getInstance().getString(resId), Gravity.TOP, R.drawable.toast_error);
    }

    public static void showErrorToast(String text) {
        showIconToast(text, Gravity.TOP, R.drawable.toast_error);
    }


    public static void showCopySuccessToast(int resId) {
        showIconToast(BaseApplication.getInstance().getString(resId), Gravity.TOP, R.drawable.copy_success_icon);
    }


    public static void showInfoToast(int resId) {
        showIconToast(BaseApplication.getInstance().getString(resId), Gravity.TOP, R.drawable.icon_info);
    }


    public static void reportServiceError(int resultCode) {
        // The unknown-error string is only the fallback text; the event is reported whether or not
        // a message resource was found.
        showServiceError(resultCode, BaseApplication.getInstance().getString(R.string.Alter_Message_Unknown));
        // Double-brace initialization: an anonymous HashMap subclass whose initializer puts the
        // code under "result".
        TechReporterBase.instance.reportEvent("error_tech", "1", new HashMap<String, Object>() {
            {
                put("result", resultCode);
            }
        });
    }


    public static void showBlockView(View view) {
        // Duration 0 equals Toast.LENGTH_SHORT.
        showViewToast(view,0);
    }


    public static void showViewToast(View view,int duration) {
        // Posted to the main looper, so it may be called from any thread; no foreground check is
        // made here.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(BaseApplication.getInstance());
                toast.setDuration(duration);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }



    /**
     * 根据位置来显示吐司提示
     *
     * @param msg      吐司内容
     * @param isCenter true居中显示；false底部显示
     */
    public static void showToastByPosition(String msg, boolean isCenter) {
        // Icon id 0 always selects the text-only layout, whether centered or at the bottom.
        showIconToast(msg, isCenter ? Gravity.CENTER : Gravity.BOTTOM, 0);
    }

    public static int toastOffsetDp = 68;


    public static void showIconToast(CharSequence msg, int gravity, @DrawableRes int iconRes) {
        if (!MonitorActivityLifecycle.inForeground) {
            LogX.info(" app is background not show toast");
            return;
        }

        // The whole body runs on the main thread, so currentToast is read and replaced only there.
        mHandler.post(() -> {
            // The previous XToast is cancelled even when this call returns below because no
            // activity is on top.
            if (currentToast != null) {
                currentToast.cancel();
                currentToast = null;
            }
            int toastOffset = 0;
            // Non-centered toasts are offset 50 dp from the edge their gravity sets: down from the
            // top, or up from the bottom.
            if (Gravity.CENTER != gravity) {
                toastOffset = ScreenUtil.dp2px(BaseAppUtil.getAppContext(), 50.0F);
            }
            // XToast needs an activity window; with no top activity, nothing is shown.
            Activity act = BaseActivity.getTopActivity2();
            if (act == null) {
                return;
            }
            try {
                // Only a TOP toast with a nonzero icon uses the icon layout; every other case uses
                // the text layout and ignores iconRes.
                if (Gravity.TOP == gravity && 0 != iconRes) {
                    currentToast = new XToast(act)
                            .setDuration(2000)
                            .setContentView(R.layout.todesk_toast_new)
                            .setAnimStyle(R.style.WindowAnimToastAplha)
                            .setText(android.R.id.message, msg)
                            .setImageDrawable(R.id.ivIcon, iconRes)
                            .setGravity(gravity)
                            .setYOffset(toastOffset)
                            .setOnToastLifecycle(new XToast.OnLifecycle() {
                                @Override
                                public void onDismiss(XToast<?> toast) {
                                    LogX.infoWithTag("xToast", "onDismiss");
                                    setCurrentToast(null);
                                }
                            });
                } else {
                    currentToast = new XToast(act)
                            .setDuration(2000)
                            .setContentView(R.layout.todesk_toast)
                            .setAnimStyle(R.style.WindowAnimToastAplha)
                            .setText(R.id.tvMsg, msg)
                            .setGravity(gravity)
                            .setYOffset(toastOffset)
                            .setOnToastLifecycle(new XToast.OnLifecycle() {
                                @Override
                                public void onDismiss(XToast<?> toast) {
                                    LogX.infoWithTag("xToast", "onDismiss");
                                    setCurrentToast(null);
                                }
                            });
                }

                // Exceptions from building or showing the window are caught below and dropped, so
                // callers never see a failure.
                if (null != currentToast) {
                    currentToast.show();
                }
            } catch (Exception e) {
                //显示失败时忽略
            }
        });
    }


    public static void showStyledToast(CharSequence msg, int duration, int gravity, boolean isError) {
        // The flag only picks the icon, and the icon only appears when gravity is TOP.
        if (isError) {
            showIconToast(msg, gravity, R.drawable.toast_error);
        } else {
            showIconToast(msg, gravity, R.drawable.copy_success_icon);
        }
    }


    public static void showCenterToastNow(CharSequence text) {
        if (!MonitorActivityLifecycle.inForeground) {
            LogX.infoWithTag("showTextDefaultCenter", " app is background not show toast");
            return;
        }

        mHandler.post(() -> {
            long time = System.currentTimeMillis();
            LogX.infoWithTag("showTextDefaultCenter", "ToastUtil login  time=" + time + ",mLastText=" + mLastText + ",mLastTime=" + mLastTime);
            // Same duplicate rule and shared fields as postToast, but with the centered layout and
            // gravity.
            if (mLastText == null || !mLastText.equals(text)) {//内容不一样，可以正常显示
                ToastUtils.setView(R.layout.todesk_toast_new_center);
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.show(text);
                mLastText = text;
                mLastTime = time;
            } else if (mLastText.equals(text) && (time - mLastTime >= mTimeInterval)) {//内容一样，但间隔大于等于mTimeInterval，允许显示
                ToastUtils.setView(R.layout.todesk_toast_new_center);
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.show(text);
                mLastText = text;
                mLastTime = time;
            }
        });
    }


}
