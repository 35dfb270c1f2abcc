/*
 * A list response whose Payment subclass adds no fields but supplies its own CREATOR, so records
 * read from a Parcel come back as this subclass.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 经销商回款列表；记录与普通回款同构，单独的类型使 Intent 中能区分两者
 */
public class GeneralWholesalerPaymentGetlist extends BaseGet {
    public ArrayList<Payment> payments;

    public static class Payment extends PaymentGetlist.Payment {
        public Payment() {
        }

        Payment(Parcel in) {
            // All fields are read by the superclass constructor, in its fixed order.
            super(in);
        }

        public static final Creator<Payment> CREATOR = new Creator<Payment>() {
            @Override
            public Payment createFromParcel(Parcel in) {
                return new Payment(in);
            }

            @Override
            public Payment[] newArray(int size) {
                return new Payment[size];
            }
        };
    }
}
