/*
 * Maps a wholesale product list whose Product entries can also be written into an Android Parcel
 * and rebuilt, keeping the selected flag with the server fields. writeToParcel and the Parcel
 * constructor handle id, typeName, code, name, blandCode, blandName, model, warranty, price,
 * storeNum and selected in that same order. CREATOR is how Android reaches the constructor. Here
 * price is a double and is parcelled with writeDouble.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * {"status":0,"products":[{"type":{"code":"0101","name":"塑料瓶"},"code":"910111121","name":"雀巢每日鲜语原味酸牛奶","blandCode":"11212","blandName":"雀巢","model":"500ml","guarantee":1,"price":6.5,"id":6574,"storeNum":100},{"type":{"code":"0101","name":"塑料瓶"},"code":"9101","name":"水","blandCode":"11212","blandName":"雀巢","model":"aquafina","guarantee":1,"price":6.5,"id":6572,"storeNum":1200}],"message":"查询成功"}
 */
public class ProductGetWholeSaleProduct extends BaseGet{
    /**
     * products is null until a response supplies it.
     */
    public ArrayList<Product> products;

    public static class Product implements Parcelable{

        public long id;//":1,
        public String typeName;//": "塑料瓶",
        public String code;//":"9101",
        public String name;//"水",
        public double price;//": 6.5,
        public double storeNum;//": 19110,
        public String blandCode;// 11212,
        public String blandName;// 11212,
        public String model;// 500ml,
        /**
         * The server sends warranty under the JSON key "guarantee".
         */
        @SerializedName("guarantee")
        public int warranty;// 12

        /**选中默认为false,包括修改操作*/
        public boolean selected = false;


        public Product() {
        }

        /**
         * Each read must mirror the matching write. If writeToParcel gains a field between model
         * and warranty, this constructor must read it at that same spot, or warranty and every
         * later field get the wrong bytes.
         */
        protected Product(Parcel in) {
            id = in.readLong();
            typeName = in.readString();
            code = in.readString();
            name = in.readString();
            blandCode = in.readString();
            blandName = in.readString();
            model = in.readString();
            warranty = in.readInt();
            price = in.readDouble();
            storeNum = in.readDouble();
            // Any nonzero byte reads as true, mirroring the 1 or 0 written for selected.
            selected = in.readByte() != 0;
        }

        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel in) {
                return new Product(in);
            }

            @Override
            public Product[] newArray(int size) {
                // Returns an array of nulls of the requested size, which Android then fills.
                return new Product[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(typeName);
            dest.writeString(code);
            dest.writeString(name);
            dest.writeString(blandCode);
            dest.writeString(blandName);
            dest.writeString(model);
            dest.writeInt(warranty);
            dest.writeDouble(price);
            dest.writeDouble(storeNum);
            dest.writeByte((byte) (selected ? 1 : 0));
        }
    }
}
