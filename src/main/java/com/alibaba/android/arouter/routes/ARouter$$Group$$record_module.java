/*
 * Puts the two "record_module" routes into the map passed in: LocalDeviceActivity as an ACTIVITY
 * and AccessibilityServiceImpl as a PROVIDER, each keyed by its path string.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valdeto.desktop.record_module.activity.LocalDeviceActivity;
import com.valdeto.desktop.record_module.service.AccessibilityServiceImpl;

import java.util.Map;

public class ARouter$$Group$$record_module implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/record_module/activity/localDevice", RouteMeta.build(RouteType.ACTIVITY, LocalDeviceActivity.class, "/record_module/activity/localdevice", "record_module", null, -1, Integer.MIN_VALUE));
    // The service path is already lowercase, so its key and stored path are the same; only the
    // activity key above differs in case from its stored path.
    atlas.put("/record_module/service/accessibility", RouteMeta.build(RouteType.PROVIDER, AccessibilityServiceImpl.class, "/record_module/service/accessibility", "record_module", null, -1, Integer.MIN_VALUE));
  }
}
