/*
 * Describes one image or attachment tile, which can also act as an add button with its own title,
 * plus flags for delete, selection and name input. It is Parcelable: writeToParcel and the Parcel
 * constructor walk the same field sequence, with each boolean stored as one byte.
 */
package com.landavel.bts.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageIcon implements Parcelable {
    public long id;
    public String url;
    public String smallUrl;
    public String tag;
    public String name;
    /**
     * Defaults to true for a freshly built object; the Parcel constructor replaces it with the
     * written value.
     */
    public boolean isImg = true;
    public String  ext;
    public int icRes;
    public boolean isAddBtn;
    public String addTitle = "添加";
    public boolean showDelete = false;
    public boolean isSelect;
    public boolean isInputName;



    public ImageIcon() {

    }



    public int getIcRes() {
        return icRes;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.url);
        dest.writeString(this.tag);
        dest.writeString(this.name);
        dest.writeString(this.ext);
        // Booleans go out as 1 or 0 bytes; the reader treats any nonzero byte as true.
        dest.writeByte(this.isImg ? (byte) 1 : (byte) 0);
        dest.writeInt(this.icRes);
        dest.writeByte(this.isAddBtn ? (byte) 1 : (byte) 0);
        dest.writeString(this.addTitle);
        dest.writeByte(this.showDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isInputName ? (byte) 1 : (byte) 0);
    }

    /**
     * The read sequence must match the write sequence one for one: id, url, tag, name, ext, isImg,
     * icRes, isAddBtn, addTitle, then the three remaining flags.
     */
    protected ImageIcon(Parcel in) {
        this.id = in.readLong();
        this.url = in.readString();
        this.tag = in.readString();
        this.name = in.readString();
        this.ext = in.readString();
        this.isImg = in.readByte() != 0;
        this.icRes = in.readInt();
        this.isAddBtn = in.readByte() != 0;
        this.addTitle = in.readString();
        this.showDelete = in.readByte() != 0;
        this.isSelect = in.readByte() != 0;
        this.isInputName = in.readByte() != 0;
    }

    public static final Creator<ImageIcon> CREATOR = new Creator<ImageIcon>() {
        @Override
        public ImageIcon createFromParcel(Parcel source) {
            return new ImageIcon(source);
        }

        @Override
        public ImageIcon[] newArray(int size) {
            return new ImageIcon[size];
        }
    };
}
