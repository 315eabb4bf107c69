/*
 * Adds two provider entries keyed by interface names in common_module.router.service, with
 * implementations from controlled_module. The map holds plain strings, not class references, so a
 * lookup must match each name exactly.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.valdeto.desktop.controlled_module.ControlledServiceImpl;
import com.valdeto.desktop.controlled_module.service.ValdetoInterRemote;

import java.util.Map;

public class ARouter$$Providers$$controlled_module implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key, not the class name, links interface and implementation. IControlledService maps to
    // ControlledServiceImpl, while the next entry maps IValdetoSdkService to ValdetoInterRemote.
    providers.put("com.valdeto.desktop.common_module.router.service.IControlledService", RouteMeta.build(RouteType.PROVIDER, ControlledServiceImpl.class, "/controlled_module/service/controlled", "controlled_module", null, -1, Integer.MIN_VALUE));
    // The stored path keeps the camelCase "valdetoRemoteService", so a lookup by path must use that
    // exact case.
    providers.put("com.valdeto.desktop.common_module.router.service.IValdetoSdkService", RouteMeta.build(RouteType.PROVIDER, ValdetoInterRemote.class, "/controlled_module/service/valdetoRemoteService", "controlled_module", null, -1, Integer.MIN_VALUE));
  }
}
