/*
 * Holds a card submission and its status as public fields, each returned unchanged by a getter.
 * The card category is a nested CardCategoryBean rather than an id. Fields for image, video,
 * product link, solar-term date and contacts sit side by side. Which of them carry data is not
 * decided here.
 */
package com.elraVan.yirimao.bean.contributiion;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.bean.card.CardCategoryBean;

/**
 * 卡片投稿数据实体类
 */
public class ContributionCardBean extends BaseBean {
    /**
     * A whole CardCategoryBean object, so callers read the category's own fields from it.
     */
    public CardCategoryBean cardCategory; //投稿的卡片种类
    public String title; //标题
    public String overview; //描述
    public String imageUrl; //图片地址
    public String videoUrl; //视频地址
    public String productUrl; //商品链接
    public String author; //作者
    public String imageAuthor; //图片作者
    public String contacts; //联系方式
    /**
     * Held as a long number, not as a formatted date string.
     */
    public long solarTermDate; //节气日期
    public int status; //状态

    public CardCategoryBean getCardCategory() {
        return cardCategory;
    }

    public String getTitle() {
        return title;
    }

    public String getOverview() {
        return overview;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getImageAuthor() {
        return imageAuthor;
    }

    public String getContacts() {
        return contacts;
    }

    public long getSolarTermDate() {
        return solarTermDate;
    }

    public int getStatus() {
        return status;
    }
}
