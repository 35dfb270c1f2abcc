/*
 * Response holding a list of plan steps that can pass through an Android Parcel. writeToParcel
 * writes the inherited rc and then the typed step list, and the protected constructor reads them
 * back in that same order. CREATOR builds each instance by calling that constructor. Each PlanStep
 * parcels its own four fields the same way, and PlanStep.CREATOR is what the outer constructor
 * hands to createTypedArrayList.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PlanGenerate extends BaseGet implements Parcelable {
    public ArrayList<PlanStep> planSteps = new ArrayList<>();

    /**
     * The read order must mirror writeToParcel, with rc first and the step list second. Swapping
     * the two would misread the bytes.
     */
    protected PlanGenerate(Parcel in) {
        rc = in.readInt();
        planSteps = in.createTypedArrayList(PlanStep.CREATOR);
    }

    public static final Creator<PlanGenerate> CREATOR = new Creator<PlanGenerate>() {
        @Override
        public PlanGenerate createFromParcel(Parcel in) {
            return new PlanGenerate(in);
        }

        @Override
        public PlanGenerate[] newArray(int size) {
            return new PlanGenerate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        // writeTypedList calls each PlanStep's writeToParcel, which pairs with PlanStep.CREATOR on
        // the read side.
        dest.writeTypedList(planSteps);
    }

    public static class PlanStep implements Parcelable{
        public long tempStepId;
        public String name;
        public long startDate;
        public long endDate;

        public static final Creator<PlanStep> CREATOR = new Creator<PlanStep>() {
            @Override
            public PlanStep createFromParcel(Parcel in) {
                return new PlanStep(in);
            }

            @Override
            public PlanStep[] newArray(int size) {
                return new PlanStep[size];
            }
        };

        /**
         * Reads tempStepId, name, startDate and endDate in exactly the order writeToParcel writes
         * them.
         */
        protected PlanStep(Parcel in) {
            tempStepId = in.readLong();
            name = in.readString();
            startDate = in.readLong();
            endDate = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(tempStepId);
            dest.writeString(name);
            dest.writeLong(startDate);
            dest.writeLong(endDate);
        }
    }
}
