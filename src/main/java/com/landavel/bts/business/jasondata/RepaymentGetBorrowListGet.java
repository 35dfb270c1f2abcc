/*
 * Holds a list of loans that can be passed between Android components as Parcelables. Each Loan
 * writes its fields to a Parcel in a fixed order and rebuilds itself through CREATOR by reading
 * them back in that same order. The selected flag is not written, so a rebuilt Loan always has
 * selected set to false.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class RepaymentGetBorrowListGet extends BaseGet {

    public static class Loan implements Parcelable {
        public long id;
        public String code;
        public String userNames;

        public String loanMoney;
        public long loanTime;
        public String accountName;
        public String loanReason;
        public String paymentMoney;
        public String needPayment;
        public Integer status;
        public String opinion;
        public String remark;
        /**
         * A boxed Boolean initialized to false, so it is non-null unless reassigned.
         */
        public Boolean selected = false;

        /**
         * A no-arg constructor for building a Loan field by field; the Parcel constructor below is
         * the one CREATOR uses.
         */
        public Loan(){
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
         * reordering a field on one side without the other shifts every later read.
         */
        protected Loan(Parcel in) {
            id = in.readLong();
            code = in.readString();
            userNames = in.readString();

            loanMoney = in.readString();
            loanTime = in.readLong();
            accountName = in.readString();
            loanReason = in.readString();
            paymentMoney = in.readString();
            needPayment = in.readString();
            // Read as a nullable Integer value.
            status = (Integer) in.readValue(Integer.class.getClassLoader());
            opinion = in.readString();
            remark = in.readString();
        }

        public static final Creator<Loan> CREATOR = new Creator<Loan>() {
            @Override
            public Loan createFromParcel(Parcel in) {
                return new Loan(in);
            }

            @Override
            public Loan[] newArray(int size) {
                return new Loan[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(code);
            dest.writeString(userNames);

            dest.writeString(loanMoney);
            dest.writeLong(loanTime);
            dest.writeString(accountName);
            dest.writeString(loanReason);
            dest.writeString(paymentMoney);
            dest.writeString(needPayment);
            // Written as a value, so a null status is kept as null.
            dest.writeValue(status);
            dest.writeString(opinion);
            dest.writeString(remark);
        }
    }

    public ArrayList<Loan> loanList = new ArrayList<Loan>();
}
