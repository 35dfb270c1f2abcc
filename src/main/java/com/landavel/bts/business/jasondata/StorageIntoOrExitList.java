/*
 * Response type extending BaseGet holding Data rows, each with its own product list. Product
 * implements Parcelable for Android handoff. Its writeToParcel and protected constructor mirror
 * each other field by field, and CREATOR rebuilds instances from a Parcel.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class StorageIntoOrExitList extends BaseGet {

	/**
	 * Starts empty; each Data's products list, by contrast, starts null.
	 */
	public ArrayList<Data> list = new ArrayList<StorageIntoOrExitList.Data>();

	public static class Data {
		public long id;
		public String code;
		public int voucher;
		public long opertionTime;
		public String salesmanName;
		public String contactsName;
		public String storeName;
		public String remark;
		public String agentName;
		public ArrayList<Product> products;
	}

	public static class Product implements Parcelable {
		public String productCode;
		public String productName;
		public String brandName;
		public String productModel;
		public String unitName;
		public String unitName2;
		public String barCodes;
		public float num;
		public float num2;
		/**
		 * showBarCode and barCodeList are neither written to nor read from a Parcel. A Product
		 * rebuilt through CREATOR therefore has them at false and null, whatever the sender held.
		 */
		public boolean showBarCode;
		public ArrayList<String> barCodeList;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.productCode);
			dest.writeString(this.productName);
			dest.writeString(this.brandName);
			dest.writeString(this.productModel);
			dest.writeString(this.unitName);
			dest.writeString(this.unitName2);
			dest.writeString(this.barCodes);
			// num and num2 are written as floats, so they keep float precision of about seven
			// significant digits. The reader must call readFloat twice, in this order.
			dest.writeFloat(this.num);
			dest.writeFloat(this.num2);
		}

		public Product() {
		}

		protected Product(Parcel in) {
			this.productCode = in.readString();
			this.productName = in.readString();
			this.brandName = in.readString();
			this.productModel = in.readString();
			this.unitName = in.readString();
			this.unitName2 = in.readString();
			this.barCodes = in.readString();
			this.num = in.readFloat();
			this.num2 = in.readFloat();
		}

		public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
			@Override
			public Product createFromParcel(Parcel source) {
				return new Product(source);
			}

			@Override
			public Product[] newArray(int size) {
				return new Product[size];
			}
		};
	}
}
