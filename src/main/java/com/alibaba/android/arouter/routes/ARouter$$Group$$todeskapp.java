package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valdeto.deskin.activity.GuideNewActivity;
import com.valdeto.deskin.activity.MainActivity;

import java.util.Map;

/**
 * Route table for the "todeskapp" group. The activities come from the com.valdeto.deskin package,
 * but the group string decides where they are registered.
 */
public class ARouter$$Group$$todeskapp implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/todeskapp/activity/guide", RouteMeta.build(RouteType.ACTIVITY, GuideNewActivity.class, "/todeskapp/activity/guide", "todeskapp", null, -1, Integer.MIN_VALUE));
    // The key equals the stored path because both are lowercase.
    atlas.put("/todeskapp/activity/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/todeskapp/activity/main", "todeskapp", null, -1, Integer.MIN_VALUE));
  }
}
