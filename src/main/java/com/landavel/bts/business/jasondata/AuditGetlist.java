/*
 * Holds a list of Record entries, each with an embedded Customer, and makes both types Parcelable
 * so they can be passed through Android Parcels. Record writes its own fields and hands the
 * customer to writeParcelable. The CREATOR fields rebuild objects through the protected Parcel
 * constructors. Each constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class AuditGetlist extends BaseGet {
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record implements Parcelable {


        public long id;
        public String code;
        public int type;// 通知类型:0 公告  1 业务资料   7 客户信息   5考勤记录  6 办公记录
        //8 进销存  2 产品资料   4app升级通知
        public String name;
        public String createUser;
        public long time;
        /**
         * Starts non-null, so reading customer fields on a freshly built Record needs no null
         * check.
         */
        public Customer customer = new Customer();
        public String remark;
        public int status;//1未审核，2审核中，3审核通过，4审核未通过

        public Record() {
        }

        public static class Customer implements Parcelable {
            public long custId;
            public String custCode;
            public String custName;
            public int custType;
            public int type;
            public String addr;

            public Customer() {
            }

            /**
             * Reads in write order: long, string, string, int, string, int. Here addr comes before
             * type, matching writeToParcel. Changing one order without the other shifts every
             * later field.
             */
            protected Customer(Parcel in) {
                custId = in.readLong();
                custCode = in.readString();
                custName = in.readString();
                custType = in.readInt();
                addr = in.readString();
                type = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(custId);
                dest.writeString(custCode);
                dest.writeString(custName);
                dest.writeInt(custType);
                dest.writeString(addr);
                dest.writeInt(type);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Android looks up this static field by name to rebuild Customer objects from a
             * Parcel.
             */
            public static final Creator<Customer> CREATOR = new Creator<Customer>() {
                @Override
                public Customer createFromParcel(Parcel in) {
                    return new Customer(in);
                }

                @Override
                public Customer[] newArray(int size) {
                    return new Customer[size];
                }
            };
        }

        /**
         * Mirrors writeToParcel field for field. customer comes back through readParcelable with
         * Customer's class loader. This replaces the default new Customer(), and it is null if a
         * null customer was written.
         */
        protected Record(Parcel in) {
            id = in.readLong();
            code = in.readString();
            type = in.readInt();
            name = in.readString();
            createUser = in.readString();
            time = in.readLong();
            customer = in.readParcelable(Customer.class.getClassLoader());
            remark = in.readString();
            status = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(code);
            dest.writeInt(type);
            dest.writeString(name);
            dest.writeString(createUser);
            dest.writeLong(time);
            // Writes a class marker followed by the Customer's own fields, passing the caller's
            // flags through.
            dest.writeParcelable(customer, flags);
            dest.writeString(remark);
            dest.writeInt(status);
        }

        @Override
        public int describeContents() {
            return 0;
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
    }
}
