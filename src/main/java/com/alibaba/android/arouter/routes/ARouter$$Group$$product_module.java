/*
 * Fills the "product_module" group with two routes: PayFromDeviceActivity as an ACTIVITY and
 * ProductServiceImpl as a PROVIDER. Screens and service implementations share one table and are
 * told apart only by RouteType.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valdeto.desktop.product_module.activity.PayFromDeviceActivity;
import com.valdeto.desktop.product_module.service.ProductServiceImpl;

import java.util.Map;

public class ARouter$$Group$$product_module implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps camelCase "payFromDevice" while the stored path is lowercase.
    atlas.put("/product_module/activity/payFromDevice", RouteMeta.build(RouteType.ACTIVITY, PayFromDeviceActivity.class, "/product_module/activity/payfromdevice", "product_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/product_module/service/product", RouteMeta.build(RouteType.PROVIDER, ProductServiceImpl.class, "/product_module/service/product", "product_module", null, -1, Integer.MIN_VALUE));
  }
}
