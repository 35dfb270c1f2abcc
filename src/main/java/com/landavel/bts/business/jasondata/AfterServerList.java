/*
 * A list response wrapping service items. Each Server implements Parcelable, so every one of its
 * fields, the selection flag included, can be written to a Parcel and restored.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 售后服务项目列表
 */
public class AfterServerList extends BaseGet {
    public ArrayList<Server> serverlist;

    /**
     * 服务项目；num、money 由界面填写，selected 只在选择界面使用
     */
    public static class Server implements Parcelable {
        public int id;
        public String name;
        public int num;
        public double money;
        public String remark;
        public boolean selected;

        public Server() {
        }

        /**
         * Reads in exactly writeToParcel's order: id, name, num, money, remark, then selected as
         * an int. A change on one side must be mirrored on the other, or every later field shifts.
         */
        protected Server(Parcel in) {
            id = in.readInt();
            name = in.readString();
            num = in.readInt();
            money = in.readDouble();
            remark = in.readString();
            selected = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeInt(num);
            dest.writeDouble(money);
            dest.writeString(remark);
            dest.writeInt(selected ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Server> CREATOR = new Creator<Server>() {
            @Override
            public Server createFromParcel(Parcel in) {
                return new Server(in);
            }

            @Override
            public Server[] newArray(int size) {
                return new Server[size];
            }
        };
    }
}
