/*
 * Maps two provider interface names to their implementations, so a service can be found by its
 * interface name as well as by its path. Each key is the fully qualified interface name written as
 * a string, so nothing ties it to the interface. Renaming or moving ICameraClientService or
 * ICameraHostService leaves these keys stale.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.valdeto.desktop.camera_module.client.service.CameraClientServiceImpl;
import com.valdeto.desktop.camera_module.host.service.CameraHostServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$camera_module implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.valdeto.desktop.common_module.router.service.ICameraClientService", RouteMeta.build(RouteType.PROVIDER, CameraClientServiceImpl.class, "/camera_module/service/client", "camera_module", null, -1, Integer.MIN_VALUE));
    providers.put("com.valdeto.desktop.common_module.router.service.ICameraHostService", RouteMeta.build(RouteType.PROVIDER, CameraHostServiceImpl.class, "/camera_module/service/host", "camera_module", null, -1, Integer.MIN_VALUE));
  }
}
