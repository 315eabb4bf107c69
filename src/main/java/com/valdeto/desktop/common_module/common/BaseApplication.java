/*
 * Application subclass that sets up shared app state at process start. attachBaseContext installs
 * MultiDex, then onCreate stores the instance in INSTANCE before calling initApp, so getInstance
 * and getStr only work after onCreate. initApp starts the language service in every process.
 * Storage, lifecycle tracking, the default SmartRefreshLayout header and footer, and session
 * keep-alive are set up only when ProcessUtil reports the main process.
 */
package com.valdeto.desktop.common_module.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.valdeto.desktop.common_module.common.keepalive.KeepAliveService;
import com.valdeto.desktop.common_module.mmkv.ProcessorConfig;
import com.valdeto.desktop.common_module.utils.ProcessUtil;
import com.valdeto.desktop.common_module.utils.language.MultiLanguageService;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.desktop.common_module.base_activity.MonitorActivityLifecycle;
import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.text.SimpleDateFormat;

public class BaseApplication extends Application {

    private static String TAG = "BaseApplication";
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    private static Application INSTANCE;
    public static Activity mActivity;

    /**
     * Both design sizes have the same 9:16 ratio: 360/640 and 405/720 are both 0.5625.
     */
    public static final int DESIGN_WIDTH = 360;
    public static final int DESIGN_HEIGHT = 640;
    public static final int PAD_DESIGN_WIDTH = 405;
    public static final int PAD_DESIGN_HEIGHT = 720;

    public static int INIT_WIDTH;
    public static int INIT_HEIGHT;
    public static int INIT_NAVI_HEIGHT;
    public static boolean IsScreenPortrait=true;
    public static boolean isPad;


    public static Application getInstance() {
        return INSTANCE;
    }

    /**
     * Resolves a string resource through the stored instance; before onCreate sets INSTANCE,
     * getInstance returns null and this call throws.
     */
    public static String getStr(int strRes) {
       return getInstance().getString(strRes);
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    public void initApp(){
        MultiLanguageService.INSTANCE.init(INSTANCE);
        // Secondary processes skip this block, so MMKV, lifecycle monitors and refresh defaults
        // exist only in the main process.
        if (ProcessUtil.isMainProcess(INSTANCE)){
            BaseAppUtil.setAppBackground(false);
            // MMKV must be initialised before setConfig passes it the processors.
            MmkvManager.init(INSTANCE);
            MmkvManager.setConfig(ProcessorConfig.INSTANCE.createProcessors(INSTANCE));
            BaseAppUtil.initLifecycle(getInstance());
            registerActivityLifecycleCallbacks(new MonitorActivityLifecycle());
            initSmartRefreshLayout();
            KeepAliveService.listenForSessions(INSTANCE);
        }
    }

    public void initSmartRefreshLayout() {
        // The creators are static defaults, so they apply to every SmartRefreshLayout built after
        // this call.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // 当前客户端类型为 3
                if (EnumClientType.Client_ToC.getType() == 3 || EnumClientType.Client_ToDeskIn.getType() == 3) {
                    // The primary colours are set only when either client enum reports type 3;
                    // otherwise the layout keeps its own colours.
                    layout.setPrimaryColorsId(android.R.color.transparent, android.R.color.white);
                }
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Every default footer uses a title text size of 20.
                return new ClassicsFooter(context).setTextSizeTitle(20.0F);
            }
        });
    }


    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;

        initApp();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
    }
}
