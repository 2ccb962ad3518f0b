/*
 * Maps each route group name to the class that loads that group's routes into the router's table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("base", ARouter$$Group$$base.class);
    // This key keeps the camel-case "catPrize", although that group's RouteMeta entries record
    // "catprize".
    routes.put("catPrize", ARouter$$Group$$catPrize.class);
    routes.put("user", ARouter$$Group$$user.class);
  }
}
