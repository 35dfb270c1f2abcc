/*
 * Response listing business-card templates; Template is Parcelable so a chosen template can be
 * passed between Android components.
 */
package com.landavel.bts.business.jasondata.personal;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 名片模板列表
 */
public class PersonalCardTemplateListGet extends BaseGet {
    public ArrayList<Template> templates;

    public static class Template implements Parcelable {
        public long id;
        public String name;
        public String companyName;
        public String companyAddr;

        public Template() {
        }

        /**
         * Field order must match writeToParcel: id, name, companyName, companyAddr. A different
         * order would silently swap the string fields.
         */
        protected Template(Parcel in) {
            id = in.readLong();
            name = in.readString();
            companyName = in.readString();
            companyAddr = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(companyName);
            dest.writeString(companyAddr);
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Template> CREATOR = new Creator<Template>() {
            @Override
            public Template createFromParcel(Parcel in) {
                return new Template(in);
            }

            @Override
            public Template[] newArray(int size) {
                return new Template[size];
            }
        };
    }
}
