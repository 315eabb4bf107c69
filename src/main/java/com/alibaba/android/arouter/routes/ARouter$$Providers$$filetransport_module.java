/*
 * Maps the IFileTransportService interface name to FileTransportServiceImpl. The stored path keeps
 * "filetransportService" with a lowercase t in "transport", so a lookup by path must copy that
 * exact spelling.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.valdeto.desktop.filetransport_module.service.FileTransportServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$filetransport_module implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.valdeto.desktop.common_module.router.service.IFileTransportService", RouteMeta.build(RouteType.PROVIDER, FileTransportServiceImpl.class, "/filetransport_module/service/filetransportService", "filetransport_module", null, -1, Integer.MIN_VALUE));
  }
}
