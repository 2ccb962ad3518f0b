/*
 * Holds the logged-in or displayed user. It can cross components both as a Parcelable and through
 * Java serialization. writeToParcel writes its five strings in a fixed order, and the Parcel
 * constructor reads them back in that order. The token, nickname and avatar have setters so they
 * can change after the bean is built, while id and contacts are read-only.
 */
package com.elraVan.yirimao.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 用户信息。登录后以JSON存入SharedPreferences；token只在登录接口返回。
 * Serializable as well, because beans passed with putSerializable (e.g. CatPrizeBean) hold a user.
 */
public class UserBean implements Parcelable, Serializable{

    private String id;

    private String token; // 登录凭证

    private String nickname; // 昵称

    private String avatar; // 头像地址

    private String contacts; // 联系方式

    /**
     * Public empty constructor next to the protected Parcel one, so code outside the class can
     * create a blank user.
     */
    public UserBean() {

    }

    /**
     * The five reads follow writeToParcel's order exactly. The token is parcelled too, so any
     * receiver of the parcel gets it.
     */
    protected UserBean(Parcel in) {
        id = in.readString();
        token = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        contacts = in.readString();
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    /**
     * One of three setters. id and contacts have none and keep whatever value the bean was built
     * with.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContacts() {
        return contacts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order id, token, nickname, avatar, contacts. It must match the Parcel constructor.
        dest.writeString(id);
        dest.writeString(token);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(contacts);
    }
}
