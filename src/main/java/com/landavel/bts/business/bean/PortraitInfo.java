/*
 * Describes a person's avatar tile with an id, name, picture url and flags for an add tile and an
 * arrow; equality is decided by id alone. It is Parcelable, writing and reading its five fields in
 * one order.
 */
package com.landavel.bts.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PortraitInfo implements Parcelable {
    public long id;
    public String name;
    public String url;
    public boolean isAdd;
    public boolean showArrow;

    /**
     * Two instances with the same id are equal even if name or url differ; an argument of another
     * class makes the cast throw, which is caught and printed, and the result is false.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            PortraitInfo portraitInfo = (PortraitInfo) obj;
            if (portraitInfo.id == this.id) {
                return true;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return false;
    }

    public PortraitInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeByte(this.isAdd ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showArrow ? (byte) 1 : (byte) 0);
    }

    /**
     * Read order matches writeToParcel: id, name, url, then the two flags as bytes.
     */
    protected PortraitInfo(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.url = in.readString();
        this.isAdd = in.readByte() != 0;
        this.showArrow = in.readByte() != 0;
    }

    public static final Creator<PortraitInfo> CREATOR = new Creator<PortraitInfo>() {
        @Override
        public PortraitInfo createFromParcel(Parcel source) {
            return new PortraitInfo(source);
        }

        @Override
        public PortraitInfo[] newArray(int size) {
            return new PortraitInfo[size];
        }
    };
}
