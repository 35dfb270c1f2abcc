/*
 * Carries a total amount, customer id, user id and a list of InstallFeeItem entries that starts
 * empty. Each InstallFeeItem implements Android's Parcelable, so it can travel inside a Parcel,
 * writing and reading its four fields in one fixed order.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CustomerOperateInstallFeeEditSend extends JsondataSend {

    public static class  InstallFeeItem implements Parcelable {
            public long id;
            public double price;
            public double num;
            public String name;

        @Override
        public int describeContents() {
            // Returning 0 declares no special contents such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is id, price, num, name; the Parcel constructor must read in exactly
            // this order, or values end up in the wrong fields.
            dest.writeLong(this.id);
            dest.writeDouble(this.price);
            dest.writeDouble(this.num);
            dest.writeString(this.name);
        }

        /**
         * The no-argument constructor leaves every field at its default, for building items by
         * hand.
         */
        public InstallFeeItem() {
        }

        protected InstallFeeItem(Parcel in) {
            this.id = in.readLong();
            this.price = in.readDouble();
            this.num = in.readDouble();
            this.name = in.readString();
        }

        /**
         * Android looks up this static CREATOR to rebuild items from a Parcel and to create arrays
         * of them.
         */
        public static final Creator<InstallFeeItem> CREATOR = new Creator<InstallFeeItem>() {
            @Override
            public InstallFeeItem createFromParcel(Parcel source) {
                return new InstallFeeItem(source);
            }

            @Override
            public InstallFeeItem[] newArray(int size) {
                return new InstallFeeItem[size];
            }
        };
    }

    public double totalMoney;
    public long custId;

    public ArrayList<InstallFeeItem> items;

    public String userId;

    public CustomerOperateInstallFeeEditSend()
    {
        items=new ArrayList<>();
    }



}
