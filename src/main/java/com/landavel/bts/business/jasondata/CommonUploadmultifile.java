/*
 * Response listing uploaded files by id and url, made Parcelable so it can be written to and
 * rebuilt from an Android Parcel, with nested File entries parcelled through their own CREATOR.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CommonUploadmultifile extends BaseGet implements Parcelable {

	public ArrayList<File> files = new ArrayList<>();

	public static class File implements Parcelable {
		public long id;
		public String url;

		public File() {
		}

		/**
		 * Reads id then url, the same order writeToParcel writes them; changing one order without
		 * the other mixes up the fields.
		 */
		protected File(Parcel in) {
			id = in.readLong();
			url = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id);
			dest.writeString(url);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Parcel machinery uses this static CREATOR to rebuild File objects, including list
		 * elements read through createTypedArrayList.
		 */
		public static final Creator<File> CREATOR = new Creator<File>() {
			@Override
			public File createFromParcel(Parcel in) {
				return new File(in);
			}

			@Override
			public File[] newArray(int size) {
				return new File[size];
			}
		};
	}

	public CommonUploadmultifile(){}

	/**
	 * Reads rc then the typed file list, matching the write order in writeToParcel below.
	 */
	protected CommonUploadmultifile(Parcel in) {
		rc = in.readInt();
		// Each list element is rebuilt through File.CREATOR, so File must keep its own matching
		// read and write order.
		files = in.createTypedArrayList(File.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only rc and files go into the parcel; add any new field to both this method and the
		// Parcel constructor in the same position.
		dest.writeInt(rc);
		dest.writeTypedList(files);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Rebuilds the whole response through the protected Parcel constructor.
	 */
	public static final Creator<CommonUploadmultifile> CREATOR = new Creator<CommonUploadmultifile>() {
		@Override
		public CommonUploadmultifile createFromParcel(Parcel in) {
			return new CommonUploadmultifile(in);
		}

		@Override
		public CommonUploadmultifile[] newArray(int size) {
			return new CommonUploadmultifile[size];
		}
	};
}
