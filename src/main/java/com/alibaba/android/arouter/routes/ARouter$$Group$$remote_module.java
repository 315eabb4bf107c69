/*
 * Registers five activity routes under the "remote_module" group, though every destination class
 * comes from the com.valdeto.desktop.host_module package. The group string and the first path
 * segment, both "remote_module", decide where the router files them; the package plays no part.
 * Each call only writes entries into the map it is given.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valdeto.desktop.host_module.activity.RemoteActivity;
import com.valdeto.desktop.host_module.activity.ToolbarBandSettingActivity;
import com.valdeto.desktop.host_module.activity.ToolbarDecodeSettingActivity;
import com.valdeto.desktop.host_module.activity.ToolbarImageQualityActivity;
import com.valdeto.desktop.host_module.activity.ToolbarScreenMoreSettingActivity;

import java.util.Map;

public class ARouter$$Group$$remote_module implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This key is already lowercase, so it matches its stored path. The four toolbar keys below
    // keep camelCase and differ from their lowercase stored paths.
    atlas.put("/remote_module/activity/remote", RouteMeta.build(RouteType.ACTIVITY, RemoteActivity.class, "/remote_module/activity/remote", "remote_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/remote_module/activity/toolbarBandSetting", RouteMeta.build(RouteType.ACTIVITY, ToolbarBandSettingActivity.class, "/remote_module/activity/toolbarbandsetting", "remote_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/remote_module/activity/toolbarDecodeSetting", RouteMeta.build(RouteType.ACTIVITY, ToolbarDecodeSettingActivity.class, "/remote_module/activity/toolbardecodesetting", "remote_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/remote_module/activity/toolbarImageQuality", RouteMeta.build(RouteType.ACTIVITY, ToolbarImageQualityActivity.class, "/remote_module/activity/toolbarimagequality", "remote_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/remote_module/activity/toolbarScreenMoreSetting", RouteMeta.build(RouteType.ACTIVITY, ToolbarScreenMoreSettingActivity.class, "/remote_module/activity/toolbarscreenmoresetting", "remote_module", null, -1, Integer.MIN_VALUE));
  }
}
