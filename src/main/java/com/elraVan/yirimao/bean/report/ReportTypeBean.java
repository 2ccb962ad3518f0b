/*
 * Holds one report reason, with an int id and a text, and passes it through a Parcel.
 * writeToParcel writes the id with writeInt and then the title, and CREATOR rebuilds the bean
 * through the constructor, which reads them in the same order.
 */
package com.elraVan.yirimao.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 举报原因
 */
public class ReportTypeBean implements Parcelable{

    private int id;

    private String title; // 举报原因

    protected ReportTypeBean(Parcel in) {
        // readInt pairs with writeInt. Changing id to a String would need both sides changed
        // together.
        id = in.readInt();
        title = in.readString();
    }

    public static final Creator<ReportTypeBean> CREATOR = new Creator<ReportTypeBean>() {
        @Override
        public ReportTypeBean createFromParcel(Parcel in) {
            return new ReportTypeBean(in);
        }

        @Override
        public ReportTypeBean[] newArray(int size) {
            return new ReportTypeBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
    }
}
