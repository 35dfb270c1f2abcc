/*
 * Carries one machine offer: fees, price text, model, notes, product code and the rooms it applies
 * to, each room tagged with its floor id. Both the outer class and the nested Room are Parcelable.
 * The outer writeToParcel writes the room list after all scalar fields, and the Parcel constructor
 * reads them back in the same order.
 */
package com.landavel.bts.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OutMachineInfo implements Parcelable {
    public double installFee;
    public double lowerPrice;
    public String machineInfo;
    public String model;
    /**
     * Kept as text while installFee and lowerPrice are doubles, so any arithmetic on it needs
     * parsing first.
     */
    public String price;
    public String rongliang;
    public String remark;

    public String productCode;

    /**
     * Holds whole Room objects, sent with writeTypedList; a null list comes back as null.
     */
    public ArrayList<Room> roomIds = new ArrayList<>();


    public static class Room implements Parcelable {
        /**
         * An int here while floorId is a long; the parcel uses writeInt and writeLong for them, so
         * both sides must keep these types.
         */
        public int id;
        public long floorId;
        public String name;

        public Room() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeLong(this.floorId);
            dest.writeString(this.name);
        }

        protected Room(Parcel in) {
            this.id = in.readInt();
            this.floorId = in.readLong();
            this.name = in.readString();
        }

        public static final Creator<Room> CREATOR = new Creator<Room>() {
            @Override
            public Room createFromParcel(Parcel source) {
                return new Room(source);
            }

            @Override
            public Room[] newArray(int size) {
                return new Room[size];
            }
        };
    }

    public OutMachineInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.installFee);
        dest.writeDouble(this.lowerPrice);
        dest.writeString(this.machineInfo);
        dest.writeString(this.model);
        dest.writeString(this.price);
        dest.writeString(this.rongliang);
        // productCode goes out before remark, not in declaration order; the constructor reads in
        // this same order, which is what keeps the values aligned.
        dest.writeString(this.productCode);
        dest.writeString(this.remark);
        dest.writeTypedList(this.roomIds);
    }

    /**
     * Reads mirror writeToParcel: two doubles, five strings ending with productCode then remark,
     * then the room list through Room.CREATOR.
     */
    protected OutMachineInfo(Parcel in) {
        this.installFee = in.readDouble();
        this.lowerPrice = in.readDouble();
        this.machineInfo = in.readString();
        this.model = in.readString();
        this.price = in.readString();
        this.rongliang = in.readString();
        this.productCode = in.readString();
        this.remark = in.readString();
        this.roomIds = in.createTypedArrayList(Room.CREATOR);
    }

    public static final Creator<OutMachineInfo> CREATOR = new Creator<OutMachineInfo>() {
        @Override
        public OutMachineInfo createFromParcel(Parcel source) {
            return new OutMachineInfo(source);
        }

        @Override
        public OutMachineInfo[] newArray(int size) {
            return new OutMachineInfo[size];
        }
    };
}
