/*
 * Holds the filter and paging values for a model list request and makes them Parcelable, so the
 * object can be put in an Intent or Bundle and rebuilt on the other side.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

public class GetModelListSend extends JsondataSend implements Parcelable {
    public String userId;
    public int brandId;//定为-1 表示所有
    public int categoryId;//定为-1 表示所有
    public String key;
    public int start;
    public int count;

    public GetModelListSend() {
    }


    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeInt(this.brandId);
        dest.writeInt(this.categoryId);
        dest.writeString(this.key);
        dest.writeInt(this.start);
        dest.writeInt(this.count);
    }

    /**
     * Rebuilds the object by reading fields in the same order writeToParcel wrote them: userId,
     * brandId, categoryId, key, start, count.
     */
    protected GetModelListSend(Parcel in) {
        this.userId = in.readString();
        this.brandId = in.readInt();
        this.categoryId = in.readInt();
        this.key = in.readString();
        this.start = in.readInt();
        this.count = in.readInt();
    }

    /**
     * The Parcelable contract needs this CREATOR so the framework can rebuild single instances and
     * arrays.
     */
    public static final Creator<GetModelListSend> CREATOR = new Creator<GetModelListSend>() {
        @Override
        public GetModelListSend createFromParcel(Parcel source) {
            return new GetModelListSend(source);
        }

        @Override
        public GetModelListSend[] newArray(int size) {
            return new GetModelListSend[size];
        }
    };
}
