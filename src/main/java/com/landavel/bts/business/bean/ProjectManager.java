/*
 * Holds a project manager's id and name as a Parcelable. writeToParcel writes the id then the
 * name, and the Parcel constructor reads them back in that order. CREATOR is what Parcel uses to
 * rebuild single objects and arrays.
 */
package com.landavel.bts.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProjectManager implements Parcelable {
    public long id;
    public String name;


    public ProjectManager() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    protected ProjectManager(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    public static final Creator<ProjectManager> CREATOR = new Creator<ProjectManager>() {
        @Override
        public ProjectManager createFromParcel(Parcel source) {
            return new ProjectManager(source);
        }

        @Override
        public ProjectManager[] newArray(int size) {
            return new ProjectManager[size];
        }
    };
}
