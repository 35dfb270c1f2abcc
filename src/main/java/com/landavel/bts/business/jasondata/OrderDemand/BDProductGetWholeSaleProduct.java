/*
 * Maps a wholesale product list whose Product entries can also be written into an Android Parcel
 * and rebuilt from it. The client-side selected flag travels with the server fields. writeToParcel
 * and the Parcel constructor visit the same eleven fields in the same order, and CREATOR is how
 * Android reaches that constructor. Unlike ProductGetWholeSaleProduct, price is a String here and
 * is parcelled with writeString.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * {"status":0,"products":[{"type":{"code":"0101","name":"塑料瓶"},"code":"910111121","name":"雀巢每日鲜语原味酸牛奶","blandCode":"11212","blandName":"雀巢","model":"500ml","guarantee":1,"price":6.5,"id":6574,"storeNum":100},{"type":{"code":"0101","name":"塑料瓶"},"code":"9101","name":"水","blandCode":"11212","blandName":"雀巢","model":"aquafina","guarantee":1,"price":6.5,"id":6572,"storeNum":1200}],"message":"查询成功"}
 * {"products":[{"blandName":"娃哈哈","id":503,"model":"465ml","guarantee":12,
 * "name":"营养快线*12瓶","wsId":0,
 * "bdTid":0,"srmId":null,"bdDid":0,
 * "code":"yy88","displayImg":null,"typeName":"易拉罐装",
 * "thumbPic":"",
 * "blandCode":"wahaha","inStock":0,"barCode":null,"price":4.0,"status":0,"isLog":0,
 * "displayImgId":0,"wPrice":0.0,"storeNum":299.0,"orderNum":0}],
 * "status":0,"message":"查询成功"}
 */
public class BDProductGetWholeSaleProduct extends BaseGet{
    /**
     * products is null until a response supplies it.
     */
    public ArrayList<Product> products;

    public static class Product implements Parcelable {

        public long id;//":1,
        public String typeName;//": "塑料瓶",
        public String code;//":"9101",
        public String name;//"水",
        public String price;//": 6.5,
        /**
         * storeNum is a double, which fits sample values such as 299.0 and 1200.
         */
        public double storeNum;//": 19110,
        public String blandCode;// 11212,
        public String blandName;// 11212,
        public String model;// 500ml,
        /**
         * The sample JSON uses the key "guarantee", which is mapped to warranty.
         */
        @SerializedName("guarantee")
        public int warranty;// 12

        /**选中默认为false,包括修改操作*/
        public boolean selected = false;


        /**
         * This no-argument constructor lets Gson and callers create a Product without a Parcel;
         * field initializers such as the one for selected still apply.
         */
        public Product() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Moving one read, say
         * code before typeName, would silently swap those two strings. Using readInt where a
         * string was written would misalign every later field.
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
            price = in.readString();
            storeNum = in.readDouble();
            // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes for
            // selected.
            selected = in.readByte() != 0;
        }

        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel in) {
                return new Product(in);
            }

            @Override
            public Product[] newArray(int size) {
                // Returns an array of nulls of the requested size for Android to fill.
                return new Product[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 declares that the parcelled contents hold no file descriptors.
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
            dest.writeString(price);
            dest.writeDouble(storeNum);
            dest.writeByte((byte) (selected ? 1 : 0));
        }
    }
}
