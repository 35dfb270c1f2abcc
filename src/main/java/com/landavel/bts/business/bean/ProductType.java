/*
 * A parcelable item with an id, a title and a checked flag, so lists of entries that can be ticked
 * can be carried in Intents and Bundles.
 */
package com.landavel.bts.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可勾选的模板/类型项；id 以字符串保存
 */
public class ProductType implements Parcelable {
    public String id;
    public String title;
    public boolean isChecked;

    public ProductType() {
    }

    protected ProductType(Parcel in) {
        id = in.readString();
        title = in.readString();
        // Must read fields in the same order writeToParcel writes them: id, title, then the flag
        // as an int where 1 means checked.
        isChecked = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(isChecked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductType> CREATOR = new Creator<ProductType>() {
        @Override
        public ProductType createFromParcel(Parcel in) {
            return new ProductType(in);
        }

        @Override
        public ProductType[] newArray(int size) {
            return new ProductType[size];
        }
    };
}
