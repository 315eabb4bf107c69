/*
 * Fills the "xpush_module" group with two activity routes and one PROVIDER route, all from the
 * belvitec.android.xpush package.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import belvitec.android.xpush.activity.HotAdvertsActivity;
import belvitec.android.xpush.activity.StationMessageActivity;
import belvitec.android.xpush.service.XPushServiceImpl;

public class ARouter$$Group$$xpush_module implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/xpush_module/activity/hotAdverts", RouteMeta.build(RouteType.ACTIVITY, HotAdvertsActivity.class, "/xpush_module/activity/hotadverts", "xpush_module", null, -1, Integer.MIN_VALUE));
    atlas.put("/xpush_module/activity/stationMessage", RouteMeta.build(RouteType.ACTIVITY, StationMessageActivity.class, "/xpush_module/activity/stationmessage", "xpush_module", null, -1, Integer.MIN_VALUE));
    // This key and the activity key above both end in "stationMessage", but the "service" and
    // "activity" segments keep them apart, so neither put replaces the other. Both keep camelCase,
    // while their stored paths are lowercase.
    atlas.put("/xpush_module/service/stationMessage", RouteMeta.build(RouteType.PROVIDER, XPushServiceImpl.class, "/xpush_module/service/stationmessage", "xpush_module", null, -1, Integer.MIN_VALUE));
  }
}
