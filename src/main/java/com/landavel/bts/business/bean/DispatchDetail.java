/*
 * Holds one stage's dispatch settings and carries them through an Android Parcel in a fixed field
 * order. The settings are the stage id, the responsible and acceptance people as PortraitInfo
 * lists, and a start and end time.
 */
package com.landavel.bts.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DispatchDetail implements Parcelable {

    public long stepId;//阶段 id
    public ArrayList<PortraitInfo> listManagers = new ArrayList<>();//责任人
    public ArrayList<PortraitInfo> listCheckers = new ArrayList<>();//验收人
    public long startDate;//开始时间
    public long endDate;//结束时间

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.stepId);
        // writeTypedList stores a null list as a marker, and createTypedArrayList then returns
        // null, so a list set to null before writing comes back null rather than empty.
        dest.writeTypedList(this.listManagers);
        dest.writeTypedList(this.listCheckers);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
    }

    public DispatchDetail() {
    }

    protected DispatchDetail(Parcel in) {
        this.stepId = in.readLong();
        this.listManagers = in.createTypedArrayList(PortraitInfo.CREATOR);
        this.listCheckers = in.createTypedArrayList(PortraitInfo.CREATOR);
        this.startDate = in.readLong();
        this.endDate = in.readLong();
    }

    public static final Parcelable.Creator<DispatchDetail> CREATOR = new Parcelable.Creator<DispatchDetail>() {
        @Override
        public DispatchDetail createFromParcel(Parcel source) {
            return new DispatchDetail(source);
        }

        @Override
        public DispatchDetail[] newArray(int size) {
            return new DispatchDetail[size];
        }
    };
}
