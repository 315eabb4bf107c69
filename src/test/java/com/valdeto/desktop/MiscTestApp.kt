package com.valdeto.desktop

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.valdeto.desktop.common_module.mmkv.ProcessorConfig
import com.valdeto.desktop.common_module.utils.AppUtil
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.todesk.module_utils.BaseAppUtil
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the app's start does in its main process, and a route opened the way the app opens it. */
object MiscTestApp {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun start() {
        MmkvManager.init(app)
        MmkvManager.setConfig(ProcessorConfig.createProcessors(app))
        BaseAppUtil.initLifecycle(app)
        MyAutoSizeUtils.initAutoSize(app)
        AppUtil.initAppModel()
        ARouter.openDebug()
        ARouter.init(app)
    }

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Closes the screens this test opened (as the user leaving them would), then the router. */
    fun stop() {
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        opened.clear()
        ARouter.getInstance().destroy()
    }

    fun open(path: String, extras: Bundle = Bundle()): Activity {
        ARouter.getInstance().build(path).with(extras).navigation(app)
        // the route's start is posted to the main thread once its interceptors have run
        var intent: Intent? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            intent = shadowOf(app).nextStartedActivity ?: run { Thread.sleep(20); null }
            if (intent != null) break
        }
        return launch(intent!!)
    }

    /** Starts an intent's screen as Android would. */
    fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()
    }
}
