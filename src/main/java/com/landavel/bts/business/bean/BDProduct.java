/*
 * Holds one product record, with its identity, brand and type, quantities, prices, cooling and
 * heating ratings and bar codes, and carries it through an Android Parcel. writeToParcel and the
 * Parcel constructor form a pair that must list the fields in the same order and with the same
 * types. The nested Type and Bland classes are written into the same Parcel through their own
 * CREATOR objects. The no-argument constructor leaves type, bland and unitName non-null, so
 * callers can read them before any data is filled in.
 */
package com.landavel.bts.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BDProduct implements Parcelable {

    /**
     * writeToParcel does not write this field, barCodeList or showBarCode, so a copy rebuilt from
     * a Parcel has 0, an empty list and false here.
     */
    public float waterVolume;
    public Type type = new Type();//类型
    public Bland bland = new Bland();//品牌
    public String unitName = "";//名称
    public ArrayList<String> barCodeList = new ArrayList<>();
    public boolean showBarCode = false;
    public long id;
    public String code;
    public String name;
    public String blandName;
    public String model;
    public int warranty;
    public float stock;
    public float virtualNum;
    public int productFrom;
    /**
     * Quantity is kept as a String, as is price, while the other amounts are numeric, so both must
     * be parsed before any arithmetic.
     */
    public String num;
    public float returnNum;
    public float maxNum;
    public String price;//销售单价
    public double discount;//折扣率
    public double costPrice;//成本
    public double originalPrice;//原价
    public double totalPrice;//小计
    public double lowerPrice;//最低价--保底价
    public String remark;//备注
    public float coolKw;//制冷功率
    public float warmKw;//制热功率
    public float windNum;//风机数量
    public float volume;//水容量
    public double installFee;//费用
    public double saleInstallFee;//费用
    public String barCodes;//条形码(产品条形码和组合中的子产品中的条形码



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the layout of the Parcel. The Parcel constructor reads the fields
        // back in this same sequence, so adding, removing or moving a line here needs the same
        // change there, or every later field is read from the wrong bytes.
        dest.writeLong(this.id);
        // writeParcelable stores the class name ahead of the fields, so a null type or bland is
        // accepted and comes back as null.
        dest.writeParcelable(this.type, flags);
        dest.writeParcelable(this.bland, flags);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.blandName);
        dest.writeString(this.model);
        dest.writeString(this.unitName);
        dest.writeInt(this.warranty);
        dest.writeFloat(this.stock);
        dest.writeFloat(this.virtualNum);
        dest.writeInt(this.productFrom);
        dest.writeString(this.num);
        dest.writeFloat(this.returnNum);
        dest.writeFloat(this.maxNum);
        dest.writeString(this.price);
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
        dest.writeDouble(this.installFee);
        dest.writeDouble(this.saleInstallFee);
        dest.writeDouble(this.costPrice);
        dest.writeString(this.barCodes);
    }

    /**
     * Leaves every field at its initializer, so type, bland, barCodeList and unitName start
     * non-null and the rest start at 0, false or null.
     */
    public BDProduct() {
    }

    protected BDProduct(Parcel in) {
        this.id = in.readLong();
        // The class loader lets readParcelable resolve the nested class by the name that
        // writeParcelable stored with it.
        this.type = in.readParcelable(Type.class.getClassLoader());
        this.bland = in.readParcelable(Bland.class.getClassLoader());
        this.code = in.readString();
        this.name = in.readString();
        this.blandName = in.readString();
        this.model = in.readString();
        this.unitName = in.readString();
        this.warranty = in.readInt();
        this.stock = in.readFloat();
        this.virtualNum = in.readFloat();
        this.productFrom = in.readInt();
        this.num = in.readString();
        this.returnNum = in.readFloat();
        this.maxNum = in.readFloat();
        this.price = in.readString();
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
        this.installFee = in.readDouble();
        this.saleInstallFee = in.readDouble();
        this.costPrice = in.readDouble();
        this.barCodes = in.readString();
    }

    /**
     * Used by the Android framework to rebuild BDProduct objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BDProduct> CREATOR = new Parcelable.Creator<BDProduct>() {
        @Override
        public BDProduct createFromParcel(Parcel source) {
            return new BDProduct(source);
        }

        @Override
        public BDProduct[] newArray(int size) {
            return new BDProduct[size];
        }
    };

    /**
     * A code and name pair for the product type, written and read as two strings in the same
     * order.
     */
    public static class Type implements Parcelable {
        public String code;//类型
        public String name;//名称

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

        public static final Parcelable.Creator<Type> CREATOR = new Parcelable.Creator<Type>() {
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
     * Has the same two-string layout as Type, kept as a separate class for the brand.
     */
    public static class Bland implements Parcelable {
        public String code;//类型
        public String name;//名称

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

        public static final Parcelable.Creator<Bland> CREATOR = new Parcelable.Creator<Bland>() {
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


}
