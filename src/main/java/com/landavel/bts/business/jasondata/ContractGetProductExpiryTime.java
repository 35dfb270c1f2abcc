/*
 * Response for a contract's product expiry times. The common list pairs a product type with a
 * start time, and the otherProduct list holds products, each with its bar codes and their expiry
 * times. OtherProduct and its nested Type, Bland and ProductBarCode implement Parcelable, so a
 * product with its bar codes can be handed between Android components. Each class writes and reads
 * its fields in one fixed order through writeToParcel and its Parcel constructor.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ContractGetProductExpiryTime extends BaseGet {

    /**
     * common has no initial list and stays null until set, while otherProduct starts empty.
     */
    public ArrayList<Common> common;
    public ArrayList<OtherProduct> otherProduct = new ArrayList<>();

    public long contractId;

    /**
     * Entry of the common list; it is plain data and, unlike OtherProduct, not Parcelable.
     */
    public static class Common {
        public Type type;
        public long startTime;

        public static class Type{
            public String name;
            public String code;
        }
    }

    public static class OtherProduct implements Parcelable {
        public Type type = new Type();
        public String code;
        public String name;
        public Bland bland = new Bland();
        public String model;
        public float num;
        public ArrayList<ProductBarCode> productBarCode = new ArrayList<>();

        public OtherProduct() {
        }

        /**
         * Reads in the order writeToParcel writes: type, code, name, bland, model, num, then the
         * bar-code list; changing one side alone shifts every later value.
         */
        protected OtherProduct(Parcel in) {
            // readParcelable uses Type's class loader to find its CREATOR; if null was written,
            // type becomes null and replaces the default empty Type.
            type = in.readParcelable(Type.class.getClassLoader());
            code = in.readString();
            name = in.readString();
            bland = in.readParcelable(Bland.class.getClassLoader());
            model = in.readString();
            num = in.readFloat();
            // Pairs with writeTypedList: it reads a count and then that many entries through
            // ProductBarCode.CREATOR, and it gives null when a null list was written.
            productBarCode = in.createTypedArrayList(ProductBarCode.CREATOR);
        }

        /**
         * Android finds this static field by the name CREATOR when it unparcels an OtherProduct,
         * for example from an Intent extra or a typed list.
         */
        public static final Creator<OtherProduct> CREATOR = new Creator<OtherProduct>() {
            @Override
            public OtherProduct createFromParcel(Parcel in) {
                return new OtherProduct(in);
            }

            @Override
            public OtherProduct[] newArray(int size) {
                return new OtherProduct[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Nested objects get the same flags, so they are written in the caller's write mode.
            dest.writeParcelable(type, flags);
            dest.writeString(code);
            dest.writeString(name);
            dest.writeParcelable(bland, flags);
            dest.writeString(model);
            dest.writeFloat(num);
            dest.writeTypedList(productBarCode);
        }

        /**
         * Product type as code then name, in the same order in both directions.
         */
        public static class Type implements Parcelable {
            public String code;
            public String name;

            public Type() {
            }

            protected Type(Parcel in) {
                code = in.readString();
                name = in.readString();
            }

            public static final Creator<Type> CREATOR = new Creator<Type>() {
                @Override
                public Type createFromParcel(Parcel in) {
                    return new Type(in);
                }

                @Override
                public Type[] newArray(int size) {
                    return new Type[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(code);
                dest.writeString(name);
            }
        }

        /**
         * Brand as code then name, parcelled the same way as Type.
         */
        public static class Bland implements Parcelable {
            public String code;
            public String name;

            public Bland() {
            }

            protected Bland(Parcel in) {
                code = in.readString();
                name = in.readString();
            }

            public static final Creator<Bland> CREATOR = new Creator<Bland>() {
                @Override
                public Bland createFromParcel(Parcel in) {
                    return new Bland(in);
                }

                @Override
                public Bland[] newArray(int size) {
                    return new Bland[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(code);
                dest.writeString(name);
            }
        }

        /**
         * One bar code with its expiry time; CREATOR sits before the fields, and Android only
         * needs it to be a public static field with that name.
         */
        public static class ProductBarCode implements Parcelable {
            public static final Creator<ProductBarCode> CREATOR = new Creator<ProductBarCode>() {
                @Override
                public ProductBarCode createFromParcel(Parcel in) {
                    return new ProductBarCode(in);
                }

                @Override
                public ProductBarCode[] newArray(int size) {
                    return new ProductBarCode[size];
                }
            };
            public String barCode;
            /**
             * expiryTime is written with writeLong and read with readLong, after barCode on both
             * sides.
             */
            public long expiryTime;

            public ProductBarCode() {
            }

            protected ProductBarCode(Parcel in) {
                barCode = in.readString();
                expiryTime = in.readLong();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(barCode);
                dest.writeLong(expiryTime);
            }
        }
    }



}
