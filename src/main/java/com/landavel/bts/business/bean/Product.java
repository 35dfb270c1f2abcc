/*
 * Represents one product line: identity, a type and brand sub-object, units, quantities, several
 * price figures, cooling and heating capacity, fees and bar codes. The class and its nested Type
 * and Bland are Parcelable. writeToParcel writes the nested objects with writeParcelable, and the
 * Parcel constructor reads them back with their class loaders; both then walk the remaining fields
 * in one long shared order. Any field added to or moved in writeToParcel must be added or moved at
 * the same place in the Parcel constructor, or every later value is read with the wrong type.
 */
package com.landavel.bts.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Product implements Parcelable {
    public long id;
    /**
     * Created empty so type fields can be set without a null check; unparcelling replaces it with
     * the written object.
     */
    public Type type = new Type();
    public Bland bland = new Bland();
    public String code;
    public String name;
    public String blandName;
    public String model;
    /**
     * Empty strings rather than null by default, so a freshly built product never has null unit
     * names.
     */
    public String unitName = "";
    public String unitName2 = "";
    public int warranty;
    public float stock;
    public float virtualNum;
    public int productFrom;
    public float num;
    public float num2;
    public float returnNum;
    public float maxNum;
    public double price;
    public double discount;
    public double costPrice;
    public double originalPrice;
    public double totalPrice;
    public double lowerPrice;
    public String remark;
    public float coolKw;
    public float warmKw;
    public float windNum;
    public float volume;
    public float waterVolume;
    public double installFee;
    public double saleInstallFee;

    public ArrayList<String> barCodeList = new ArrayList<>();
    public String barCodes;

    public boolean showBarCode = false;


    /**
     * Nested product category with a code and a name, parcelled as two strings in that order.
     */
    public static class Type implements Parcelable {
        public String code;
        public String name;

        public Type() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.name);
        }

        protected Type(Parcel in) {
            this.code = in.readString();
            this.name = in.readString();
        }

        public static final Creator<Type> CREATOR = new Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel source) {
                return new Type(source);
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }
        };
    }

    /**
     * Nested brand entry with a code and a name, written and read in the same code-then-name order
     * as Type.
     */
    public static class Bland implements Parcelable {
        public String code;
        public String name;

        public Bland() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.name);
        }

        protected Bland(Parcel in) {
            this.code = in.readString();
            this.name = in.readString();
        }

        public static final Creator<Bland> CREATOR = new Creator<Bland>() {
            @Override
            public Bland createFromParcel(Parcel source) {
                return new Bland(source);
            }

            @Override
            public Bland[] newArray(int size) {
                return new Bland[size];
            }
        };
    }

    public Product() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // writeParcelable stores the class name before the fields, so the reader needs a class
        // loader that can find Type and Bland; a null here is written as a marker and read back as
        // null.
        dest.writeParcelable(this.type, flags);
        dest.writeParcelable(this.bland, flags);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.blandName);
        dest.writeString(this.model);
        dest.writeString(this.unitName);
        dest.writeString(this.unitName2);
        // The scalar block that follows mixes int, float and double writes; the reader must use
        // the matching read call for each, since Parcel keeps no type tags for these primitives.
        dest.writeInt(this.warranty);
        dest.writeFloat(this.stock);
        dest.writeFloat(this.virtualNum);
        dest.writeInt(this.productFrom);
        dest.writeFloat(this.num);
        dest.writeFloat(this.num2);
        dest.writeFloat(this.returnNum);
        dest.writeFloat(this.maxNum);
        // Prices and fees are doubles while quantities and capacities are floats; changing a
        // field's type means changing both its write and its read call.
        dest.writeDouble(this.price);
        dest.writeDouble(this.discount);
        dest.writeDouble(this.costPrice);
        dest.writeDouble(this.originalPrice);
        dest.writeDouble(this.totalPrice);
        dest.writeDouble(this.lowerPrice);
        dest.writeString(this.remark);
        dest.writeFloat(this.coolKw);
        dest.writeFloat(this.warmKw);
        dest.writeFloat(this.windNum);
        dest.writeFloat(this.volume);
        dest.writeFloat(this.waterVolume);
        dest.writeDouble(this.installFee);
        dest.writeDouble(this.saleInstallFee);
        dest.writeDouble(this.costPrice);
        dest.writeString(this.barCodes);
    }

    /**
     * Reads in exactly the writeToParcel order, starting with id and the two nested objects.
     */
    protected Product(Parcel in) {
        this.id = in.readLong();
        // Type's class loader is passed so readParcelable can instantiate the nested class named
        // in the parcel.
        this.type = in.readParcelable(Type.class.getClassLoader());
        this.bland = in.readParcelable(Bland.class.getClassLoader());
        this.code = in.readString();
        this.name = in.readString();
        this.blandName = in.readString();
        this.model = in.readString();
        this.unitName = in.readString();
        this.unitName2 = in.readString();
        this.warranty = in.readInt();
        this.stock = in.readFloat();
        this.virtualNum = in.readFloat();
        this.productFrom = in.readInt();
        this.num = in.readFloat();
        this.num2 = in.readFloat();
        this.returnNum = in.readFloat();
        this.maxNum = in.readFloat();
        this.price = in.readDouble();
        this.discount = in.readDouble();
        this.costPrice = in.readDouble();
        this.originalPrice = in.readDouble();
        this.totalPrice = in.readDouble();
        this.lowerPrice = in.readDouble();
        this.remark = in.readString();
        this.coolKw = in.readFloat();
        this.warmKw = in.readFloat();
        this.windNum = in.readFloat();
        this.volume = in.readFloat();
        this.waterVolume = in.readFloat();
        this.installFee = in.readDouble();
        this.saleInstallFee = in.readDouble();
        this.costPrice = in.readDouble();
        this.barCodes = in.readString();
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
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
