/*
 * Holds a list of selectable receipt documents, each carrying amounts, a discount type and a
 * selected flag. Each Lette is Parcelable, with a nested Parcelable DisType. writeToParcel and the
 * Parcel constructor must list fields in the same order, and the selected flag travels as a byte.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 选择待收货单据列列表
 * 
 * 
 */
public class GeneralWholesalerSelectLetteList extends BaseGet
{
	public ArrayList<Lette> lettes = new ArrayList<>();
	public static class Lette implements Parcelable
	{
		/**
		 * selected already defaults to false, and the field initializer creates disType, so it
		 * starts non-null.
		 */
		public  Lette(){
			this.selected = false;
		}
		/**
		 * ID
		 */
		public long id;

		/**
		 * 编号
		 * */

		public  String code;

		/**
		 * 类型
		 */
		public int type;

		/**
		 * 业务员名称
		 * */
		public  String salesman;

		/**
		 * 日期
		 */
		public long date;
		/**
		 * 客户名称
		 */
		public String storeName;
		/**
		 * 客户地址
		 * */
		public  String addr;
		/**
		 * 金额
		 */
		public double money;

		/*
		* 已折扣金额
		 */
		public  double disMoney;

		/**
		 * 折扣类型
		 * */
		public  DisType disType=new DisType();

		public static class DisType implements  Parcelable{
			/**
			 * 折扣名称
			 * */
			public  String name;
			/**
			 * 折扣代码
			 * */
			public  String code;

			public DisType() {

			}

			/**
			 * Reads code then name, matching writeToParcel; swapping the order on either side
			 * swaps the two values.
			 */
			protected DisType(Parcel in) {
				code = in.readString();
				name = in.readString();
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(code);
				dest.writeString(name);
			}

			public static final Creator<DisType> CREATOR = new Creator<DisType>() {
				@Override
				public DisType createFromParcel(Parcel in) {
					return new DisType(in);
				}

				@Override
				public DisType[] newArray(int size) {
					return new DisType[size];
				}
			};
		}
		/**
		 * 退货金额
		 * */
		public double returnMoney;
		/**
		 * 已付金额
		 * */
		public double payedMoney;

		/**
		 * 当前余额
		 * */
		public  double curMoney;

		/**
		 * 是否选中
		 * */
		public  boolean selected;

		/**
		 * Reads fields in exactly the order writeToParcel writes them, from id through to the
		 * selected byte; a new field must go in at the same position on both sides.
		 */
		protected Lette(Parcel in) {
			selected = false;
			id = in.readLong();
			type = in.readInt();
			code = in.readString();
			salesman = in.readString();
			date = in.readLong();
			addr = in.readString();
			storeName = in.readString();
			money = in.readDouble();
			disMoney = in.readDouble();
			// Replaces the initialized DisType; if null was written, it comes back as null.
			disType = in.readParcelable(DisType.class.getClassLoader());
			returnMoney = in.readDouble();
			payedMoney = in.readDouble();
			curMoney = in.readDouble();
			// Any nonzero byte reads as true, and the writer only ever writes 1 or 0.
			selected = in.readByte() != 0;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id);
			dest.writeInt(type);
			dest.writeString(code);
			dest.writeString(salesman);
			dest.writeLong(date);
			dest.writeString(addr);
			dest.writeString(storeName);
			dest.writeDouble(money);
			dest.writeDouble(disMoney);
			// writeParcelable also records the class name, which is why reading needs DisType's
			// class loader.
			dest.writeParcelable(disType, flags);
			dest.writeDouble(returnMoney);
			dest.writeDouble(payedMoney);
			dest.writeDouble(curMoney);
			dest.writeByte((byte) (selected ? 1 : 0));
		}

		/**
		 * Android uses this to rebuild Lette objects, and arrays of them, from a Parcel.
		 */
		public static final Creator<Lette> CREATOR = new Creator<Lette>() {
			@Override
			public Lette createFromParcel(Parcel in) {
				return new Lette(in);
			}

			@Override
			public Lette[] newArray(int size) {
				return new Lette[size];
			}
		};
	}
}
