/*
 * Describes one cat breed with its id, name and icon, plus two int flags and a parent link;
 * CatTypeBean groups lists of these, and CatInfoBean holds one.
 */
package com.elraVan.yirimao.bean.cat;

import com.elraVan.water.bean.BaseBean;

public class CatBreedBean extends BaseBean {

    public int catBreedId; // 猫咪品种id

    public String name; // 猫咪品种名称

    public String icon; // 猫咪品种icon

    /**
     * Stored as an int rather than a boolean, and the class does not check the value.
     */
    public int isHot; // 是否是热门品种

    public int isPastoral; // 是否田园

    /**
     * Stays 0 for a breed whose parentId was never set.
     */
    public int parentId; // 父猫id 子猫才有

    public void setCatBreedId(int catBreedId) {
        this.catBreedId = catBreedId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setIsPastoral(int isPastoral) {
        this.isPastoral = isPastoral;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getCatBreedId() {
        return catBreedId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsHot() {
        return isHot;
    }

    public int getIsPastoral() {
        return isPastoral;
    }

    public int getParentId() {
        return parentId;
    }
}
