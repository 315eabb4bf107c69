/*
 * Looks up ARouter IProvider services, either by class or by a registered path. Both lookups catch
 * any exception, print its stack trace and return null, so callers must handle a null result
 * instead of a failure.
 */
package com.valdeto.desktop.common_module.router

import android.text.TextUtils
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter

object RouteServiceManager {
    @JvmField
    val tag = "RouteServiceManager"

    @JvmStatic
    fun <T : IProvider?> findProvider(c: Class<T>?): T? {
        var ret: T?
        try {
            ret = ARouter.getInstance().navigation(c)
        } catch (e: Exception) {
            e.printStackTrace()
            ret = null
        }
        return ret
    }

    @JvmStatic
    fun <T : IProvider> findProviderByPath(c: Class<T>?, path: String?): T? {
        // A null or empty path returns null without asking ARouter.
        if (TextUtils.isEmpty(path)) {
            return null
        }
        var ret: T?
        try {
            // navigation() returns an Object; one that is not an IProvider throws
            // ClassCastException, which the catch turns into null.
            ret = ARouter.getInstance().build(path).navigation() as IProvider as T
        } catch (e: Exception) {
            e.printStackTrace()
            ret = null
        }
        return ret
    }

    /**
     * A path finds the provider registered there, no path the one registered for the class.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : IProvider> getService(c: Class<T>, path: String? = null): T? {
        return if (path == null) findProvider(c) else findProviderByPath(c, path)
    }
}
