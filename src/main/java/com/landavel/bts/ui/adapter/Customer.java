/*
 * Holds one customer record with its process steps and job details, and can be passed through a
 * Parcel. Only custId, custName, prjType and addr are written and read, in that same order. A
 * Customer built from a Parcel therefore has its other fields at their defaults, with process as
 * an empty list.
 */
package com.landavel.bts.ui.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Customer implements Parcelable
{
	public long custId;
	public String custName;
	public int prjType;
	public String addr;
	public ArrayList<Process> process=new ArrayList<Process>();
	public long addTime;
	public long updateTime;
	public String processInfo;
	public int acceptanceStatus;//验收状态
	public int failNum;//失败次数
	public String paymentInfo;//回款信息
	public String salesman;
	public String phoneNo;
	public long dispacthTime;//派工时间
	
	public long finishTime;//完工时间
	public boolean isSelected;
	
	public static class Process {
		public String name;//流程名称
		public String step;//流程状态
		public String manager;//流程负责人
		public long startTime;//流程开始时间
		public long endTime;//流程结束时间
	}
	public int custType;
	public int sex;
	public int rowNum;

	public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>()
	{
		@Override
		public Customer createFromParcel(Parcel in)
		{
			return new Customer(in);
		}

		@Override
		public Customer[] newArray(int size)
		{
			return new Customer[size];
		}
	};

	public Customer()
	{
	}

	/**
	 * Reads must follow writeToParcel's order exactly, so a new field has to be added at the same
	 * place in both methods.
	 */
	public Customer(Parcel parcel)
	{
		custId = parcel.readLong();
		custName = parcel.readString();
		prjType = parcel.readInt();
		addr = parcel.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(custId);
		dest.writeString(custName);
		dest.writeInt(prjType);
		dest.writeString(addr);
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

}
