/*
 * Adds one PROVIDER route to the "ui_common_module" group, pointing at RemotePageServiceImpl from
 * the host_module package. The group string, not the package, places it here, and "remote" is only
 * a path segment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valdeto.desktop.host_module.service.RemotePageServiceImpl;

import java.util.Map;

public class ARouter$$Group$$ui_common_module implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/ui_common_module/remote/service", RouteMeta.build(RouteType.PROVIDER, RemotePageServiceImpl.class, "/ui_common_module/remote/service", "ui_common_module", null, -1, Integer.MIN_VALUE));
  }
}
