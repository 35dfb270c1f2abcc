/*
 * Holds home-screen modules, each with a name, a boxed id and a list of functions. Module is
 * Parcelable but writes only its name and id, not its functions list, so a module rebuilt from a
 * parcel has a null functions list. Function is a plain holder with no parcel support.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class HomeFunctions extends BaseGet {

    public ArrayList<Module> modules;

    public static class Module implements Parcelable {
        public String moduleName;
        public Integer moduleId;
        public ArrayList<Function> functions;

        /**
         * Reads in the same order writeToParcel writes: name first, then id.
         */
        protected Module(Parcel in) {
            this.moduleName = in.readString();
            // Reads the Integer back as written, so a missing moduleId stays null.
            this.moduleId = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.moduleName);
            // writeValue records the value's type along with it, so a null id comes back as null
            // rather than 0.
            dest.writeValue(this.moduleId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets the framework rebuild modules and module arrays from a parcel.
         */
        public static final Creator<Module> CREATOR = new Creator<Module>() {
            @Override
            public Module createFromParcel(Parcel source) {
                return new Module(source);
            }

            @Override
            public Module[] newArray(int size) {
                return new Module[size];
            }
        };


    }

    public static class Function {
        /**
         * programImageSource is boxed, so it is null rather than 0 when unset.
         */
        public Integer programImageSource;
        public String functionName;
        public String functionKey;
        public String programName;
    }
}
