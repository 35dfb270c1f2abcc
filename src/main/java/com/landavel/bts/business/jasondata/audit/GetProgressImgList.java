/*
 * Response listing construction-stage photo sets that are waiting for review, one Record per
 * stage. Each Record carries the customer, the stage, the handler and its images. Only Image is
 * Parcelable, so single images can be handed to another screen while a Record cannot be placed in
 * a Parcel.
 */
package com.landavel.bts.business.jasondata.audit;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 待审核的施工进度图片，每个施工阶段一条
 */
public class GetProgressImgList extends BaseGet {
    public ArrayList<Record> records;

    public static class Record {
        public String custName;//客户名称
        public String addr;//客户地址
        public String groupName;//组别
        public String handleUserName;//处理人
        public long detailId;//施工阶段详情ID
        public String stepName;//阶段名称
        public int imagesNum;//提交审核图片数
        public int isStart;//1-开工 2-完工
        public ArrayList<Image> images;

        public static class Image implements Parcelable {
            public long id;
            public String url;
            public String smallurl;

            public Image() {
            }

            /**
             * Reads id, url and smallurl in the same order that writeToParcel writes them.
             * Reordering either side would swap the two URL strings without any error.
             */
            protected Image(Parcel in) {
                id = in.readLong();
                url = in.readString();
                smallurl = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeString(url);
                dest.writeString(smallurl);
            }

            @Override
            public int describeContents() {
                return 0;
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
        }
    }
}
