/*
 * Response type extending BaseGet that carries a list of Lette records. Each Lette can be written
 * into an Android Parcel and rebuilt from one. writeToParcel and the protected Parcel constructor
 * are the two halves of that round trip, and CREATOR is the entry point Android uses to call the
 * constructor.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class StorageExitSelectLetteList extends BaseGet {
	/**
	 * Starts empty rather than null, so callers can iterate or append before anything else is
	 * assigned.
	 */
	public ArrayList<Lette> lettes = new ArrayList<>();

	public static class Lette implements Parcelable {
		public long id;
		public String code;
		public String typeName;
		public String userName;
		public long date;
		public String storeName;
		public String linkMan;
		public String addr;
		public String remark;



		@Override
		public int describeContents() {
			// No file descriptors are written, so no special content flags are reported.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Write order is the format: id, code, typeName, userName, date, storeName, linkMan,
			// addr, remark. The constructor below must read in exactly this sequence; adding a
			// field to one side only would shift every later value.
			dest.writeLong(this.id);
			dest.writeString(this.code);
			dest.writeString(this.typeName);
			dest.writeString(this.userName);
			dest.writeLong(this.date);
			dest.writeString(this.storeName);
			dest.writeString(this.linkMan);
			dest.writeString(this.addr);
			dest.writeString(this.remark);
		}

		public Lette() {
		}

		/**
		 * Mirrors writeToParcel: two readLong calls and seven readString calls at the same
		 * positions as the matching writes.
		 */
		protected Lette(Parcel in) {
			this.id = in.readLong();
			this.code = in.readString();
			this.typeName = in.readString();
			this.userName = in.readString();
			this.date = in.readLong();
			this.storeName = in.readString();
			this.linkMan = in.readString();
			this.addr = in.readString();
			this.remark = in.readString();
		}

		/**
		 * Android calls createFromParcel to rebuild one Lette, and newArray to size arrays of
		 * them.
		 */
		public static final Parcelable.Creator<Lette> CREATOR = new Parcelable.Creator<Lette>() {
			@Override
			public Lette createFromParcel(Parcel source) {
				return new Lette(source);
			}

			@Override
			public Lette[] newArray(int size) {
				return new Lette[size];
			}
		};
	}

}
