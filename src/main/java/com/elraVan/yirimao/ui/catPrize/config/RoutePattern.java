/*
 * Holds the route path strings for the cat prize screens as constants, so navigation code and
 * route targets share one definition.
 */
package com.elraVan.yirimao.ui.catPrize.config;

public class RoutePattern {

    /**
     * catPrize模块相关
     */
    public static final String ROUTE_CAT_PRIZE = "/catPrize/catPrizeList";
    public static final String ROUTE_CAT_PRIZE_COMMENT = "/catPrize/commentList";
    public static final String ROUTE_CAT_PRIZE_CONTRIBUTION_WALLPAPER = "/catPrize/contributionWallpaper";
    public static final String ROUTE_CAT_PRIZE_CONTRIBUTION_AWARD = "/catPrize/contributionAward";
}
