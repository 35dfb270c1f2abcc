/*
 * Response listing pay types with ids, names, parent type, a selected flag and an amount; only the
 * nested PayType is Parcelable.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ConstructionPayApplySelectTypeDetailGet extends BaseGet {

    /**
     * Starts empty; the outer response itself does not implement Parcelable.
     */
    public ArrayList<PayType> types = new ArrayList<>();

    public static class PayType implements Parcelable {

        public int id;
        public String name;
        public int bigTypeId;
        public String bigTypeName;
        /**
         * Starts false; it is written into the parcel with the other fields and survives a round
         * trip.
         */
        public boolean selected = false;
        public double money;

        public PayType() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so both methods must change
         * together.
         */
        protected PayType(Parcel in) {
            id = in.readInt();
            name = in.readString();
            bigTypeId = in.readInt();
            bigTypeName = in.readString();
            // The flag is stored as a byte: true is written as 1, and any nonzero byte reads back
            // as true.
            selected = in.readByte() != 0;
            money = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeInt(bigTypeId);
            dest.writeString(bigTypeName);
            // Maps the boolean to 1 or 0 because the flag is written with writeByte.
            dest.writeByte((byte) (selected ? 1 : 0));
            dest.writeDouble(money);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by Parcel code to rebuild PayType instances and typed arrays of them.
         */
        public static final Creator<PayType> CREATOR = new Creator<PayType>() {
            @Override
            public PayType createFromParcel(Parcel in) {
                return new PayType(in);
            }

            @Override
            public PayType[] newArray(int size) {
                return new PayType[size];
            }
        };
    }
}
