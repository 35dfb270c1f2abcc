/*
 * Response listing products with stock, capacity and price figures, plus a money-right flag and a
 * stock total. Each Product can be passed between Android components as a Parcelable.
 * writeToParcel writes the fields, and the Parcel constructor reads them back through CREATOR, so
 * both must cover the same fields in the same order. productStockMoney is not in the parcel, so a
 * copy rebuilt from a Parcel holds 0 there.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ProductGet extends BaseGet {

    /**
     * Starts as an empty list, so an instance built in code never has a null products list.
     */
    public ArrayList<Product> products = new ArrayList<>();
    public boolean hasMoneyRight = false;
    public double stockMoney = 0;

    public static class Product implements Parcelable {
        public long id;
        public String typeName;
        public String code;
        public String name;
        public String blandCode;
        public String blandName;
        public String model;
        public String unitName = "";
        public float stock = 0f;
        public float virtualNum = 0f;

        public float coolKw = 0;
        public float warmKw = 0;

        /**
         * 室内风机数量
         */
        public float windNum = 0;

        public float volume = 0;
        public double productStockMoney = 0;// 产品库存金额
        public float waterVolume = 0;

        /**
         * 零售价
         */
        public double price = 0;

        /**
         * 底价
         */
        public double lowerPrice = 0;

        /**
         * 成本价
         */
        public double costPrice;

        /**
         * 产品质保期
         */
        public int warranty;

        /**
         * 零售安装费
         */
        public double installFee = 0;

        /**
         * 销售安装费
         */
        public double saleInstallFee = 0;

        /**
         * Part of the parceled state, so a selection mark survives a trip through a Parcel.
         */
        public boolean selected = false;

        public Product() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: one long, seven strings,
         * one int, seven floats, five doubles, then one byte. Adding or moving a field in one
         * method without the other shifts every later read.
         */
        protected Product(Parcel in) {
            id = in.readLong();
            typeName = in.readString();
            code = in.readString();
            name = in.readString();
            blandCode = in.readString();
            blandName = in.readString();
            model = in.readString();
            unitName = in.readString();
            warranty = in.readInt();
            stock = in.readFloat();
            virtualNum = in.readFloat();
            coolKw = in.readFloat();
            warmKw = in.readFloat();
            windNum = in.readFloat();
            volume = in.readFloat();
            waterVolume = in.readFloat();
            price = in.readDouble();
            lowerPrice = in.readDouble();
            costPrice = in.readDouble();
            installFee = in.readDouble();
            saleInstallFee = in.readDouble();
            // Any nonzero byte reads as true, which matches the 1 or 0 written for selected.
            selected = in.readByte() != 0;
        }

        /**
         * Writes fields in the order the Parcel constructor reads them. Null strings pass through,
         * since Parcel.writeString accepts null and readString returns it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(typeName);
            dest.writeString(code);
            dest.writeString(name);
            dest.writeString(blandCode);
            dest.writeString(blandName);
            dest.writeString(model);
            dest.writeString(unitName);
            dest.writeInt(warranty);
            dest.writeFloat(stock);
            dest.writeFloat(virtualNum);
            dest.writeFloat(coolKw);
            dest.writeFloat(warmKw);
            dest.writeFloat(windNum);
            dest.writeFloat(volume);
            dest.writeFloat(waterVolume);
            dest.writeDouble(price);
            dest.writeDouble(lowerPrice);
            dest.writeDouble(costPrice);
            dest.writeDouble(installFee);
            dest.writeDouble(saleInstallFee);
            // Stored as one byte, 1 for true and 0 for false.
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by Parcelable: createFromParcel rebuilds a Product through the Parcel
         * constructor, and newArray makes a typed array of the given size with every slot null.
         */
        public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel in) {
                return new Product(in);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };
    }
}
