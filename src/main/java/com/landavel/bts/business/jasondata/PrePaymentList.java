/*
 * Response summarising prepayments, with approvedMoney and unApprovedMoney totals plus a list of
 * PrePayment records. PrePayment and its nested Image, PayType and Account classes implement
 * Parcelable so they can travel in an Android Parcel. Each class pairs a protected constructor
 * that reads from a Parcel with a writeToParcel that writes fields in the same order. A static
 * CREATOR calls that constructor. PrePayment nests its Image list through createTypedArrayList and
 * its PayType through readParcelable.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PrePaymentList extends BaseGet {
    public double approvedMoney;
    public double unApprovedMoney;
    /**
     * prePayments has no initializer, so it is null until set.
     */
    public ArrayList<PrePayment> prePayments;

    public static class PrePayment  implements Parcelable {
        public long id;
        public PayType payType;
        public double money;
        public long payTime;
        public ArrayList<Image> images = new ArrayList<>();
        public String remark;
        public String code;
        public Account account;
        public int status;
        public String opinion;
        /**
         * Leaves every field at its default except images, which starts as an empty list.
         */
        public PrePayment(){}

        /**
         * Reads id, payType, money, payTime, images, remark, code, status and opinion in exactly
         * the order writeToParcel writes them. A change to one side must be matched on the other,
         * or later fields are read from the wrong bytes.
         */
        protected PrePayment(Parcel in) {
            id = in.readLong();
            // readParcelable uses PayType's class loader to locate and rebuild the PayType that
            // writeParcelable recorded.
            payType = in.readParcelable(PayType.class.getClassLoader());
            money = in.readDouble();
            payTime = in.readLong();
            // Uses Image.CREATOR to rebuild each element written by writeTypedList.
            images = in.createTypedArrayList(Image.CREATOR);
            remark = in.readString();
            code = in.readString();
            status = in.readInt();
            opinion = in.readString();
        }

        public static final Creator<PrePayment> CREATOR = new Creator<PrePayment>() {
            @Override
            public PrePayment createFromParcel(Parcel in) {
                return new PrePayment(in);
            }

            @Override
            public PrePayment[] newArray(int size) {
                return new PrePayment[size];
            }
        };

        @Override
        public int describeContents() {
            // Returning 0 declares that the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            // writeParcelable records payType's class name followed by its own writeToParcel
            // output, so the reader can rebuild it.
            dest.writeParcelable(payType, flags);
            dest.writeDouble(money);
            dest.writeLong(payTime);
            dest.writeTypedList(images);
            dest.writeString(remark);
            dest.writeString(code);
            dest.writeInt(status);
            dest.writeString(opinion);
        }

        public static class Image implements Parcelable{
            public long id;
            public String url;
            public String smallurl;

            public Image(){}

            /**
             * Reads id, url and smallurl in the same order writeToParcel writes them.
             */
            protected Image(Parcel in) {
                id = in.readLong();
                url = in.readString();
                smallurl = in.readString();
            }

            public static final Creator<Image> CREATOR = new Creator<Image>() {
                @Override
                public Image createFromParcel(Parcel in) {
                    return new Image(in);
                }

                @Override
                public Image[] newArray(int size) {
                    return new Image[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeString(url);
                dest.writeString(smallurl);
            }
        }
        public static class PayType implements Parcelable{
            public String code;
            public String name;

            public PayType(){}

            /**
             * Reads code and then name, matching writeToParcel.
             */
            protected PayType(Parcel in) {
                code = in.readString();
                name = in.readString();
            }

            public static final Creator<PayType> CREATOR = new Creator<PayType>() {
                @Override
                public PayType createFromParcel(Parcel in) {
                    return new PayType(in);
                }

                @Override
                public PayType[] newArray(int size) {
                    return new PayType[size];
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

        public static class Account implements Parcelable {
            public Integer id;
            public String name;

            /**
             * Reads id and then name, the order in which writeToParcel writes them.
             */
            protected Account(Parcel in) {
                id = in.readInt();
                name = in.readString();
            }

            public static final Creator<PaymentGetlist.Payment.Account> CREATOR = new Creator<PaymentGetlist.Payment.Account>() {
                @Override
                public PaymentGetlist.Payment.Account createFromParcel(Parcel in) {
                    return new PaymentGetlist.Payment.Account(in);
                }

                @Override
                public PaymentGetlist.Payment.Account[] newArray(int size) {
                    return new PaymentGetlist.Payment.Account[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(name);
            }
        }
    }
}
