/*
 * Response listing product categories, each with the install types it allows and the type chosen
 * for it. The nested types are Parcelable, so a category with its options and current selection
 * can be passed between Android components. Each type writes its fields in writeToParcel and reads
 * them back in its protected Parcel constructor in exactly the same order. A new field therefore
 * has to go at the same position in both methods.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 产品大类及各大类可选的安装类型
 */
public class ProductBigType extends BaseGet {
    public ArrayList<ProductType> producttypes;

    /**
     * 产品大类；installtypeid 为已保存的安装类型，selectType 为界面上选中的安装类型
     */
    public static class ProductType implements Parcelable {
        public String code;
        public String name;
        public long installtypeid;
        public ArrayList<InstallType> installtypes;
        public InstallType selectType;

        public ProductType() {
        }

        /**
         * Reads in the order writeToParcel writes: code, name, installtypeid, the install type
         * list, then selectType. Any mismatch shifts every later field.
         */
        protected ProductType(Parcel in) {
            code = in.readString();
            name = in.readString();
            installtypeid = in.readLong();
            // Pairs with writeTypedList and uses InstallType.CREATOR to rebuild each element.
            installtypes = in.createTypedArrayList(InstallType.CREATOR);
            // selectType is written with writeParcelable, so a null selection comes back as null;
            // it is read with the InstallType class loader.
            selectType = in.readParcelable(InstallType.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(name);
            dest.writeLong(installtypeid);
            dest.writeTypedList(installtypes);
            dest.writeParcelable(selectType, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ProductType> CREATOR = new Creator<ProductType>() {
            @Override
            public ProductType createFromParcel(Parcel in) {
                return new ProductType(in);
            }

            @Override
            public ProductType[] newArray(int size) {
                return new ProductType[size];
            }
        };
    }

    public static class InstallType implements Parcelable {
        public long id;
        public String name;

        public InstallType() {
        }

        /**
         * Same order as writeToParcel: id, then name.
         */
        protected InstallType(Parcel in) {
            id = in.readLong();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<InstallType> CREATOR = new Creator<InstallType>() {
            @Override
            public InstallType createFromParcel(Parcel in) {
                return new InstallType(in);
            }

            @Override
            public InstallType[] newArray(int size) {
                return new InstallType[size];
            }
        };
    }
}
