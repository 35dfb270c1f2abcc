/*
 * Holds approval flows, where each flow is a named list of steps and each step is a list of users,
 * and makes the whole tree Parcelable so it can pass between Android components. At every level,
 * writeToParcel writes the fields and the protected Parcel constructor reads them back in the same
 * order. Each level's nested CREATOR rebuilds its child lists.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class FunctionFlowGet extends BaseGet implements Parcelable
{
	/**
	 * 流程
	 */
	public ArrayList<Flow> flows;
	

	public static class Flow implements Parcelable {

		/**
		 * 流程ID
		 */
		public Long id;
		/**
		 * 流程名称
		 */
		public String name;
		/**
		 * 流程步骤
		 */
		public ArrayList<Step> steps;
		/**
		 * 通知用户
		 */
		public ArrayList<User> notifyUsers;

		public Flow() {
		}

		/**
		 * Reads id, name and steps in the order writeToParcel writes them; changing one side
		 * without the other shifts every later field.
		 */
		protected Flow(Parcel in) {
			// readValue restores a null id as null, which a plain readLong could not do.
			id = (Long) in.readValue(Long.class.getClassLoader());
			name = in.readString();
			// createTypedArrayList returns null when writeTypedList was given a null list.
			steps = in.createTypedArrayList(Step.CREATOR);
		}

		/**
		 * Returns 0 because no file descriptors are written.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeValue(id);
			dest.writeString(name);
			dest.writeTypedList(steps);
		}

		public static final Creator<Flow> CREATOR = new Creator<Flow>() {
			@Override
			public Flow createFromParcel(Parcel in) {
				return new Flow(in);
			}

			@Override
			public Flow[] newArray(int size) {
				return new Flow[size];
			}
		};
	}

	public static class Step implements Parcelable {
		/**
		 * 步骤内用户
		 */
		public ArrayList<User> users;

		public Step() {
		}

		protected Step(Parcel in) {
			// Each user is rebuilt through User.CREATOR.
			users = in.createTypedArrayList(User.CREATOR);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeTypedList(users);
		}

		public static final Creator<Step> CREATOR = new Creator<Step>() {
			@Override
			public Step createFromParcel(Parcel in) {
				return new Step(in);
			}

			@Override
			public Step[] newArray(int size) {
				return new Step[size];
			}
		};
	}


	public static class User implements Parcelable {
		/**
		 * 用户ID
		 */
		public Long id;
		/**
		 * 用户名称
		 */
		public String name;
		/**
		 * 头像
		 */
		public String url;

		public User() {
		}

		/**
		 * Reads in the same order as writeToParcel: id, then name, then url.
		 */
		protected User(Parcel in) {
			id = (Long) in.readValue(Long.class.getClassLoader());
			name = in.readString();
			url = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeValue(id);
			dest.writeString(name);
			dest.writeString(url);
		}

		public static final Creator<User> CREATOR = new Creator<User>() {
			@Override
			public User createFromParcel(Parcel in) {
				return new User(in);
			}

			@Override
			public User[] newArray(int size) {
				return new User[size];
			}
		};
	}

	public FunctionFlowGet() {

	}

	protected FunctionFlowGet(Parcel in) {
		// Reads only the flows list, which is all that writeToParcel writes.
		flows = in.createTypedArrayList(Flow.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(flows);
	}

	/**
	 * Android uses this to rebuild the object from a Parcel and to allocate arrays of it.
	 */
	public static final Creator<FunctionFlowGet> CREATOR = new Creator<FunctionFlowGet>() {
		@Override
		public FunctionFlowGet createFromParcel(Parcel in) {
			return new FunctionFlowGet(in);
		}

		@Override
		public FunctionFlowGet[] newArray(int size) {
			return new FunctionFlowGet[size];
		}
	};
}
