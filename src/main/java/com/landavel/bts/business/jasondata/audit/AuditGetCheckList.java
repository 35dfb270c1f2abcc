/*
 * Holds a list of check records, extending BaseGet, where each Record can also be written to and
 * rebuilt from an Android Parcel. writeToParcel and the Parcel constructor handle the same seven
 * fields in the same order, so the two must change together. The nested Customer is not Parcelable
 * and is left out of that round trip.
 */
package com.landavel.bts.business.jasondata.audit;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class AuditGetCheckList extends BaseGet {
    /**
     * Has no initializer here, so it is null until something assigns it.
     */
    public ArrayList<Record> records;

    public static class Record implements Parcelable {
        public String code;
        public int type;
        public String name;
        public String createUser;
        public long time;
        public String remark;
        public int status;

        /**
         * Not written by writeToParcel, so a Record rebuilt from a Parcel has customer set to
         * null.
         */
        public Customer customer;

        public static class Customer {
            public String custCode;
            public long custId;
            public String custName;
            public String addr;
            public int type;
            public int custType;
        }

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-argument
         * constructor.
         */
        public Record() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: string, int, string, string, long,
         * string, int. Any mismatch shifts every later read.
         */
        protected Record(Parcel in) {
            code = in.readString();
            type = in.readInt();
            name = in.readString();
            createUser = in.readString();
            time = in.readLong();
            remark = in.readString();
            status = in.readInt();
        }

        public static final Creator<Record> CREATOR = new Creator<Record>() {
            @Override
            public Record createFromParcel(Parcel in) {
                return new Record(in);
            }

            @Override
            public Record[] newArray(int size) {
                return new Record[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(this.code);
            dest.writeInt(this.type);
            dest.writeString(this.name);
            dest.writeString(this.createUser);
            dest.writeLong(this.time);
            dest.writeString(this.remark);
            dest.writeInt(this.status);
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no special objects such as file descriptors.
            return 0;
        }
    }
}
