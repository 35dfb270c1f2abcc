/*
 * Holds a parsed list of customers for reimbursement. Each customer is Parcelable, so chosen
 * entries can be passed between screens together with money and selected, which start at 0.0 and
 * false. Customer.writeToParcel and the Customer Parcel constructor must handle the same fields in
 * the same order.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 报销客户列表 响应
 */

public class ReimbursementCustomerList extends BaseGet {
    public ArrayList<Customer> customers;

    {
        // Starts empty, so a response without customers gives an empty list instead of null.
        customers = new ArrayList<>();
    }

    public static class Customer implements Parcelable {
        public long custId;
        public String custName;
        public int custType;
        public String addr;
        public String phoneNo;
        public long addTime;
        public double money = 0.0;
        /**
         * Carried through parcelling, so a selection made on one screen arrives with the customer
         * on the next.
         */
        public boolean selected = false;
        public String salesman;

        public Customer() {
        }

        /**
         * Reads in the exact order writeToParcel writes; a mismatch would shift every later field.
         */
        protected Customer(Parcel in) {
            custId = in.readLong();
            custName = in.readString();
            custType = in.readInt();
            // phoneNo is written and read before addr, the reverse of the declaration order; only
            // the agreement between the two methods matters.
            phoneNo = in.readString();
            addr = in.readString();
            addTime = in.readLong();
            salesman = in.readString();
            money = in.readDouble();
            selected = in.readByte() != 0;
        }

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeLong(custId);
            parcel.writeString(custName);
            parcel.writeInt(custType);
            parcel.writeString(phoneNo);
            parcel.writeString(addr);
            parcel.writeLong(addTime);
            parcel.writeString(salesman);
            parcel.writeDouble(money);
            // Stores true as 1 and false as 0; the constructor reads any nonzero byte as true.
            parcel.writeByte((byte) (selected ? 1 : 0));
        }
    }
}
