/*
 * Maps the IDeviceService interface name to DeviceServiceImpl. The stored path
 * "/device_module/service/deviceService" keeps its camelCase, so a lookup by that path must keep
 * the same case.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.valdeto.desktop.device_module.service.DeviceServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$device_module implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.valdeto.desktop.common_module.router.service.IDeviceService", RouteMeta.build(RouteType.PROVIDER, DeviceServiceImpl.class, "/device_module/service/deviceService", "device_module", null, -1, Integer.MIN_VALUE));
  }
}
