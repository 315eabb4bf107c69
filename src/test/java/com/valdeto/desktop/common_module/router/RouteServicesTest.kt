package com.valdeto.desktop.common_module.router

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.facade.template.IProviderGroup
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.router.service.IAirControlService
import com.valdeto.desktop.common_module.router.service.ICommonService
import com.valdeto.desktop.common_module.router.service.IControlAccessService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The services through which the modules call one another, as the app's route tables name them. */
@RunWith(RobolectricTestRunner::class)
class RouteServicesTest {

    private fun classes(pkg: String) =
        AppStart.RouteTableScan.getFileNameByPackageName(RuntimeEnvironment.getApplication(), pkg).map { Class.forName(it) }

    @Test
    fun everyServiceIsFoundByItsInterfaceAndItsPath() {
        val providers = HashMap<String, RouteMeta>()
        val routes = HashMap<String, RouteMeta>()
        for (table in classes("com.alibaba.android.arouter.routes")) {
            val instance = table.getDeclaredConstructor().newInstance()
            if (instance is IProviderGroup) instance.loadInto(providers)
            if (instance is IRouteGroup) instance.loadInto(routes)
        }
        for ((name, meta) in providers) {
            val service = Class.forName(name)
            assertTrue(name, service.isAssignableFrom(meta.destination))
            assertTrue(name, meta.destination.isInstance(ARouter.getInstance().navigation(service)))
        }
        val paths = routes.filterValues { it.type == RouteType.PROVIDER }
        assertEquals(providers.size, paths.size)
        for ((path, meta) in paths) {
            assertTrue(path, meta.destination.isInstance(RouteServiceManager.findProviderByPath(IProvider::class.java, path)))
        }
        // Of the service interfaces, only the two that declare nothing and that nothing asks for have no filler.
        val unfilled = classes("com.valdeto.desktop.common_module.router.service")
            .filter { it.isInterface && it != ICommonService::class.java && ICommonService::class.java.isAssignableFrom(it) }
            .filter { it.name !in providers }
        assertEquals(setOf(IAirControlService::class.java, IControlAccessService::class.java), unfilled.toSet())
    }
}
