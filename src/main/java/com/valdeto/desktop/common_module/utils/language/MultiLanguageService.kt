/*
 * Keeps the app language at Traditional Chinese or English and asks a remote peer to change its
 * pop-up language. init first creates and destroys a WebView, applies the locale, then re-applies
 * it on each configuration change. changeLanguage hands the lazily built response handler to
 * ProtoHelper.handleResponseAsync and sends a LanguageChangeReq with that same handler. The
 * handler claims message type -23, the same byte the request writes, passes itself to
 * handleResponseAsync on every reply, parses the ChangePopUpLanguage message, and posts its
 * non-empty notify-info list on the bus as on_remote_language_changed.
 */
package com.valdeto.desktop.common_module.utils.language

import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle
import android.webkit.WebView
import center.Center
import com.blankj.utilcode.util.LanguageUtils
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.io.Serializable
import java.util.Locale

/**
 * description : 多语言工具类
 *
 */
object MultiLanguageService {
    const val TAG = "MultiLanguageService"

    val locales = mutableListOf(Locale.ENGLISH, Locale.TRADITIONAL_CHINESE)

    fun isChinese(locale: Locale?): Boolean {
        // Compares only the language code, so any zh locale counts; a null locale gives false.
        return locale?.language.equals("zh", false)
    }

    fun init(application: Application) {
        // 预先创建并销毁一次 WebView
        WebView(application).destroy()
        val fallbackLocale = LanguageUtils.getSystemLanguage()
        val appliedLocale = LanguageUtils.getAppliedLanguage()
        // An applied language takes precedence over the system one, and every non-Chinese choice
        // maps to English.
        LanguageUtils.applyLanguage(if (isChinese(appliedLocale ?: fallbackLocale)) Locale.TRADITIONAL_CHINESE else Locale.ENGLISH)
        application.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                // Re-applies the applied language to the app context after each configuration
                // change.
                LanguageUtils.updateAppContextLanguage(LanguageUtils.getAppliedLanguage(), null)
            }

            override fun onLowMemory() {}
        })
    }

    private fun getLanguageResult(): ICenterResp {
        return languageResult.value
    }

    val languageResult = lazy {
        object : ICenterResp() {
            override fun getType(): Byte {
                return (-23).toByte()
            }

            override fun onResp(res: CenterRes?) {
                ProtoHelper.getInstance().handleResponseAsync(this)
                if (res == null) {
                    LogX.errorWithTag(TAG, "languageResult, no result")
                    return
                }
                val resBean = Center.ChangePopUpLanguage.parseFrom(res.data)
                LogX.infoWithTag(TAG, "languageResult, locale=${resBean?.locale}")
                // A null resBean or list, or an empty list, posts nothing.
                if (resBean?.funcNotifyInfoList?.isEmpty() == false) {
                    val bus: IBus = BusProvider.getBus()
                    val bundle = Bundle()
                    bundle.putSerializable("func_notify_info", resBean.funcNotifyInfoList as Serializable)
                    bus.post("on_remote_language_changed", bundle)
                }
            }
        }
    }

    fun changeLanguage(locale: String) {
        LogX.infoWithTag(TAG, "changeLanguage, locale=${locale}")
        ProtoHelper.getInstance().handleResponseAsync(getLanguageResult())

        val languageReq = LanguageChangeReq(locale)
        ProtoHelper.getInstance().sendAsync(languageReq, getLanguageResult())
    }
}
