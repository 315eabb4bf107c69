package com.valdeto.desktop.product_module

import center.Center
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductHelperTest {

    private fun product(ext: Int, status: Int, funcStatus: Int, bound: List<String> = emptyList()) =
        Center.Product.newBuilder()
            .setProdId(Center.ProductID.PROD_HIGH_PERF)
            .setProdSource(Center.ProductSource.PRD_SRC_BUY)
            .setProdStatus(status)
            .setProdExtInfo(ext)
            .addFunctions(
                Center.FunctionList.newBuilder()
                    .setFuncId(Center.FunctionID.FUNC_60hz)
                    .setFuncStatus(funcStatus)
                    .addDetail(Center.FunctionDetail.newBuilder().setFuncSourceValue(1).addAllBindDevices(bound))
            )
            .build()

    @Test
    fun withoutAPlanNothingIsOpen() {
        ProductHelper.setProductInfoFull(mutableListOf())
        assertFalse(ProductHelper.isProductAvailable(Center.ProductID.PROD_HIGH_PERF))
        assertFalse(ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_60hz, "123"))
    }

    @Test
    fun aConcurrentPluginOpensItsFunctionOnlyWhileBothAreOpen() {
        ProductHelper.setProductInfoFull(mutableListOf(product(ext = 0, status = 2, funcStatus = 2)))
        assertTrue(ProductHelper.isProductAvailable(Center.ProductID.PROD_HIGH_PERF))
        assertTrue(ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_60hz, "any"))

        ProductHelper.setProductInfoFull(mutableListOf(product(ext = 0, status = 1, funcStatus = 2)))
        assertFalse(ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_60hz, "any"))
    }

    @Test
    fun aControlledPluginOpensItsFunctionOnlyOnTheBoundDevice() {
        ProductHelper.setProductInfoFull(mutableListOf(product(ext = 1, status = 2, funcStatus = 2, bound = listOf("111"))))
        assertTrue(ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_60hz, "111"))
        assertFalse(ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_60hz, "222"))
    }
}
