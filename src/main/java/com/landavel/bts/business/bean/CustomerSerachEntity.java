/*
 * Holds customer-search filter settings and carries them through an Android Parcel: coded choices,
 * start and end timestamps for several time windows, an own-records flag and a region string.
 * writeToParcel and the Parcel constructor must keep the same order, reading each int with
 * readInt, each long with readLong and the one string with readString.
 */
package com.landavel.bts.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerSerachEntity implements Parcelable {
    //1,全部 2,领取时间 3,最后跟进 4,分配时间
    public int moneyClear;
    //1,全部 2，最近3天,4 6天 8,10天 12，14天 16，18 20，25 30，35，40天以上,  1 全部
    public int dayTime;
    //开始时间
    public long starTime;
    //    结束时间
    public long endTime;
    //进入公海开始时间/丢单时间
    public long entryStarTime;
    //进入公海结束时间/丢单时间
    public long entryEndTime;
    //签约时间开始时间
    public long signStarTime;
    //签约时间结束时间
    public long signEndTime;
    // 1是 0否
    public int onlyMe;
    //区域,2,地区
    public String classify;

    /**
     * Leaves every int and long at 0 and classify null, so a new instance has no code chosen, zero
     * timestamps and onlyMe at 0.
     */
    public CustomerSerachEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.moneyClear);
        dest.writeInt(this.dayTime);
        dest.writeLong(this.starTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.entryStarTime);
        dest.writeLong(this.entryEndTime);
        dest.writeLong(this.signStarTime);
        dest.writeLong(this.signEndTime);
        dest.writeInt(this.onlyMe);
        dest.writeString(this.classify);
    }

    protected CustomerSerachEntity(Parcel in) {
        this.moneyClear = in.readInt();
        this.dayTime = in.readInt();
        this.starTime = in.readLong();
        this.endTime = in.readLong();
        this.entryStarTime = in.readLong();
        this.entryEndTime = in.readLong();
        this.signStarTime = in.readLong();
        this.signEndTime = in.readLong();
        this.onlyMe = in.readInt();
        this.classify = in.readString();
    }

    /**
     * Lets the Android framework rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CustomerSerachEntity> CREATOR = new Creator<CustomerSerachEntity>() {
        @Override
        public CustomerSerachEntity createFromParcel(Parcel source) {
            return new CustomerSerachEntity(source);
        }

        @Override
        public CustomerSerachEntity[] newArray(int size) {
            return new CustomerSerachEntity[size];
        }
    };
}
