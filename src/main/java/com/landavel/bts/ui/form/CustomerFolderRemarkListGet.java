/*
 * Parcelable holder of a file list, so a set of file records can travel between components in an
 * Intent or Bundle. The outer object writes its list as a typed list, and each File writes and
 * reads its fields in one fixed sequence. Both parcel paths must stay in step field by field, or
 * values land in the wrong fields.
 */
package com.landavel.bts.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CustomerFolderRemarkListGet implements Parcelable {

    /**
     * Written with writeTypedList and rebuilt with createTypedArrayList, so a null list comes back
     * as null.
     */
    public ArrayList<File> filesList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(filesList);
    }

    public CustomerFolderRemarkListGet() {
    }

    protected CustomerFolderRemarkListGet(Parcel in) {
        this.filesList = in.createTypedArrayList(File.CREATOR);
    }

    public static final Creator<CustomerFolderRemarkListGet> CREATOR = new Creator<CustomerFolderRemarkListGet>() {
        @Override
        public CustomerFolderRemarkListGet createFromParcel(Parcel source) {
            return new CustomerFolderRemarkListGet(source);
        }

        @Override
        public CustomerFolderRemarkListGet[] newArray(int size) {
            return new CustomerFolderRemarkListGet[size];
        }
    };

    public  static class File implements Parcelable {
        public Long id;
        public String url;
        public String tag;
        public String ext;
        public String name;
        public String remarks;
        public Long size;
        public Long addTime;
        public String smallurl;

        /**
         * Icon resource id; it defaults to 0 when never set.
         */
        public int src;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // id, size and addTime are boxed Long values written with writeValue, so null survives
            // the round trip; the reads in File(Parcel) must use readValue in the same positions.
            dest.writeValue(this.id);
            dest.writeString(this.url);
            dest.writeString(this.tag);
            dest.writeString(this.ext);
            dest.writeString(this.name);
            dest.writeString(this.remarks);
            dest.writeValue(this.size);
            dest.writeValue(this.addTime);
            // src is written before smallurl, and the constructor reads it in that same place;
            // moving either field means changing both methods.
            dest.writeInt(this.src);
            dest.writeString(this.smallurl);
        }

        public File() {
        }

        protected File(Parcel in) {
            // Reads fields in exactly the order writeToParcel wrote them.
            this.id = (Long) in.readValue(Long.class.getClassLoader());
            this.url = in.readString();
            this.tag = in.readString();
            this.ext = in.readString();
            this.name = in.readString();
            this.remarks = in.readString();
            this.size = (Long) in.readValue(Long.class.getClassLoader());
            this.addTime = (Long) in.readValue(Long.class.getClassLoader());
            this.src = in.readInt();
            this.smallurl = in.readString();
        }

        public static final Creator<File> CREATOR = new Creator<File>() {
            @Override
            public File createFromParcel(Parcel source) {
                return new File(source);
            }

            @Override
            public File[] newArray(int size) {
                return new File[size];
            }
        };
    }
}
