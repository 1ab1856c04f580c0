/*
 * Describes one department member, with ids, display fields and a selection flag, and makes it a
 * Parcelable so it can be passed between Android components; writeToParcel flattens it, and the
 * Parcel constructor, reached through CREATOR, rebuilds it.
 */
package com.seltarel.oa.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 部门人员列表数据
 */
public class DepUserVos implements Parcelable {
    public String id = "";
    public String name = "";
    public String headImg = "";
    public String duty = "";
    public String position = "";
    public boolean isSelect = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads by position, so this order, with duty written last after
        // the flag, must match its reads exactly.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.headImg);
        dest.writeString(this.position);
        // Stored as one byte, 1 for true and 0 for false; the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.duty);
    }

    public DepUserVos() {
    }

    public DepUserVos(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.headImg = in.readString();
        this.position = in.readString();
        this.isSelect = in.readByte() != 0;
        this.duty = in.readString();

    }

    public static final Parcelable.Creator<DepUserVos> CREATOR = new Parcelable.Creator<DepUserVos>() {
        @Override
        public DepUserVos createFromParcel(Parcel source) {
            return new DepUserVos(source);
        }

        @Override
        public DepUserVos[] newArray(int size) {
            return new DepUserVos[size];
        }
    };
}
