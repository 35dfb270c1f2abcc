/*
 * A list response that carries BigDecimal totals and a money-visibility flag together with payment
 * records. Each Payment parcels only its numbers, strings, status and flags, through a constructor
 * and writeToParcel that must stay in step. The PayType, Account, Image and list fields are never
 * written, so a copy read back from a Parcel has them null.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 回款列表：合计、欠款与回款记录；viewMoney 为 false 时不显示金额
 */
public class PaymentGetlist extends BaseGet {
    public BigDecimal totalMoney;
    public BigDecimal owedMoney;
    public BigDecimal receivable;
    public boolean viewMoney;
    public ArrayList<Payment> payments;

    /**
     * 回款记录；preflag 为 true 表示预收款。只打包标量字段，接收方按 id 重新取详情
     */
    public static class Payment implements Parcelable {
        public long id;
        public String code;
        public double money;
        public double disMoney;
        public double realMoney;
        public long payTime;
        public PayType payType;
        public PayType disType;
        public PayType paymentMethod;
        public Account account;
        public ArrayList<Integer> planDetailIds;
        public ArrayList<String> planDetailNames;
        public ArrayList<Image> images;
        public String remark;
        public int status;
        public String opinion;
        public boolean preflag;
        /**
         * A per-record copy of the visibility flag, which is parcelled along with the record.
         */
        public boolean viewMoney;

        public Payment() {
        }

        /**
         * Must read in writeToParcel's order: id, code, money, disMoney, realMoney, payTime,
         * remark, status, opinion, then preflag and viewMoney as ints where 1 means true. A
         * mismatch shifts every later field. The constructor is protected so that
         * GeneralWholesalerPaymentGetlist.Payment can reuse it.
         */
        protected Payment(Parcel in) {
            id = in.readLong();
            code = in.readString();
            money = in.readDouble();
            disMoney = in.readDouble();
            realMoney = in.readDouble();
            payTime = in.readLong();
            remark = in.readString();
            status = in.readInt();
            opinion = in.readString();
            preflag = in.readInt() == 1;
            viewMoney = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(code);
            dest.writeDouble(money);
            dest.writeDouble(disMoney);
            dest.writeDouble(realMoney);
            dest.writeLong(payTime);
            dest.writeString(remark);
            dest.writeInt(status);
            dest.writeString(opinion);
            dest.writeInt(preflag ? 1 : 0);
            dest.writeInt(viewMoney ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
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

        /**
         * 回款方式、折让类别、支付方式共用
         */
        public static class PayType {
            public String code;
            public String name;
        }

        public static class Image {
            public long id;
            public String url;
            public String smallurl;
        }

        /**
         * 收款账户；PrePaymentList.PrePayment.Account 的 CREATOR 借用此构造
         */
        public static class Account {
            /**
             * An Integer, so it stays null until something assigns it; the Parcel constructor
             * always sets it.
             */
            public Integer id;
            public String name;

            protected Account(Parcel in) {
                // Reads an int and then a string, so the Parcel must hold them in that order; the
                // int is boxed into id.
                id = in.readInt();
                name = in.readString();
            }
        }
    }
}
