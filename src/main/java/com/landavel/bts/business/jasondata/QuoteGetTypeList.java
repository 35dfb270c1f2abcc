/*
 * Holds a parsed list of quote types, each with its products, outdoor machines and materials. It
 * is Parcelable, so the whole list can be passed between Android components. The outer class
 * writes and reads only the types list. Each Type writes its id, name, selection flag and three
 * typed lists, and its Parcel constructor must read them back in exactly that order.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.OutMachineInfo;
import com.landavel.bts.business.bean.Product;

import java.util.ArrayList;

/**
 * 报价 获取 类型列表 响应
 */

public class QuoteGetTypeList extends BaseGet implements Parcelable{
    public ArrayList<Type>      types;

    public QuoteGetTypeList() {
    }

    protected QuoteGetTypeList(Parcel in) {
        // Only types is restored, so fields inherited from BaseGet keep their defaults in a copy
        // rebuilt from a parcel.
        types = in.createTypedArrayList(Type.CREATOR);
    }

    public static final Creator<QuoteGetTypeList> CREATOR = new Creator<QuoteGetTypeList>() {
        @Override
        public QuoteGetTypeList createFromParcel(Parcel in) {
            return new QuoteGetTypeList(in);
        }

        @Override
        public QuoteGetTypeList[] newArray(int size) {
            return new QuoteGetTypeList[size];
        }
    };

    public static class Type implements Parcelable{
        public long                             id;
        public String                           typeName;
        /**
         * A selection flag held with the data and carried through parcelling, so a selection made
         * on one screen survives being passed on.
         */
        public boolean select;
        public ArrayList<Product>               products;
        public ArrayList<OutMachineInfo> outMachines;
        public ArrayList<Product>               materials;

        {
            // For JSON or the no-argument constructor, these lists start empty. The Parcel
            // constructor replaces them with the lists read back, which are null if null was
            // written.
            products = new ArrayList<>();
            outMachines = new ArrayList<>();
            materials = new ArrayList<>();
        }

        public Type() {
        }

        /**
         * The reads must match writeToParcel one for one (long, string, byte, then products,
         * outMachines, materials). Swapping any two would corrupt every field after them.
         */
        protected Type(Parcel in) {
            id = in.readLong();
            typeName = in.readString();
            // Any nonzero byte reads back as true; writeToParcel writes 1 for true and 0 for
            // false.
            select = in.readByte() != 0;
            products = in.createTypedArrayList(Product.CREATOR);
            outMachines = in.createTypedArrayList(OutMachineInfo.CREATOR);
            // materials holds Product items just like products, so it reuses Product.CREATOR.
            materials = in.createTypedArrayList(Product.CREATOR);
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
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeLong(id);
            parcel.writeString(typeName);
            parcel.writeByte((byte) (select?1:0));
            parcel.writeTypedList(products);
            parcel.writeTypedList(outMachines);
            parcel.writeTypedList(materials);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only the types list, which matches the single read in the Parcel constructor.
        parcel.writeTypedList(types);
    }
}
