/*
 * Holds one cat's profile, from its id and display fields to its birthday, gender, sterilized flag
 * and breed. The breed appears twice: as the id catBreedId and as a nested CatBreedBean. Each is
 * set on its own.
 */
package com.elraVan.yirimao.bean.cat;

import com.elraVan.water.bean.BaseBean;

public class CatInfoBean extends BaseBean {

    public int catId; // 猫咪id

    public String avatar; // 猫咪头像

    public String nickname; // 猫咪昵称

    public String signature; // 猫咪签名

    public int birthday; // 生日

    /**
     * Gender and the sterilized flag are plain ints, and no constants for their values are defined
     * here.
     */
    public int gender; // 性别

    public int isSterilized; // 是否绝育

    /**
     * Setting this does not update catBreed, and setCatBreed does not update this, so the two can
     * disagree unless the caller sets both.
     */
    public int catBreedId; // 品种id

    public CatBreedBean catBreed; // 品种

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public void setCatBreed(CatBreedBean catBreed) {
        this.catBreed = catBreed;
    }

    public void setCatBreedId(int catBreedId) {
        this.catBreedId = catBreedId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIsSterilized(int isSterilized) {
        this.isSterilized = isSterilized;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getCatId() {
        return catId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public int getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public int getIsSterilized() {
        return isSterilized;
    }

    public int getCatBreedId() {
        return catBreedId;
    }

    public CatBreedBean getCatBreed() {
        return catBreed;
    }
}
