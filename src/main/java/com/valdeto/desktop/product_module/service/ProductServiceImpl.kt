/*
 * Routes the router-registered IProductService calls to two singletons and keeps no state of its
 * own. Refreshing and clearing register and unregister ProductProtoConfig's response handlers, so
 * a clear undoes a refresh; the other members pass through to ProductHelper.
 */
package com.valdeto.desktop.product_module.service

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.router.service.IProductService
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.config.ProductProtoConfig

@Route(path = "/product_module/service/product")
class ProductServiceImpl() : IProductService {

    override fun refreshProducts() {
        ProductProtoConfig.instance.registerRespHandlers()
    }
    override fun clearProductCache() {
        ProductProtoConfig.instance.unregisterRespHandlers()
    }

    override fun setProductType(type: Int) {
       ProductHelper.instance.setAndroidReplaceNum(type)
    }

    override fun getVipLevel(): Int {
        return ProductHelper.instance.getAccountVipLevel()
    }

    override fun getProductStatus(): Int {
        // The status value returned here is ProductHelper's multi-channel size.
        return ProductHelper.instance.getMultiChannelSize()
    }

}
