/*
 * Holds one payment term: name, time, amount, timing and delay settings, the step it belongs to, a
 * money type and the ids of users to notify. It is Parcelable, with writeToParcel and the Parcel
 * constructor handling the ten fields in one shared order. The id list uses Parcel's string-list
 * methods.
 */
package com.landavel.bts.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PaysType implements Parcelable {
    public String name;
    public long time;
    public double money;
    public int timeType;
    public int delayType;
    public double delayTime;
    public long stepId;
    public String stepName;
    public int moneyType;
    /**
     * Starts as an empty list; after unparcelling it is the list createStringArrayList builds, or
     * null if null was written.
     */
    public ArrayList<String> notifyUserIds = new ArrayList<>();

    public PaysType() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.time);
        dest.writeDouble(this.money);
        dest.writeInt(this.timeType);
        dest.writeInt(this.delayType);
        dest.writeDouble(this.delayTime);
        dest.writeLong(this.stepId);
        dest.writeString(this.stepName);
        dest.writeInt(this.moneyType);
        dest.writeStringList(this.notifyUserIds);
    }

    /**
     * Reading must step through the same types as writing: string, long, double, int, int, double,
     * long, string, int, string list.
     */
    protected PaysType(Parcel in) {
        this.name = in.readString();
        this.time = in.readLong();
        this.money = in.readDouble();
        this.timeType = in.readInt();
        this.delayType = in.readInt();
        this.delayTime = in.readDouble();
        this.stepId = in.readLong();
        this.stepName = in.readString();
        this.moneyType = in.readInt();
        this.notifyUserIds = in.createStringArrayList();
    }

    public static final Creator<PaysType> CREATOR = new Creator<PaysType>() {
        @Override
        public PaysType createFromParcel(Parcel source) {
            return new PaysType(source);
        }

        @Override
        public PaysType[] newArray(int size) {
            return new PaysType[size];
        }
    };
}
