/*
 * Registers three PROVIDER routes in the "ui_custom_module" group, one per service implementation,
 * each keyed by a path under /ui_custom_module/service/. Every key is already lowercase, so a
 * lookup works with the same string that each RouteMeta reports as its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valdeto.desktop.ui_custom_module.service.ControlledUIServiceImpl;
import com.valdeto.desktop.ui_custom_module.service.VoipServiceImpl;
import com.valdeto.desktop.ui_custom_module.service.WhiteboardServiceImpl;

import java.util.Map;

public class ARouter$$Group$$ui_custom_module implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/ui_custom_module/service/controlledui", RouteMeta.build(RouteType.PROVIDER, ControlledUIServiceImpl.class, "/ui_custom_module/service/controlledui", "ui_custom_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/ui_custom_module/service/voip", RouteMeta.build(RouteType.PROVIDER, VoipServiceImpl.class, "/ui_custom_module/service/voip", "ui_custom_module", null, -1, Integer.MIN_VALUE));
    // The three keys are distinct, so no put replaces another and the order of the calls does not
    // matter.
    atlas.put("/ui_custom_module/service/whiteboard", RouteMeta.build(RouteType.PROVIDER, WhiteboardServiceImpl.class, "/ui_custom_module/service/whiteboard", "ui_custom_module", null, -1, Integer.MIN_VALUE));
  }
}
