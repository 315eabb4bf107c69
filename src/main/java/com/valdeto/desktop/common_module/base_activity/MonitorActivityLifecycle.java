/*
 * Reacts to the whole app moving to the foreground or background, and logs each activity's create,
 * resume, pause and destroy. Moving to the foreground restarts the bridge server and may trigger a
 * login-state check. Moving to the background starts the server and closes logging, but only once
 * the protocol is agreed. Both transitions update the static inForeground flag and post a bus
 * event. Each resume is also passed to the listener held by TopActivityManager.
 */
package com.valdeto.desktop.common_module.base_activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdeto.desktop.common_module.bridge.CenterBridge;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager;
import com.valdeto.desktop.common_module.router.RouteServiceManager;
import com.valdeto.desktop.common_module.router.service.ILoginService;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.todesk.module_utils.EmptyActivityLifecycleCallbacks;

import java.util.Locale;

public class MonitorActivityLifecycle extends EmptyActivityLifecycleCallbacks
{

    private static final String TAG = "ActivityMonitor";
    /**
     * Static, so other code can read whether the app is currently visible; only the two transition
     * callbacks change it.
     */
    public static boolean inForeground = false;

    @Override
    public void onEnterForeground()
    {
        super.onEnterForeground();
        inForeground = true;

        CenterBridge.INSTANCE.restartServer();

        ILoginService service = RouteServiceManager.getService(ILoginService.class, "/login_module/service/loginService");
        // The login check runs only when the service is found under that route and the user is not
        // subscribed.
        if (service != null && !UserPref.isSubscribed())
        {
            LogX.infoWithTag(TAG, "onEnterForeground processAutoLogin");
            service.checkLoginState();
        }
        LogX.infoWithTag(TAG, "onEnterForeground");

        BusProvider.getInstance().post("bus_app_enter_foreground", null);
    }

    @Override
    public void onEnterBackground()
    {
        super.onEnterBackground();
        inForeground = false;

        // Starting the server, cancelling toasts and closing the log happen only after the
        // protocol is agreed; the background message is logged before LogX.close() is called.
        if (UserPref.isAgreeProtocol())
        {
            CenterBridge.INSTANCE.startServer();
            ToastUtil.cancelToast();
            LogX.infoWithTag(TAG, "onEnterBackground");
            LogX.close();
        }
        // Dialog dismissal and the bus event happen on every background transition, whether or not
        // the protocol is agreed.
        PresetDialogManager.getInstance().dismissDlg();
        BusProvider.getInstance().post("bus_app_enter_background", null);

    }

    @Override
    public void onCreate(@NonNull Activity activity, @Nullable Bundle savedInstanceState)
    {
        super.onCreate(activity, savedInstanceState);
        logActivityEvent(activity, "onCreate");
    }

    @Override
    public void onDestroy(@NonNull Activity activity)
    {
        super.onDestroy(activity);
        logActivityEvent(activity, "onDestroyed");
    }

    @Override
    public void onPause(@NonNull Activity activity)
    {
        super.onPause(activity);
        logActivityEvent(activity, "onPaused");
    }

    @Override
    public void onResume(@NonNull Activity activity)
    {
        super.onResume(activity);
        logActivityEvent(activity, "onResumed");

        // Hands each resumed activity to the listener registered on TopActivityManager, if one is
        // set.
        if(TopActivityManager.getInstance().getListener()!=null)
        {
            TopActivityManager.getInstance().getListener().onTopActivityChanged(activity);
        }
    }


    /**
     * Prefixes the activity's string form to the message, which is formatted from text as a
     * pattern with args under Locale.US. A null activity logs nothing.
     */
    public final void logActivityEvent(@Nullable Activity activity, @NonNull String text, @Nullable Object... args)
    {
        if (activity == null)
        {
            return;
        }
        LogX.infoWithTag(TAG, activity + " -> " + String.format(Locale.US, text, args));
    }
}
