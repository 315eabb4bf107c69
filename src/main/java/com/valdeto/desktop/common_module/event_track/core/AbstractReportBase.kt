/*
 * Base for event reporters: it holds the extra values each event carries, a strategy picked from
 * the subclass's strategyType, and a check that drops repeat events by key. Common extras are read
 * on an IO thread by initExtraMap and merged into extraMap on Main. addExtra layers custom values
 * on top of them. isOneShot judges repeats by the mode in oneShotType, either in memory for the
 * process or per day in persistent storage.
 */
package com.valdeto.desktop.common_module.event_track.core

import android.content.Context
import android.os.Build
import com.valdeto.desktop.common_module.base_activity.MonitorActivityLifecycle
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.EventPostMan
import com.valdeto.desktop.common_module.event_track.strategy.AbstractStrategyBase
import com.valdeto.desktop.common_module.event_track.strategy.IReportStrategy
import com.valdeto.desktop.common_module.newstat.SessionStat
import com.valdeto.desktop.common_module.setting.readStringSetting
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.todesk.module_utils.BaseAppUtil
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

abstract class AbstractReportBase : IReportBase {
    val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val context: Context
    private val deviceId: String
    var oneShotType: OneShotType


    /**
     * Initializers run in declaration order, so this block runs before extraMap and commonExtras
     * below are set, and extraMap is then replaced by an empty map; the later merge on Main writes
     * into whichever map extraMap holds then.
     */
    init {
        EventPostMan.requireInstance()
        initExtraMap()
        context = BaseApplication.getInstance().applicationContext
        deviceId = context.resources.displayMetrics.densityDpi.toString()
        oneShotType = OneShotType.DEFAULT
    }

    open val strategy: AbstractStrategyBase = IReportStrategy.factory.getStrategy(strategyType)
    var extraMap: MutableMap<String, Any?> = mutableMapOf()
    // The values that every event carries, from the last initExtraMap; null until the first one.
    private var commonExtras: Map<String, Any?>? = null
    /**
     * These are the keys already fired in APP_LIFECYCLE mode, held only in memory, so they clear
     * when the process ends.
     */
    val oneShotRecords: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    val lifecycleToken: String = "1"
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Returns true when the event keyed by secondType should be dropped; in APP_LIFECYCLE and
     * ONE_DAY a false result also records the key, so the next call with it returns true.
     */
    fun isOneShot(secondType: String?): Boolean {
        // A null or empty key counts as already fired, so such events are dropped.
        if (secondType.isNullOrEmpty()) {
            LogX.debug("isOneShot", "data key can not be empty")
            return true
        }

        return when (oneShotType) {
            OneShotType.APP_LIFECYCLE -> {
                // putIfAbsent returns null only for the first caller with this key, so just one
                // call sees false, even across threads.
                oneShotRecords.putIfAbsent(secondType, lifecycleToken) != null
            }

            OneShotType.ONE_DAY -> {
                val trackName = "StatCache"
                val eventKetStamp = MmkvManager.getProcessor(name = trackName)
                    .getString("oneshot_$secondType","")
                // The dates are zero-padded year-month-day text, so string order matches calendar
                // order: a stamp from today drops the event, while one from an earlier day lets it
                // through and is overwritten.
                val date = dateFormat.format(Date())
                if (eventKetStamp  !="") {
                    if (date <= eventKetStamp) {
                        return true
                    }
                }

                MmkvManager.getProcessor(name = trackName)
                    .putString("oneshot_$secondType",date)
                false
            }

            else -> false
        }
    }

    /**
     * 所有event必带参数
     */
    fun initExtraMap() {
        // Custom extras are dropped at once and the last common values kept; network type and
        // settings are read off the main thread, then merged into the map on Main.
        extraMap = commonExtras.orEmpty().toMutableMap()
        @OptIn(DelicateCoroutinesApi::class)
        GlobalScope.launch(Dispatchers.IO) {
            val network = NetUtils.getNetworkType(true)
            val abflag = readStringSetting("abflag","")

            withContext(Dispatchers.Main) {
                val common = mutableMapOf<String, Any?>(
                    "dpi" to deviceId,
                    "onForeground" to MonitorActivityLifecycle.inForeground.toString(),
                    "system_version" to Build.VERSION.RELEASE,
                    "network" to network,
                    "controlledId" to UserPref.verifyCode,
                    "packageName" to BaseAppUtil.appContext.packageName
                )
                if (abflag.isNotEmpty()) {
                    common["abflag"] = abflag
                }
                val sessionApp = SessionStat.buildAppKey()
                if (sessionApp.isNotBlank()) {
                    common["sessionapp"] = sessionApp
                }
                val sessionBuz = SessionStat.buildBizKey()
                if (sessionBuz.isNotBlank()) {
                    common["sessionbuz"] = sessionBuz
                }
                // This is kept so the next initExtraMap seeds extraMap at once with these values.
                commonExtras = common
                // putAll overwrites any custom extra added under the same key before this merge
                // ran.
                extraMap.putAll(common)
            }
        }
    }

    /**
     * 添加自定义extra数据
     */
    open fun addExtra(key: String, value: Any?): AbstractReportBase {
        try {
            // The value is stored as its string form, so null becomes the text null.
            extraMap[key] = "$value"
        } catch (e: Exception) {

        }

        return this
    }

}
