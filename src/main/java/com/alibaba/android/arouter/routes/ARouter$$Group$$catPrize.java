/*
 * Registers the three catPrize activity routes into the route table passed to loadInto, each keyed
 * by its mixed-case path. The table is shared with other groups, and put replaces any entry with
 * an equal key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeContributionAwardActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeContributionWallpaperActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeListActivity;

import java.util.Map;

public class ARouter$$Group$$catPrize implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each RouteMeta stores a lowercased copy of its key as the path and "catprize" as the group,
    // with a null parameter type map.
    atlas.put("/catPrize/catPrizeList", RouteMeta.build(RouteType.ACTIVITY, CatPrizeListActivity.class, "/catprize/catprizelist", "catprize", null, -1, Integer.MIN_VALUE));
    atlas.put("/catPrize/contributionAward", RouteMeta.build(RouteType.ACTIVITY, CatPrizeContributionAwardActivity.class, "/catprize/contributionaward", "catprize", null, -1, Integer.MIN_VALUE));
    atlas.put("/catPrize/contributionWallpaper", RouteMeta.build(RouteType.ACTIVITY, CatPrizeContributionWallpaperActivity.class, "/catprize/contributionwallpaper", "catprize", null, -1, Integer.MIN_VALUE));
  }
}
