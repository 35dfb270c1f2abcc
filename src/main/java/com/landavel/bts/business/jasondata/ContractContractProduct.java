/*
 * Holds a response listing the products attached to a contract, together with contractId, and lets
 * each Product carry its type, brand and bar-code entries into and out of an Android Parcel.
 * Product.writeToParcel and the Parcel constructor handle the fields in one fixed order. The
 * nested Type, Bland and ProductBarCode classes write and read themselves through their own
 * CREATORs. As a result, a whole Product with its nested objects can pass between Android
 * components as a single Parcelable.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ContractContractProduct extends BaseGet {
    /**
     * Initialised empty, so code that reads it before it is filled sees zero products rather than
     * null.
     */
    public ArrayList<Product> products = new ArrayList<>();

    public long contractId;

    public static class Product implements Parcelable {
        public String code;
        public String name;
        public String model;
        public String spec;
        public float num;
        public long expiryTime;
        /**
         * Selection flag kept beside the product data; it starts false and crosses the parcel as
         * one byte.
         */
        public boolean isSelect = false;
        /**
         * Type and Bland start as empty objects, so a freshly built Product can have its type and
         * brand code and name read without a null check.
         */
        public Type type = new Type();
        public Bland bland = new Bland();
        public ArrayList<ProductBarCode> productBarCode = new ArrayList<>();

        /**
         * canuseNum is left out of writeToParcel and the Parcel constructor, so a Product rebuilt
         * from a Parcel holds 0 here whatever the sender had.
         */
        public float canuseNum;
        public float unPurchaseNum;
        public float unStockOutNum;
        public float beforeStockOutNum;
        public double price;
        public double saleInstallFee;
        public double totalPrice;
        public int fromProduct;
        public float singleNum;
        public float realNum;
        public float virtualNum;
        public String remark;

        public Product() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; Parcel data carries no
         * field names, so adding, removing or reordering a read on one side without the other
         * shifts every later value into the wrong field.
         */
        protected Product(Parcel in) {
            code = in.readString();
            name = in.readString();
            model = in.readString();
            spec = in.readString();
            num = in.readFloat();
            expiryTime = in.readLong();
            unPurchaseNum = in.readFloat();
            unStockOutNum = in.readFloat();
            beforeStockOutNum = in.readFloat();
            price = in.readDouble();
            saleInstallFee = in.readDouble();
            totalPrice = in.readDouble();
            fromProduct = in.readInt();
            singleNum = in.readFloat();
            realNum = in.readFloat();
            virtualNum = in.readFloat();
            remark = in.readString();
            // The boolean comes back from the single byte written by writeToParcel: 1 for true and
            // 0 for false, and any non-zero byte counts as true.
            isSelect = in.readByte() != 0;
            // Each nested object is read with its own class loader so the Parcel can find that
            // class's CREATOR; if null was written on the other side, null comes back and replaces
            // the default empty object.
            type = in.readParcelable(Type.class.getClassLoader());
            bland = in.readParcelable(Bland.class.getClassLoader());
            // Pairs with writeTypedList, which writes the count and then each entry through
            // ProductBarCode; a null list written there comes back as null here, not as an empty
            // list.
            productBarCode = in.createTypedArrayList(ProductBarCode.CREATOR);
        }

        /**
         * Android looks up this static field by the name CREATOR when it unparcels a Product,
         * including one nested in another Parcelable or a typed list.
         */
        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel in) {
                return new Product(in);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means the object holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(name);
            dest.writeString(model);
            dest.writeString(spec);
            dest.writeFloat(num);
            dest.writeLong(expiryTime);
            dest.writeFloat(unPurchaseNum);
            dest.writeFloat(unStockOutNum);
            dest.writeFloat(beforeStockOutNum);
            dest.writeDouble(price);
            dest.writeDouble(saleInstallFee);
            dest.writeDouble(totalPrice);
            dest.writeInt(fromProduct);
            dest.writeFloat(singleNum);
            dest.writeFloat(realNum);
            dest.writeFloat(virtualNum);
            dest.writeString(remark);
            dest.writeByte((byte) (isSelect ? 1 : 0));
            dest.writeParcelable(type, flags);
            dest.writeParcelable(bland, flags);
            dest.writeTypedList(productBarCode);
        }

        /**
         * Product category as a code and name pair, parcelled as two strings in that order in both
         * directions.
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
         * Brand as a code and name pair, parcelled the same way as Type.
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
         * One bar code of the product with its expiry time; barCode and then expiryTime are
         * written and read in that order.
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
