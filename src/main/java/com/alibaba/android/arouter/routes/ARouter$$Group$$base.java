/*
 * Adds the "/base/MainTainTip" route, which opens MainTainTipActivity, to the route table the
 * router passes into loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elraVan.yirimao.base.MainTainTipActivity;

import java.util.Map;

public class ARouter$$Group$$base implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its camel case, while the path and group stored in the RouteMeta are
    // lowercase.
    atlas.put("/base/MainTainTip", RouteMeta.build(RouteType.ACTIVITY, MainTainTipActivity.class, "/base/maintaintip", "base", null, -1, Integer.MIN_VALUE));
  }
}
