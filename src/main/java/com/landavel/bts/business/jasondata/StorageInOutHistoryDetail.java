/*
 * Response type extending BaseGet with one OutinForm record: its code, agent, store, id, time,
 * type, a customer list and a product list. Only Product implements Parcelable, so products can be
 * passed through an Android Parcel on their own while the other nested types cannot. Product's
 * writeToParcel and its protected Parcel constructor must keep the same field order.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class StorageInOutHistoryDetail extends BaseGet{
	public OutinForm outinForm;
	
	public static class OutinForm{
		public String code;
		public Agent agent;
		public Store store;
		public long id;
		public long time;
		public String typeName;
		public int type;
		/**
		 * customer and product are not initialised here, so they stay null unless assigned.
		 */
		public ArrayList<Customer> customer;
		public ArrayList<Product> product;
		public static class Agent {
			public int agentId;
			public String agentName;
		}
		public static class Store{
			public int storeId;
			public String storeName;
		}
	}
	
	public static class Customer{
		public long id;
		public String name;
		public int custType;
		public String addr;
	}
	public static class Product implements Parcelable{
		public String productCode;
		public String name;
		public String model;
		public String brandName;
		public String unitName;
		public String typeName;
		public String barCode;
		public double num;
		public double price;
		
		
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes seven strings, then two doubles. The constructor reads them back in the same
			// order, so inserting a field on one side only shifts every later value; for example,
			// barCode would receive the following field's data.
			dest.writeString(this.productCode);
			dest.writeString(this.name);
			dest.writeString(this.model);
			dest.writeString(this.brandName);
			dest.writeString(this.unitName);
			dest.writeString(this.typeName);
			dest.writeString(this.barCode);
			dest.writeDouble(this.num);
			dest.writeDouble(this.price);
		}

		public Product() {
		}

		protected Product(Parcel in) {
			this.productCode = in.readString();
			this.name = in.readString();
			this.model = in.readString();
			this.brandName = in.readString();
			this.unitName = in.readString();
			this.typeName = in.readString();
			this.barCode = in.readString();
			this.num = in.readDouble();
			this.price = in.readDouble();
		}

		/**
		 * Android calls createFromParcel to rebuild one Product, and newArray to allocate arrays
		 * of them.
		 */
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
