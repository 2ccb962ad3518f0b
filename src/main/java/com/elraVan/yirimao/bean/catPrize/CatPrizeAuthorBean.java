/*
 * Holds profile data for a cat prize author: name, avatar URL, signature, the cat's breed and
 * name, birthday, text writer and special thanks. Every field is public and also has a setter and
 * a getter, so direct field writes and setter calls reach the same state, and none of the setters
 * checks or changes its input.
 */
package com.elraVan.yirimao.bean.catPrize;

import com.elraVan.water.bean.BaseBean;

public class CatPrizeAuthorBean extends BaseBean {
    /**
     * This is the only numeric field; it reads 0 until set, while the string fields read null.
     */
    public int catPrizeAuthorId;

    public String nickname; //作者名称
    public String imageUrl; //作者头像
    public String signature; //签名 --个人简介
    public String breed; //猫品种
    public String master; //主子名字
    /**
     * The birthday is kept as a plain string; nothing here parses it or enforces a format, so
     * callers must agree on one.
     */
    public String birthday; //出生年月日
    public String textWriter; //文字作者
    public String specialThanks; //特别感谢

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }

    public void setCatPrizeAuthorId(int catPrizeAuthorId) {
        this.catPrizeAuthorId = catPrizeAuthorId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSpecialThanks(String specialThanks) {
        this.specialThanks = specialThanks;
    }

    public void setTextWriter(String textWriter) {
        this.textWriter = textWriter;
    }

    public int getCatPrizeAuthorId() {
        return catPrizeAuthorId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSignature() {
        return signature;
    }

    public String getBreed() {
        return breed;
    }

    public String getMaster() {
        return master;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getTextWriter() {
        return textWriter;
    }

    public String getSpecialThanks() {
        return specialThanks;
    }

}
