/*
 * Holds one image a user shared for cat prize: the image URL and its author, contact details, the
 * cat's master and breed, a type, a status and the posting user. The static constants give the
 * type values, 1 for wallpaper and 2 for award. The fields are public, with plain setters and
 * getters.
 */
package com.elraVan.yirimao.bean.catPrize;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.bean.user.UserBean;

/**
 * 猫奖 分享图片贡献 数据实体类
 */
public class CatPrizeContributitionBean extends BaseBean {
    public static int TYPE_WALLPAPER = 1; //壁纸
    public static int TYPE_AWARD = 2; //奖励
    /**
     * It has no initializer, so it holds 0 unless code assigns it.
     */
    public static int STATUS_USED; //使用

    public int catPrizeContributeId; // id
    public String imageUrl; // 分享的图片地址
    public String imageAuthor; //图片作者
    public String contacts; //联系方式
    public String catMaster; //猫主子
    public String catBreed; //猫品种

    /**
     * setType stores any int, so values other than 1 and 2 pass through unchanged, and code that
     * switches on type should handle them.
     */
    public int type; //分享类型 - 1 壁纸，2 奖励
    /**
     * status has no checks and no named values beyond STATUS_USED.
     */
    public int status; //状态
    public UserBean user; //发布用户

    public void setCatBreed(String catBreed) {
        this.catBreed = catBreed;
    }

    public void setCatMaster(String catMaster) {
        this.catMaster = catMaster;
    }

    public void setCatPrizeContributeId(int catPrizeContributeId) {
        this.catPrizeContributeId = catPrizeContributeId;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setImageAuthor(String imageAuthor) {
        this.imageAuthor = imageAuthor;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public int getCatPrizeContributeId() {
        return catPrizeContributeId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageAuthor() {
        return imageAuthor;
    }

    public String getContacts() {
        return contacts;
    }

    public String getCatMaster() {
        return catMaster;
    }

    public String getCatBreed() {
        return catBreed;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public UserBean getUser() {
        return user;
    }
}
