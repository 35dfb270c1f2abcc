/*
 * Holds a supervision entry's id and name as a Parcelable. The Parcel constructor reads the id
 * then the name, the same order writeToParcel writes them. CREATOR lets Parcel rebuild single
 * objects and arrays.
 */
package com.landavel.bts.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Supervision implements Parcelable {
    public long id;
    public String name;

    public Supervision() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    protected Supervision(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    public static final Creator<Supervision> CREATOR = new Creator<Supervision>() {
        @Override
        public Supervision createFromParcel(Parcel source) {
            return new Supervision(source);
        }

        @Override
        public Supervision[] newArray(int size) {
            return new Supervision[size];
        }
    };
}
