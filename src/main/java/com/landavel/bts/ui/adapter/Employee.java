/*
 * Carries one employee's directory details and lets Android pass them between components as a
 * Parcelable.
 */
package com.landavel.bts.ui.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class Employee implements Parcelable {
    public long id;
    public String code;
    public String userId;
    public String name;
    public String postName;
    public String phone;
    public String shortNo;
    public String photoUrl;
    public String deptName;
    public boolean isCollection;

    public Employee() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value.
     */
    protected Employee(Parcel in) {
        id = in.readLong();
        code = in.readString();
        userId = in.readString();
        name = in.readString();
        postName = in.readString();
        phone = in.readString();
        shortNo = in.readString();
        photoUrl = in.readString();
        deptName = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isCollection = in.readByte() != 0;
    }

    /**
     * Parcelable types need this static CREATOR, which rebuilds an Employee from a parcel or makes
     * a typed array.
     */
    public static final Creator<Employee> CREATOR = new Creator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel in) {
            return new Employee(in);
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(code);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(postName);
        dest.writeString(phone);
        dest.writeString(shortNo);
        dest.writeString(photoUrl);
        dest.writeString(deptName);
        dest.writeByte((byte) (isCollection ? 1 : 0));
    }
}
