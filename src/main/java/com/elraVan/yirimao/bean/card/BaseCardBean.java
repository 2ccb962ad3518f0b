/*
 * Base class for card beans: it records which kind of card an instance is as an int in
 * cardIndexType, to be compared against the CARD_TYPE constants 1 to 8.
 */
package com.elraVan.yirimao.bean.card;

import com.elraVan.water.bean.BaseBean;

public class BaseCardBean extends BaseBean{
    /**
     * Starts at 0, which matches none of the constants until a setter or a direct write assigns
     * one.
     */
    public int cardIndexType;

    // 日历
    public static int CARD_TYPE_CALENDAR = 1;
    // 视频
    public static int CARD_TYPE_VIDEO = 2;
    // 商品
    public static int CARD_TYPE_PRODUCT = 3;
    // 动图
    public static int CARD_TYPE_GIF = 4;
    // 吐槽专区
    public static int CARD_TYPE_CAT_CIRCLE_CATEGORY = 5;
    // 选图福利
    public static int CARD_TYPE_CAT_PRIZE_WALLPAPER = 6;
    // 福利
    public static int CARD_TYPE_CAT_PRIZE_AWARD = 7;
    // 本周精选
    public static int CARD_TYPE_WEEKLY_SELECTION = 8;

    public void setCardIndexType(int cardIndexType) {
        this.cardIndexType = cardIndexType;
    }

    public int getCardIndexType() {
        return cardIndexType;
    }
}
