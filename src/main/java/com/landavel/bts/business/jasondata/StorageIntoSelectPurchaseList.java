/*
 * Response type extending BaseGet that lists Purchase records. Each Purchase can be written to an
 * Android Parcel and rebuilt from one through CREATOR. The field order in writeToParcel must match
 * the Parcel constructor.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class StorageIntoSelectPurchaseList extends BaseGet {
	/**
	 * Starts empty, not null.
	 */
	public ArrayList<Purchase> purchases = new ArrayList<Purchase>();

	public static class Purchase implements Parcelable {
		public long id;
		public String code;
		public String supplierName;
		public String userName;
		public long date;
		public String storeName;
		public String custName;
		public String addr;
		public String remark;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes id, code, supplierName, userName, date, storeName, custName, addr, remark.
			// Reading date with readString instead of readLong, or swapping any two reads, would
			// misread every field after it.
			dest.writeLong(this.id);
			dest.writeString(this.code);
			dest.writeString(this.supplierName);
			dest.writeString(this.userName);
			dest.writeLong(this.date);
			dest.writeString(this.storeName);
			dest.writeString(this.custName);
			dest.writeString(this.addr);
			dest.writeString(this.remark);
		}

		public Purchase() {
		}

		protected Purchase(Parcel in) {
			this.id = in.readLong();
			this.code = in.readString();
			this.supplierName = in.readString();
			this.userName = in.readString();
			this.date = in.readLong();
			this.storeName = in.readString();
			this.custName = in.readString();
			this.addr = in.readString();
			this.remark = in.readString();
		}

		/**
		 * Android calls createFromParcel to rebuild one Purchase, and newArray to size arrays of
		 * them.
		 */
		public static final Parcelable.Creator<Purchase> CREATOR = new Parcelable.Creator<Purchase>() {
			@Override
			public Purchase createFromParcel(Parcel source) {
				return new Purchase(source);
			}

			@Override
			public Purchase[] newArray(int size) {
				return new Purchase[size];
			}
		};
	}
}
