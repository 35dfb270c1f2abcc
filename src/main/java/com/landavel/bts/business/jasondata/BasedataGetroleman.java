/*
 * Holds a list of Employ entries and makes Employ Parcelable so it can travel through Android
 * Parcels. writeToParcel flattens the fields in one fixed order, and the protected Parcel
 * constructor reads them back in that same order. CREATOR ties the two together for the framework.
 * The two booleans, selected and ui_selected, travel as bytes.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class BasedataGetroleman extends BaseGet {
    public ArrayList<Employ> employs = new ArrayList<>();

    public static class Employ implements Parcelable {
        public long id;
        public String code;
        public String name;
        public String deptName;
        public String phone;
        public String photoUrl;
        public boolean selected;
        public String Longitude;	//	打卡记录Longitude
        public String Latitude;
        public String name_short;

        public String placeName;
        public String Addr;

        public boolean ui_selected;


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.code);
            dest.writeString(this.name);
            dest.writeString(this.deptName);
            dest.writeString(this.phone);
            dest.writeString(this.photoUrl);
            // Encodes the boolean as a byte, 1 for true and 0 for false; the constructor turns any
            // nonzero byte back into true.
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
            // Addr is written before placeName, unlike their declaration order. Only the write and
            // read orders need to match.
            dest.writeString(this.Addr);
            dest.writeString(this.placeName);
            dest.writeString(this.Longitude);
            dest.writeString(this.Latitude);
            dest.writeString(this.name_short);
            dest.writeByte(this.ui_selected ? (byte) 1 : (byte) 0);
        }

        public Employ() {
        }

        /**
         * Must read exactly what writeToParcel wrote, in the same order. A new field has to be
         * added at the same position in both methods.
         */
        protected Employ(Parcel in) {
            this.id = in.readLong();
            this.code = in.readString();
            this.name = in.readString();
            this.deptName = in.readString();
            this.phone = in.readString();
            this.photoUrl = in.readString();
            this.selected = in.readByte() != 0;
            this.Addr = in.readString();
            this.placeName = in.readString();
            this.Longitude = in.readString();
            this.Latitude = in.readString();
            this.name_short = in.readString();
            this.ui_selected = in.readByte() != 0;
        }

        public static final Creator<Employ> CREATOR = new Creator<Employ>() {
            @Override
            public Employ createFromParcel(Parcel source) {
                return new Employ(source);
            }

            @Override
            public Employ[] newArray(int size) {
                return new Employ[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
