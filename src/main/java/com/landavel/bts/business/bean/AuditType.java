/*
 * Describes one entry of an approval list, with a name, a numeric id, the count text to show and a
 * normal and a grey icon resource, and copies it through an Android Parcel. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them.
 */
package com.landavel.bts.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 审批集合的 item 类型
 */

public class AuditType implements Parcelable {
    public static final Creator<AuditType> CREATOR = new Creator<AuditType>() {
        @Override
        public AuditType createFromParcel(Parcel in) {
            return new AuditType(in);
        }

        @Override
        public AuditType[] newArray(int size) {
            return new AuditType[size];
        }
    };
    public String name;//名字
    public int id;//编号
    /**
     * Not written to the Parcel, so a copy rebuilt from one starts with this placeholder again.
     */
    public String showNum = "(-)";//需要显示的数字
    public int icRes;//资源图片id
    public int icResGray;//灰色资源图片id

    protected AuditType(Parcel in) {
        name = in.readString();
        id = in.readInt();
        icRes = in.readInt();
        icResGray = in.readInt();
    }

    public AuditType(String name, int id, int icRes, int icResGray) {
        this.name = name;
        this.id = id;
        this.icRes = icRes;
        this.icResGray = icResGray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeInt(icRes);
        dest.writeInt(icResGray);
    }
}
