/*
 * Response model listing introducers, where each Introducer can also pass between Android
 * components as a Parcelable. The list starts empty. selected and editRemark are local state that
 * travels through the parcel along with the server fields.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class IntroducerListGet extends BaseGet {

    /**
     * introducers : [{"id":0,"name":"string","phoneNo":"string","typeName":"string","work":"string","defaultFee":0,"remark":"string"},{"id":0,"name":"string","phoneNo":"string","typeName":"string","work":"string","defaultFee":0,"remark":"string"}]
     */

    public ArrayList<Introducer> introducers = new ArrayList<>();

    public static class Introducer implements Parcelable {
        /**
         * id : 0
         * name : string
         * phoneNo : string
         * typeName : string
         * work : string
         * defaultFee : 0
         * remark : string
         */

        public long id;
        public String name;
        public String phoneNo;
        public String typeName;
        public String work;
        public double defaultFee;
        public String remark;
        public String editRemark;
        //是否已选择
        public boolean selected = false;

        /**
         * Reads fields in exactly the order writeToParcel writes them. A new field needs its read
         * and its write at the same position, or every later value comes back shifted.
         */
        protected Introducer(Parcel in) {
            id = in.readLong();
            name = in.readString();
            phoneNo = in.readString();
            typeName = in.readString();
            work = in.readString();
            defaultFee = in.readDouble();
            remark = in.readString();
            editRemark = in.readString();
            // The boolean travels as one byte, and any non-zero byte reads back as true, matching
            // the 1 or 0 written in writeToParcel.
            selected = in.readByte() != 0;
        }

        public Introducer() {
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(phoneNo);
            dest.writeString(typeName);
            dest.writeString(work);
            dest.writeDouble(defaultFee);
            dest.writeString(remark);
            dest.writeString(editRemark);
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        /**
         * Required by the Parcelable contract. Android finds this static field by name to rebuild
         * single Introducer instances and arrays of them.
         */
        public static final Creator<Introducer> CREATOR = new Creator<Introducer>() {
            @Override
            public Introducer createFromParcel(Parcel in) {
                return new Introducer(in);
            }

            @Override
            public Introducer[] newArray(int size) {
                return new Introducer[size];
            }
        };
    }
}
