/*
 * Registers DebugPanelServiceImpl under the IDebugPanelService interface name, with the camelCase
 * path "/debug_module/service/panelService". The key is a plain string, so renaming that interface
 * means changing this key as well.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.valdeto.desktop.debug_module.service.DebugPanelServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$debug_module implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.valdeto.desktop.common_module.router.service.IDebugPanelService", RouteMeta.build(RouteType.PROVIDER, DebugPanelServiceImpl.class, "/debug_module/service/panelService", "debug_module", null, -1, Integer.MIN_VALUE));
  }
}
