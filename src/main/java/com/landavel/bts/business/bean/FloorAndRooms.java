/*
 * Models one floor and its rooms, each room holding its standards, area and a list of Product, as
 * Android Parcelable objects so the whole tree can be passed between components. Each
 * writeToParcel writes its fields in a fixed sequence, and the matching Parcel constructor reads
 * them back in that same sequence. The CREATOR fields are what Parcel uses to rebuild the nested
 * lists.
 */
package com.landavel.bts.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FloorAndRooms implements Parcelable {
    public long id;
    public String name;
    /**
     * Starts empty rather than null so callers can add rooms at once; after unparcelling it holds
     * whatever list was written, which is null if null was written.
     */
    public ArrayList<Room> rooms = new ArrayList<>();


    /**
     * Nested room entry; its products are written as a typed list and rebuilt through
     * Product.CREATOR, so Product must stay Parcelable.
     */
    public static class Room implements Parcelable {
        public long id;
        public String name;
        public float coolStandard;
        public float warmStandard;
        public float windStandard;
        public float area;
        public ArrayList<Product> products = new ArrayList<>();

        public Room() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.name);
            dest.writeFloat(this.coolStandard);
            dest.writeFloat(this.warmStandard);
            dest.writeFloat(this.windStandard);
            dest.writeFloat(this.area);
            dest.writeTypedList(this.products);
        }

        /**
         * Reads must follow writeToParcel exactly: id, name, the four floats in cool, warm, wind,
         * area order, then products; swapping two float reads would silently swap their values.
         */
        protected Room(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
            this.coolStandard = in.readFloat();
            this.warmStandard = in.readFloat();
            this.windStandard = in.readFloat();
            this.area = in.readFloat();
            this.products = in.createTypedArrayList(Product.CREATOR);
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

    public FloorAndRooms() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.rooms);
    }

    protected FloorAndRooms(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        // Rebuilds each room through Room.CREATOR, which in turn rebuilds that room's products.
        this.rooms = in.createTypedArrayList(Room.CREATOR);
    }

    public static final Creator<FloorAndRooms> CREATOR = new Creator<FloorAndRooms>() {
        @Override
        public FloorAndRooms createFromParcel(Parcel source) {
            return new FloorAndRooms(source);
        }

        @Override
        public FloorAndRooms[] newArray(int size) {
            return new FloorAndRooms[size];
        }
    };
}
