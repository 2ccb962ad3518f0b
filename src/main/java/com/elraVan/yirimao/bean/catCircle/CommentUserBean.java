/*
 * Carries a comment author's nickname and makes it Parcelable so it can pass through an Android
 * Parcel, with the protected constructor reading back what writeToParcel writes.
 */
package com.elraVan.yirimao.bean.catCircle;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentUserBean implements Parcelable{
    private String nickname;


    /**
     * Fields must be read in the same order writeToParcel writes them, or every later value
     * shifts.
     */
    protected CommentUserBean(Parcel in) {
        nickname = in.readString();
    }

    public static final Creator<CommentUserBean> CREATOR = new Creator<CommentUserBean>() {
        @Override
        public CommentUserBean createFromParcel(Parcel in) {
            return new CommentUserBean(in);
        }

        @Override
        public CommentUserBean[] newArray(int size) {
            return new CommentUserBean[size];
        }
    };

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
    }
}
