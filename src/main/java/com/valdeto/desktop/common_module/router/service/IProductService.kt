/*
 * Declares a product service whose status, type and VIP level all pass as bare Ints; callers can
 * refresh the products or clear the cached ones between reads.
 */
package com.valdeto.desktop.common_module.router.service

interface IProductService : ICommonService {
    /**
     * 获取商品状态
     */
    fun getProductStatus(): Int

    // 刷新商品
    fun refreshProducts()

    /**
     * 指定商品类型
     */
    fun setProductType(productType: Int)

    /**
     * 清除商品缓存
     */
    fun clearProductCache()

    /**
     * 目前这个接口只用于setting获取vip等级的，这里是为了兼容setting那边vip等级，在新的商品体系是没有vip等级这个概念的， 后续可能移除该接口
     */
    @Deprecated("目前这个接口只用于setting获取vip等级的，这里是为了兼容setting那边vip等级，在新的商品体系是没有vip等级这个概念的， 后续可能移除该接口")
    fun getVipLevel(): Int
}
