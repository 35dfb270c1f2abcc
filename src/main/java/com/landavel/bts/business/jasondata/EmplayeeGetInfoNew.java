/*
 * Wraps one Employee that implements Android's Parcelable, so it can be written to a Parcel and
 * rebuilt from one. The Parcel constructor and writeToParcel must handle the fields in the same
 * order, and CREATOR is how the platform reaches the constructor. employee itself starts null.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

public class EmplayeeGetInfoNew extends BaseGet {
        public static class Employee implements Parcelable {
            //公司类型，0 常规
            public int type;
            public String name;//用户名称
            public String photoUrl;//头像地址
            public String Phone;
            public String OrgName;
            public String PosName;
            //所属分销商
            public String distributorName;
            //等级
            public String distributorLevel;
            //所属业务员
            public String salerMan;
            //业务员电话
            public String salerTellNo;
            //所属公司
            public String commanyName;

            public Employee() {
            }

            /**
             * Reads the fields in exactly the order writeToParcel writes them: five strings, the
             * int type, then five more strings. Reordering either side shifts every later value
             * into the wrong field.
             */
            protected Employee(Parcel in) {
                name = in.readString();
                photoUrl = in.readString();
                Phone = in.readString();
                OrgName = in.readString();
                PosName = in.readString();
                type = in.readInt();
                distributorName = in.readString();
                distributorLevel = in.readString();
                salerMan = in.readString();
                salerTellNo = in.readString();
                commanyName = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

                dest.writeString(name);
                dest.writeString(photoUrl);
                dest.writeString(Phone);
                dest.writeString(OrgName);
                dest.writeString(PosName);
                // type is written sixth here, not first as it is declared, to match the read in
                // the constructor.
                dest.writeInt(type);
                dest.writeString(distributorName);
                dest.writeString(distributorLevel);
                dest.writeString(salerMan);
                dest.writeString(salerTellNo);
                dest.writeString(commanyName);
            }

            @Override
            public int describeContents() {
                // Returns 0 because the written content holds no file descriptors.
                return 0;
            }

            /**
             * CREATOR must be a public static field with this exact name for a Parcel to rebuild
             * an Employee.
             */
            public static final Creator<Employee> CREATOR = new Creator<Employee>() {
                @Override
                public Employee createFromParcel(Parcel in) {
                    return new Employee(in);
                }

                @Override
                public Employee[] newArray(int size) {
                    // Returns an array of nulls of the requested size.
                    return new Employee[size];
                }
            };
        }


        public Employee employee;

}
